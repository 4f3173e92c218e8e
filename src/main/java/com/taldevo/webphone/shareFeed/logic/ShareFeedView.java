/*
 * Receives the user actions forwarded by ShareFeedController, such as open, delete, item action
 * and phone action. It also holds the feed's item list and its progress, status, error and text
 * display.
 */
package com.taldevo.webphone.shareFeed.logic;

import java.util.ArrayList;
import java.util.List;

import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.shareitem.ShareFeedItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ShareFeedView {

    @NotNull ArrayList<ShareFeedItem> getItems();

    void setView(@Nullable FeedView view);

    void setItems(@Nullable List<? extends ShareFeedItem> items);

    void clear();

    void onItemOpen(@NotNull FeedItem shareItem);

    /**
     * The controller calls this for idle non-text items whose file is present.
     */
    void onItemDelete(@Nullable FeedItem shareItem);

    void onItemAction(@NotNull FeedItem shareItem);

    void onPhoneAction(@NotNull FeedItem shareItem);

    void onItemRetry(@NotNull FeedItem shareItem);

    void showProgress();
    void hideProgress();

    void updateStatus(int index, @NotNull FeedItem.TransferState status);
    void showError();
    void showText(@Nullable String text);

    void addItems(@NotNull List<? extends FeedItem> shareItems);
    void scrollTo(int scrolledPosition);
}
