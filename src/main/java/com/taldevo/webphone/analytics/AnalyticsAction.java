package com.taldevo.webphone.analytics;

/**
 * What the user chose on an onboarding step, sent as the event's "action".
 */
public enum AnalyticsAction {
    Request("request"),
    Skip("skip");

    private final String action;

    AnalyticsAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
