package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;
import android.os.Bundle;

import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.PublishNotificationRemovalRequest;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.setup.TransferCallback;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tells the server which notification keys were removed, tagged with the next sync id.
 */
public class RemoveTask implements NotificationTask {

    private static final String TAG = "RemoveTask";

    private Context context;

    public RemoveTask(Context context) {
        this.context = context;
    }

    private void remove(Bundle bundle, TransferCallback<Void> callback) {
        long timestamp = AppPreferences.nextNotificationSyncId(context);

        // Expects the list written by RemoveQueue, which is never empty.
        ArrayList<String> ids = bundle.getStringArrayList(RemoveQueue.EXTRA_IDS);

        // The ids are logged only in redacted form.
        Logger.debug(TAG, "removeNotificationAsync: removing count=" + ids.size() + ", ids=" + Logger.toRedactedString(String.join(", ", ids)));

        PublishNotificationRemovalRequest removalRequest = new PublishNotificationRemovalRequest()
                .withIds(ids)
                .withSyncId(timestamp);

        com.taldevo.webphone.setup.SignalApi.sendPresence(context, removalRequest, callback);
    }

    @Override
    public void execute(Bundle bundle, Completion completion) {
        Logger.debug(TAG, "execute");
        remove(bundle, new TransferCallback<Void>() {
            @Override
            public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
                Logger.error(TAG, "failed to remove notification " + error.getCode() + ", " + error.getMessage());
                // A failed removal is not retried itself. Instead, a sync-id invalidation is
                // scheduled after 3 minutes.
                new InvalidateJobScheduler(context).onResult(InvalidateJobScheduler.RetryDelay.SHORT);
                completion.onDone();
            }

            @Override
            public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                Logger.debug(TAG, "removed notification successfully");
                completion.onDone();
            }
        });
    }
}
