/*
 * Creates phone-sourced FeedItems from content URIs. It asks for read access and works out a
 * content type. It then stores either the public form of the URI from UriProvider or the original
 * URI as the item's content.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.log.Logger;
import com.taldevo.webphone.applicationServices.transfer.UriProvider;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.feed.model.FeedItem;

/**
 * ShareItem creator from Uri
 */
public class UriShareItemFactory implements ShareItemFactory {
    private static final String TAG = "i";

    private final UriProvider transferService;

    public UriShareItemFactory(UriProvider transferService) {
        this.transferService = transferService;
    }

    @Override
    public FeedItem createShareItem(Context context, Uri mediaUri, String type) {
        FeedItem item;

        // A failed permission grant is logged and reported but not rethrown, so an item is still
        // created.
        try {
            context.grantUriPermission(context.getPackageName(), mediaUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception ex) {
            Logger.errorWithException(TAG, "grantUriPermission fail", ex);
            ErrorReporter.getInstance().captureException(ex);
        }

        // A non-empty caller type wins; otherwise the content resolver is asked. If that returns
        // null the item falls back to FILE_GENERIC, so type "" with no resolver type gives
        // FILE_GENERIC.
        String fileType = (TextUtils.isEmpty(type) ? context.getContentResolver().getType(mediaUri) : type);
        FeedItem.ContentType2 contentType = fileType != null
                ? FileIcons.getFileType(fileType) : FeedItem.ContentType2.FILE_GENERIC;

        // Accessible URIs are stored in their public form; all others keep the original URI
        // string.
        if (transferService.isAccessible(mediaUri)) {
            String path = transferService.toPublicUri(mediaUri).toString();
            // public
            item = new FeedItem(contentType, FeedItem.Source.PHONE, path);
        } else {
            // private
            item = new FeedItem(contentType, FeedItem.Source.PHONE, mediaUri.toString());
        }

        return item;
    }

    @Override
    public FeedItem createShareItemFromUri(Context context, Uri mediaUri) {
        // Passing null forces the content resolver lookup.
        return createShareItem(context, mediaUri, null);
    }

}
