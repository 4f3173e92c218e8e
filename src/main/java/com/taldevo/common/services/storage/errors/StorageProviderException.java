package com.taldevo.common.services.storage.errors;

/**
 * Thrown by the media storage layer; carries the StorageError that callers report.
 */
public class StorageProviderException extends Exception {
    private final StorageError reason;

    public StorageProviderException(StorageError reason) {
        super(String.valueOf(reason));
        this.reason = reason;
    }

    public StorageError getReason() {
        return reason;
    }
}
