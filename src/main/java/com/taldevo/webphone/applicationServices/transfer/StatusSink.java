/*
 * Receives a transfer's file name, or an error reported with a MIME type.
 */
package com.taldevo.webphone.applicationServices.transfer;

public interface StatusSink {
    void setFileName(String fileName);
    void setFileError(String mimeType);
}
