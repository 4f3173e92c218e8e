package com.taldevo.webphone.setup;

import android.content.Context;

import com.taldevo.signal.ApiException;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.session.DeviceNameNotifier;

import java.util.List;
import java.util.Map;

import app.log.Logger;

/**
 * Sends the device's name to the signal service when it differs from the one last sent, and stores
 * it once the service has it. Unpairing clears the stored name, so the next update sends it again.
 */
public class DeviceNameUpdater {
    private static final String TAG = "DeviceNameUpdater";

    public static void updateDeviceName(final Context context) {
        final Context appContext = context.getApplicationContext();
        final String name = new DeviceNameNotifier().getName();
        if (name.equals(AppPreferences.getDeviceName(appContext))) {
            return;
        }
        SignalApi.setDeviceName(appContext, name, new TransferCallback<Void>() {
            @Override
            public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                AppPreferences.setDeviceName(appContext, name);
            }

            @Override
            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                Logger.errorWithException(TAG, "failed updating device name", e);
            }
        });
    }
}
