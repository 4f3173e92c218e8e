/*
 * Builds a lookup table, filled once when the class loads, that turns each AppAction constant into
 * a fixed case number from 1 to 14, so a switch over those numbers picks the branch for an action.
 */
package com.taldevo.diagnostics.apps;

import com.taldevo.diagnostics.apps.model.AppAction;
import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
/* synthetic */ public final class AppActionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by the constant count so every ordinal indexes in range; a constant left unset
        // reads 0, which matches no case.
        int[] mapping = new int[AppAction.values().length];
        $EnumSwitchMapping$0 = mapping;
        // Case numbers follow this listing, not the ordinals: GET_APPS gives 1 and
        // GET_SIM_SUBSCRIPTION gives 14.
        mapping[AppAction.GET_APPS.ordinal()] = 1;
        $EnumSwitchMapping$0[AppAction.GET_APP_PERMISSIONS.ordinal()] = 2;
        $EnumSwitchMapping$0[AppAction.ACTION_OPEN.ordinal()] = 3;
        $EnumSwitchMapping$0[AppAction.IS_APP_RUNNING_IN_BG.ordinal()] = 4;
        $EnumSwitchMapping$0[AppAction.GET_APP_SHORTCUTS.ordinal()] = 5;
        $EnumSwitchMapping$0[AppAction.ACTION_UNINSTALL.ordinal()] = 6;
        $EnumSwitchMapping$0[AppAction.ACTION_STOP.ordinal()] = 7;
        $EnumSwitchMapping$0[AppAction.GET_APPS_BY_USAGE.ordinal()] = 8;
        $EnumSwitchMapping$0[AppAction.GET_APP_USAGE.ordinal()] = 9;
        $EnumSwitchMapping$0[AppAction.GET_APPS_BY_NETWORK.ordinal()] = 10;
        $EnumSwitchMapping$0[AppAction.GET_APP_NETWORK.ordinal()] = 11;
        $EnumSwitchMapping$0[AppAction.GET_APPS_BY_STORAGE.ordinal()] = 12;
        $EnumSwitchMapping$0[AppAction.GET_APP_STATS.ordinal()] = 13;
        $EnumSwitchMapping$0[AppAction.GET_SIM_SUBSCRIPTION.ordinal()] = 14;
    }
}
