package com.taldevo.webphone.transfer.download.callbacks;

import com.google.protobuf.ByteString;

/**
 * Listener for downloaded chunk.
 */
public interface ChunkListener {
    /**
     * Called when a chunk is downloaded
     *
     * @param id    id of download
     * @param chunk data
     */
    void onChunk(int id,
                 String fileName,
                 long offset,
                 ByteString chunk);
}
