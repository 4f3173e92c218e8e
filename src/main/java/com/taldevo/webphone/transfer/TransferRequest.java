/*
 * Holds the parameters of one transfer, fixed at construction: the media kind, a numeric item id,
 * an enabled flag and a ProgressCallback.
 */
package com.taldevo.webphone.transfer;

import app.media.model.MediaKind;

public class TransferRequest {
    private final MediaKind type;
    private final int id;
    private final boolean enabled;
    private final ProgressCallback item;

    public TransferRequest(MediaKind type, String id, boolean enabled, ProgressCallback item) throws NumberFormatException {
        this.type = type;
        // The id arrives as text and is parsed here, so input such as "abc", null or a number
        // beyond int range makes the constructor throw NumberFormatException, and no request is
        // created.
        this.id = Integer.parseInt(id);
        this.enabled = enabled;
        this.item = item;
    }

    public int getId() {
        return id;
    }

    public MediaKind getType() {
        return type;
    }

    public ProgressCallback getItem() {
        return item;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
