/*
 * Drives FeedbackServiceImpl's offerFeedback RPC through an RpcTestClient and checks when its
 * FeedbackHandler launches FeedbackActivity. A SetClock sets the time the handler sees, and
 * AppPreferences holds the show count and the show-rate-us flag between calls. The test walks the
 * rules in order: no launch without a companion association, a launch once one exists, none 13
 * days later, at most three shows in all, and none once the flag is off.
 */
package com.taldevo.webphone.services.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.companion.CompanionDeviceManager;
import android.content.Intent;
import android.os.Looper;

import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.companion.CompanionStoreManager;
import app.core.time.DeviceClock;
import app.log.AndroidLogger;
import app.log.Logger;

@RunWith(RobolectricTestRunner.class)
public class FeedbackServiceImplTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * DeviceClock whose now() returns a mutable field, so the test moves time forward by adding to
     * time; it starts at day 100.
     */
    private static class SetClock extends DeviceClock {
        long time = 100 * DAY;

        @Override
        public long now() {
            return time;
        }
    }

    @Test
    public void pcRequestOpensThePromptOnlyWhenAllowed() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Application app = RuntimeEnvironment.getApplication();
        // The store manager is a process-wide singleton; build it on this test's application.
        Field instance = CompanionStoreManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static field by reflection makes the following getInstance call
        // build a new manager.
        instance.set(null, null);
        SetClock clock = new SetClock();
        // Built as the session's ServiceFactory builds it.
        FeedbackHandler handler = new FeedbackHandler(app, new FeedbackStorage(app),
                CompanionStoreManager.getInstance(app.getApplicationContext()), FeatureFlagsProvider.getFeatures(app), clock);
        FeedbackServiceImpl service = new FeedbackServiceImpl(Looper.getMainLooper(), handler);
        RpcTestClient pc = new RpcTestClient(service);

        // Android 10+ without a companion association: no activity from the background.
        pc.call(service, "offerFeedback", Empty.getDefaultInstance());
        // getNextStartedActivity removes what it returns, so null means this call launched
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With one association registered on the shadow CompanionDeviceManager, the same call now
        // launches the prompt.
        shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation("00:11:22:33:44:55");
        pc.call(service, "offerFeedback", Empty.getDefaultInstance());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taldevo.webphone.services.feedback.FeedbackActivity", prompt.getComponent().getClassName());

        // Not again within two weeks; then again, at most three times in all.
        clock.time += 13 * DAY;
        pc.call(service, "offerFeedback", Empty.getDefaultInstance());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Three calls at 14-day steps, on days 127, 141 and 155; with the first show on day 100
        // the count reaches 3, and the remaining call adds nothing.
        for (int i = 0; i < 3; i++) {
            clock.time += 14 * DAY;
            pc.call(service, "offerFeedback", Empty.getDefaultInstance());
        }
        assertEquals(3, AppPreferences.getNumShownRateUs(app));

        // A rated or declined prompt is not offered again.
        AppPreferences.setNumShownRateUs(app, 0);
        AppPreferences.setShowRateUs(app, false);
        clock.time += 30 * DAY;
        pc.call(service, "offerFeedback", Empty.getDefaultInstance());
        assertEquals(0, AppPreferences.getNumShownRateUs(app));
    }
}
