// Stand-in for the analytics service (not part of this build): events go to the debug log; see README "Stand-ins".
package sdk.core.app.common.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import app.log.Logger;
import sdk.common.analytics.reporting.client.AnalyticsClient;

/**
 * The app's analytics event tracker, one per process (ServiceFactory.provideMixpanel keeps it in
 * the ServiceLocator). Stand-in for the Mixpanel backend: that SDK is not part of this build, so
 * an event is written to the debug log instead of being sent. Without a project token nothing
 * would be sent either, and the log says so.
 */
public class AnalyticsTracker implements AnalyticsClient {
    private static final String TAG = "AnalyticsTracker";

    private final boolean hasToken;

    public AnalyticsTracker(Context context, String token) {
        this.hasToken = token != null && !token.isEmpty();
    }

    public void trackEvent(String eventName) {
        trackEvent(eventName, Collections.<String, Object>emptyMap());
    }

    public void trackEvent(String eventName, Map<String, ?> properties) {
        if (!hasToken) {
            Logger.debug(TAG, "no analytics token, not sent: " + eventName + " " + properties);
            return;
        }
        Logger.debug(TAG, "event: " + eventName + " " + properties);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> properties) {
        trackEvent(eventName, properties);
    }
}
