/*
 * Maps each AppsProtocol.AppSort constant's ordinal to a case number from 1 to 6, filled once at
 * class load, so a switch over those numbers selects the sort branch.
 */
package com.taldevo.diagnostics.apps;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
/* synthetic */ public final class SortOrderSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Slots for sort constants not listed below stay 0 and match no case.
        int[] mapping = new int[AppsProtocol.AppSort.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[AppsProtocol.AppSort.SORT_NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[AppsProtocol.AppSort.SORT_ABC.ordinal()] = 2;
        $EnumSwitchMapping$0[AppsProtocol.AppSort.SORT_MOST_USED.ordinal()] = 3;
        $EnumSwitchMapping$0[AppsProtocol.AppSort.SORT_RECENT_USED.ordinal()] = 4;
        $EnumSwitchMapping$0[AppsProtocol.AppSort.SORT_SIZE.ordinal()] = 5;
        $EnumSwitchMapping$0[AppsProtocol.AppSort.SORT_NETWORK.ordinal()] = 6;
    }
}
