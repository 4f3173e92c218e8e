/*
 * Listens to the OS notification stream and feeds each post and removal into notificationHandler,
 * the innermost source of a chain built in onCreate. That chain runs through a transformer, merges
 * with missed-call notifications, passes the app filter and ends in a batcher that queues publish
 * and remove tasks. A non-exported, permission-guarded receiver handles the app's own commands:
 * handing out the controller binder through a Messenger, status probes, cache init, and reply,
 * mute and dismiss actions, each of the last three first acknowledging a push to the signal API
 * when a push id is attached. The initialized flag makes that receiver ignore commands after
 * teardown, and UP and DOWN broadcasts mark the service's start and end.
 */
package com.taldevo.webphone.services.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import app.companion.CompanionStoreManager;
import app.core.platform.services.ServiceConnector;
import app.cache.LocalCache;
import app.core.content.store.calls.MissedCallsObserver;
import app.log.Logger;
import app.core.strings.SharedResources;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.common.services.appfilter.AppFilter2;
import com.taldevo.common.services.appfilter.AppFilterProvider;
import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationActionHandler;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.NotificationRanking;
import com.taldevo.common.services.notifications.NotificationServiceImpl;
import com.taldevo.common.services.notifications.NotificationStateRepository;
import com.taldevo.common.services.notifications.NotificationTransformer;
import com.taldevo.common.services.notifications.icon.TopBarIcon;
import com.taldevo.common.services.notifications.missedcalls.CompositeNotificationSource;
import com.taldevo.common.services.notifications.missedcalls.FilteredNotificationSource;
import com.taldevo.common.services.notifications.missedcalls.MissedCallUtils;
import com.taldevo.common.services.notifications.missedcalls.MissedCallsNotificationSource;
import com.taldevo.common.services.notifications.missedcalls.MissedCallsNotifier;
import com.taldevo.common.services.notifications.missedcalls.NotificationActionRule;
import com.taldevo.common.services.notifications.missedcalls.NotificationSource2;
import com.taldevo.common.services.notifications.missedcalls.NotificationSourceListener;
import com.taldevo.common.services.notifications.missedcalls.OsNotificationSource;
import com.taldevo.common.services.notifications.missedcalls.TransformedNotificationSource;
import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.SignalRequestBuilder;
import com.taldevo.signal.model.SignalResponse;
import com.taldevo.webphone.permissions.PermissionManagerGlue;
import com.taldevo.webphone.permissions.PermissionUtils;
import com.taldevo.webphone.services.notifications.tasks.NotificationTaskFactory;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;

import java.util.List;
import java.util.Map;

public class NotificationListenerService extends android.service.notification.NotificationListenerService {

    private static final String TAG = "NotificationListenerService";

    public static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";
    public static final String EXTRA_NOTIFICATION_KEY = "EXTRA_NOTIFICATION_KEY";
    public static final String EXTRA_REPLY_TEXT = "EXTRA_REPLY_TEXT";
    public static final String EXTRA_ACTION_ID = "EXTRA_ACTION_ID";
    public static final String EXTRA_IS_WEARABLE = "EXTRA_IS_WEARABLE";
    public static final String EXTRA_PUSH_ACK_ID = "EXTRA_PUSH_ACK_ID";

    public static final String ACTION_INIT = NotificationListenerService.class.getCanonicalName() + ".INIT";
    public static final String ACTION_STATUS = NotificationListenerService.class.getCanonicalName() + ".STATUS";
    public static final String ACTION_NOTIFICATION_LISTENER_SERVICE_UP =
            NotificationListenerService.class.getCanonicalName() + ".ACTION_NOTIFICATION_LISTENER_SERVICE_UP";
    public static final String ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN =
            NotificationListenerService.class.getCanonicalName() + ".ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN";
    public static final String ACTION_CACHE_INIT = NotificationListenerService.class.getCanonicalName() + ".ACTION_CACHE_INIT";
    public static final String ACTION_INVOKE_MUTE = NotificationListenerService.class.getCanonicalName() + ".ACTION_INVOKE_MUTE";
    public static final String ACTION_INVOKE_DISMISS = NotificationListenerService.class.getCanonicalName() + ".ACTION_INVOKE_DISMISS";
    public static final String ACTION_INVOKE_REPLY = NotificationListenerService.class.getCanonicalName() + ".ACTION_INVOKE_REPLY";

