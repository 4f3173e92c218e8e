/*
 * Maps PermissionError ordinals to small case numbers: 1 for storage, 2 for camera, and 0 for
 * every other ordinal.
 */
package com.taldevo.webphone.shareFeed.view;

import com.taldevo.webphone.feed.model.permission.PermissionCheck;

/**
 * Ordinal mapping used when switching on permission errors.
 */
public final class PermissionErrorSwitchMap {
    /**
     * The table is sized by values().length, so every ordinal has a slot.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[PermissionCheck.PermissionError.values().length];

    static {
        $EnumSwitchMapping$0[PermissionCheck.PermissionError.STORAGE_PERMISSION_NOT_GRANTED.ordinal()] = 1;
        $EnumSwitchMapping$0[PermissionCheck.PermissionError.CAMERA_PERMISSION_NOT_GRANTED.ordinal()] = 2;
    }
}
