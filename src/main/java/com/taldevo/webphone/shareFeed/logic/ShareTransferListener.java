/*
 * Callbacks for sharing, saving, opening, cancelling and removing feed items, plus text sharing
 * and progress. ShareFeedController hands its instance to NoteShareHost and ItemMenuPresenter.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;

import com.taldevo.webphone.feed.model.FeedItem;

public interface ShareTransferListener {
    /*
        Handles item or media file transfer callbacks
    */

    void onTextShared(Context ctx, String text);

    void onItemShared(Context ctx, FeedItem feedItem);

    void onItemSaved(Context ctx, FeedItem feedItem);

    void onItemOpened(Context ctx, FeedItem feedItem);

    void onItemCancelled(FeedItem feedItem);

    void onProgress(Context ctx, long max, long size);

    void onItemRemove(FeedItem feedItem);
}
