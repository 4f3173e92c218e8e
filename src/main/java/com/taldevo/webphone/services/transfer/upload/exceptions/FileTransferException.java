/*
 * Checked exception carrying only a message; the base type for upload transfer failures.
 */
package com.taldevo.webphone.services.transfer.upload.exceptions;

public class FileTransferException extends Exception {
    public FileTransferException(String message) {
        super(message);
    }
}
