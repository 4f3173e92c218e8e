package com.taldevo.webphone.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taldevo.signal.model.VerifyDeviceResponse;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.setup.SignalApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnonymousSignInTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    @Test
    public void signsInAnonymouslyAndRegistersTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnonymousAuthHelper auth = TestBackend.signIn(context);

        assertTrue(auth.isAuthenticated());
        assertTrue(auth.getIdToken().startsWith("acc-"));
        assertNotNull(auth.getAccessToken());

        // Both checks call the same endpoint, so the only difference between them is the
        // registration in between.
        VerifyDeviceResponse before = TestBackend.await(f -> SignalApi.fetchSessionState(context, TestBackend.signal(f)));
        assertFalse(before.isValid());
        TestBackend.registerDevice(context);
        VerifyDeviceResponse after = TestBackend.await(f -> SignalApi.fetchSessionState(context, TestBackend.signal(f)));
        assertTrue(after.isValid());
    }
}
