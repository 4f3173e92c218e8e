/*
 * Shows a popup menu anchored at a view for one feed item and sends the chosen entry to a
 * ShareTransferListener. Copy saves the item, share opens it, and remove deletes it and then
 * clears the NoteView's selection.
 */
package com.taldevo.webphone.shareFeed.view.note;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener;
import com.taldevo.webphone.notepad.editor.NoteView;
import com.taldevo.webphone.feed.model.FeedItem;

public class NoteTextMenu {
    private final ShareTransferListener actions;
    private final NoteView selection;

    public NoteTextMenu(ShareTransferListener actions,
                        NoteView selection) {
        this.actions = actions;
        this.selection = selection;
    }

    public void showMenu(final Context context, final FeedItem item, View v) {
        PopupMenu pop = new PopupMenu(context, v, Gravity.START);
        pop.getMenuInflater().inflate(R.menu.menu_for_text, pop.getMenu());
        // The lambda captures this item and context, so each popup acts only on the item it was
        // opened for.
        pop.setOnMenuItemClickListener(menuItem -> onMenuItemClick(item, context, menuItem));
        pop.show();
    }

    private boolean onMenuItemClick(FeedItem item, Context context, MenuItem menuItem) {
        // Any item id not listed here does nothing.
        switch (menuItem.getItemId()) {
            case R.id.copy:
                actions.onItemSaved(context, item);
                break;
            case R.id.share:
                actions.onItemOpened(context, item);
                break;
            case R.id.remove:
                actions.onItemRemove(item);
                // Only the remove entry resets the selection, so the view no longer points at the
                // item that was just removed.
                selection.setSelectedItem(null);
                break;
        }
        // The click is always reported as unhandled, even after an action has run.
        return false;
    }

}
