/*
 * Serves the SMS RPC service on top of an SmsMmsBridge, and relays the bridge's delivery and
 * incoming-message events to clients that registered for them. Start, stop and every RPC entry
 * point post their work onto a Handler built from the activity looper, and that work reads and
 * changes the started flag, the stop token and the registered callbacks. Starting requires the Sms
 * feature permission: start registers a permission listener, checks the grant asynchronously, and
 * starts the bridge only if the grant arrives with no stop or newer start in between. Data RPCs
 * answer only once the service has started. Each new-message event also schedules a push
 * notification, which eventAck cancels by the event id.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Ack;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.NoResponse;
import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.proto.rpc.services.sms.CellularCarrierIdResponse;
import com.taldevo.proto.rpc.services.sms.Conversation;
import com.taldevo.proto.rpc.services.sms.ConversationsRequest;
import com.taldevo.proto.rpc.services.sms.ConversationsResponse;
import com.taldevo.proto.rpc.services.sms.DeviceTimeResponse;
import com.taldevo.proto.rpc.services.sms.Message;
import com.taldevo.proto.rpc.services.sms.MessageDeliveredEvent;
import com.taldevo.proto.rpc.services.sms.MessagesRequest;
import com.taldevo.proto.rpc.services.sms.MessagesResponse;
import com.taldevo.proto.rpc.services.sms.MmsItem;
import com.taldevo.proto.rpc.services.sms.NewMessageEvent;
import com.taldevo.proto.rpc.services.sms.NumbersToConversationMapResponse;
import com.taldevo.proto.rpc.services.sms.SendRequest;
import com.taldevo.proto.rpc.services.sms.SendResponse;
import com.taldevo.proto.rpc.services.sms.Sms;
import com.taldevo.proto.rpc.services.sms.SmsNotificationIsMutedResponse;
import com.taldevo.proto.rpc.services.sms.SmsNotificationMuteRequest;
import com.taldevo.webphone.delayedtasks.TimedCallbackQueue;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.permissions.PermissionUtils;
import com.taldevo.webphone.services.sms.publish.MuteStore;
import com.taldevo.webphone.services.sms.publish.PushSender;
import com.taldevo.webphone.services.sms.push.SmsPushMessageExtra;

import app.contacts.ContactReader;
import app.log.Logger;
import app.permissions.PermissionManager;

import app.common.cellular.CellularCarrier;

import app.util.IdValidator;

import messaging.sms.SmsMmsBridge;
import messaging.sms.ContactLookup;
import messaging.sms.MessageModels;
import messaging.sms.MessageModels.ConversationInfo;
import messaging.sms.MessageModels.PendingHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * implements the SMS service.
 */
