package com.taldevo.webphone.applicationServices.transfer;

/**
 * Text events handler that does nothing
 */

public class NoOpTextListener implements StatusSink {

    /**
     * Both callbacks drop their input; nothing is stored or logged.
     */
    @Override
    public void setFileName(String text) {
        // nothing
    }

    @Override
    public void setFileError(String text) {
        // nothing
    }
}
