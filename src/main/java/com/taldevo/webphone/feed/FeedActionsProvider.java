package com.taldevo.webphone.feed;

import android.content.Context;

import com.taldevo.webphone.applicationServices.transfer.UriProvider;
import com.taldevo.webphone.shareFeed.analytics.ShareFeedTracker;
import com.taldevo.webphone.shareFeed.analytics.ShareFeedTrackerImpl;
import com.taldevo.webphone.shareFeed.logic.PairedAlertCondition;
import com.taldevo.webphone.shareFeed.logic.ShareFeedItemActions;
import com.taldevo.webphone.shareFeed.logic.ShareItemFactory;
import com.taldevo.webphone.shareFeed.logic.ShareItemStateLoaderImpl;
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener;
import com.taldevo.webphone.shareFeed.logic.SubmissionController;
import com.taldevo.webphone.shareFeed.logic.UriShareItemFactory;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedAlertCondition;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.sharefeed.message.Transport;
import com.taldevo.webphone.utils.clipboard.ShareFeedClipboard;

import app.services.ServiceFactory;

/**
 * Hands out the share feed's shared parts.
 */
public final class FeedActionsProvider {
    /** The one provider ShareFeedFactory builds the share feed from. */
    public static final FeedActionsProvider INSTANCE = new FeedActionsProvider();

    private FeedActionsProvider() {
    }

    /** Alerts show while the user is signed in and the permissions the feed needs are in place. */
    public ShareFeedAlertCondition getAlertCondition() {
        return new PairedAlertCondition();
    }

    public ShareItemRepository getItemRepository() {
        return ShareServices.getShareItemRepository();
    }

    /**
     * Sends through the session's transfer signaling while the PC is connected; without a session
     * the items stay pending, and sendPendingItems sends them once the PC connects.
     */
    public SubmissionController getSubmissionController(Context context) {
        Transport transport = new Transport();
        return new SubmissionController(transport, new ShareItemStateLoaderImpl(transport),
                (items, callback) -> callback.onItemStatesLoaded(items, false), ShareServices.getShareItemRepository());
    }

    public ShareFeedTracker getTracker(Context context) {
        return new ShareFeedTrackerImpl(ServiceFactory.provideMixpanel(context));
    }

    /**
     * The open, share, save and cancel actions on feed items, over the shared repository.
     */
    public static ShareTransferListener createFeedItemActions(Context context) {
        return new ShareFeedItemActions(ShareServices.getShareItemRepository(),
                new ShareFeedTrackerImpl(ServiceFactory.provideMixpanel(context)), new ShareFeedClipboard(context));
    }

    public static final class ShareServices {
        private static ShareItemRepository shareItemRepository;

        private ShareServices() {
        }

        /**
         * The one repository of feed items, shared by the feed screens and the transfers.
         */
        public static synchronized ShareItemRepository getShareItemRepository() {
            if (shareItemRepository == null) {
                shareItemRepository = new ShareItemRepository();
            }
            return shareItemRepository;
        }

        /**
         * Makes feed items from content uris; the provider resolves the files they name.
         */
        public static ShareItemFactory createShareItemFactory(UriProvider uriProvider) {
            return new UriShareItemFactory(uriProvider);
        }
    }
}
