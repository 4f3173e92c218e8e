/*
 * Upload failure for lack of storage; code catching FileTransferException also catches it.
 */
package com.taldevo.webphone.services.transfer.upload.exceptions;

public class InsufficientStorageException extends FileTransferException {
    public InsufficientStorageException(String message) {
        super(message);
    }
}
