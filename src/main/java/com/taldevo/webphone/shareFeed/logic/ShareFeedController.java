/*
 * Turns taps on share feed items into calls on a ShareFeedView, after checking that non-text items
 * still have their file in the ShareItemStore. The renderer invokes the callback object returned
 * by getClickListener. A missing file is recorded as an ERROR state in the repository from
 * FeedActionsProvider.ShareServices, and that recorded error later makes center-action taps on the
 * item do nothing. The ShareTransferListener given at construction is shared by the adapter and by
 * every share menu this controller opens.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.shareFeed.view.ItemMenuPresenter;
import com.taldevo.webphone.shareFeed.view.ItemRenderer;
import com.taldevo.webphone.shareFeed.view.detector.FeedSnapListener;
import com.taldevo.webphone.shareFeed.view.detector.NoteShareHost;

import org.jetbrains.annotations.NotNull;

/**
 * The shared items feed
 */
public class ShareFeedController implements ShareFeedProvider {
    private static final String TAG = "g";

    private ShareTransferListener callbacks;
    private ShareFeedView viewListener; // report user actions

    private FeedSnapListener adapter;
    /**
     * Consulted only by reportMissingFile, to decide whether a non-text item's file is present.
     */
    private ShareItemStore store;

    public ShareFeedController(ShareTransferListener callbacks, ShareFeedView view,
            ShareItemStore store) {
        this.callbacks = callbacks;
        this.viewListener = view;
        this.store = store;

        // Built once here, so getAdapter returns the same host on every call.
        adapter = new NoteShareHost(callbacks);
    }

    @Override
    public FeedSnapListener getAdapter() {
        return adapter;
    }

    @Override
    public ItemRenderer.ShareFeedItemCallbacks getClickListener() {
        // A new callback object is created on each call, but all of them act on this controller's
        // view, store and listener.
        return new ItemRenderer.ShareFeedItemCallbacks() {

            @Override
            public void onClicked(@NotNull Context ctx, @NotNull FeedItem shareItem) {
                Log.d(TAG, "OnClicked " + shareItem.toString());

                if (shareItem.getType() == FeedItem.ContentType2.TEXT) {

                    // text items are not handled on click

                } else if (!TextUtils.isEmpty(shareItem.getContent())) {
                    // A missing file has already been written to the repository as an error, so
                    // the click goes no further.
                    boolean hasErr = reportMissingFile(shareItem);
                    if (hasErr) {
                        return;
                    }

                    // Items that are not idle get no action on click.
                    if (shareItem.isIdle()) {
                        viewListener.onItemDelete(shareItem);
                    }

                }
            }

            @Override
            public void onMenuClicked(@NotNull Context context, @NotNull FeedItem shareItem,
                    @NotNull View anchorView) {
                Log.d(TAG, "OnMenuClicked " + shareItem.toString());

                // the menu is only shown for text items
                if (shareItem.getType() != FeedItem.ContentType2.TEXT) {
                    return;
                }

                reportMissingFile(shareItem);

                showShareMenu(context, shareItem, anchorView);

            }

            @Override
            public void onItemOpen(@NotNull FeedItem shareItem) {
                viewListener.onItemOpen(shareItem);
            }

            @Override
            public void onCenterActionClicked(FeedItem shareItem) {
                Log.d(TAG, "onCenterActionClicked " + shareItem.toString());

                // An item already marked with a missing-file error, such as one set by
                // reportMissingFile, ignores the center action.
                if (shareItem.getState().getError().getType() ==
                        FeedItem.TransferState.TransferError.ErrorType.FILE_DOES_NOT_EXIST) {
                    return;
                }

                // Active or queued transfers go to onItemAction. Otherwise only an ERROR item that
                // came from the phone is passed on, and every other state is ignored.
                if (shareItem.isTransferring() || shareItem.isPending()) {
                    viewListener.onItemAction(shareItem);
                } else {
                    if (FeedItem.TransferState.TransferStatus.ERROR == shareItem.getState().getStatus()) {
                        if (shareItem.getSource() != FeedItem.Source.PHONE) {
                            return;
                        }

                        // there was an error with an item sent from the phone
                        viewListener.onPhoneAction(shareItem);
                    }
                }
            }
        };
    }

    /**
     * A fresh presenter is created for each menu, with the controller's listener and view, so menu
     * choices reach the same handlers.
     */
    private void showShareMenu(Context ctx, FeedItem shareItem, View anchorView) {
        ItemMenuPresenter presenter = new ItemMenuPresenter(callbacks, viewListener);
        presenter.showMenu(ctx, shareItem, anchorView);
    }

    /**
     * Returns true only for a non-text item whose file the store lacks, after writing an ERROR
     * state with a FILE_DOES_NOT_EXIST error. Text items and present files give false and change
     * nothing.
     */
    private boolean reportMissingFile(FeedItem shareItem) {
        // report if file is actually here?
        if (shareItem.getType()
                != FeedItem.ContentType2.TEXT) {
            if (!store.hasFile(shareItem)) {
                // Report that we have an error with this item and fix item state
                ShareItemRepository repositoryService =
                        FeedActionsProvider.ShareServices.getShareItemRepository();
                FeedItem.TransferState.TransferError error = new FeedItem.TransferState.TransferError(
                        FeedItem.TransferState.TransferError.ErrorType.FILE_DOES_NOT_EXIST,
                        ShareFeedErrorMessages
                                .getMessageResId(ShareFeedErrorMessages.ErrorCode.FILE_DOES_NOT_EXIST));
                FeedItem.TransferState newState =
                        new FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0,
                                error);

                // The repository is addressed by position, so indexOf first turns the item id into
                // an index.
                repositoryService
                        .setItemAction(repositoryService.indexOf(shareItem.getItemId()), newState);
                return true;
            }
        }
        return false;
    }

}
