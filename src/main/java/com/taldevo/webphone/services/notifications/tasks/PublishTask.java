package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.taldevo.common.services.notifications.NotificationTypes;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.IconResponse;
import com.taldevo.signal.model.NotificationAction;
import com.taldevo.signal.model.SignalRequest;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends one notification to the server, uploading its icon first when bytes are present.
 */
public class PublishTask implements NotificationTask {

    private static final String TAG = "PublishTask";

    private Context context;

    public PublishTask(Context context) {
        this.context = context;
    }

    private void publish(Bundle bundle, TransferCallback<Void> callback) {
        String title = bundle.getString(NotificationPublishQueue.EXTRA_TITLE);
        String message = bundle.getString(NotificationPublishQueue.EXTRA_MESSAGE);
        String packageName = bundle.getString(NotificationPublishQueue.EXTRA_PACKAGE);
        String data = bundle.getString(NotificationPublishQueue.EXTRA_DATA);
        String notificationId = bundle.getString(NotificationPublishQueue.EXTRA_NOTIFICATION_UID);
        byte[] icon = bundle.getByteArray(NotificationPublishQueue.EXTRA_ICON);
        ArrayList<NotificationTypes.NotificationAction2> actions = bundle.getParcelableArrayList(NotificationPublishQueue.EXTRA_ACTIONS);

        // Every publish consumes the next sync id and sends it as the timestamp.
        long timestamp = AppPreferences.nextNotificationSyncId(context);

        SignalRequest request = new SignalRequest()
                .withNotificationId(notificationId)
                .withTitle(title)
                .withMessage(message)
                .withPackageName(packageName)
                .withTimestamp(timestamp)
                .withData(data);

        // A null or empty action list sends the request without actions.
        if (actions != null && actions.size() > 0) {
            List<NotificationAction> sendActions = new ArrayList<>();
            for (NotificationTypes.NotificationAction2 action : actions) {
                NotificationAction notificationAction = new NotificationAction()
                        .withId(action.icon)
                        .withFreeform(action.allowFreeform)
                        .withName(action.label)
                        .withWearable(action.hasRemoteInput)
                        .withActivity(action.showsUserInterface)
                        .withChoices(action.choices);
                sendActions.add(notificationAction);
                request.withActions(sendActions);
            }
        }

        Log.d(TAG, "publishNotificationAsync. id=" + notificationId + ", iconLength=" + ((icon == null) ? "null" : icon.length));
        // Without icon bytes the request goes out with no icon id.
        if (icon == null) {
            sendPublish(request, callback);
            return;
        }

        SignalApi.uploadIcon(context, icon, new TransferCallback<IconResponse>() {
            @Override
            public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
                // A failed icon upload does not stop the publish; the notification is sent without
                // an icon id.
                Log.e(TAG, "failed to upload image for notification " + error);
                sendPublish(request, callback);
            }

            @Override
            public void onSuccess(IconResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                Log.d(TAG, "uploaded image: " + result.getId());
                request.withIconId(result.getId());
                sendPublish(request, callback);
            }
        });
    }

    private void sendPublish(SignalRequest request, TransferCallback<Void> callback) {
        SignalApi.updateProfile(context, request, callback);
    }

    @Override
    public void execute(Bundle bundle, Completion completion) {
        Log.d(TAG, "execute");
        publish(bundle, new TransferCallback<Void>() {
            @Override
            public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
                Log.e(TAG, "failed to publish notification. code: " + error.getCode() + ", " + error.getMessage());
                // A failed publish is not retried itself. Instead, a sync-id invalidation is
                // scheduled after the short 3-minute delay.
                new InvalidateJobScheduler(context).onResult(InvalidateJobScheduler.RetryDelay.SHORT);
                completion.onDone();
            }

            @Override
            public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                Log.d(TAG, "published notification successfully");
                // Success clears the invalidation flag, so an InvalidateTask that is already
                // pending finishes without sending.
                AppPreferences.setNotificationSyncIdInvalidate(context, false);
                completion.onDone();
            }
        });
    }
}
