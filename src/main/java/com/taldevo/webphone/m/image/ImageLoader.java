package com.taldevo.webphone.m.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads thumbnails of content URIs into image views. Glide decodes off the main thread and drops
 * a pending load when the view is bound again, so recycled rows never show an older image.
 */
public final class ImageLoader {

    /**
     * How a thumbnail is drawn; radius is the corner radius in pixels, 0 for square corners.
     */
    public static final class ImageLoadOptions {
        public int radius;
    }

    private final Context context;

    public ImageLoader(@NotNull Context context) {
        this.context = context;
    }

    public void load(@NotNull Uri uri, @NotNull ImageView imageView) {
        loadWithOptions(uri, imageView, null);
    }

    public void loadWithOptions(@NotNull Uri uri, @NotNull ImageView imageView, @Nullable ImageLoadOptions options) {
        RequestBuilder request = Glide.with(this.context).load(uri);
        if (options != null && options.radius > 0) {
            request = (RequestBuilder) request.transform(new RoundedCorners(options.radius));
        }
        request.into(imageView);
    }
}
