/*
 * Holds the path, MIME type, size and name of a shared file. These are set either through the
 * setters or by loadFromUri, which resolves them through the application-wide context.
 */
package com.taldevo.webphone.feed.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taldevo.webphone.WebPhoneApplication;

import app.util.FileNameUtils;

public class ShareFile {

    private String path;
    private String mimeType;
    private long size;
    private String name;

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public ShareFile() {}

    /**
     * A null or empty uri leaves every field as it was. Otherwise the path, size and name come
     * from FileNameUtils and the MIME type from the ContentResolver, all for the same parsed URI.
     */
    public void loadFromUri(String uri) {
        Context context = WebPhoneApplication.getInstance().getApplicationContext();

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri fileUri = Uri.parse(uri);
        if (fileUri == null) {
            return;
        }

        path = FileNameUtils.getPath(fileUri, context);
        mimeType = context.getContentResolver().getType(fileUri);
        size = FileNameUtils.getFileSize(context, fileUri);
        name = FileNameUtils.getFileName(context, fileUri);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
