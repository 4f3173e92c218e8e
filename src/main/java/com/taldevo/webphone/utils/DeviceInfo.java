package com.taldevo.webphone.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.taldevo.proto.rpc.services.info.ThemeType;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides device metadata.
 */
public class DeviceInfo {
    /**
     * @return Brand of the device passed through StringUtils.capitalize, or an empty string if unset.
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        // TextUtils.isEmpty covers both null and "", so callers never get null.
        return TextUtils.isEmpty(brand) ? "" : StringUtils.capitalize(brand);
    }

    /**
     * @return Model of the device, or an empty string if unset.
     */
    public static String getModel() {
        String model = Build.MODEL;
        return TextUtils.isEmpty(model) ? "" : model;
    }

    /**
     * @return Bluetooth name of the device, or an empty string if unset.
     * Note: this is not the same as getBrand() and getModel().
     */
    public static String getBluetoothName(Context context) {
        String strResult = Settings.Secure.getString(
                context.getContentResolver(), "bluetooth_name");

        // Settings.Secure.getString returns null when the setting is absent.
        return strResult == null ? "" : strResult;
    }

    /**
     * @return Android release version.
     */
    public static String getOsVersion() {
        // Unlike the other getters, this has no empty-string fallback.
        return Build.VERSION.RELEASE;
    }

    /**
     * Only an explicit night mode maps to DARK. An undefined night mode falls through to LIGHT.
     */
    public static ThemeType getThemeType(Context context) {
        // The mask keeps only the night bits of uiMode and drops the type bits.
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                return ThemeType.DARK;

            case Configuration.UI_MODE_NIGHT_NO:
            default:
                return ThemeType.LIGHT;
        }
    }

}
