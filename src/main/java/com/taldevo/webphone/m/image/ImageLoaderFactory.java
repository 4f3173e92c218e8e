package com.taldevo.webphone.m.image;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out thumbnail loaders bound to the given context; callers pass the application context so
 * a loader may outlive a screen.
 */
public final class ImageLoaderFactory {

    private ImageLoaderFactory() {
    }

    @NotNull
    public static ImageLoader create(@NotNull Context context) {
        return new ImageLoader(context);
    }

    @NotNull
    public static ImageLoader getLoader(@NotNull Context context) {
        return create(context);
    }
}
