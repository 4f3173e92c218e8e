package com.taldevo.webphone.contacts;

import org.jetbrains.annotations.NotNull;

/**
 * A contact row: the owner's name and whether the contact is blocked.
 */
public final class ContactItem {
    @NotNull
    private final String name;
    private final boolean blocked;

    public ContactItem(@NotNull String name, boolean blocked) {
        this.name = name;
        this.blocked = blocked;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
