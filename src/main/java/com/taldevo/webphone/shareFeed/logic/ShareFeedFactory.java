package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;

import com.taldevo.webphone.alert.DefaultAlertNotifier;
import com.taldevo.webphone.boardingfactory.BoardingFactory;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.helpers.NotificationChannels;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.notepad.editor.NoteStore;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.session.SessionStateRegistry;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.shareFeed.analytics.ShareFeedTracker;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedAlertCondition;
import com.taldevo.webphone.shareFeed.validation.Validator;
import com.taldevo.webphone.shareFeed.validation.ValidatorFactory;
import com.taldevo.webphone.sharefeed.message.MessageTextProvider;
import com.taldevo.webphone.sharefeed.message.NotificationCounter;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.sharefeed.message.Transport;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.utils.ContextDispatcher;
import com.taldevo.webphone.utils.CrashReporter;
import com.taldevo.webphone.webrtc.WebRtcClientManager;

import app.notification.ProgressNotifier;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Executors;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u001d\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000b"}, d2 = {"Lcom/taldevo/webphone/o/c/c;", "", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/n/q;", "sessionState", "Lcom/taldevo/webphone/o/c/j;", "a", "(Landroid/content/Context;Lcom/taldevo/webphone/n/q;)Lcom/taldevo/webphone/o/c/j;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ShareFeedFactory {
    @NotNull
    public final ShareFeedView create(@NotNull Context context, @NotNull SessionStateRegistry sessionState) {
        Context appContext = context.getApplicationContext();
        PairingManager pairingStatus = PairingManager.getInstance();
        NetworkMonitor networkMonitor = new NetworkMonitor(appContext);
        FeedActionsProvider feedActionsProvider = FeedActionsProvider.INSTANCE;
        ShareFeedAlertCondition shareFeedAlertCondition = feedActionsProvider.getAlertCondition();
        DefaultAlertNotifier instance =  DefaultAlertNotifier.getInstance();
        ShareFeedCoordinator coordinator = new ShareFeedCoordinator(pairingStatus, sessionState, networkMonitor, shareFeedAlertCondition, instance, new DeviceCheck(), new WebRtcClientManager(context), true, new SessionConnectorImpl(context));
        ShareItemRepository shareItemRepository = feedActionsProvider.getItemRepository();
        PermissionChecker permissionChecker = BoardingFactory.createSetupHelper(appContext);
        NotificationChannels notificationChannels = NotificationChannels.getInstance(appContext);
        ProgressNotifier transportChannel = notificationChannels.getTransferBuilder();
        Validator<FeedItem> createContentValidator = ValidatorFactory.createContentValidator(appContext, new Transport());
        SubmissionController submissionController = feedActionsProvider.getSubmissionController(appContext);
        ShareFeedTracker tracker = feedActionsProvider.getTracker(appContext);
        MessageTextProvider messageTextProvider = MessageTextProvider.getInstance(appContext);
        NotificationCounter localMessage = messageTextProvider.getLocalMessage();
        ShareFeedPresenter shareFeedPresenter = new
                ShareFeedPresenter(shareItemRepository, permissionChecker, transportChannel, createContentValidator, submissionController, tracker, localMessage, Executors.newFixedThreadPool(5), NoteStore.INSTANCE, CrashReporter.INSTANCE, new ContextDispatcher(appContext), coordinator);
        return shareFeedPresenter;
    }
}
