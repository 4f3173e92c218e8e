package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import backend.BackendStandIn;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;
import com.taldevo.webphone.start.StartApp;

import me.pushy.sdk.Pushy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenUpdateTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; the tests call standIn() again to get the object whose
        // recorded tokens they read.
        TestBackend.standIn();
    }

    @Test
    public void storesThePushTokensOfARegisteredDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn standIn = TestBackend.standIn();
        AnonymousAuthHelper auth = TestBackend.signIn(context);
        String account = auth.getIdToken();

        TestBackend.registerDevice(context);
        // signal(f) completes the future when the call finishes, so await blocks until the backend
        // has answered.
        TestBackend.<Void>await(f -> SignalApi.setTimeZone(context, "pushy-1", TestBackend.signal(f)));
        TestBackend.<Void>await(f -> SignalApi.setOwnerName(context, "fcm-1", TestBackend.signal(f)));

        assertEquals("pushy-1", standIn.pushyToken(account));
        assertEquals("fcm-1", standIn.fcmToken(account));
    }

    /**
     * Without Play services the app registers with the push provider (the backend stand-in, as the
     * start's host points it) and sends that token; a later update reuses the saved credentials.
     */
    @Test
    public void registersWithThePushProviderOnceAndSendsItsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn standIn = TestBackend.standIn();
        StartApp.prepareHost(app);
        StartApp.grantInstallTimePermissions(app);
        String account = TestBackend.signIn(app).getIdToken();
        TestBackend.registerDevice(app);

        PushTokenUpdater.updatePushToken(app);
        // The update runs asynchronously, so the test polls until a token is saved.
        TestBackend.waitFor(() -> AppPreferences.getPushyToken(app) != null);
        String token = Pushy.getDeviceCredentials(app).token;
        assertEquals(token, standIn.pushyToken(account));

        // An unpaired check drops the confirmed token; the next update sends the registered one again.
        AppPreferences.setPushyToken(app, null);
        PushTokenUpdater.updatePushToken(app);
        TestBackend.waitFor(() -> AppPreferences.getPushyToken(app) != null);
        // The token after the second update equals the first one, so the saved credentials were
        // reused rather than replaced.
        assertEquals(token, AppPreferences.getPushyToken(app));
        assertEquals(token, standIn.pushyToken(account));
    }
}
