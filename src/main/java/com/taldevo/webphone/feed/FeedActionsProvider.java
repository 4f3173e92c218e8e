package com.taldevo.webphone.feed;

import android.content.Context;

import com.taldevo.webphone.applicationServices.transfer.UriProvider;
import com.taldevo.webphone.shareFeed.analytics.ShareFeedTrackerImpl;
import com.taldevo.webphone.shareFeed.logic.ShareFeedItemActions;
import com.taldevo.webphone.shareFeed.logic.ShareItemFactory;
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener;
import com.taldevo.webphone.shareFeed.logic.UriShareItemFactory;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.utils.clipboard.ShareFeedClipboard;

import app.services.ServiceFactory;

/**
 * Hands out the share feed's shared parts.
 */
public final class FeedActionsProvider {

    private FeedActionsProvider() {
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
