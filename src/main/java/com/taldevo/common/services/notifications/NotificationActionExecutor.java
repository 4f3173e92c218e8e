/*
 * Fires one action of a posted notification by sending that action's PendingIntent, optionally
 * carrying typed text as a RemoteInput result. handleNotification chooses between the platform
 * Notification.Action path and the androidx WearableExtender path based on isWearable. Both paths
 * read the entry's priority as the zero-based action index and its title as the text to send. Each
 * path checks the action list, the index and the action's remote inputs before building a fill-in
 * Intent, and the boolean outcome goes back through the handler callback.
 */
package com.taldevo.common.services.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

/**
 * Activate notification actions.
 */
public class NotificationActionExecutor implements NotificationHandler {

    private static final String TAG = "NotificationActionExecutor";
    /**
     * Used only as the sending context for PendingIntent.send, and kept for the executor's
     * lifetime.
     */
    private Context context;

    public NotificationActionExecutor(Context context) {
        this.context = context;
    }

    @Override
    public void handleNotification(StatusBarNotification sbn,
                                   NotificationEntry entry,
                                   boolean isWearable,
                                   Callback handlerCallbacks) {
        boolean result = false;
        if (isWearable) {
            result = activateWearable(sbn, entry);
        } else {
            result = activateNonwearable(sbn, entry);
        }
        // onResult reports false for any validation failure or canceled intent; an exception
        // thrown inside a helper skips this call.
        handlerCallbacks.onResult(result);
    }

