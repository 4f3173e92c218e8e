package com.taldevo.webphone.services.sms.publish;

import android.content.Context;

import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.IconResponse;
import com.taldevo.signal.model.SignalRequest;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;

import java.util.List;
import java.util.Map;

import app.log.Logger;

public class SmsPushSender implements PushSender {
    private static final String TAG = "SmsPush";
    private static final String TYPE_PUSH_SMS = "push_sms";
    private Context context;

    public SmsPushSender(Context context) {
        this.context = context;
    }

    /**
     * Returns true as soon as the request is started. Results arrive asynchronously and are only
     * logged, so callers never see a delivery failure.
     */
    @Override
    public boolean sendPush(String title, String body, String id, byte[] icon) {
        // Built once and shared by both paths. The upload path only adds the icon id before
        // sending.
        final SignalRequest request = new SignalRequest()
                .type(TYPE_PUSH_SMS)
                .title(title)
                .body(body)
                .extra(id);
        final TransferCallback<Void> callback = new TransferCallback<Void>() {
            @Override
            public void onFailure(ApiException e, int status, Map<String, List<String>> headers) {
                Logger.debug(TAG, "failed to send sms push: " + e.getMessage() + ", code: " + e.getCode());
            }

            @Override
            public void onSuccess(Void result, int status, Map<String, List<String>> headers) {
                Logger.debug(TAG, "send sms push sent successfully");
            }
        };
        if (icon == null) {
            // Without an icon the push is sent directly, with no upload.
            SignalApi.updateProfile(context, request, callback);
            return true;
        }
        SignalApi.uploadIcon(context, icon,
                new TransferCallback<IconResponse>() {
                    @Override
                    public void onFailure(ApiException e, int responseCode, Map<String, List<String>> headers) {
                        Logger.error(TAG, "failed to upload icon for sms " + e);
                        // A failed icon upload still sends the push, just without an icon.
                        SignalApi.updateProfile(context, request, callback);
                    }

                    @Override
                    public void onSuccess(IconResponse iconResponse, int responseCode, Map<String, List<String>> headers) {
                        Logger.debug(TAG, "uploaded icon: " + iconResponse.getId());
                        // The server-side icon id must be attached before sending, or the push
                        // goes out without the icon.
                        request.icon(iconResponse.getId());
                        SignalApi.updateProfile(context, request, callback);
                    }
                });
        return true;
    }
}
