/*
 * Wires a transfer listener to each transfer type based on device capabilities and feature flags,
 * and all of them share one file exporter. Later puts overwrite earlier ones: the remote-connect
 * block replaces whatever the feed block put under Feed and Default, and Share always maps to the
 * share-sheet handler. A second factory method uses the same feed flag to choose the text status
 * sink, either feed-backed or a no-op.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.content.Context;

import com.taldevo.webphone.analytics2.AnalyticsHolder;
import com.taldevo.webphone.app.title.TitleFactory;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.sharefeed.message.MessageTextProvider;
import com.taldevo.webphone.alert.DefaultAlertNotifier;
import com.taldevo.webphone.helpers.NotificationChannels;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.utils.DeviceUtils;

import app.notification.ProgressNotifier;
import app.media.export.FileMediaExporter;
import app.media.path.StoragePathProvider;
import app.core.platform.services.system.screen.KeyguardUnlocker;

import java.util.HashMap;
import java.util.Map;

public class TransferHandlers {

    public static Map<ProgressCallback, TransferEventListener> createHandlers(Context context,
                                                                          KeyguardUnlocker screenController) {
        Map<ProgressCallback, TransferEventListener> map = new HashMap<>();
        FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
        MessageTextProvider messageTextProvider = MessageTextProvider.getInstance(context);
        StoragePathProvider pathProvider = TitleFactory.INSTANCE.createTitle(context);
        FileMediaExporter exporter = new FileMediaExporter(context, pathProvider);
        ShareTransferFile shareFile = new ShareTransferFile(context, screenController);
        // With feed support but the feed flag off, this block adds nothing, so Feed and Default
        // stay unmapped unless the transfer block below fills them.
        if (DeviceUtils.isFeedSupported()) {
            NotificationChannels notificationChannels = NotificationChannels.getInstance(context);
            ProgressNotifier progressNotifier = notificationChannels.getTransferBuilder();
            NotificationStatusSink statusSink = new NotificationStatusSink(
                    context, progressNotifier, messageTextProvider.getLocalMessage());
            final TransferEventHandler transferHandler;
            if (features.isFeed()) {
                transferHandler = new TransferEventHandler(
                        FeedActionsProvider.ShareServices.getShareItemRepository(),
                        exporter,
                        statusSink,
                        DefaultAlertNotifier.getInstance(),
                        AnalyticsHolder.INSTANCE.getInstance());
                // A single feed handler instance serves both Feed and Default.
                map.put(ProgressCallback.Feed, transferHandler);
                map.put(ProgressCallback.Default, transferHandler);
            }
        } else {
            // Without feed support, Default falls back to the share-sheet handler unless the
            // transfer block below replaces it.
            map.put(ProgressCallback.Default, shareFile);
        }
        // Any one of the three transfer capabilities adds Media and overrides Feed and Default
        // with two separate remote-connect instances, each keeping its own id maps.
        if (DeviceUtils.isRemoteConnectSupported() || DeviceUtils.isMediaTransferSupported()
                || DeviceUtils.isPcTransferSupported()) {
            map.put(ProgressCallback.Media, new MediaTransferFile(exporter));
            map.put(ProgressCallback.Feed,
                    new RemoteConnectTransferFile(exporter, FeedActionsProvider.ShareServices.getShareItemRepository()));
            map.put(ProgressCallback.Default,
                    new RemoteConnectTransferFile(exporter, FeedActionsProvider.ShareServices.getShareItemRepository()));
        }
        // Share is set unconditionally, so it is the one type that every map contains.
        map.put(ProgressCallback.Share, shareFile);
        return map;
    }

    /**
     * Always builds the notification sink, but only the feed flag decides whether it is wrapped in
     * a text handler backed by the share repository or a no-op listener is returned instead.
     */
    public static StatusSink createStatusSink(Context context) {
        FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
        ProgressNotifier progressNotifier =
                NotificationChannels.getInstance(context).getTransferBuilder();
        final NotificationStatusSink statusSink = new NotificationStatusSink(context, progressNotifier,
                MessageTextProvider.getInstance(context).getLocalMessage());
        if (features.isFeed()) {
            return new TextEventHandler(FeedActionsProvider.ShareServices.getShareItemRepository(), statusSink);
        }
        return new NoOpTextListener();
    }
}
