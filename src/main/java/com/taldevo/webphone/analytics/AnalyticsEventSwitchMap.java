/*
 * Builds a lookup table that turns the ordinal of each AnalyticsEvent constant into a case number
 * from 1 to 19. The static initializer fills it once, when the class is first loaded. Callers
 * index the public array with event.ordinal() and branch on the value they get back.
 */
package com.taldevo.webphone.analytics;

import kotlin.Metadata;

/**
 * Maps {@link AnalyticsEvent} ordinals to switch case indices.
 */
@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
public final class AnalyticsEventSwitchMap {
    // The array is sized by values().length, so every ordinal is a valid index. Slots not set
    // below keep Java's default 0, which matches none of the case numbers 1 to 19.
    public static final int[] $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent = new int[AnalyticsEvent.values().length];

    static {
        // Case numbers follow the order of these assignments, not the ordinals. For example, if
        // WelcomeScreenShown had ordinal 5, slot 5 would hold 1.
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.WelcomeScreenShown.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.ConnectToPcTapped.ordinal()] = 2;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.ScanQrCodeTapped.ordinal()] = 3;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.UseCodeTapped.ordinal()] = 4;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.CodeEntryConnectTapped.ordinal()] = 5;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.CodeEntryBackTapped.ordinal()] = 6;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.ScanQrCodeCanceled.ordinal()] = 7;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.DeviceConnectionFailed.ordinal()] = 8;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.DeviceConnected.ordinal()] = 9;
        // The numbers must stay distinct so that each constant reaches its own case branch.
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.ContactsPermissions.ordinal()] = 10;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.FilePermissions.ordinal()] = 11;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.CallsPermissions.ordinal()] = 12;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.SmsPermissions.ordinal()] = 13;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.BluetoothPermissions.ordinal()] = 14;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.BluetoothPairedSuccess.ordinal()] = 15;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.BluetoothPairedFailure.ordinal()] = 16;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.LinkYourPhonePermissions.ordinal()] = 17;
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.NotificationPermissions.ordinal()] = 18;
        // This last mapping gives 19. A new enum constant with no line here keeps 0 in its slot.
        $SwitchMap$com$taldevo$webphone$analytics$onboarding$events$AnalyticsEvent[AnalyticsEvent.MissedCallsPermissions.ordinal()] = 19;
    }
}
