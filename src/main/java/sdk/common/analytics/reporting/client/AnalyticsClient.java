package sdk.common.analytics.reporting.client;

import java.util.Map;

/**
 * Where AnalyticsReporter sends its events: one named event with its string properties.
 */
public interface AnalyticsClient {
    void sendEvent(String eventName, Map<String, String> properties);
}
