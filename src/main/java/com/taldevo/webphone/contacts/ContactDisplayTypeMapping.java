/*
 * Looks up a case number, 1 or 2, for each ContactDisplayType ordinal, filled once when the class
 * loads.
 */
package com.taldevo.webphone.contacts;

import kotlin.Metadata;

/**
 * Maps {@link ContactDisplayType} ordinals to switch case indices.
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class ContactDisplayTypeMapping {
    // Slots for any other constant stay 0.
    public static final int[] $SwitchMap$com$taldevo$webphone$contacts$ContactDisplayType = new int[ContactDisplayType.values().length];

    static {
        $SwitchMap$com$taldevo$webphone$contacts$ContactDisplayType[ContactDisplayType.ALL_CONTACTS.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$contacts$ContactDisplayType[ContactDisplayType.BLOCKED_CONTACTS.ordinal()] = 2;
    }
}
