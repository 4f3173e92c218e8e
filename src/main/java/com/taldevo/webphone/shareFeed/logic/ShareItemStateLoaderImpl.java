/*
 * Pushes each feed item's text or media type into the current session's media sink, keyed by the
 * item id as a string. It then reports once to the callback, passing the same list and whether
 * anything was written. The callback runs synchronously, before loadItemStates returns.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.text.TextUtils;

import java.util.List;

import com.taldevo.proto.rpc.services.media_type.MediaType;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.feed.model.FeedItem;

/**
 * Initial Items State Loader
 */
public class ShareItemStateLoaderImpl implements ShareItemStateLoader {

    private ShareSessionInfo session;

    public ShareItemStateLoaderImpl(ShareSessionInfo session) {
        this.session = session;
    }

    @Override
    public void loadItemStates(List<FeedItem> items, final ShareItemStateCallback callback) {

        // The flag is true when any item was applied; an empty list gives false.
        boolean hasChanges = false;

        for (FeedItem item : items) {
            int id = item.getItemId();

            // skip items without content
            if (TextUtils.isEmpty(item.getContent())) {
                continue;
            }

            if (item.getType() == FeedItem.ContentType2.TEXT) {
                session.getMediaSink().setText(String.valueOf(id), item.getContent());
                hasChanges = true;
            } else {
                // The -1 check applies only to non-text items, so text items are written under
                // whatever id they have. Example: [text id 3 "hi", image id -1, file id 5 with
                // empty content] gives setText("3", "hi") alone, and hasChanges is true.
                if (id == -1) {
                    // skip items without a valid id
                    continue;
                }

                MediaType mediaType =
                        FileIcons.getMediaType(item.getType());
                session.getMediaSink().setMediaType(String.valueOf(id), mediaType);
                hasChanges = true;
            }

        }

        callback.onItemStatesLoaded(items, hasChanges);
    }
}
