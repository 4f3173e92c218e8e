/*
 * Turns an incoming share intent into a list of URIs, each mapped through
 * FileUtils.getShareableUri with the app's file-provider authority. withIntent returns a new
 * extractor bound to an intent, and getUris is meant to run on that copy, because the constructor
 * leaves the intent unset. The data URI is used when clip data holds at most one item, and
 * otherwise every clip item URI is mapped.
 */
package com.taldevo.webphone.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.core.files.FileUtils;

public final class IntentUriExtractor {
    private final Context context;

    /**
     * Set only through withIntent on a fresh instance, so the extractor withIntent is called on
     * keeps its own value.
     */
    private Intent intent;

    public IntentUriExtractor(Context context) {
        super();
        this.context = context;
    }

    public final List<Uri> getUris() {
        Intent it = this.intent;
        Uri data = it.getData();
        Uri shareableUri;
        if (data != null) {
            shareableUri = FileUtils.getShareableUri(this.context, "com.taldevo.alienware.mobileconnectng.fileprovider", data);
        } else {
            shareableUri = null;
        }
        // When the data URI is absent or getShareableUri returns null for it, control falls
        // through to the clip data.
        if (shareableUri != null) {
            Intent it2 = this.intent;
            ClipData clipData = it2.getClipData();
            // A single shared item is taken from the intent data
            if ((clipData != null ? clipData.getItemCount() : 0) <= 1) {
                return kotlin.collections.CollectionsKt.listOf(shareableUri);
            }
        }
        Intent it2 = this.intent;
        ClipData clipData = it2.getClipData();
        if (clipData != null) {
            int itemCount = clipData.getItemCount();
            List<Uri> uris = new ArrayList<>();
            // Items without a URI, such as text-only clips, are skipped, and the mapped URIs are
            // added in clip order.
            for (int i = 0; i < itemCount; ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    Uri uri = item.getUri();
                    if (uri != null) {
                        Uri itemShareableUri = FileUtils.getShareableUri(this.context, "com.taldevo.alienware.mobileconnectng.fileprovider", uri);
                        uris.add(itemShareableUri);
                    }
                }
            }
            return uris;
        }
        // Reached only when there is no clip data and the data URI gave no shareable URI.
        return kotlin.collections.CollectionsKt.emptyList();
    }

    /**
     * Leaves this instance untouched and returns a new one with the same context, so one base
     * extractor can serve many intents.
     */
    public final IntentUriExtractor withIntent(Intent intent) {
        IntentUriExtractor extractor = new IntentUriExtractor(this.context);
        extractor.intent = intent;
        return extractor;
    }
}
