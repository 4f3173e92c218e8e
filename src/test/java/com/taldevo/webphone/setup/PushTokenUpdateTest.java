package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import backend.BackendStandIn;

import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.auth.AnonymousAuthHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenUpdateTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    @Test
    public void storesThePushTokensOfARegisteredDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn standIn = TestBackend.standIn();
        AnonymousAuthHelper auth = TestBackend.signIn(context);
        String account = auth.getIdToken();

        TestBackend.registerDevice(context);
        TestBackend.<Void>await(f -> SignalApi.setTimeZone(context, "pushy-1", TestBackend.signal(f)));
        TestBackend.<Void>await(f -> SignalApi.setOwnerName(context, "fcm-1", TestBackend.signal(f)));

        assertEquals("pushy-1", standIn.pushyToken(account));
        assertEquals("fcm-1", standIn.fcmToken(account));
    }
}
