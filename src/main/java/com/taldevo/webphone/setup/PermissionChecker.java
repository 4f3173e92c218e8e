/*
 * Answers permission and device-state questions for setup. Permission lists are built as String
 * arrays, several of them shaped by FeatureFlags. Every permission check goes through
 * hasPermissions or a direct ContextCompat.checkSelfPermission against the stored Context. Other
 * checks read system services or secure settings for location, battery optimization and the
 * notification listener. Nothing is cached: each call reads the flags and system state afresh.
 */
package com.taldevo.webphone.setup;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.services.notifications.NotificationListenerService;

import app.permissions.BatteryOptimizationHelper;
import app.util.DeviceFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionChecker {
    private Context context;
    private FeatureFlags features;

    public PermissionChecker(Context context, FeatureFlags features) {
        this.context = context;
        this.features = features;
    }

    public boolean hasRequiredPermissions() {
        // An empty required list counts as granted: with both the storage and SMS flags off, this
        // returns true.
        return hasPermissions(getRequiredPermissions());
    }

    public boolean isFeatureEnabled() {
        return features.isBasicPermissionsMandatory();
    }

    public boolean isLocationReady(boolean isOnOneUiDevice) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // Location only matters on API 28 exactly; every other version returns true. The
        // short-circuit keeps isLocationEnabled, which was added in API 28, from running on older
        // versions. On 28, either enabled location or the isOnOneUiDevice flag is enough.
        return (Build.VERSION.SDK_INT != Build.VERSION_CODES.P || locationManager.isLocationEnabled() || isOnOneUiDevice);
    }

    /**
     * Storage permissions come first, then the SMS set. Example: both flags on, with
     * isSmsWithPhoneState also on, give 2 + 6 = 8 entries. Storage here always means both read and
     * write, unlike getStoragePermissions.
     */
    public String[] getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        // only in case of storage feature FF on, add needed storage permission
        if (features.isBasicPermissionsStorage()) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (features.isBasicPermissionsSms()) {
            permissions.addAll(Arrays.asList(this.getSmsPermissions()));
        }

        return permissions.toArray(new String[0]);
    }

    public String[] getCallLogPermissions() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(android.Manifest.permission.READ_CALL_LOG);
        return permissions.toArray(new String[0]);
    }

    public String[] getCameraPermissions(Context context) {
        return new String[] {
                android.Manifest.permission.CAMERA
        };
    }

    /**
     * Five permissions including READ_CONTACTS, or six with READ_PHONE_STATE when
     * isSmsWithPhoneState is on.
     */
    public String[] getSmsPermissions() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(android.Manifest.permission.SEND_SMS);
        permissions.add(android.Manifest.permission.READ_SMS);
        permissions.add(android.Manifest.permission.RECEIVE_MMS);
        permissions.add(android.Manifest.permission.RECEIVE_SMS);
        permissions.add(Manifest.permission.READ_CONTACTS);
        if (features.isSmsWithPhoneState()) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Same list without READ_CONTACTS. hasSmsPermissions checks this one, so a denied contacts
     * permission does not make SMS access report as missing.
     */
    public String[] getSmsPermissionsNoContacts() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(android.Manifest.permission.SEND_SMS);
        permissions.add(android.Manifest.permission.READ_SMS);
        permissions.add(android.Manifest.permission.RECEIVE_MMS);
        permissions.add(android.Manifest.permission.RECEIVE_SMS);

        if (features.isSmsWithPhoneState()) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Write access is added only when isPermissionStorageWriteRequired is on; hasStoragePermission
     * still checks both read and write.
     */
    public String[] getStoragePermissions() {
        if(features.isPermissionStorageWriteRequired()) {
            return new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            return new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    public boolean isBatteryOptimizationDisabled() {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Below API 23 this returns false without calling isIgnoringBatteryOptimizations, which
        // exists only from that level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public boolean canRequestIgnoreBatteryOptimizations(Context context) {
        // True only when the app holds the ignore-battery permission and DeviceFeatures reports
        // support.
        return BatteryOptimizationHelper.hasIgnoreBatteryPermission(context) && DeviceFeatures.isSupported();
    }

    public boolean hasCallLogPermission() {
        return hasPermissions(getCallLogPermissions());
    }
    public boolean hasCameraPermission() {

        return hasPermissions(android.Manifest.permission.CAMERA);
    }
    public boolean hasContactsPermission() {
        return hasPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    public boolean isNotificationListenerEnabled() {
        String ourNotificationListener = NotificationListenerService.class.getName();
        final ComponentName cn = new ComponentName(context, ourNotificationListener);

        // The setting is one string of flattened component names, and a substring match finds this
        // app's listener in it. A missing setting gives null, and so false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    public boolean isNotificationListenerRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        // Integer.MAX_VALUE asks for every running service without a cap. Matching is by class
        // name only.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationListenerService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSmsPermissions() {
        return hasPermissions(getSmsPermissionsNoContacts());
    }

    /**
     * Stops at the first permission not granted. With no arguments the loop never runs, so the
     * result is true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission: permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPhoneStatePermission() {
        return (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }


    public boolean hasStoragePermission() {
        return hasPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public String[] getStorageOnlyPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions.toArray(new String[0]);
    }
}
