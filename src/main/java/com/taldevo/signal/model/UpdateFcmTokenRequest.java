package com.taldevo.signal.model;

/**
 * Body of POST /device/updateFcmToken. The wrapper hands the FCM token in through withOwnerName.
 */
public class UpdateFcmTokenRequest {
    private String fcmToken;

    public UpdateFcmTokenRequest withOwnerName(String fcmToken) {
        this.fcmToken = fcmToken;
        return this;
    }
}
