package com.taldevo.webphone.file_browser.image;

import android.widget.ImageView;

import j.d.a.d_2;

/**
 * Iface that helps to load image to ImageView
 */
public interface ImageLoader {

	void loadImage(@d_2 final String filePath, @d_2 final ImageView imgView);
}
