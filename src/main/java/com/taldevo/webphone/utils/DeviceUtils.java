package com.taldevo.webphone.utils;

import com.taldevo.webphone.BuildConfig;

/**
 * Build flavour and build kind checks, read from BuildConfig.
 *
 * This source tree builds one brand, "eilat" (flavour productionEilat): the new UI, whose home is
 * app.boarding.MainActivity (the manifest's launcher, picked by IntentFactory.createHomeIntent).
 * The lite, boarding and troubleshoot-only brands are not part of it, so their checks are false.
 */
public final class DeviceUtils {
    private static final String BRAND_NEW_UI = "eilat";
    private static final String ENVIRONMENT_PRODUCTION = "production";

    private DeviceUtils() {
    }

    public static boolean isNewUiFlavor() {
        return BRAND_NEW_UI.equals(BuildConfig.FLAVOR_BRAND);
    }

    public static boolean isNewUiLiteFlavor() {
        return false;
    }

    public static boolean isBoardingFlavor() {
        return false;
    }

    public static boolean isTroubleshootOnlyFlavor() {
        return false;
    }

    /**
     * Devices that save received files through FallbackStoragePathProvider; none in this build.
     */
    public static boolean isFirstFallbackDevice() {
        return false;
    }

    public static boolean isSecondFallbackDevice() {
        return false;
    }

    public static boolean isThirdFallbackDevice() {
        return false;
    }

    /**
     * The boarding flavour shows its own dialogs (boarding.view.ConfirmDialog).
     */
    public static boolean shouldUseBoardingView() {
        return isBoardingFlavor();
    }

    /**
     * A release build of the production environment, as the store gets it.
     */
    public static boolean isStoreBuild() {
        return ENVIRONMENT_PRODUCTION.equals(BuildConfig.FLAVOR_ENVIRONMENT) && !BuildConfig.DEBUG;
    }

    /**
     * A release build of another environment, as testers get it.
     */
    public static boolean isBetaBuild() {
        return !ENVIRONMENT_PRODUCTION.equals(BuildConfig.FLAVOR_ENVIRONMENT) && !BuildConfig.DEBUG;
    }

    /**
     * A debug build, for the developers.
     */
    public static boolean isInternalBuild() {
        return BuildConfig.DEBUG;
    }

    /**
     * The share feed belongs to the new UI flavours.
     */
    public static boolean isFeedSupported() {
        return isNewUiFlavor() || isNewUiLiteFlavor();
    }

    /**
     * Remote connect (app.remote_connect) is part of the full new UI only.
     */
    public static boolean isRemoteConnectSupported() {
        return isNewUiFlavor();
    }

    public static boolean isMediaTransferSupported() {
        return isNewUiFlavor() || isNewUiLiteFlavor();
    }

    public static boolean isPcTransferSupported() {
        return isNewUiFlavor() || isNewUiLiteFlavor();
    }

    /**
     * Elevation goes through a separate plugin app (sdk.core.plugin); no flavour of this tree
     * ships with it.
     */
    public static boolean isElevationSupported() {
        return false;
    }
}
