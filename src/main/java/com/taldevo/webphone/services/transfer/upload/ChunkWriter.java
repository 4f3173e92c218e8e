/*
 * Contract for writing an upload's data as buffers placed at a byte index, and for subscribing to
 * its transfer events.
 */
package com.taldevo.webphone.services.transfer.upload;

import com.taldevo.webphone.transfer.callback.TransferEventListener;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;

import java.nio.ByteBuffer;

public interface ChunkWriter {
    void writeChunk(int id, ByteBuffer buffer, long index) throws FileTransferException;

    void addListener(TransferEventListener listener);
}
