/*
 * Implements SessionConnector by building explicit intents to specific services and starting them
 * on the stored context. Each intent carries that service's own action string and extra keys.
 * buildConnectIntent is shared by the three WebRTC paths. showStartSessionNotification wraps the
 * same connect intent in a PendingIntent inside a status-channel notification, so the connection
 * starts only when the notification is tapped.
 */
package com.taldevo.webphone.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.common.services.notifications.NotificationAccessMonitorService;
import com.taldevo.webphone.app.remote_connect.session.RemoteConnectSessionService;
import com.taldevo.webphone.app.support.call.view.CallSessionService;
import com.taldevo.webphone.auxsession.AuxSessionService;
import com.taldevo.webphone.services.notifications.NotificationListenerService;
import com.taldevo.webphone.webrtc.WebRTCSessionService;

import app.notification.ProgressNotifier;

import org.jetbrains.annotations.NotNull;

public class SessionConnectorImpl implements SessionConnector {

    /**
     * This context is held for the object's lifetime and used for every intent, for startService
     * and for notification setup.
     */
    private Context context;

    public SessionConnectorImpl(Context context) {
        this.context = context;
    }

    @NotNull
    private Intent buildConnectIntent(String serviceId, String instanceId) {
        Intent intent = new Intent(context, WebRTCSessionService.class);
        intent.setAction("com.taldevo.bluephone.action.CONNECT");
        intent.putExtra("roomId", serviceId);
        if (!TextUtils.isEmpty(instanceId)) {
            intent.putExtra("instanceId", instanceId);
        }
        return intent;
    }

    @Override
    public void connectWebRtc(String serviceId) {
        Intent intent = buildConnectIntent(serviceId, null);
        context.startService(intent);
    }

    @Override
    public void connectAuxSession(String roomId, String mode) {
        Intent intent = new Intent(context, AuxSessionService.class);
        intent.setAction("com.taldevo.webphone.support.aux_session.ACTION_CONNECT");
        intent.putExtra("com.taldevo.webphone.support.aux_session.EXTRA_ROOM_ID", roomId);
        intent.putExtra("com.taldevo.webphone.support.aux_session.EXTRA_MODE", mode);
        context.startService(intent);
    }

    @Override
    public void showStartSessionNotification(String serviceId, String instanceId) {
        Intent intent = buildConnectIntent(serviceId, instanceId);
        // Request code 0 with FLAG_UPDATE_CURRENT means a second call overwrites the extras of the
        // earlier pending intent, because extras are not part of PendingIntent matching. The
        // notification then connects to the latest service and instance IDs.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ProgressNotifier notifier = NotificationChannels.getInstance(context).getStatusBuilder();
        // Passing null as the stop action means this notification never gets a disconnect button.
        NotificationCompat.Builder builder = NotificationBuilders.createSessionNotification(context, notifier, context.getString(R.string.notification_text_to_complete_start_session),
                pendingIntent, null);

        // Posting under the fixed start-session ID replaces any earlier start-session notification
        // instead of adding a second one.
        notifier.notify(NotificationBuilders.NOTIFICATION_ID_START_SESSION,
                builder);
    }

    @Override
    public void disconnectRemote() {
        // The disconnect request carries only the action and no room ID.
        Intent intent = new Intent(context, RemoteConnectSessionService.class);
        intent.setAction("com.taldevo.webphone.remote_connect.action.DISCONNECT");
        context.startService(intent);
    }

    @Override
    public void connectRemote(String serviceId) {
        Intent intent = new Intent(context, RemoteConnectSessionService.class);
        intent.setAction("com.taldevo.webphone.remote_connect.action.CONNECT");
        intent.putExtra("roomId", serviceId);
        context.startService(intent);
    }

    @Override
    public void connectCall(String roomId, String sessionCookies) {
        // Unlike the WebRTC and remote services, which use a plain "roomId" key, the call service
        // reads namespaced extra keys for the room and the session cookies.
        Intent intent = new Intent(context, CallSessionService.class)
                .setAction("com.taldevo.webphone.support.ACTION_CONNECT")
                .putExtra("com.taldevo.webphone.support.EXTRA_ROOM_ID", roomId)
                .putExtra("com.taldevo.webphone.support.EXTRA_SESSION_COOKIES", sessionCookies);
        context.startService(intent);
    }

    @Override
    public void startNotificationMonitor(final String nextActivityClassName) {
        Intent intent = new Intent(context, NotificationAccessMonitorService.class);
        // The next activity and the notification listener service are passed by class name, as
        // strings.
        intent.putExtra(NotificationAccessMonitorService.EXTRA_NEXT_ACTIVITY, nextActivityClassName);
        intent.putExtra(NotificationAccessMonitorService.EXTRA_NOTIF_LISTENER, NotificationListenerService.class.getName());
        context.startService(intent);
    }

    @Override
    public void connectWebRtcInstance(String serviceId, String instanceId) {
        // Works the same as connectWebRtc, except that a non-empty instanceId is kept as an extra.
        Intent intent = buildConnectIntent(serviceId, instanceId);
        context.startService(intent);
    }
}