    /**
     * Each command below runs only if every extra in its list is present; hasMandatoryExtras
     * rejects the intent at the first missing one.
     */
    private static final String[] REPLY_EXTRAS = {
            EXTRA_NOTIFICATION_KEY, EXTRA_REPLY_TEXT, EXTRA_ACTION_ID, EXTRA_IS_WEARABLE
    };

    private static final String[] MUTE_EXTRAS = {
            EXTRA_PACKAGE_NAME
    };

    private static final String[] DISMISS_EXTRAS = {
            EXTRA_NOTIFICATION_KEY
    };

    /**
     * Built in onCreate over the filtered source; its binder is what ACTION_INIT hands out and
     * what reply and dismiss commands call, and it supplies the ranking for every OS callback.
     */
    private NotificationServiceImpl notificationController;

    /**
     * Innermost source of the pipeline; the two OS callbacks at the end of the class push
     * notifications into it.
     */
    private OsNotificationSource notificationHandler;

    private BroadcastReceiver permissionReceiver;

    private LocalCache cacheInitializer;

    private MissedCallsObserver missedCallsTracker;

    private AppFilter2 appFilter;

    private NotificationStateRepository notificationStateTracker;

    /**
     * Set true at the start of onCreate and false at the start of onDestroy; the command receiver
     * drops every intent while it is false.
     */
    private boolean initialized = false;

