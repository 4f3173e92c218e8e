/*
 * Bridges notification RPC requests from a remote client to a notification listener service that
 * runs elsewhere and is reached through a binder. On start it registers for the listener's up/down
 * broadcasts and asks for the binder by broadcasting a Messenger; replies carry a token so that
 * answers to a superseded request are ignored. RPC calls are posted to one Handler and either run
 * at once or wait in a pending list until the binder arrives. Posted and removed notifications
 * flow from the listener into NotificationPolicy, which calls back into dispatchNotification to
 * push added/removed events. Each event arms a timer that falls back to push delivery unless the
 * client acks it.
 */
package com.taldevo.webphone.services;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.google.protobuf.RpcUtil;
import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationFilterProvider;
import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationListener;
import com.taldevo.common.services.notifications.NotificationListenerCallback;
import com.taldevo.common.services.notifications.NotificationLookup;
import com.taldevo.common.services.notifications.NotificationPolicy;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.NotificationRanking;
import com.taldevo.common.services.notifications.NotificationTypes;
import com.taldevo.common.services.notifications.icon.NotificationUtils;
import com.taldevo.proto.rpc.services.common.Ack;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.Image;
import com.taldevo.proto.rpc.services.common.NoResponse;
import com.taldevo.proto.rpc.services.notifications.ActivateNotificationRequest;
import com.taldevo.proto.rpc.services.notifications.DismissNotificationRequest;
import com.taldevo.proto.rpc.services.notifications.GetNotificationListRequest;
import com.taldevo.proto.rpc.services.notifications.GetNotificationListResponse;
import com.taldevo.proto.rpc.services.notifications.InvokeNotificationAdditionalActionRequest;
import com.taldevo.proto.rpc.services.notifications.InvokeNotificationAdditionalActionResponse;
import com.taldevo.proto.rpc.services.notifications.Notification;
import com.taldevo.proto.rpc.services.notifications.NotificationAction;
import com.taldevo.proto.rpc.services.notifications.NotificationAddedEvent;
import com.taldevo.proto.rpc.services.notifications.NotificationRemovedEvent;
import com.taldevo.proto.rpc.services.notifications.Notifications;
import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.delayedtasks.TimedCallbackQueue;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.services.notifications.NotificationListenerService;
import com.taldevo.webphone.services.notifications.NotificationProcessors;

import app.cache.MemoryCacheChain;
import app.cache.RemoteCache;
import app.log.Logger;
import app.common.util.BundleUtils;
import com.taldevo.webphone.permissions.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the RPC service and as the policy's callback target. Most mutable state is read and
 * written on the listenerLooper through handler. Only eventAckTimeouts runs its timers on the main
 * looper.
 */
public class NotificationsServiceImpl extends Notifications implements NotificationPolicy.PolicyCallbacks, ServiceHost {
    private static final String TAG = "NotificationsImpl";

    /**
     * Passed to NotificationUtils.buildNotificationData as the icon size for both list responses
     * and added events.
     */
    public static final int ICON_SIZE = 112;

