/*
 * Driving side of a download engine: it takes the chunk sink and the ready callback, and
 * progress() returns a boolean after each pass.
 */
package com.taldevo.webphone.transfer.download;

import com.taldevo.webphone.transfer.download.callbacks.Action;
import com.taldevo.webphone.transfer.download.callbacks.ChunkListener;
import com.taldevo.webphone.transfer.download.callbacks.StatusListener;

public interface DownloadController {
    void setStatusListener(ChunkListener chunkListener);

    void setReadyCallback(Action action);

    boolean progress();

    void addListener(StatusListener statusListener);
}
