package com.taldevo.webphone.utils;

import java.util.UUID;

public final class RandomIdGenerator {
    /**
     * Ids come from a UUID hash, so two calls can yield the same id.
     */
    public final int nextId() {
        String hashCode = String.valueOf(UUID.randomUUID().toString().hashCode());
        // Drops the minus sign so the id is never negative
        String idStr = new kotlin.text.Regex("-").replace(hashCode, "");
        return Integer.parseInt(idStr);
    }
}
