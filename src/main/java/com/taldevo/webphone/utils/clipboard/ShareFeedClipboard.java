package com.taldevo.webphone.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Puts a shared feed item's URI on the system clipboard.
 */
public class ShareFeedClipboard {
    private static final String LABEL = "shared item";

    private final Context context;

    public ShareFeedClipboard(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Copies the URI with the file's name as the clip's label and the type its provider reports.
     */
    public void saveUri(Uri uri, String filePath) {
        setClip(ClipData.newUri(context.getContentResolver(), new File(filePath).getName(), uri));
    }

    public void copyUri(Uri uri) {
        setClip(ClipData.newUri(context.getContentResolver(), LABEL, uri));
    }

    private void setClip(ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }
}
