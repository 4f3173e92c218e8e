package com.taldevo.webphone.feed;

import com.taldevo.webphone.sharefeed.message.ShareItemRepository;

/**
 * Hands out the share feed's shared parts.
 */
public final class FeedActionsProvider {

    private FeedActionsProvider() {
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
    }
}
