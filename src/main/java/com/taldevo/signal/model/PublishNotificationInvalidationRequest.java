package com.taldevo.signal.model;

/**
 * Body of POST /push/invalidate: drops what was published before the given sync id.
 */
public class PublishNotificationInvalidationRequest {
    private Long syncId;

    public PublishNotificationInvalidationRequest withSyncId(Long syncId) {
        this.syncId = syncId;
        return this;
    }
}
