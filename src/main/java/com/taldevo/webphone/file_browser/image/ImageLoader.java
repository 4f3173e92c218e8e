package com.taldevo.webphone.file_browser.image;

import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

/**
 * Iface that helps to load image to ImageView
 */
public interface ImageLoader {

	void loadImage(@NotNull final String filePath, @NotNull final ImageView imgView);
}