public class SmsServiceImpl
        extends Sms
        implements SmsMmsBridge.BridgeListener, ServiceHost {
    private static final String TAG = "SmsImpl";
    /**
     * Timeout in milliseconds given to eventTracker for the delayed push fallback of each
     * new-message event; 15000 ms is 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private final CellularCarrier analytics;
    private final Context context;
    private final SmsMmsBridge smsManager;
    private Handler handler;
    /**
     * True only between a successful bridge start in onPermissionChecked and stopSms; checkReady
     * gates the data RPCs on it.
     */
    private boolean started;
    /**
     * Tracks whether permissionListener is registered, so repeated starts add it once and stop
     * removes it only if it was added.
     */
    private boolean permissionRequested;
    private PermissionManager permissionRequester;
    private MuteStore fallbackStore;
    private PushSender pushFallback;
    /**
     * Set by the register RPCs and reused for every later event, so one registration receives many
     * events; stopSms clears both callbacks.
     */
    private RpcCallback<MessageDeliveredEvent> messageDeliveredCallback;
    private RpcCallback<NewMessageEvent> newMessageCallback;
    /**
     * Identity token for the latest start attempt. onPermissionChecked compares it by reference,
     * so a permission result that arrives after stopSms, or after a newer start, does not start
     * the bridge.
     */
    private Object stopToken;
    /**
     * Holds the scheduled push fallback for each new-message event, keyed by event id, so that
     * eventAck can cancel it.
     */
    private TimedCallbackQueue eventTracker;
    /**
     * Kept in a field so removeListener gets the same object that addListener registered;
     * evaluating this::onPermissionChanged again gives a new instance that need not match.
     */
    private PermissionManager.PermissionChangeListener permissionListener = this::onPermissionChanged;

    public SmsServiceImpl(
            Context context,
            PermissionManager permission,
            CellularCarrier cellular,
            MuteStore basicStore,
            PushSender pushSender,
            Looper activityLooper
    ) {
        this.context = context;

        ContactLookup config = new ContactLookup();
        // The bridge reports back through this object's onSmsDelivered and onNewSmsEvent, but it
        // is only started later, in onPermissionChecked.
        smsManager = new SmsMmsBridge(context, this, true, config);
        handler = new Handler(activityLooper);
        started = false;
        permissionRequested = false;
        analytics = cellular;

        permissionRequester = permission;
        fallbackStore = basicStore;
        pushFallback = pushSender;
        // eventTracker runs on the main looper, which can differ from activityLooper, so fallback
        // pushes may run on a different thread from the RPC work.
        eventTracker = new TimedCallbackQueue(new Handler(context.getMainLooper()), TIMEOUT_MS);
    }

    @Override
    public void onSmsDelivered(String handle, boolean failed) {
        // Events that arrive before registerEventOnMessageDelivered, or after stop cleared the
        // callback, are dropped with only a warning.
        if (messageDeliveredCallback == null) {
            Logger.warn(TAG, "onSmsDelivered() got event without event registered.");
            return;
        }

        MessageDeliveredEvent.Builder builder = MessageDeliveredEvent.newBuilder();
        builder.setHandle(handle);
        builder.setFailure(failed);
        messageDeliveredCallback.run(builder.build());
    }

    @Override
    public void onNewSmsEvent(PendingHandle message) {
        // The fallback is scheduled before the callback check, so a new message still leads to a
        // push when no client is registered. The same id goes out in the event so that a client
        // can cancel the push through eventAck.
        long eventId = eventTracker.nextId();
        eventTracker.postDelayed(eventId, () -> sendPushFallback(eventId, message));

        if (newMessageCallback == null) {
            Logger.warn(TAG, "onNewSmsEvent() got event without event registered.");
            return;
        }

        NewMessageEvent.Builder builder = NewMessageEvent.newBuilder();
        builder.setMessage(toProtoMessage(message)).setEventId(eventId);
        newMessageCallback.run(builder.build());
    }

    @Override
    public void start(StartCallback callback) {
        // Like every RPC below, the work is posted to handler, so the state these methods change
        // is touched on the activity looper thread.
        handler.post(() -> startSms(callback));
    }

    @Override
    public void stop() {
        handler.post(this::stopSms);
    }

    @Override
    public void eventAck(RpcController controller, Ack request, RpcCallback<NoResponse> done) {
        handler.post(() -> handleEventAck(request));
    }

    @Override
    public void getCellularCarrierId(RpcController controller, Empty request, RpcCallback<CellularCarrierIdResponse> done) {
        handler.post(() -> fetchCarrierId(done));
    }

    @Override
    public void getConversations(RpcController controller, ConversationsRequest request, RpcCallback<ConversationsResponse> done) {
        handler.post(() -> fetchConversations(controller, request, done));
    }

    @Override
    public void getDeviceTime(RpcController controller, Empty request, RpcCallback<DeviceTimeResponse> done) {
        handler.post(() -> {
            // Answers with the device clock in epoch milliseconds and, unlike the data RPCs,
            // without a readiness check.
            Logger.debug(TAG, "getDeviceTime");
            done.run(DeviceTimeResponse.newBuilder()
                    .setTime(System.currentTimeMillis())
                    .build());
        });
    }

    @Override
    public void getMessages(RpcController controller, MessagesRequest request, RpcCallback<MessagesResponse> done) {
        handler.post(() -> fetchMessages(controller, request, done));
    }

    @Override
    public void getNumbersToConversationMap(RpcController controller, Empty request, RpcCallback<NumbersToConversationMapResponse> done) {
        handler.post(() -> fetchNumbersToConversationMap(controller, done));
    }

    @Override
    public void isSmsNotificationMuted(RpcController controller, Empty request, RpcCallback<SmsNotificationIsMutedResponse> done) {
        handler.post(() -> fetchMuteStatus(done));
    }

    @Override
    public void registerEventOnMessageDelivered(RpcController controller, Empty request, RpcCallback<MessageDeliveredEvent> done) {
        handler.post(() -> registerDeliveredCallback(done));
    }

    @Override
    public void registerEventOnNewMessage(RpcController controller, Empty request, RpcCallback<NewMessageEvent> done) {
        handler.post(() -> registerNewMessageCallback(done));
    }

    @Override
    public void send(RpcController controller, SendRequest request, RpcCallback<SendResponse> done) {
        handler.post(() -> sendMessage(controller, request, done));
    }

    @Override
    public void setSmsNotificationMute(RpcController controller, SmsNotificationMuteRequest request, RpcCallback<Empty> done) {
        handler.post(() -> setMuteNotifications(request, done));
    }

    private void registerDeliveredCallback(RpcCallback<MessageDeliveredEvent> done) {
        Logger.debug(TAG, "registerEventOnMessageDelivered, callback: " + done);
        // Replaces any earlier registration. done is not run here; onSmsDelivered runs it once for
        // each later delivery event.
        messageDeliveredCallback = done;
    }

    private void registerNewMessageCallback(RpcCallback<NewMessageEvent> done) {
        Logger.debug(TAG, "registerEventOnNewMessage, callback: " + done);
        newMessageCallback = done;
    }

    private void sendMessage(RpcController controller, SendRequest request, RpcCallback<SendResponse> done) {
        Logger.debug(TAG, "send");
        if (!checkReady(controller)) {
            return;
        }

        // Each attachment becomes a (mime type, bytes) pair. An item that lacks data or a mime
        // type is logged and skipped, and the send still goes ahead.
        List<Pair<String, byte[]>> listOfAttachmentsTuples = new ArrayList<>();
        for (MmsItem item : request.getAttachmentsList()) {
            if (item.getData() == null || item.getMimeType() == null) {
                Logger.debug(TAG, "send, item invalid: " + item);
                continue;
            }

            Logger.debug(TAG, "send, adding item, mimeType: " +
                    item.getMimeType() +
                    " data len:" + item.getData().size());
            listOfAttachmentsTuples.add(new Pair<>(item.getMimeType(), item.getData().toByteArray()));
        }
        // Recipients are joined into one comma-separated string. On a non-OK result only the
        // controller is marked failed, with the result's name, and done is not run; on OK the
        // response carries the handle the bridge gives the sent message.
        smsManager.sendSmsMmsThroughApp2(
                IdValidator.joinIds(request.getSendToList(), ",", false),
                request.getBody(),
                request.getMms(), request.getDeliveryReport(),
                listOfAttachmentsTuples,
                (handle, res) -> {
                    if (res == MessageModels.Result.OK) {
                        SendResponse.Builder builder = SendResponse.newBuilder();
                        builder.setHandle(handle);
                        done.run(builder.build());
                    } else {
                        controller.setFailed(res.toString());
                    }
                }
        );
    }

    private void setMuteNotifications(SmsNotificationMuteRequest request, RpcCallback<Empty> done) {
        Logger.debug(TAG, "setSmsNotificationMute start");
        Logger.debug(TAG, "setSmsNotificationMute: " + request.getIsAllowed());
        // The request says whether notifications are allowed, while the store keeps a muted flag,
        // so the value is inverted: isAllowed true stores muted false.
        fallbackStore.setMuted(!request.getIsAllowed());
        done.run(Empty.getDefaultInstance());
        Logger.debug(TAG, "setSmsNotificationMute end");
    }

    private void startSms(StartCallback callback) {
        Logger.debug(TAG, "start");
        // Guarded so that a second start without a stop in between does not register the listener
        // twice.
        if (!permissionRequested) {
            permissionRequester.addListener(permissionListener, PermissionManager.ListenerPriority.High);
            permissionRequested = true;
        }

        // onStarted runs on every path through startWithPermission: bridge started, already
        // running, permission missing, or attempt superseded.
        startWithPermission(callback::onStarted);
    }

    private void stopSms() {
        Logger.debug(TAG, "stop");
        // Clearing the token first makes any permission check still pending from
        // startWithPermission see a mismatch and skip starting, even while started is false.
        stopToken = null;
        if (permissionRequested) {
            permissionRequester.removeListener(permissionListener);
            permissionRequested = false;
        }

        if (!started) {
            return;
        }

        smsManager.stop();

        // With the callbacks dropped, a client must register again to get events after the next
        // start.
        newMessageCallback = null;
        messageDeliveredCallback = null;
        started = false;
    }

    private void startWithPermission(Runnable callback) {
        // Each attempt gets a new token, and the lambda captures this attempt's token, so
        // onPermissionChecked can tell whether a stop or another start came in between.
        stopToken = new Object();
        Object currentToken = stopToken;

        if (!started) {
            PermissionUtils.checkFeatureGranted(
                    permissionRequester,
                    Feature.Sms,
                    granted -> onPermissionChecked(callback, currentToken, granted));
        } else {
            // Already running: skip the permission check and report completion at once.
            callback.run();
        }
    }

    private void onPermissionChecked(Runnable callback, Object currentToken, boolean granted) {
        // Each path in this method runs the callback, so a start caller, or a permission change
        // waiting for acknowledgment, is released whether or not the bridge starts.
        if (!granted) {
            Logger.warn(TAG, "sms mandatory permissions are not granted, not starting.");
            callback.run();
            return;
        }

        if (stopToken != currentToken) {
            Logger.warn(TAG, "we are stopped already");
            callback.run();
            return;
        }

        // The bridge is given the same handler that the RPCs post to.
        smsManager.start(handler);
        started = true;
        callback.run();
    }

    @NonNull
    private Message.Builder toProtoMessage(PendingHandle message) {
        Message.Builder msg = Message.newBuilder();
        msg.setSenderName(message.senderName);
        msg.setSenderNumber(message.senderNumber);
        msg.setReceiverName(message.receiverName);
        msg.setReceiverNumber(message.receiverNumber);
        msg.setText(message.text);
        msg.setDateTime(message.dateTime);
        msg.setHandle(message.handle);
        msg.setHandleInternal(message.handleInternal);
        msg.setConversationId(message.conversationId);
        msg.setIncoming(message.incoming);
        msg.setStatus(toProtoStatus(message.status));
        msg.setType(toProtoType(message.type));

        for (String item : message.mmsTypeItems) {
            msg.addMmsTypeItems(item);
        }

        for (String item : message.mmsDataItems) {
            msg.addMmsDataItems(item);
        }

        msg.setGroupMms(message.groupMms);

        // A null conversationNumbers list adds no numbers rather than failing.
        if (message.conversationNumbers != null) {
            for (String item : message.conversationNumbers) {
                msg.addConversationNumbers(item);
            }
        }
        return msg;
    }

    private boolean checkReady(RpcController controller) {
        // When not started, the RPC fails with "not ready.", done is not run, and the permission
        // manager is asked to refresh the Sms feature.
        if (!started) {
            Logger.warn(TAG, "called while not ready");
            controller.setFailed("not ready.");
            permissionRequester.refreshFeature(Feature.Sms.name());
            return false;
        }
        return true;
    }

    private Message.Status toProtoStatus(@NonNull PendingHandle.MessageStatus status) {
        Message.Status ret;
        // Maps the bridge's status one-to-one onto the proto enum; any value outside the six
        // listed cases is logged and mapped to UNRECOGNIZED.
        switch (status) {
            case Unread:
                ret = Message.Status.UNREAD;
                break;
            case Read:
                ret = Message.Status.READ;
                break;
            case Queued:
                ret = Message.Status.QUEUED;
                break;
            case Sending:
                ret = Message.Status.SENDING;
                break;
            case Sent:
                ret = Message.Status.SENT;
                break;
            case Failed:
                ret = Message.Status.FAILED;
                break;
            default:
                Logger.warn(TAG, "unknown SmsMessage Status enum value " + status);
                ret = Message.Status.UNRECOGNIZED;
        }
        return ret;
    }

    private Message.Type toProtoType(@NonNull PendingHandle.MessageType type) {
        Message.Type ret;
        // Same scheme for the four message types, with any other value logged and mapped to
        // UNRECOGNIZED.
        switch (type) {
            case Sms:
                ret = Message.Type.SMS;
                break;
            case Mms:
                ret = Message.Type.MMS;
                break;
            case Email:
                ret = Message.Type.EMAIL;
                break;
            case IM:
                ret = Message.Type.IM;
                break;
            default:
                Logger.warn(TAG, "unknown SmsMessage Type enum value " + type);
                ret = Message.Type.UNRECOGNIZED;
        }
        return ret;
    }

    private void handleEventAck(Ack request) {
        Logger.debug(TAG, "eventAck start: " + request.getEventId());
        // The client sends back the eventId it got in NewMessageEvent; cancelling it stops that
        // message's push fallback if the push has not already run.
        eventTracker.cancel(request.getEventId());
        Logger.debug(TAG, "eventAck end");
    }

    private void fetchCarrierId(RpcCallback<CellularCarrierIdResponse> done) {
        Logger.debug(TAG, "getCellularCarrierId start");
        CellularCarrierIdResponse.Builder builder = CellularCarrierIdResponse.newBuilder();
        // Network and SIM come from the CellularCarrier held in analytics; this RPC needs no
        // readiness check.
        builder.setNetwork(analytics.getNetwork());
        builder.setSim(analytics.getSim());
        Logger.debug(TAG, "getCellularCarrierId end");
        done.run(builder.build());
    }

    private void fetchConversations(RpcController controller, ConversationsRequest request, RpcCallback<ConversationsResponse> done) {
        Logger.debug(TAG, "getConversations");
        if (!checkReady(controller)) {
            return;
        }

        ConversationsResponse.Builder builder = ConversationsResponse.newBuilder();
        // index and maxCount are passed through as given to page the listing. A non-OK result
        // fails the controller with the result's name and done is not run.
        Pair<List<ConversationInfo>, MessageModels.Result> result = smsManager.getConversationListing(
                request.getIndex(), request.getMaxCount());
        if (result.second != MessageModels.Result.OK) {
            controller.setFailed(result.second.toString());
            return;
        }

        // Each ConversationInfo is copied field by field: its status goes through toProtoStatus,
        // and its group numbers, group names and mms type items are appended in order.
        for (int i = 0; i < result.first.size(); i++) {
            Conversation.Builder convo = Conversation.newBuilder();
            ConversationInfo curr = result.first.get(i);
            convo.setBtUci(curr.btUci);
            convo.setDisplayName(curr.displayName);
            convo.setId(curr.id);
            convo.setLastActivity(curr.lastActivity);
            convo.setReadStatus(curr.readStatus);
            convo.setSummary(curr.summary);
            convo.setStatus(toProtoStatus(curr.status));
            for (String item : curr.groupNumbers) {
                convo.addGroupNumbers(item);
            }
            for (String item : curr.groupNames) {
                convo.addGroupNames(item);
            }
            for (String item : curr.mmsTypeItems) {
                convo.addMmsTypeItems(item);
            }
            builder.addConversations(convo);
        }
        done.run(builder.build());
    }

    private void fetchMessages(RpcController controller, MessagesRequest request, RpcCallback<MessagesResponse> done) {
        Logger.debug(TAG, "getMessages");
        if (!checkReady(controller)) {
            return;
        }

        Pair<List<PendingHandle>, MessageModels.Result> result = smsManager.getConversation(
                request.getConversationId(),
                request.getIndex(),
                request.getMaxCount());
        if (result.second != MessageModels.Result.OK) {
            controller.setFailed(result.second.toString());
            return;
        }

        MessagesResponse.Builder builder = MessagesResponse.newBuilder();
        // Messages are added in the order the bridge returns them.
        for (int i = 0; i < result.first.size(); i++) {
            builder.addMessages(toProtoMessage(result.first.get(i)));
        }

        done.run(builder.build());
    }

    private void fetchNumbersToConversationMap(RpcController controller, RpcCallback<NumbersToConversationMapResponse> done) {
        Logger.debug(TAG, "getNumbersToConversationMap start");
        if (!checkReady(controller)) {
            return;
        }

        NumbersToConversationMapResponse.Builder builder = NumbersToConversationMapResponse.newBuilder();
        // Each pair holds the numbers of one conversation and that conversation's id. No result
        // code comes back here, so only the readiness check can fail this call.
        List<Pair<List<String>, String>> list = smsManager.getClearNumbersToConversationIds();

        for (Pair<List<String>, String> pair : list) {
            builder.addList(NumbersToConversationMapResponse.Pair.
                    newBuilder().
                    addAllNumbers(pair.first).
                    setConversationId(pair.second));
        }

        Logger.debug(TAG, "getNumbersToConversationMap end");
        done.run(builder.build());
    }

    private void fetchMuteStatus(RpcCallback<SmsNotificationIsMutedResponse> done) {
        Logger.debug(TAG, "isSmsNotificationMuted start");
        SmsNotificationIsMutedResponse.Builder builder = SmsNotificationIsMutedResponse.newBuilder();
        boolean muted = fallbackStore.isMuted();
        // The inverse of setMuteNotifications: a stored muted value of true is reported as
        // isAllowed false.
        builder.setIsAllowed(!muted);
        done.run(builder.build());
        Logger.debug(TAG, "isSmsNotificationMuted: " + muted);
        Logger.debug(TAG, "isSmsNotificationMuted end");
    }

    private void onPermissionChanged(String feature,
                                     PermissionManager.PermissionState permissionState,
                                     PermissionManager.VoidCallback callback) {
        // Changes to other features are acknowledged at once; only a change to Sms leads to a
        // start attempt.
        if (!feature.equals(Feature.Sms.name())) {
            callback.call();
            return;
        }

        Logger.debug(TAG, "changed permission");

        // The retry is posted so that it runs on the activity looper, as start does; the callback
        // is acknowledged only when that start attempt finishes.
        handler.post(() -> retryStart(callback));
    }

    private void retryStart(PermissionManager.VoidCallback callback) {
        Logger.debug(TAG, "changed permission, attempting to start.");
        // Goes through the same token and started checks as start, so a retry while the bridge is
        // already running just acknowledges.
        startWithPermission(callback::call);
    }

    private void sendPushFallback(long eventId, PendingHandle message) {
        Logger.debug(TAG, "onNewSmsEvent push fallback: " + eventId);
        // Uses the sender number as the title when no sender name is known. The push also carries
        // the message as JSON and the contact photo looked up by sender number.
        String title = message.senderName != null ? message.senderName : message.senderNumber;
        String text = message.text;
        pushFallback.sendPush(title, text, new SmsPushMessageExtra(message).toJson(),
                ContactReader.getPhotoByNumber(context, message.senderNumber, true));
    }
}