    /**
     * Timeout for replyTimeouts. If a reply action gets no result within 15000 ms,
     * invokeNotificationReply answers with success=false.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    /**
     * Timeout for eventAckTimeouts. If an added/removed event is not acked within 15000 ms, the
     * push fallback callback runs.
     */
    private static final int CALL_TIMEOUT_MS = 15000;
    /**
     * Static, so the remote cache layer is added at most once per process, however many instances
     * bind.
     */
    private static boolean interProcessCacheInitialized = false;
    private final NotificationPolicy notificationManager;
    private final Handler handler;
    private final TimedCallbackQueue replyTimeouts;
    private final Context appContext;
    private TimedCallbackQueue eventAckTimeouts;
    /**
     * RPC work that arrived while notificationService was null. It is drained when the binder
     * arrives and failed through each task's controller on stop.
     */
    private List<PendingTask> pendingTasks = new ArrayList<>();
    private NotificationFilterProvider notificationMapper;
    private NotificationLookup soundHelper;
    /**
     * Binder proxy to the listener service, or null while it is not connected or after it went
     * down. RPC paths check it before use.
     */
    private NotificationListener notificationService;
    private boolean started;
    private RpcCallback<NotificationAddedEvent> addedCallback;
    private RpcCallback<NotificationRemovedEvent> removedCallback;
    private Callback<NotificationInfo> addedPushFallback;
    private Callback<NotificationInfo[]> removedPushFallback;
    /**
     * Identity token for the current binder request. A Messenger reply is acted on only if this
     * still holds the same object it was created with, so a reset to null or a new token drops
     * stale replies.
     */
    private Object startContext;
    /**
     * Receives posted/removed notifications from the listener service and hands them to
     * NotificationPolicy.
     */
    private NotificationListenerCallback listenerCallback = new NotificationListenerCallback.NotificationListenerCallbackStub() {

        private void handlePosted(NotificationProperty n) {

            notificationManager.onNotificationPosted(
                    n,
                    notificationMapper,
                    soundHelper,
                    appContext);
        }

        private void handleRemoved(NotificationProperty n) {
            notificationManager.onNotificationRemoved(n);
        }

        // Calls can come in on a binder thread. Posting to handler keeps policy updates on the
        // same looper as the rest of this class's state changes.
        @Override
        public void onNotificationPosted(final NotificationProperty n) {

            // do on this thread!
            handler.post(() -> handlePosted(n));
        }

        @Override
        public void onNotificationRemoved(final NotificationProperty n) {
            // do on this thread!
            handler.post(() -> handleRemoved(n));
        }
    };

    // Tracks the notification listener service going down and coming back up.
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        // Runs on handler's looper because the receiver is registered with that handler in
        // startListening.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts before start or after stop are ignored, so a stopped instance never
            // re-requests the binder.
            if ((intent.getAction() == null) || (!started)) {
                return;
            }

            Logger.debug(TAG, "mStatusBroadcastReceiver : action=" + intent.getAction() + " startContext=" + NotificationsServiceImpl.this.startContext);

