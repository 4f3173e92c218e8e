/*
 * Maps each onboarding or connection event to the text name the analytics reporter sends; the Java
 * constant name is never sent, only the string that getEventName returns.
 */
package com.taldevo.webphone.analytics;

/**
 * The onboarding and connection events AnalyticsReporter sends, each under its event name. The
 * first nineteen carry the analytics context (AnalyticsReporter.buildEventContext).
 */
public enum AnalyticsEvent {
    WelcomeScreenShown("Welcome screen shown"),
    ConnectToPcTapped("Connect to PC tapped"),
    ScanQrCodeTapped("Scan QR code tapped"),
    UseCodeTapped("Use code tapped"),
    CodeEntryConnectTapped("Code entry connect tapped"),
    CodeEntryBackTapped("Code entry back tapped"),
    ScanQrCodeCanceled("Scan QR code canceled"),
    /**
     * AnalyticsSession sends this from onSessionResult with a single "reason" property, the
     * session result passed through String.valueOf, so a null result arrives as the text "null".
     */
    DeviceConnectionFailed("Device connection failed"),
    /**
     * AnalyticsSession sends this from onConnected with an empty property map.
     */
    DeviceConnected("Device connected"),
    ContactsPermissions("Contacts permissions"),
    FilePermissions("File permissions"),
    CallsPermissions("Calls permissions"),
    SmsPermissions("SMS permissions"),
    BluetoothPermissions("Bluetooth permissions"),
    BluetoothPairedSuccess("Bluetooth paired success"),
    BluetoothPairedFailure("Bluetooth paired failure"),
    LinkYourPhonePermissions("Link your phone permissions"),
    NotificationPermissions("Notification permissions"),
    MissedCallsPermissions("Missed calls permissions"),
    ContactAccessTapped("Contact access tapped"),
    FileAccessTapped("File access tapped"),
    MessageAccessTapped("Message access tapped"),
    NotificationAccessTapped("Notification access tapped"),
    SpecialNotificationsAutoStartTapped("Special notifications auto start tapped");

    /**
     * This string is what analytics receives, so renaming the constant leaves reports unchanged,
     * while editing the string starts a new event name.
     */
    private final String eventName;

    AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
