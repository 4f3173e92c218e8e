/*
 * Checked failure from a UriProvider; StorageUriProvider puts the error code in its message.
 */
package com.taldevo.webphone.applicationServices.transfer;

public class UriProviderException extends Exception {

    public UriProviderException(String msg) {
        super(msg);
    }
}
