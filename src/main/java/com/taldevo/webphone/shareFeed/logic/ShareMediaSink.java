/*
 * Receives per-item text, media type and flag values, keyed by item id as a string.
 */
package com.taldevo.webphone.shareFeed.logic;

import androidx.databinding.ObservableBoolean;

import com.taldevo.proto.rpc.services.media_type.MediaType;

/**
 * The ShareItem media sink
 */
public interface ShareMediaSink {
    ObservableBoolean getState();

    void setText(String itemId, String message);

    void setMediaType(String itemId, MediaType mediaType);

    void setFlagged(String itemId, boolean isFlagged);
}
