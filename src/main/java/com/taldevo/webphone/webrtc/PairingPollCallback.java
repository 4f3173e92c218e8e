/*
 * Handles each poll result in the device-code flow. A pending answer schedules another poll one
 * second later with the same endpoint and token. A failure rejects the code, and success registers
 * this device as Android under the local device name.
 */
package com.taldevo.webphone.webrtc;

import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.webphone.auth.AuthService;
import com.taldevo.webphone.session.DeviceNameNotifier;
import com.taldevo.webphone.setup.SignalApi;

class PairingPollCallback implements AuthService.RefreshCallback {
    final DeviceCodeHandler outer;
    final CodeHandler.Listener listener;
    /**
     * DeviceCodeHandler passes the result code as third, the token endpoint as first and the poll
     * token as second.
     */
    final String third;
    final String first;
    final String second;

    PairingPollCallback(DeviceCodeHandler outer, CodeHandler.Listener listener, String third, String first, String second) {
        this.outer = outer;
        this.listener = listener;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onFailure(String error) {
        this.listener.onCodeRejected(error);

    }

    @Override
    public void onPending() {
        outer.schedulePolling(first, second, third, listener, 1);
    }

    @Override
    public void onSuccess() {
        SignalApi.requestPairing(
                outer.context, new DeviceInfo()
                .platform("Android")
                .name(new DeviceNameNotifier().getName()),
                new DeviceRegistrationCallback(PairingPollCallback.this)
        );
    }
}
