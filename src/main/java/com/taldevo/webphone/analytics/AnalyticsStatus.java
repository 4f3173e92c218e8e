package com.taldevo.webphone.analytics;

/**
 * The answer to a permission request, sent as the event's "result".
 */
public enum AnalyticsStatus {
    Accepted("accepted"),
    Denied("denied"),
    AutoApproved("auto approved");

    private final String result;

    AnalyticsStatus(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
