package com.taldevo.signal.model;

import java.util.List;

/**
 * Body of POST /push/removal: the notifications that are gone.
 */
public class PublishNotificationRemovalRequest {
    private List<String> ids;
    private Long syncId;

    public PublishNotificationRemovalRequest withIds(List<String> ids) {
        this.ids = ids;
        return this;
    }

    public PublishNotificationRemovalRequest withSyncId(Long syncId) {
        this.syncId = syncId;
        return this;
    }
}