    /**
     * Dispatches by exact action match; an action not in the chain below falls through and does
     * nothing.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked first because every branch below calls equals on the action and would throw
            // on null.
            if (intent.getAction() == null) {
                Logger.warn(TAG, "intent has no action : " + intent);
                return;
            }
            if (!initialized) {
                Logger.warn(TAG, "got an intent action post destruction.");
                return;
            }
            if (intent.getAction().equals(ACTION_INIT)) {
                Logger.verbose(TAG, "ACTION_INIT Initializing and replying");
                respondToInit(intent);
            } else if (intent.getAction().equals(ACTION_STATUS)) {
                Logger.verbose(TAG, "ACTION_STATUS responding.");
                respondToStatus(intent);
            } else if (intent.getAction().equals(ACTION_CACHE_INIT)) {
                Logger.verbose(TAG, ACTION_CACHE_INIT);
                // Hands the whole intent and the local cache to ServiceConnector, which reads what
                // it needs from the intent.
                ServiceConnector.initCache(intent, cacheInitializer);
            } else if (intent.getAction().equals(ACTION_INVOKE_REPLY)) {
                Logger.verbose(TAG, ACTION_INVOKE_REPLY);
                if (!hasMandatoryExtras(intent, REPLY_EXTRAS)) {
                    return;
                }
                String notificationKey = intent.getStringExtra(EXTRA_NOTIFICATION_KEY);
                String replyText = intent.getStringExtra(EXTRA_REPLY_TEXT);
                // Presence was checked above, so these defaults apply only if an extra holds a
                // value of the wrong type.
                int actionId = intent.getIntExtra(EXTRA_ACTION_ID, -1);
                boolean isWearable = intent.getBooleanExtra(EXTRA_IS_WEARABLE, false);
                // The ack goes out before the reply runs and does not depend on its outcome.
                acknowledgePush(context, intent);
                try {
                    // The result comes back through the callback and is only logged; failing to
                    // reach the binder lands in the catch below.
                    notificationController.getBinder().fetchNotificationInfo(notificationKey, actionId, isWearable, replyText, new INotificationActionCallback.Stub() {
                        @Override
                        public void onResult(boolean success) {
                            Logger.debug(TAG, "notification execute success: " + success);
                        }
                    });
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "failed to activate notification execute", e);
                }
            } else if (intent.getAction().equals(ACTION_INVOKE_MUTE)) {
                Logger.verbose(TAG, ACTION_INVOKE_MUTE);
                if (!hasMandatoryExtras(intent, MUTE_EXTRAS)) {
                    return;
                }
                // Muting disables the whole package in the app filter, the same filter instance
                // the notification pipeline is built with, so it acts on every notification from
                // that app rather than on one key.
                acknowledgePush(context, intent);
                String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                appFilter.setAppEnabled(packageName, false);
            } else if (intent.getAction().equals(ACTION_INVOKE_DISMISS)) {
                Logger.verbose(TAG, ACTION_INVOKE_DISMISS);
                if (!hasMandatoryExtras(intent, DISMISS_EXTRAS)) {
                    return;
                }
                acknowledgePush(context, intent);
                String notificationKey = intent.getStringExtra(EXTRA_NOTIFICATION_KEY);
                try {
                    // Cancellation goes through the controller's binder by notification key; any
                    // failure is logged and the command simply ends.
                    notificationController.getBinder().cancelNotification(notificationKey);
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "failed to cancel notification", e);
                }
            }
        }
    };

    /**
     * Posts an ack for the push id to the signal API and only logs the outcome; intents without
     * EXTRA_PUSH_ACK_ID send nothing.
     */
    private void acknowledgePush(Context context, Intent intent) {
        final String pushAckId = intent.getStringExtra(EXTRA_PUSH_ACK_ID);
        if (pushAckId != null) {
            Logger.debug(TAG, String.format("received push with pushAckId=%s action=%s", pushAckId, intent.getAction()));
            SignalApi.postRequest(context, new SignalRequestBuilder()
                            .pushAckId(pushAckId)
                            .ack(Boolean.TRUE),
                    new TransferCallback<SignalResponse>() {
                        @Override
                        public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
                            Logger.errorWithException(TAG, String.format("failed to ack pushAckId=%s", pushAckId), error);
                        }

                        @Override
                        public void onSuccess(SignalResponse response, int statusCode, Map<String, List<String>> responseHeaders) {
                            Logger.debug(TAG, String.format("successfully ack pushAckId=%s", pushAckId));
                        }
                    });
        }
    }

    /**
     * Fills the shared resource table with localized strings and the missed-call icon under fixed
     * integer slots; onCreate calls it before building the sources that may read these entries.
     */
    private void initNotificationStrings() {
        SharedResources lang = SharedResources.getInstance();
        lang.setString(5, getString(R.string.calls_app_name));
        lang.setString(6, getString(R.string.private_number));
        lang.setString(9, getString(R.string.message_back));
        lang.setString(10, getString(R.string.call_back));
        lang.setString(7, getString(R.string.missed_call));
        lang.setString(8, getString(R.string.missed_calls));
        lang.setDrawable(1, getDrawable(R.drawable.missed_call));
        lang.setString(11, getString(R.string.call_description));
    }

    /**
     * Refreshes the missed-calls observer when a permissions-changed broadcast names the
     * MissedCalls feature, so a permission change for that feature is picked up while the service
     * keeps running.
     */
    private void registerPermissionReceiver() {
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "PermissionReceiver: Broadcast received for feature " +
                        intent.getStringExtra(PermissionManagerGlue.EXTRA_FEATURE));
                // Calling equals on the feature name, not on the extra, keeps a missing extra from
                // throwing.
                if (intent.getAction().equals(PermissionManagerGlue.ACTION_PERMISSIONS_CHANGED)
                        && Feature.MissedCalls.name().equals(intent.getStringExtra(PermissionManagerGlue.EXTRA_FEATURE))) {
                    missedCallsTracker.refresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter(PermissionManagerGlue.ACTION_PERMISSIONS_CHANGED);
        // Registered non-exported and with the app's broadcast permission, like the command
        // receiver; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, permissionReceiver, filter, PermissionUtils.getBroadcastPermission(this), null, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Replies to a status probe with a WHAT_STATUS message through the caller's Messenger, read
     * from the "messenger" binder inside the "messenger_bundle" extra; if either is absent no
     * reply is sent.
     */
    private void respondToStatus(Intent intent) {
        Bundle bundle = intent.getBundleExtra("messenger_bundle");
        if (bundle == null) {
            return;
        }
        IBinder binder = bundle.getBinder("messenger");
        if (binder == null) {
            return;
        }
        Messenger messenger = new Messenger(binder);
        Message messengerMessage = new Message();
        messengerMessage.what = MessageWhat.WHAT_STATUS;
        try {
            messenger.send(messengerMessage);
        } catch (RemoteException e) {
            Logger.errorWithException(TAG, "failed sending messenger message", e);
        }
    }

    /**
     * Gives the caller the controller's binder, placed under "binder" in a Bundle set as the
     * message obj, through the Messenger read from the same extra as in respondToStatus.
     */
    private void respondToInit(Intent intent) {
        Bundle bundle = intent.getBundleExtra("messenger_bundle");
        IBinder binder = bundle.getBinder("messenger");
        Messenger messenger = new Messenger(binder);
        Message messengerMessage = new Message();
        messengerMessage.what = 1;
        Bundle messengerBundle = new Bundle();
        messengerBundle.putBinder("binder", notificationController.getBinder().asBinder());
        messengerMessage.obj = messengerBundle;
        try {
            messenger.send(messengerMessage);
        } catch (RemoteException e) {
            Logger.errorWithException(TAG, "failed sending messenger message", e);
        }
    }

    /**
     * Logs the name of the first missing extra and returns false at once; an empty list returns
     * true.
     */
    private static boolean hasMandatoryExtras(Intent intent, String[] extras) {
        for (String extra : extras) {
            if (!intent.hasExtra(extra)) {
                Logger.debug(TAG, "intent is missing mandatory extra " + extra);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate: created, listening for init broadcasts");
        // Set before the command receiver is registered further down, so a command arriving right
        // after registration is not dropped.
        initialized = true;
        appFilter = AppFilterProvider.get(getApplicationContext());
        notificationStateTracker = NotificationStateRepository.getInstance();

        initNotificationStrings();

        missedCallsTracker = new MissedCallsObserver(getApplicationContext());
        // new Handler() binds to the current thread's looper, the main thread during onCreate.
        missedCallsTracker.start(new Handler());

        // The transformer comes from a per-package configuration keyed by this app's package name.
        NotificationTransformer transformer =
                NotificationProcessors.getInstance(getApplicationContext().getPackageName()).getConfig();
        notificationHandler = new OsNotificationSource(getApplicationContext(),
                this,
                new NotificationActionHandler(getApplicationContext(),
                        CompanionStoreManager.getInstance(getApplicationContext())),
                notificationStateTracker);
        TransformedNotificationSource transformedSource =
                new TransformedNotificationSource(transformer, notificationHandler);
        MissedCallsNotificationSource missedCallsSource =
                new MissedCallsNotificationSource(new MissedCallUtils(),
                        missedCallsTracker,
                        new MissedCallsNotifier(getApplicationContext()),
                        new NotificationActionRule(getApplicationContext()));

        // Merges transformed OS notifications with missed-call notifications into one source
        // before filtering.
        NotificationSource2 source = new CompositeNotificationSource(new NotificationSource2[]{
                transformedSource, missedCallsSource});
        // Every notification from either source passes the app filter before reaching the listener
        // set below.
        FilteredNotificationSource filteredSource = new FilteredNotificationSource(source, appFilter);
        notificationController = new NotificationServiceImpl(this, filteredSource, false);

        cacheInitializer = new LocalCache();

        NotificationBatcher batcher = new NotificationBatcher(getApplicationContext(), notificationController,
                NotificationTaskFactory.createPublishQueue(getApplicationContext()),
                NotificationTaskFactory.createRemoveQueue(getApplicationContext()));
        // Only the outermost filtered source gets a listener, so everything that passes the chain
        // ends in the batcher's publish or remove queue.
        filteredSource.setListener(new NotificationSourceListener() {
            @Override
            public void onNotificationPosted(NotificationProperty notification) {
                batcher.postNotification(notification);
            }

            @Override
            public void onNotificationRemoved(NotificationProperty notification) {
                batcher.removeNotification(notification);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INIT);
        filter.addAction(ACTION_STATUS);
        filter.addAction(ACTION_CACHE_INIT);
        filter.addAction(ACTION_INVOKE_REPLY);
        filter.addAction(ACTION_INVOKE_MUTE);
        filter.addAction(ACTION_INVOKE_DISMISS);
        // Registered with the same broadcast permission and non-exported flag used for the
        // permission receiver.
        ContextCompat.registerReceiver(this, commandReceiver, filter, PermissionUtils.getBroadcastPermission(this), null, ContextCompat.RECEIVER_NOT_EXPORTED);

        registerPermissionReceiver();

        Logger.debug(TAG, "onCreate() sending ACTION_NOTIFICATION_LISTENER_SERVICE_UP broadcast");
        // setPackage keeps the UP broadcast inside this app, and the permission argument limits
        // receivers to holders of it.
        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SERVICE_UP);
        intent.setPackage(getPackageName());
        sendBroadcast(intent, PermissionUtils.getBroadcastPermission(this));
    }

    @Override
    public void onDestroy() {
        // Cleared before anything is torn down so commands arriving during teardown are ignored.
        initialized = false;
        Logger.debug(TAG, "onDestroy()");
        // Both receivers were registered in onCreate; unregisterReceiver throws for a receiver
        // that is not registered, so this relies on onCreate having run.
        unregisterReceiver(commandReceiver);
        unregisterReceiver(permissionReceiver);
        missedCallsTracker.stop();
        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN);
        intent.setPackage(getPackageName());
        // Mirrors the UP broadcast from onCreate, with the same package and permission limits.
        sendBroadcast(intent, PermissionUtils.getBroadcastPermission(this));
        super.onDestroy();
    }

    /**
     * Skips a post whose state matches the last saved state for its key, so an update with no
     * change does not re-enter the pipeline; a new state is saved before being forwarded.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.getNotification() == null) {
            return;
        }
        // Ranking is looked up by the OS key and kept on the property alongside the icon helper
        // and the raw notification.
        NotificationRanking rankInfo = notificationController.getRankInfo(sbn.getKey());
        NotificationProperty notification = new NotificationProperty(new TopBarIcon(getApplicationContext()),
                sbn,
                rankInfo);
        Logger.debug(TAG, "onNotificationPosted: " + notification);
        if (!notificationStateTracker.isNewState(notification)) {
            Logger.debug(TAG, "notification state is the same: " + notification.getKey());
            return;
        }
        notificationStateTracker.saveState(notification);
        notificationHandler.onNotificationPosted(notification);
    }

    /**
     * Removals are forwarded without the state comparison used for posts.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationRanking rankInfo = notificationController.getRankInfo(sbn.getKey());
        NotificationProperty notification = new NotificationProperty(new TopBarIcon(getApplicationContext()),
                sbn,
                rankInfo);
        Logger.debug(TAG, "onNotificationRemoved: " + notification);
        notificationHandler.onNotificationRemoved(notification);
    }

    /**
     * Holds the what code that respondToStatus sends in its reply.
     */
    public static class MessageWhat {
        public static final int WHAT_STATUS = 100;
    }
}
