/*
 * Finishes the device-code flow after PairingPollCallback asks the server to register this device.
 * On success it reports the stored result code through onCodeError. On failure it logs out,
 * reports the exception and rejects the code with an empty message.
 */
package com.taldevo.webphone.webrtc;

import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.setup.TransferCallback;

import app.log.Logger;

import java.util.List;
import java.util.Map;

class DeviceRegistrationCallback extends TransferCallback<RegisterDeviceRequest> {
    final PairingPollCallback pollCallback;

    DeviceRegistrationCallback(PairingPollCallback pollCallback) {
        this.pollCallback = pollCallback;
    }

    @Override
    public void onSuccess(RegisterDeviceRequest response, int statusCode, Map<String, List<String>> headers) {
        Logger.debug("CodeHandler", "device registered successfully");
        // third holds the result code that refreshToken returned when pairing was requested.
        pollCallback.listener.onCodeError(pollCallback.third);
    }

    @Override
    public void onError(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        Logger.errorWithException("CodeHandler", "failed registering device " + statusCode, e);
        pollCallback.outer.authService.logout();
        ErrorReporter.getInstance().captureException(e);
        pollCallback.listener.onCodeRejected("");
    }
}
