/*
 * Runs a send-files screen for a remote-connect session. start() checks the session id and
 * registers a listener on the share-item repository. If no configured item is in the repository
 * yet, it adds them and publishes a send-files request on the policy event bus. It then builds one
 * feed entry per configured item and pushes the entries and the pending and error counts to the
 * attached view. The listener keeps the entries and counts current as items change or are added,
 * until stop() detaches it; done and cancel clear the config and close.
 */
package com.taldevo.webphone.app.remote_connect.session.share_files.controller;

import app.log.Logger;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.remote_connect.session.share_files.ShareFilesAction;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.services.policy.SharedFile;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.sharefeed.message.Transport;
import com.taldevo.webphone.feed.model.ShareFile;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.shareitem.ShareFeedItem;
import com.taldevo.webphone.utils.EventBus;
import com.taldevo.webphone.utils.RandomIdGenerator;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ShareFilesController implements SendFilesController {
    public static final String TAG = "ShareFilesController";
    /**
     * Null until attachView is called; every use null-checks it, so calls made before attaching
     * just skip the UI updates.
     */
    private SendFilesView view;
    private final ShareFilesAction navigator;
    private final RemoteConnectConfig remoteConnectConfig;
    private final ShareItemRepository shareItemRepository;
    private final ServiceTimeouts policyEventBus;
    private final Transport transport;
    /**
     * Entries shown by the view, in display order; they are replaced with new lists rather than
     * changed in place, so a list already handed to the view is not altered.
     */
    private List<? extends ShareFeedItem> feedViews;

    public ShareFilesController(ShareFilesAction navigator, RemoteConnectConfig remoteConnectConfig,
            ShareItemRepository shareItemRepository, ServiceTimeouts policyEventBus, Transport transport) {
        this.navigator = navigator;
        this.remoteConnectConfig = remoteConnectConfig;
        this.shareItemRepository = shareItemRepository;
        this.policyEventBus = policyEventBus;
        this.transport = transport;
        this.feedViews = CollectionsKt.emptyList();
    }

    // Counts the items still being transferred and the failed ones, and passes both to the view.
    private void updateCounters() {
        // A null config list counts as empty, so both counts are zero.
        List<FeedItem> items = remoteConnectConfig.getShareItems();
        if (items == null) {
            items = CollectionsKt.emptyList();
        }

        // Pending means not idle and not in error. Example: items that are idle, transferring and
        // failed give pending 1 and error 1, because a failed item counts only as an error.
        int pendingCount = 0;
        for (FeedItem item : items) {
            if (!item.isIdle() && item.getState().getStatus() != FeedItem.TransferState.TransferStatus.ERROR) {
                pendingCount++;
            }
        }

        int errorCount = 0;
        for (FeedItem item : items) {
            if (item.getState().getStatus() == FeedItem.TransferState.TransferStatus.ERROR) {
                errorCount++;
            }
        }

        SendFilesView currentView = view;
        if (currentView != null) {
            currentView.showTransferStatus(pendingCount, errorCount);
        }
    }

    // Stores the selected items and reports the shared files on the policy event bus.
    private void onItemsSelected(List<? extends FeedItem> shareItemList) {
        Logger.debug(TAG, "items selected, size: " + shareItemList.size());
        // An empty selection closes the screen without adding anything or publishing a request.
        if (shareItemList.isEmpty()) {
            navigator.close();
            return;
        }

        for (FeedItem item : shareItemList) {
            // Every item is added, including those without a file, which the event below leaves
            // out.
            shareItemRepository.add(item);
        }

        EventBus<ServiceTimeouts.Event> eventBus = policyEventBus.getEventBus();
        // Each request gets a new random id.
        String id = String.valueOf(new RandomIdGenerator().nextId());
        String remoteName = remoteConnectConfig.getRemoteName();
        if (remoteName == null) {
            remoteName = "";
        }

        ArrayList<SharedFile> sharedFiles = new ArrayList<>();
        for (FeedItem item : shareItemList) {
            ShareFile data = item.getFile();
            if (data != null) {
                sharedFiles.add(new SharedFile(data.getName(), data.getMimeType(), data.getSize()));
            }
        }

        eventBus.produce(new ServiceTimeouts.Event.SendFilesRequest(id, remoteName, sharedFiles));
    }

    public void onClose() {
        navigator.close();
    }

    @Override
    public void onDoneClicked() {
        // Unlike onCancelClicked, this clears the config without removing items or cancelling transfers.
        remoteConnectConfig.setShareItems(null);
        remoteConnectConfig.setRemoteName(null);
        navigator.close();
    }

    @Override
    public void onCancelClicked() {
        // Each configured item is removed from the repository and its id is flagged on the media
        // sink. With a null list only the config is cleared.
        List<FeedItem> items = remoteConnectConfig.getShareItems();
        if (items != null) {
            for (FeedItem item : items) {
                shareItemRepository.remove(item);
                transport.getMediaSink().setFlagged(String.valueOf(item.getItemId()), true);
            }
        }
        remoteConnectConfig.setShareItems(null);
        remoteConnectConfig.setRemoteName(null);
        navigator.close();
    }

    @Override
    public void onItemClicked(FeedItem shareItem) {
        navigator.openItem(shareItem);
    }

    @Override
    public void start() {
        Logger.debug(TAG, "start");
        CharSequence sessionId = remoteConnectConfig.getSessionId();
        // Returns before the listener is registered, so a screen closed here gets no repository
        // callbacks.
        if (sessionId == null || sessionId.length() == 0) {
            Logger.debug("SessionManageController", "session id is empty");
            navigator.close();
            return;
        }

        shareItemRepository.setListener(new ShareItemRepository.Listener() {
            @Override
            public void onItemChanged(int position) {
                // Finds the entry whose id matches the repository item at this position. With no
                // match, only the counters are refreshed.
                ShareFeedItem changed = null;
                for (ShareFeedItem feedView : feedViews) {
                    if (feedView.getId() == shareItemRepository.getItems().get(position).getItemId()) {
                        changed = feedView;
                        break;
                    }
                }
                if (changed != null) {
                    SendFilesView currentView = view;
                    if (currentView != null) {
                        // Updates the entry at its own index in feedViews, which can differ from
                        // the repository position.
                        currentView.updateItem(feedViews.indexOf(changed));
                    }
                }
                updateCounters();
            }

            @Override
            public void onItemAdded(int position, FeedItem shareItem) {
                List<FeedItem> items = remoteConnectConfig.getShareItems();
                // Only items in the config list are shown. Each one is prepended at index 0, so
                // items added later appear above those built by start().
                if (items != null && CollectionsKt.contains(items, shareItem)) {
                    List<ShareFeedItem> updated = CollectionsKt.toMutableList(feedViews);
                    updated.add(0, new ShareFeedItem.ShareFeedEntry(shareItem));
                    feedViews = updated;
                    SendFilesView currentView = view;
                    if (currentView != null) {
                        currentView.updateItems(feedViews);
                    }
                }
            }

            @Override
            public void onItemRemoved(FeedItem shareItem) {
            }
        });

        List<FeedItem> repositoryItems = shareItemRepository.getItems();
        List<FeedItem> configItems = remoteConnectConfig.getShareItems();
        // An empty intersection means the configured items were never added, so they are added and
        // the request is published once. If any of them are already in the repository, nothing is
        // added or published again. The listener is registered first, so add notifications reach
        // it.
        if (CollectionsKt.intersect(repositoryItems, configItems == null ? CollectionsKt.<FeedItem>emptyList() : configItems).isEmpty()) {
            List<FeedItem> selectedItems = remoteConnectConfig.getShareItems();
            // A null config list becomes an empty selection, which closes the screen; start()
            // still goes on to show an empty feed.
            onItemsSelected(selectedItems == null ? CollectionsKt.<FeedItem>emptyList() : selectedItems);
        }

        List<FeedItem> items = remoteConnectConfig.getShareItems();
        List<ShareFeedItem> newFeedViews;
        if (items != null) {
            // The new list is presized to the item count, and the entries keep config order.
            newFeedViews = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (FeedItem item : items) {
                newFeedViews.add(new ShareFeedItem.ShareFeedEntry(item));
            }
        } else {
            newFeedViews = CollectionsKt.emptyList();
        }
        // Replaces whatever the listener built during the adds above, so the feed matches the
        // config list exactly.
        feedViews = newFeedViews;
        SendFilesView currentView = view;
        if (currentView != null) {
            currentView.updateItems(newFeedViews);
        }
        // Counters are refreshed after the entries so the view shows both from the same config
        // list.
        updateCounters();
    }

    @Override
    public void attachView(RemoteConnectView view) {
        // Any view that is not a SendFilesView throws ClassCastException here.
        this.view = (SendFilesView) view;
    }

    @Override
    public void stop() {
        // After this, repository changes no longer reach feedViews or the view, so start() has to
        // register the listener again.
        shareItemRepository.setListener(null);
    }
}
