/*
 * Looks up the transfer event listener that handles a given transfer type.
 */
package com.taldevo.webphone.applicationServices.transfer;

import com.taldevo.webphone.transfer.ProgressCallback;

public interface TransferHandlerFactory {
    TransferEventListener getHandler(ProgressCallback type);
}
