/*
 * Checks that the WebRTC session sink from ServiceFactory reports a failed session result and a
 * connection to the AnalyticsTracker registered in the ServiceLocator, each tagged with the
 * onboarding context.
 */
package app.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taldevo.webphone.core.util.locator.ServiceLocator;
import com.taldevo.webphone.webrtc.session.SessionSink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.core.app.common.analytics.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    /**
     * Records each event as its name, reason and context joined by spaces; a missing property
     * prints as null.
     */
    static class RecordingTracker extends AnalyticsTracker {
        final List<String> events = new ArrayList<>();

        RecordingTracker(Context context) {
            super(context, "token");
        }

        @Override
        public void trackEvent(String eventName, Map<String, ?> properties) {
            events.add(eventName + " " + properties.get("reason") + " " + properties.get("context"));
        }
    }

    @After
    public void tearDown() {
        // The locator is a shared singleton, so the recording tracker is removed to keep it from
        // reaching other tests.
        ServiceLocator.getInstance().unregister(AnalyticsTracker.class);
    }

    @Test
    public void storeBuildReportsTheWebRtcSessionAsOnboardingEvents() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingTracker tracker = new RecordingTracker(context);
        ServiceLocator.getInstance().register(AnalyticsTracker.class, tracker);

        SessionSink sink = ServiceFactory.provideWebRtcSession(context);
        sink.onSessionResult("IncorrectRoomId");
        sink.onConnected();

        assertEquals(2, tracker.events.size());
        assertEquals("Device connection failed IncorrectRoomId onboarding", tracker.events.get(0));
        // The connect event carries no reason, so its middle field is null.
        assertEquals("Device connected null onboarding", tracker.events.get(1));
    }
}
