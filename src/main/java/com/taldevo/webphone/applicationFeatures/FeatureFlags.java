/*
 * Answers yes/no questions about named application features, using a FeatureSettings provider.
 * Each public getter passes one of the string key constants below to the private isEnabled. That
 * method asks the provider and turns a FeatureNotFoundException into false, so callers never
 * handle the checked exception. One instance is shared by the whole process: getInstance creates
 * it on the first call with the given provider and returns that same object afterwards, ignoring
 * later arguments. The key constants are package-private so the provider in this package can store
 * its values under the same strings.
 */
package com.taldevo.webphone.applicationFeatures;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeatureFlags {

    /**
     * Source-only marker for String parameters that must hold one of the key constants; the
     * compiler discards it, so nothing checks it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureKey {
    }

    /**
     * Lookup keys shared with ResourceFeatureSettings, which stores one boolean under each; a key
     * here with no entry in the provider makes its getter return false.
     */
    static final String feed = "feed";
    static final String permissionsReason = "permissions_reason";
    static final String basicPermissionsSms = "basic_permissions_sms";
    static final String basicPermissionsStorage = "basic_permissions_storage";
    static final String basicPermissionsMandatory = "basic_permissions_mandatory";
    static final String permissionsNotificationAccess = "permissions_notification_access";
    static final String permissionStorageWriteRequired = "permission_storage_write_required";
    static final String overlayPermissionToStartActivityRequired = "overlay_permission_to_start_activity_required";
    static final String sms = "sms";
    static final String smsWithPhoneState = "sms_with_phone_state";
    static final String pcContainer = "pc_container";
    static final String bluetoothDiscovery = "bluetooth_discovery";
    static final String permissionsBatteryOptimization = "permissions_battery_optimization";
    static final String savta = "savta";
    static final String boardingTroubleshooting = "boarding_troubleshooting";
    static final String featureDiagnostics = "feature_diagnostics";
    static final String accessibilityService = "accessibility_service";
    static final String companionEnabled = "companion_enabled";
    static final String multiAccount = "multi_account";
    static final String playSoundOnScan = "play_sound_on_scan";
    static final String rateUsEnabled = "rate_us_enabled";
    static final String remoteConnect = "remote_connect";
    static final String feedPersistenceEnabled = "feed_persistence_enabled";
    static final String disconnectFromNotification = "disconnect_from_notification";
    static final String auth = "auth";
    static final String discovery = "discovery";
    static final String featurePush = "feature_push";
    static final String qrCodeTroubleshoot = "qr_code_troubleshoot";
    static final String tmToken = "tm_token";

    /**
     * Provider given to the constructor; every lookup goes through it.
     */
    private FeatureSettings settings;

    /**
     * Get an instance of {@link FeatureFlags}.
     *
     * @param settings The actual provider which knows how to resolve those features.
     */
    public static FeatureFlags getInstance(FeatureSettings settings) {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (instance == null) {
            synchronized (FeatureFlags.class) {
                if (instance == null) {
                    instance = new FeatureFlags(settings);
                }
            }
        }
        return instance;
    }

    private FeatureFlags(FeatureSettings settings) {
        this.settings = settings;
    }

    /**
     * Starts from false and replaces it only when the provider answers without throwing, so a
     * disabled flag and an unknown key look the same to callers.
     */
    private boolean isEnabled(@FeatureKey String featureKey) {
        boolean isEnabled = false;
        try {
            isEnabled = settings.isEnabled(featureKey);
        } catch (FeatureNotFoundException e) {
        }

        return isEnabled;
    }

    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check of getInstance
     * also sees the fully constructed object and its settings field.
     */
    private static volatile FeatureFlags instance;

    /**
     * Each getter below is a one-line lookup of a single key; method names and key strings do not
     * always match, e.g. isAuthEnabled reads "auth" and isRateUsEnabled reads "rate_us_enabled".
     */
    public boolean isBasicPermissionsMandatory() {
        return isEnabled(FeatureFlags.basicPermissionsMandatory);
    }

    public boolean isAccessibilityService() {
        return isEnabled(FeatureFlags.accessibilityService);
    }

    public boolean isBasicPermissionsSms() {
        return isEnabled(FeatureFlags.basicPermissionsSms);
    }

    public boolean isBasicPermissionsStorage() {
        return isEnabled(FeatureFlags.basicPermissionsStorage);
    }

    public boolean isBluetoothDiscovery() {
        return isEnabled(FeatureFlags.bluetoothDiscovery);
    }

    public boolean isBoardingTroubleshooting() {
        return isEnabled(FeatureFlags.boardingTroubleshooting);
    }

    public boolean isCompanionEnabled() {
        return isEnabled(FeatureFlags.companionEnabled);
    }

    public boolean isFeatureDiagnostics() {
        return isEnabled(FeatureFlags.featureDiagnostics);
    }

    public boolean isDisconnectFromNotification() {
        return isEnabled(FeatureFlags.disconnectFromNotification);
    }

    public boolean isFeed() {
        return isEnabled(FeatureFlags.feed);
    }

    public boolean isFeedPersistenceEnabled() {
        return isEnabled(FeatureFlags.feedPersistenceEnabled);
    }

    public boolean isMultiAccount() {
        return isEnabled(FeatureFlags.multiAccount);
    }

    public boolean isPcContainer() {
        return isEnabled(FeatureFlags.pcContainer);
    }

    public boolean isOverlayPermissionToStartActivityRequired() {
        return isEnabled(FeatureFlags.overlayPermissionToStartActivityRequired);
    }

    public boolean isPermissionStorageWriteRequired() {
        return isEnabled(FeatureFlags.permissionStorageWriteRequired);
    }

    public boolean isPermissionsBatteryOptimization() {
        return isEnabled(FeatureFlags.permissionsBatteryOptimization);
    }

    public boolean isPermissionsNotificationAccess() {
        return isEnabled(FeatureFlags.permissionsNotificationAccess);
    }

    public boolean isPermissionsReason() {
        return isEnabled(FeatureFlags.permissionsReason);
    }

    public boolean isPlaySoundOnScan() {
        return isEnabled(FeatureFlags.playSoundOnScan);
    }

    public boolean isRateUsEnabled() {
        return isEnabled(FeatureFlags.rateUsEnabled);
    }

    public boolean isRemoteConnect() {
        return isEnabled(FeatureFlags.remoteConnect);
    }

    public boolean isSavta() {
        return isEnabled(FeatureFlags.savta);
    }

    public boolean isSms() {
        return isEnabled(FeatureFlags.sms);
    }

    public boolean isSmsWithPhoneState() {
        return isEnabled(FeatureFlags.smsWithPhoneState);
    }

    public boolean isAuthEnabled() {
        return isEnabled(FeatureFlags.auth);
    }

    public boolean isDiscoveryEnabled() {
        return isEnabled(FeatureFlags.discovery);
    }

    public boolean isFeaturePushEnabled() {
        return isEnabled(FeatureFlags.featurePush);
    }

    public boolean isQrCodeTroubleshootEnabled() {
        return isEnabled(FeatureFlags.qrCodeTroubleshoot);
    }

    /**
     * Adding a flag needs a key constant, a getter here and a matching map entry in the provider;
     * without the entry the getter returns false.
     */
    public boolean isTmTokenEnabled() {
        return isEnabled(FeatureFlags.tmToken);
    }
}
