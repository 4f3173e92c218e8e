/*
 * Shows a popup menu anchored to a feed item and routes the chosen entry. Remove, copy and share
 * go to the ShareTransferListener, and retry goes to the ShareFeedView. Entries are inflated only
 * for TEXT items, using the failure menu when the item is retryable, so any other type gets an
 * empty menu.
 */
package com.taldevo.webphone.shareFeed.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.shareFeed.logic.ShareFeedView;
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener;
import com.taldevo.webphone.feed.model.FeedItem;

public class ItemMenuPresenter {
    private final ShareTransferListener shareActions;
    private final ShareFeedView retryHandler;

    public ItemMenuPresenter(ShareTransferListener shareActions, ShareFeedView retryHandler) {
        this.shareActions = shareActions;
        this.retryHandler = retryHandler;
    }

    public void showMenu(Context context, FeedItem item, View anchor) {
        // Gravity.START lines the popup up with the start edge of the anchor view.
        PopupMenu dropDownMenu = new PopupMenu(context, anchor, Gravity.START);
        MenuInflater inflater = dropDownMenu.getMenuInflater();
        if (item.getType() == FeedItem.ContentType2.TEXT) {
            if (item.isRetryable()) {
                inflater.inflate(R.menu.menu_for_text_fail, dropDownMenu.getMenu());
            } else {
                inflater.inflate(R.menu.menu_for_text, dropDownMenu.getMenu());
            }
        }
        // The lambda captures the item and the context so the handler can pass both on with the
        // chosen entry.
        dropDownMenu.setOnMenuItemClickListener(it -> onMenuItemClick(item, context, it));
        dropDownMenu.show();
    }

    private boolean onMenuItemClick(FeedItem item, Context context, MenuItem menuItem) {
        // Any id not listed here does nothing, and every path returns false to the popup.
        switch (menuItem.getItemId()) {
            case R.id.remove:
                shareActions.onItemRemove(item);
                return false;
            case R.id.retry:
                retryHandler.onItemRetry(item);
                return false;
            case R.id.copy:
                shareActions.onItemSaved(context, item);
                return false;
            case R.id.share:
                // This case falls through into default, so share also returns false.
                shareActions.onItemOpened(context, item);
            default:
                return false;
        }
    }
}
