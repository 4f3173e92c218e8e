package com.taldevo.webphone.utils;

/**
 * Flavour checks for the texts of permission requests (PermissionRequestFactory).
 *
 * This source tree builds one brand, "eilat" (see DeviceUtils). The subtitle, London, London-style
 * and "other" brands are not part of it, so each check is false.
 */
public final class BuildUtils {
    private BuildUtils() {
    }

    public static boolean isNotificationSubtitleFlavor() {
        return false;
    }

    public static boolean isFlavorLondon() {
        return false;
    }

    public static boolean isLondonStyleFlavor() {
        return false;
    }

    public static boolean isOtherFlavor() {
        return false;
    }
}
