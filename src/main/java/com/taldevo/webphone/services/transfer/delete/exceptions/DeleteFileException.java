/*
 * Checked exception carrying only a message, for a failed file deletion.
 */
package com.taldevo.webphone.services.transfer.delete.exceptions;

public class DeleteFileException extends Exception {
    public DeleteFileException(String message) {
        super(message);
    }
}
