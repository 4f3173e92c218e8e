package com.taldevo.webphone.analytics;

/**
 * How the phone is linked, sent as the event's "type" (AnalyticsReporter.reportLinkPhoneEvent).
 * No caller reports a link event yet, so no type is named so far.
 */
public enum LinkPhoneType {
    ;

    private final String type;

    LinkPhoneType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