            // On DOWN, clearing the token makes any in-flight binder reply be dropped, and a null
            // service makes new RPCs queue.
            if (intent.getAction().equals(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN)) {
                NotificationsServiceImpl.this.startContext = null;
                NotificationsServiceImpl.this.notificationService = null;
            } else if (intent.getAction().equals(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_UP)) {
                // request the service binder again
                NotificationsServiceImpl.this.startContext = new Object();
                requestServiceBinder(NotificationsServiceImpl.this.startContext);
            }
        }
    };

    public NotificationsServiceImpl(Context appContext,
                                    NotificationFilterProvider notificationMapper,
                                    NotificationLookup soundHelper,
                                    Callback<NotificationInfo> addedPushFallback,
                                    Callback<NotificationInfo[]> removedPushFallback,
                                    Looper listenerLooper) {
        this.appContext = appContext;
        this.notificationMapper = notificationMapper;
        this.soundHelper = soundHelper;
        // All RPC entry points, listener callbacks and the binder reply are posted to this
        // handler, so they run one at a time on listenerLooper.
        this.handler = new Handler(listenerLooper);
        this.notificationManager = new NotificationPolicy(this, NotificationProcessors.getInstance(appContext.getPackageName()), false);
        this.replyTimeouts = new TimedCallbackQueue(handler, DEFAULT_TIMEOUT_MS);
        this.eventAckTimeouts = new TimedCallbackQueue(new Handler(appContext.getMainLooper()), CALL_TIMEOUT_MS);
        this.addedPushFallback = addedPushFallback;
        this.removedPushFallback = removedPushFallback;
    }

    /**
     * Copies a built NotificationDetails into the wire Notification. Source and target field names
     * don't match, so trace a value by this method's pairings, not by name. Example: review.ticker
     * becomes appName, and isPinned is the negation of review.isGroupSummary. Each action is
     * copied with its choices, freeform flag, label and icon. Icon bytes are copied only when
     * present.
     */
    private static Notification toProtoNotification(NotificationTypes.NotificationDetails review) {
        List<NotificationTypes.NotificationAction2> actions = review.actions;
        Notification.Builder builder = Notification.newBuilder();
        builder.setTime(review.timestamp);
        builder.setAppName(review.ticker);
        builder.setKey(review.key);
        builder.setGroupId(review.category);
        builder.setGroupKey(review.channelId);
        builder.setCategory(review.groupKey);
        builder.setExtraText(review.text);
        builder.setExtraSubText(review.subText);
        builder.setExtraTitle(review.bigText);
        builder.setLines(review.summaryText);
        builder.setPackageName(review.infoText);
        builder.setIsGroupSummary(review.isOnlyAlertOnce);
        builder.setOriginalKey(review.sortKey);
        builder.setId(review.number);
        builder.setSummary(review.iconResName);
        builder.setTag(review.vibrate);
        builder.setBigText(review.sound);
        builder.setFullScreen(review.isClearable);
        builder.setAlertOnce(review.isSilent);
        builder.setGroupAlertBehavior(review.priority);
        builder.setImportance(review.visibility);
        builder.setHasSound(review.isOngoing);
        builder.setStyle(review.categoryLabel);
        builder.setIsPinned(!review.isGroupSummary);
        builder.setShowToast(review.isAutoCancel);
        builder.setPhoneNumber(review.packageName);
        builder.setPhoneNumberType(review.tag);
        builder.setContactName(review.title);

        for (NotificationTypes.NotificationAction2 action : actions) {
            builder.addActions(
                    NotificationAction.newBuilder()
                            .addAllChoices(action.choices)
                            .setFreeform(action.allowFreeform)
                            .setName(action.label)
                            .setId(action.icon)
                            .setWearable(action.hasRemoteInput)
                            .setActivity(action.showsUserInterface)
                            .build());
        }

        // The large icon bytes go to the icon field and the small icon bytes to appIcon, each
        // tagged PNG. A null array leaves that field unset.
        if (review.largeIconBytes != null) {
            Image.Builder smallIconBuilder = Image.newBuilder();
            smallIconBuilder.setType(Image.MimeType.PNG);
            smallIconBuilder.setData(ByteString.copyFrom(review.largeIconBytes));
            builder.setIcon(smallIconBuilder);
        }

        if (review.smallIconBytes != null) {
            Image.Builder smallIconMetaBuilder = Image.newBuilder();
            smallIconMetaBuilder.setType(Image.MimeType.PNG);
            smallIconMetaBuilder.setData(ByteString.copyFrom(review.smallIconBytes));
            builder.setAppIcon(smallIconMetaBuilder);
        }
        return builder.build();
    }

    /**
     * Asks the listener service for its binder by broadcasting a Messenger. The service answers
     * through that Messenger, and the answer is accepted only if startContext still equals c.
     */
    private void requestServiceBinder(final Object c) {
        // The reply handler shares handler's looper, so draining pendingTasks and setting
        // notificationService can't interleave with queueOrRun.
        final Messenger mMessenger = new Messenger(new Handler(handler.getLooper()) {
            @Override
            @TargetApi(18)
            public void handleMessage(android.os.Message msg) {
                Logger.debug(TAG, "got message from notification service, obj: " + msg.obj + " msg what: " + msg.what);
                // Drops replies to a superseded request, for example one sent before a DOWN
                // broadcast nulled the token.
                if (NotificationsServiceImpl.this.startContext != c) {
                    return;
                }
                Bundle b = (Bundle) msg.obj;
                IBinder iBinder = b.getBinder("binder");
                Logger.debug(TAG, "getNotificationService: messenger handleMessage. binder=" + iBinder);

                // Must be set before the pending tasks run. Those tasks, for example
                // getNotificationListNow through getRank and hasSound, read notificationService,
                // and queueOrRun would otherwise re-queue.
                NotificationsServiceImpl.this.notificationService = NotificationListener.NotificationListenerStub.asInterface(iBinder);

                // run pending requests
                for (PendingTask task : NotificationsServiceImpl.this.pendingTasks) {
                    Logger.debug(TAG, "getNotificationService running pending task: " + task.runnable);
                    task.runnable.run();
                }
                NotificationsServiceImpl.this.pendingTasks.clear();

                try {
                    // Registration failure is only logged. RPC calls still work through the
                    // binder, but posted/removed notifications will not reach listenerCallback.
                    NotificationsServiceImpl.this.notificationService.registerCallback(NotificationsServiceImpl.this.listenerCallback.asBinder());
                } catch (SecurityException | RemoteException e) {
                    Logger.debug(TAG, "setCallback failed: " + e.getMessage());
                }

                initInterProcessCache();
            }
        });

        // The Messenger binder travels inside a Bundle under "messenger", which is wrapped under
        // "messenger_bundle" in the broadcast.
        Bundle bundle = new Bundle();
        BundleUtils.putBinder(bundle, "messenger", mMessenger.getBinder());

        Intent initIntent = new Intent(NotificationListenerService.ACTION_INIT);
        // Limiting the intent to this app's package and to the broadcast permission means only the
        // in-app listener service can receive the Messenger.
        initIntent.setPackage(appContext.getPackageName());
        initIntent.putExtra("messenger_bundle", bundle);
        Logger.debug(TAG, "getNotificationService: messenger=" + mMessenger.getBinder());
        appContext.sendBroadcast(initIntent, PermissionUtils.getBroadcastPermission(appContext));
    }

    /**
     * Falls back to an empty NotificationRanking when the service is absent or the call throws, so
     * callers always get a non-null ranking.
     */
    private NotificationRanking getRank(NotificationInfo n) {
        if (notificationService == null) {
            return new NotificationRanking();
        }

        NotificationRanking nr;
        try {
            nr = notificationService.getNotification(n.getKey());
        } catch (SecurityException | RemoteException e) {
            Logger.errorWithException(TAG, "couldn't get rank", e);
            nr = new NotificationRanking();
        }
        return nr;
    }

    /**
     * True if the service reports a non-empty sound Uri for the key. It is also true on legacy
     * signals: the DEFAULT_SOUND bit in defaults, or a non-null sound Uri on the notification.
     * Example: defaults has DEFAULT_SOUND set and getUriForKey returns null, so the result is
     * true. It is false when the service is absent or the remote call fails.
     */
    private boolean hasSound(NotificationInfo n) {
        boolean sound = false;

        if (notificationService == null) {
            return sound;
        }

        try {
            Uri u = notificationService.getUriForKey(n.getKey());

            boolean legacySound = ((n.getDefaults() & android.app.Notification.DEFAULT_SOUND) != 0) || n.getSoundUri() != null;
            sound = (u != null && !Uri.EMPTY.equals(u)) || legacySound;
            Logger.debug(TAG, "hasSound: legacySound=" + legacySound + "flags=" + n.getFlags() + ", default= " + n.getDefaults() + ", sound=" + n.getSoundUri());
        } catch (SecurityException | RemoteException e) {
            Logger.errorWithException(TAG, "couldn't get sound", e);
        }
        return sound;
    }

    /**
     * Connects a RemoteCache to the listener process and chains it into the shared memory cache.
     * It runs after each binder arrival, but the static flag limits it to once per process.
     */
    private void initInterProcessCache() {
        Logger.debug(TAG, "initInterProcessCache");
        if (!interProcessCacheInitialized) {
            Logger.debug(TAG, "initInterProcessCache - performing");
            final RemoteCache mRemoteCache = new RemoteCache();
            mRemoteCache.connect(appContext,
                    NotificationListenerService.ACTION_CACHE_INIT);
            MemoryCacheChain.getInstance().addLayer(mRemoteCache);
            interProcessCacheInitialized = true;
        }
    }

    /**
     * Hands the key to the policy and replies right away with Empty, without waiting for the
     * outcome.
     */
    private void activateNotificationNow(ActivateNotificationRequest request,
                               RpcCallback<Empty> done)
    {
        notificationManager.cancelNotification(request.getKey());
        done.run(Empty.getDefaultInstance());
    }

    /**
     * Must run on handler's looper; runWhenServiceUp ensures this. The task runs now if the binder
     * is known, otherwise it waits in pendingTasks for the Messenger reply or for
     * abortPendingTasks.
     */
    private void queueOrRun(Runnable runnable, RpcController controller, RpcCallback<Message> done) {
        if (notificationService == null) {
            pendingTasks.add
                    (new PendingTask(runnable, controller, done));
            Logger.debug(TAG, "getNotificationList" +
                    " request when service isn't up, adding to pending, task: " + runnable);
        } else
            runnable.run();
    }

    /**
     * Entry used by every RPC method. Posting first means the null check and the queue append
     * happen on the same looper that drains pendingTasks.
     */
    private void runWhenServiceUp(Runnable runnable, RpcController controller, RpcCallback<Message> done) {
        handler.post(()->queueOrRun(runnable, controller, done));
    }

    private void dismissNotificationNow(DismissNotificationRequest request, RpcCallback<Empty> done) {
        notificationManager.dismissNotification(request.getKey());
        done.run(Empty.getDefaultInstance());
    }

    /**
     * An ack whose eventId matches a dispatched event cancels that event's push fallback timer.
     * Example: event 7 is dispatched, and an ack with eventId 7 within 15000 ms stops
     * pushAddedFallback(7, …).
     */
    private void handleEventAck(Ack params) {
        Logger.debug(TAG, "eventAck callback: " + params.getEventId());
        eventAckTimeouts.cancel(params.getEventId());
    }

    /**
     * Gets one page from the policy by the request's offset and pageSize. For each entry it loads
     * icons, ranking and the sound flag, builds the details and converts them. All of these run on
     * handler's looper.
     */
    private void getNotificationListNow(GetNotificationListRequest request,
                                        RpcCallback<GetNotificationListResponse> done) {
        List<NotificationInfo> notifications = notificationManager.getNotificationList(request.getOffset(), request.getPageSize());

        GetNotificationListResponse.Builder response = GetNotificationListResponse.newBuilder();
        NotificationRanking nr;
        for (NotificationInfo n : notifications) {
            Bitmap bmp = NotificationUtils.getLargeIconBitmapFromIcon(appContext, n);
            Bitmap sm = NotificationUtils.getSmallIconBitmap(appContext, n);
            nr = getRank(n);

            NotificationTypes.NotificationDetails review = NotificationUtils.buildNotificationData(
                    n, nr, notificationMapper, soundHelper, appContext, bmp, sm, true, ICON_SIZE,
                    hasSound(n), false, false);
            response.addNotifications(toProtoNotification(review));
        }
        done.run(response.build());
    }

    private void invokeAdditionalActionNow(InvokeNotificationAdditionalActionRequest request,
                                           RpcCallback<InvokeNotificationAdditionalActionResponse> done)
    {
        invokeNotificationReply(request, done);
    }

    /**
     * Only the most recent registration is kept; a new one replaces the previous callback.
     */
    private void setAddedCallback(RpcCallback<NotificationAddedEvent> done) {
        Logger.debug(TAG, "registerEventOnNotificationAdded callback: " + done);
        addedCallback = done;
    }

    private void setRemovedCallback(RpcCallback<NotificationRemovedEvent> done) {
        Logger.debug(TAG, "registerEventOnNotificationRemoved callback: " + done);
        removedCallback = done;
    }

    @Override
    public void postNotification(String callingPackageName, NotificationInfo notification, String groupKey) {
        throw new RuntimeException("requestSilentNotificationDismissal not implemeted.");
    }

    @Override
    public void activateNotification(RpcController controller, ActivateNotificationRequest request,
                                     RpcCallback<Empty> done)
    {
        Logger.debug(TAG, "activateNotification request: " + request);
        runWhenServiceUp(() -> activateNotificationNow(request, done),
                controller,
                RpcUtil.generalizeCallback(done, Empty.class, Empty.getDefaultInstance()));
    }

    @Override
    public void clearNotification(String key) {
        // A local copy, so a concurrent null assignment between the check and the call can't cause
        // a NullPointerException. Without a service the call does nothing.
        NotificationListener n = notificationService;
        if (n == null)
            return;
        try {
            n.cancelNotification(key);
        } catch (SecurityException | RemoteException e) {
            Logger.debug(TAG, "cancelNotification failed: " + e.getMessage());
        }
    }

    @Override
    public void removeNotification(String key) {
        NotificationListener n = notificationService;
        if (n == null)
            return;
        try {
            n.dismissNotification(key);
        } catch (SecurityException | RemoteException e) {
            Logger.debug(TAG, "activateNotification failed: " + e.getMessage());
        }
    }

    /**
     * Keeps the controller so that a queued task can be failed on stop. The stored callback is the
     * generalized form of the RPC's done.
     */
    class PendingTask {
        Runnable runnable;
        RpcController controller;
        RpcCallback<Message> callback;

        PendingTask(Runnable runnable,
                    RpcController controller,
                    RpcCallback<Message> callback) {
            this.runnable = runnable;
            this.controller = controller;
            this.callback = callback;
        }
    }

    @Override
    public void start(ServiceHost.StartCallback callback) {
        // Posted so that startListening runs on the same looper as all other state changes.
        handler.post(()->startListening(callback));
    }

    @Override
    public void stop() {
        handler.post(()->stopListening());
    }

    @Override
    public void dismissNotification(RpcController controller, DismissNotificationRequest request,
                                    RpcCallback<Empty> done)
    {
        Logger.debug(TAG, "dismissNotification request: " + request);
        runWhenServiceUp(() -> dismissNotificationNow(request, done),
                controller,
                RpcUtil.generalizeCallback(done, Empty.class, Empty.getDefaultInstance()));
    }

    /**
     * Forwards an action to the listener service and relays its asynchronous result. Without a
     * service it answers false at once.
     */
    @Override
    public void performAction(String key, boolean wearable, NotificationEntry entry,
                              NotificationPolicy.ResultCallback callback) {
        NotificationListener n = notificationService;
        if (n == null) {
            callback.onResult(false);
            return;
        }
        try {
            n.replyToNotification
                    (key, wearable, entry, new INotificationActionCallback.Stub() {
                @Override
                public void onResult(boolean success) {
                    callback.onResult(success);
                }
            });
        } catch (SecurityException | RemoteException e) {
            Logger.debug(TAG, "activateNotificationReply failed: " + e.getMessage());
        }
    }

    @Override
    public void eventAck(RpcController controller, Ack params, RpcCallback<NoResponse> done) {
        // Posted to handler, which also runs setAddedCallback and the other RPC work.
        handler.post(()->handleEventAck(params));
    }

    @Override
    public List<NotificationInfo> getNotifications() {
        NotificationProperty[] notifications;
        List<NotificationInfo> allNotifications = new ArrayList<>();
        NotificationListener n = notificationService;
        if (n == null)
            return allNotifications;

        try {
            List mutableNotifications = new ArrayList<>();

            // keep pulling until we get all notifications
            Logger.debug(TAG, ("getNotificationList: start"));
            n.connect();
            Logger.debug(TAG, ("getNotificationList: getting first page"));
            notifications = n.getActiveNotifications();
            Logger.debug(TAG, ("getNotificationList: first page length=" + notifications.length));
            // Each call returns the next page. Example: pages of 20, 20 and 0 yield 40 entries,
            // and the loop stops on the empty page.
            while (notifications != null && notifications.length > 0) {
                mutableNotifications.addAll(Arrays.asList(notifications));
                Logger.debug(TAG, ("getNotificationList: getting another page"));
                notifications = n.getActiveNotifications();
                Logger.debug(TAG, ("getNotificationList: page length=" + (notifications == null ? 0 : notifications.length)));
            }

            // Assigned only after the loop ends, so a failure on any page returns the empty list
            // rather than a partial one.
            allNotifications = mutableNotifications;
        } catch (RemoteException | RuntimeException e) {
            Logger.debug(TAG, "getNotificationList failed: " + e);
        } finally {
            try {
                // Runs even after a failure, so a connect is always paired with a disconnect
                // attempt. Any error from disconnect is swallowed.
                n.disconnect();
            } catch (Exception exp) {
                // don't care
            }
        }

        return allNotifications;
    }

    @Override
    public List<NotificationTypes.NotificationContent> getApps() {
        throw new RuntimeException("getAppList not implemeted.");
    }

    @Override
    public void getNotificationList(RpcController controller, GetNotificationListRequest request,
                                    RpcCallback<GetNotificationListResponse> done)
    {
        Logger.debug(TAG, "getNotificationList request: " + request);
        runWhenServiceUp(() -> getNotificationListNow(request, done),
                controller,
                RpcUtil.generalizeCallback(done, GetNotificationListResponse.class,
                        GetNotificationListResponse.getDefaultInstance()));
    }

    /**
     * @return self package name
     */
    @Override
    public String getSelfPackage() {
        return appContext.getPackageName();
    }

    @Override
    public void performReply(String key, int actionId, boolean wearable, String reply,
                             NotificationPolicy.ResultCallback callback) {
        // Packs the action id and reply text into a NotificationEntry and reuses performAction's
        // service call and result relay.
        performAction(key, wearable, new NotificationEntry(actionId, reply), callback);
    }

    @Override
    public void invokeNotificationAdditionalAction(RpcController controller,
                                                   InvokeNotificationAdditionalActionRequest request,
                                                   RpcCallback<InvokeNotificationAdditionalActionResponse> done)
    {
        Logger.debug(TAG, "invokeNotificationReplyAction request: " + Logger.toRedactedString(request));
        runWhenServiceUp(() -> invokeAdditionalActionNow(request, done),
                controller,
                RpcUtil.generalizeCallback(done,
                    InvokeNotificationAdditionalActionResponse.class,
                    InvokeNotificationAdditionalActionResponse.getDefaultInstance()));
    }

    @Override
    public void dispatchNotification(NotificationInfo notification, boolean isAdd) {
        String key;
        long id = eventAckTimeouts.nextId();
        if (isAdd) {
            eventAckTimeouts.postDelayed(id, () -> pushAddedFallback(id, notification));
            if (addedCallback != null) {
                // Added events use the large-icon and app-icon helpers, while list responses use
                // getLargeIconBitmapFromIcon and getSmallIconBitmap. The flags passed to
                // buildNotificationData also differ from the list path.
                Bitmap bmp = NotificationUtils.getLargeIconBitmap(appContext, notification);
                Bitmap sm = NotificationUtils.getAppIconBitmap(appContext, notification);

                NotificationRanking nr = getRank(notification);
                NotificationTypes.NotificationDetails review = NotificationUtils.buildNotificationData
                        (notification, nr, notificationMapper, soundHelper, appContext, bmp, sm, true, ICON_SIZE,
                                hasSound(notification), true, false);

                Logger.debug(TAG, "sendNotificationEvent sending notification, toast " + review.isAutoCancel);
                addedCallback.run(NotificationAddedEvent.newBuilder()
                        .setNotification(toProtoNotification(review))
                        .setEventId(id)
                        .build());
            } else {
                Logger.debug(TAG, "sendNotificationEvent event not registered for NotificationAdded");
            }
        } else {
            // Removed events carry only the key and event id; the full notification is kept for
            // the push fallback.
            key = NotificationUtils.getNotificationKey(notification);
            eventAckTimeouts.postDelayed(id,
                    () -> pushRemovedFallback(id, notification));
            if (removedCallback != null) {
                removedCallback.run(NotificationRemovedEvent.newBuilder()
                        .setKey(key)
                        .setEventId(id)
                        .build());
            } else {
                Logger.debug(TAG, "sendNotificationEvent event not registered for NotificationRemoved");
            }
        }
    }

    /**
     * Delivers a reply result only while the instance is started and the timeout for id is still
     * pending. Cancelling the timeout first keeps its success=false reply from also running.
     */
    private void onReplyResult(long id,
                               InvokeNotificationAdditionalActionResponse.Builder response,
                               RpcCallback<InvokeNotificationAdditionalActionResponse> done,
                               boolean result)
    {
        Logger.debug(TAG, "invokeNotificationReplyAction id: " + id + ", result: " + result);
        if (started && replyTimeouts.isPending(id)) {
            Logger.debug(TAG, "invokeNotificationReplyAction result execute");
            replyTimeouts.cancel(id);
            response.setSuccess(result);
            done.run(response.build());
        }
    }


    private void pushAddedFallback(long id, NotificationInfo notification) {
        Logger.debug(TAG, "sendNotificationEvent add - push fallback: " + id);
        addedPushFallback.onResult(notification);
    }

    private void pushRemovedFallback(long id, NotificationInfo notification) {
        Logger.debug(TAG, "sendNotificationEvent remove - push fallback: " + id);
        // The removed fallback takes an array, so the single notification is wrapped in a
        // one-element array.
        removedPushFallback.onResult(new NotificationInfo[]{notification});
    }

    @Override
    public void registerEventOnNotificationAdded(RpcController controller, Empty unused, RpcCallback<NotificationAddedEvent> done) {
        handler.post(()->setAddedCallback(done));
    }

    @Override
    public void registerEventOnNotificationRemoved(RpcController controller, Empty unused, RpcCallback<NotificationRemovedEvent> done) {
        handler.post(()->setRemovedCallback(done));
    }

    /**
     * Resets leftover queued tasks and reply timers and listens for service up/down. It then
     * requests the binder with a new token and marks the instance started before calling back.
     */
    private void startListening(StartCallback callback) {
        pendingTasks.clear();
        replyTimeouts.cancelAll();

        // register broadcast to handle service down/up
        IntentFilter serviceIntentFilter = new IntentFilter();
        serviceIntentFilter.addAction(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN);
        serviceIntentFilter.addAction(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_UP);
        // Registered with handler, so onReceive runs on the listener looper alongside everything
        // else.
        appContext.registerReceiver
                (statusReceiver, serviceIntentFilter, PermissionUtils.getBroadcastPermission(appContext), handler);

        // get notification service connections
        NotificationsServiceImpl.this.startContext = new Object();
        requestServiceBinder(startContext);

        // Set after the request is sent, but the Messenger reply is handled on this same looper
        // and so can't run before this method returns.
        started = true;
        callback.onStarted();
    }

    /**
     * Undoes startListening. It unregisters the receiver, fails queued RPCs, cancels reply timers
     * and detaches the listener callback. It then clears the service, event callbacks and token,
     * so late replies and broadcasts are ignored.
     */
    private void stopListening() {
        // unregister broadcast receiver
        appContext.unregisterReceiver(statusReceiver);

        abortPendingTasks();
        clearReplyTimeouts();

        try {
            NotificationListener n = notificationService;
            if (n != null) {
                // Registering null detaches listenerCallback on the service side. Failure is only
                // logged, and the local reference is cleared anyway.
                n.registerCallback(null);
            }
        } catch (SecurityException | RemoteException e) {
            Logger.debug(TAG, "setCallback failed: " + e.getMessage());
        }
        notificationService = null;

        addedCallback = null;
        removedCallback = null;

        startContext = null;
        started = false;
    }

    /**
     * Arms a timeout that answers success=false, then asks the policy to perform the action.
     * Whichever comes first answers, because onReplyResult acts only while id is pending. The
     * timeout and the result path share one response builder.
     */
    private void invokeNotificationReply(InvokeNotificationAdditionalActionRequest request,
                                         RpcCallback<InvokeNotificationAdditionalActionResponse> done)
    {
        Logger.debug(TAG, "invokeNotificationReplyAction replying");
        InvokeNotificationAdditionalActionResponse.Builder response =
                InvokeNotificationAdditionalActionResponse.newBuilder();

        long id = replyTimeouts.nextId();
        replyTimeouts.postDelayed(id, () -> {
            Logger.debug(TAG, "invokeNotificationReplyAction send false: " + id);
            response.setSuccess(false);
            done.run(response.build());
        });

        notificationManager.performAction(
                request.getKey(),
                request.getActionId(),
                request.getWearable(),
                request.getReply(),
                result -> onReplyResult(id, response, done, result));
    }


    private void clearReplyTimeouts() {
        Logger.debug(TAG, "getNotificationService removing notification timeout");
        replyTimeouts.cancelAll();
    }

    /**
     * Each queued task's controller is marked failed. The queued runnables never run, and the list
     * is emptied.
     */
    private void abortPendingTasks() {
        for (PendingTask task : pendingTasks) {
            Logger.debug(TAG, "getNotificationService running pending task: " + task.runnable);
            task.controller.setFailed("the task has been aborted, notification service wasn't up.");
        }

        pendingTasks.clear();
    }
}
