package com.taldevo.webphone.app.features.remote_connect.contact;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The person on the other side of a remote-connect session, as the session screens show them.
 */
public class ContactInfo {
    @NotNull
    private final String name;
    @Nullable
    private final String image;

    /**
     * @param image address of the contact's picture, or null to show the default picture
     */
    public ContactInfo(@NotNull String name, @Nullable String image) {
        this.name = name;
        this.image = image;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getImage() {
        return image;
    }
}
