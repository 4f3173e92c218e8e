package com.taldevo.webphone.utils;

/**
 * A dialog in the look of the current flavour, as PlatformViewFactory makes it.
 */
public interface PlatformView extends DialogBuilder {
}
