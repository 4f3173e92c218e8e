package com.taldevo.signal.model;

/**
 * Answer of POST /push/uploadImage: the id under which the image is stored.
 */
public class IconResponse {
    private String id;

    public String getId() {
        return id;
    }
}