    private boolean activateNonwearable(StatusBarNotification sbn, NotificationEntry entry) {
        Notification n = sbn.getNotification();
        Notification.Action[] actions = n.actions;
        // The priority doubles as the action index, so priority 1 on a notification with actions
        // [Reply, Mark read] selects Mark read.
        int priority = entry.getPriority();
        String content = entry.getTitle();

        if ((actions == null) || (actions.length == 0)) {
            Log.e(TAG, "activateActionNonwearable - couldn't find any actions, aborting.");
            return false;
        }

        // Only the upper bound is checked, so priority must be non-negative or the array access
        // below throws.
        if (priority >= actions.length) {
            Log.e(TAG, "activateActionNonwearable - actionId " + priority + " is out of bounds - actions count is " + actions.length);
            return false;
        }

        Notification.Action a = actions[priority];
        RemoteInput inputs[] = a.getRemoteInputs();
        // A fresh bundle, so results reach only the fill-in intent and never the notification's
        // extras.
        Bundle b = new Bundle();
        boolean sendFill = false;

        // content must be non-null here because equals is called on it; the wearable path uses
        // StringUtils.isEmpty, which also accepts null.
        if (content.equals("")) { // no data sent to the action
            String resultKey = null;
            // An empty execute is allowed only when no remote input is free-form. resultKey ends
            // as the last input's key and only rejects inputs without a key, because sendFill
            // stays false and no results are attached.
            if ((inputs != null) && (inputs.length > 0)) {
                for (RemoteInput i : inputs) {
                    if (i.getAllowFreeFormInput()) {
                        Log.e(TAG, "activateActionNonwearable - can't use empty execute with freeform remote input, aborting");
                        return false;
                    }
                    resultKey = i.getResultKey();
                    Log.d(TAG, "activateActionNonwearable - found input, using resultKey " + resultKey);
                }
                if (resultKey == null) {
                    Log.e(TAG, "activateActionNonwearable - couldn't find resultKey, aborting");
                    return false;
                }
            } else {
                Log.d(TAG, "ActivteActionReplyNonwearable - actionID " + priority + " doesn't have remote inputs");
            }
        } else { // there is a string to be send as input to the action, we must have it in a remote input
            if ((inputs == null) || (inputs.length == 0)) {
                Log.e(TAG, "activateActionNonwearable - inputs are null or empty, aborting");
                return false;
            }
            // The text goes under the key of every free-form input, so two free-form inputs keyed
            // a and b both receive the same string while non-free-form inputs get nothing.
            for (RemoteInput i : inputs) {
                if (i.getAllowFreeFormInput()) {
                    String resultKey = i.getResultKey();
                    b.putCharSequence(resultKey, content);
                    Log.d(TAG, "activateActionNonwearable - found freeform input, using resultKey " + resultKey);
                    sendFill = true;
                }
            }
            // At least one free-form input is needed to carry the text.
            if (!sendFill) {
                Log.e(TAG, "activateActionNonwearable - can't use non-empty execute with non-freeform action, aborting");
                return false;
            }
        }

        // A blank intent passed as the fill-in to PendingIntent.send; it carries the new-task flag
        // and, only when sendFill is set, the remote input results.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sendFill) {
            // The receiving app reads these results back with RemoteInput.getResultsFromIntent
            // under each input's result key.
            RemoteInput.addResultsToIntent(inputs, intent, b);
        }
        try {
            // Request code 0; a canceled PendingIntent throws CanceledException, which is reported
            // as false.
            a.actionIntent.send(context, 0, intent);
            Log.d(TAG, "activateActionNonwearable: pending intent used successfully");
            return true;
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "activateActionNonwearable: pending intent canceled");
            return false;
        }
    }

    private boolean activateWearable(StatusBarNotification sbn, NotificationEntry entry) {
        // The extender reads the actions stored for wearables, a list that can differ from
        // n.actions used by the non-wearable path.
        androidx.core.app.NotificationCompat.WearableExtender wn = new androidx.core.app.NotificationCompat.WearableExtender(sbn.getNotification());
        int priority = entry.getPriority();
        String content = entry.getTitle();

        if ((wn.getActions() == null) || (wn.getActions().size() == 0)) {
            Log.e(TAG, "activateActionWearable - couldn't find any actions, aborting.");
            return false;
        }

        // As in the non-wearable path, only the upper bound is checked, and a negative priority
        // makes get throw.
        if (priority >= wn.getActions().size()) {
            Log.e(TAG, "activateActionWearable - actionId " + priority + " is out of bounds - actions count is " + wn.getActions().size());
            return false;
        }

        androidx.core.app.NotificationCompat.Action a = (androidx.core.app.NotificationCompat.Action) wn.getActions().get(priority);
        androidx.core.app.RemoteInput inputs[] = a.getRemoteInputs();
        // Unlike the non-wearable path, results are written into the notification's own extras
        // bundle, so the keys remain there after the send.
        Bundle b = sbn.getNotification().extras;
        boolean sendFill = false;

        // Null content counts as empty here.
        if (StringUtils.isEmpty(content)) { // no data sent to the action
            if ((inputs != null) && (inputs.length > 0)) {
                String resultKey = null;
                for (androidx.core.app.RemoteInput i : inputs) {
                    if (i.getAllowFreeFormInput()) {
                        Log.e(TAG, "activateActionWearable - can't use empty execute with freeform remote input, aborting");
                        return false;
                    }
                    resultKey = i.getResultKey();
                    Log.d(TAG, "activateActionWearable - found input, using resultKey " + resultKey);
                }
                if (resultKey == null) {
                    Log.e(TAG, "activateActionWearable - couldn't find resultKey, aborting");
                    return false;
                }
                // With no text, the empty or null content is stored under the last non-free-form
                // input's key and attached, so the action still receives a results bundle.
                b.putCharSequence(resultKey, content);
                sendFill = true;
            } else {
                Log.d(TAG, "activateActionNonwearable - actionID " + priority + " doesn't have remote inputs");
            }
        } else { // there is a string to be send as input to the action, we must have it in a remote input
            if ((inputs == null) || (inputs.length == 0)) {
                Log.e(TAG, "activateActionNonwearable - inputs are null or empty, aborting");
                return false;
            }
            for (androidx.core.app.RemoteInput i : inputs) {
                if (i.getAllowFreeFormInput()) {
                    String resultKey = i.getResultKey();
                    b.putCharSequence(resultKey, content);
                    Log.d(TAG, "activateActionWearable - found freeform input, using resultKey " + resultKey);
                    sendFill = true;
                }
            }
            if (!sendFill) {
                Log.e(TAG, "activateActionWearable - can't use non-empty execute with non-freeform action, aborting");
                return false;
            }
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sendFill) {
            // The androidx helper is needed because inputs are androidx RemoteInput objects.
            androidx.core.app.RemoteInput.addResultsToIntent(inputs, intent, b);
        }

        try {
            PendingIntent pi = a.getActionIntent();
            pi.send(context, 0, intent);
            Log.d(TAG, "activateActionWearable: pending intent used successfully");
            return true;
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "activateActionWearable: pending intent canceled");
            return false;
        }
    }
}
