package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.PublishNotificationInvalidationRequest;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;

import java.util.List;
import java.util.Map;

/**
 * Sends the next sync id to the server when the invalidation flag is set, and schedules another
 * attempt if that fails.
 */
public class InvalidateTask implements NotificationTask {

    private static final String TAG = "InvalidateTask";
    private static final int HTTP_GONE = 410;
    private Context context;

    public InvalidateTask(Context context) {
        this.context = context;
    }


    @Override
    public void execute(Bundle bundle, Completion completion) {
        Log.d(TAG, "execute");
        // No flag means there is nothing to report. Completion is still called so the caller is
        // released.
        if (!AppPreferences.isNotificationSyncIdInvalidated(context)) {
            completion.onDone();
            return;
        }

        // clear the invalidation flag and report the next sync id
        AppPreferences.setNotificationSyncIdInvalidate(context, false);
        // Clearing the flag before the request means an invalidation raised while the call is
        // running leaves the flag set again.
        long syncId = AppPreferences.nextNotificationSyncId(context);

        PublishNotificationInvalidationRequest request = new PublishNotificationInvalidationRequest().withSyncId(syncId);
        SignalApi.sendNotification(context, request, new TransferCallback<Void>() {
            @Override
            public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
                Log.e(TAG, "failed to invalidate sync id. code: " + error.getCode() + " " + error.getMessage());
                AppPreferences.setNotificationSyncIdInvalidate(context, true);
                // HTTP 410 waits the long delay (3 hours). Any other failure retries after 3
                // minutes.
                InvalidateJobScheduler.RetryDelay delay = statusCode == HTTP_GONE ? InvalidateJobScheduler.RetryDelay.LONG : InvalidateJobScheduler.RetryDelay.SHORT;
                new InvalidateJobScheduler(context).onResult(delay);
                completion.onDone();
            }

            @Override
            public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                Log.d(TAG, "invalidated sync id: " + syncId);
                completion.onDone();
            }
        });
    }
}
