/*
 * Supplies feature flag values from the app's boolean resources. The private constructor reads
 * every flag once, through the given Context's Resources, into a map keyed by the FeatureFlags key
 * constants. After that, isEnabled only looks keys up in the map, so a changed resource value is
 * not seen by an existing instance. getInstance keeps one instance per process, and only the first
 * caller's Context is ever read.
 */
package com.taldevo.webphone.applicationFeatures;

import android.content.Context;
import android.content.res.Resources;

import com.taldevo.alienware.mobileconnectng.R;

import java.util.HashMap;
import java.util.Map;

public class ResourceFeatureSettings implements FeatureSettings {

    /**
     * Filled only in the constructor and only read afterwards; a key absent here makes isEnabled
     * throw.
     */
    private Map<String, Boolean> features;

    private static volatile ResourceFeatureSettings instance;

    /**
     * Uses the same double-checked creation as FeatureFlags.getInstance; the volatile field lets
     * the unlocked check see the fully built map.
     */
    public static ResourceFeatureSettings getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ResourceFeatureSettings.class) {
                if (instance == null) {
                    instance = new ResourceFeatureSettings(ctx);
                }
            }
        }
        return instance;
    }

    private ResourceFeatureSettings(Context ctx) {
        Resources r = ctx.getResources();
        // Resource names and keys differ in places, e.g. the key "rate_us_enabled" takes
        // R.bool.rate_us_enable; this table is where each key is paired with its resource.
        features = new HashMap<>();

        // Each of the 29 key constants in FeatureFlags gets an entry below, so lookups through its
        // getters always find a value; a new key needs a new line here.
        features.put(FeatureFlags.feed, r.getBoolean(R.bool.feed_enabled));
        features.put(FeatureFlags.permissionsReason, r.getBoolean(R.bool.permissions_reason_show));
        features.put(FeatureFlags.basicPermissionsSms, r.getBoolean(R.bool.basic_permissions_sms_required));
        features.put(FeatureFlags.basicPermissionsStorage, r.getBoolean(R.bool.basic_permissions_storage_required));
        features.put(FeatureFlags.basicPermissionsMandatory, r.getBoolean(R.bool.basic_permissions_mandatory));
        features.put(FeatureFlags.permissionsNotificationAccess, r.getBoolean(R.bool.permissions_notification_access_required));
        features.put(FeatureFlags.permissionStorageWriteRequired, r.getBoolean(R.bool.permission_storage_write_required));
        features.put(FeatureFlags.sms, r.getBoolean(R.bool.sms_enabled));
        features.put(FeatureFlags.smsWithPhoneState, r.getBoolean(R.bool.sms_phone_state_enabled));
        features.put(FeatureFlags.overlayPermissionToStartActivityRequired, r.getBoolean(R.bool.overlay_permission_to_start_activity_required));
        features.put(FeatureFlags.pcContainer, r.getBoolean(R.bool.pc_container));
        features.put(FeatureFlags.bluetoothDiscovery, r.getBoolean(R.bool.bluetooth_discovery));
        features.put(FeatureFlags.permissionsBatteryOptimization, r.getBoolean(R.bool.permissions_battery_optimization));
        features.put(FeatureFlags.savta, r.getBoolean(R.bool.savta_enabled));
        features.put(FeatureFlags.boardingTroubleshooting, r.getBoolean(R.bool.boarding_troubleshooting));
        features.put(FeatureFlags.featureDiagnostics, r.getBoolean(R.bool.feature_diagnostics));
        features.put(FeatureFlags.accessibilityService, r.getBoolean(R.bool.accessibility_service));
        features.put(FeatureFlags.companionEnabled, r.getBoolean(R.bool.companion_enabled));
        features.put(FeatureFlags.multiAccount, r.getBoolean(R.bool.multi_account));
        features.put(FeatureFlags.playSoundOnScan, r.getBoolean(R.bool.play_sound_on_scan));
        features.put(FeatureFlags.rateUsEnabled, r.getBoolean(R.bool.rate_us_enable));
        features.put(FeatureFlags.remoteConnect, r.getBoolean(R.bool.remote_connect));
        features.put(FeatureFlags.feedPersistenceEnabled, r.getBoolean(R.bool.feed_persistence_enabled));
        features.put(FeatureFlags.disconnectFromNotification, r.getBoolean(R.bool.disconnect_from_notification));
        features.put(FeatureFlags.auth, r.getBoolean(R.bool.auth_enabled));
        features.put(FeatureFlags.discovery, r.getBoolean(R.bool.discovery_enabled));
        features.put(FeatureFlags.featurePush, r.getBoolean(R.bool.feature_push_enabled));
        features.put(FeatureFlags.qrCodeTroubleshoot, r.getBoolean(R.bool.qr_code_troubleshoot_enabled));
        features.put(FeatureFlags.tmToken, r.getBoolean(R.bool.tm_token_enabled));
    }

    @Override
    public boolean isEnabled(String feature) throws FeatureNotFoundException {
        // Every stored value is a boxed boolean, so null here means the key was never put; that
        // case becomes FeatureNotFoundException, which FeatureFlags turns into false.
        Boolean value = features.get(feature);
        if (value != null) {
            return value;
        } else {
            throw new FeatureNotFoundException();
        }
    }
}
