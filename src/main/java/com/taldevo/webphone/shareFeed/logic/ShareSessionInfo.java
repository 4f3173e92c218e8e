package com.taldevo.webphone.shareFeed.logic;

/**
 * Current ShareFeed session info interface
 */
public interface ShareSessionInfo {
    String getSessionId();

    String getDeviceName();

    /**
     * ShareItemStateLoaderImpl fetches the sink again for every item it updates.
     */
    ShareMediaSink getMediaSink();

    boolean isActive();
}
