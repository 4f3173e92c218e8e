/*
 * Immutable Room row for the share_item table that stores one shared feed entry as eight columns,
 * with id as the primary key. Kotlin data-class plumbing, made up of the default-argument
 * constructor, copy/copy$default and the componentN accessors, builds and takes apart instances.
 * equals and hashCode compare all eight fields. The mapper in the same package converts rows to
 * and from FeedItem.
 */
package com.taldevo.webphone.shareFeed.data.persistance.e;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.taldevo.webphone.feed.model.FeedItem.ContentType2;
import com.taldevo.webphone.feed.model.FeedItem.Source;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "share_item")
public final class ShareItemEntity {
    @ColumnInfo(name = "content")
    @Nullable
    private final String content;
    /**
     * Only the path string of a FeedItem's ShareFile is stored here; the mapper writes null when
     * the item has no file.
     */
    @ColumnInfo(name = "file_path")
    @Nullable
    private final String filePath;
    @ColumnInfo(name = "id")
    @PrimaryKey
    private final int id;
    /**
     * Filled from FeedItem.getRemoteId by the mapper.
     */
    @ColumnInfo(name = "remote_pc_id")
    @Nullable
    private final String remotePcId;
    /**
     * Filled from FeedItem.getUpdatedAt by the mapper, not from a separate send time.
     */
    @ColumnInfo(name = "send_timestamp")
    private final long sendTimestamp;
    @ColumnInfo(name = "source")
    @Nullable
    private final Source source;
    @ColumnInfo(name = "timestamp")
    private final long timestamp;
    @ColumnInfo(name = "type")
    @Nullable
    private final ContentType2 type;

    public ShareItemEntity(int id, @Nullable ContentType2 type, @Nullable Source source, @Nullable String content, long timestamp, long sendTimestamp, @Nullable String remotePcId, @Nullable String filePath) {
        this.id = id;
        this.type = type;
        this.source = source;
        this.content = content;
        this.timestamp = timestamp;
        this.sendTimestamp = sendTimestamp;
        this.remotePcId = remotePcId;
        this.filePath = filePath;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default value.
    public ShareItemEntity(int id, ContentType2 type, Source source, String content, long timestamp, long sendTimestamp, String remotePcId, String filePath, int mask, DefaultConstructorMarker marker) {
        // id has no mask bit and is always taken as given, so bits 2 through 128 map to type
        // through filePath in parameter order. For example, mask 144 (16 + 128) yields timestamp 0
        // and filePath null and keeps every other argument. The sendTimestamp and filePath tests
        // are written with == 0, but they mean the same as the others: a clear bit keeps the
        // argument.
        this(id, (mask & 2) != 0 ? null : type, (mask & 4) != 0 ? null : source, (mask & 8) != 0 ? null : content, (mask & 16) != 0 ? 0L : timestamp, (mask & 32) == 0 ? sendTimestamp : 0L, (mask & 64) != 0 ? "" : remotePcId, (mask & 128) == 0 ? filePath : null);
    }

    // Each set bit in mask keeps the current value of that field instead of the given argument.
    public static /* synthetic */ ShareItemEntity copy$default(ShareItemEntity shareItemEntity, int id, ContentType2 type, Source source, String content, long timestamp, long sendTimestamp, String remotePcId, String filePath, int mask, Object marker) {
        // Unlike the constructor, bit 1 here covers id. For example, mask 1 keeps this row's id
        // and takes every other field from the arguments, which gives a changed row with the same
        // primary key.
        return shareItemEntity.copy((mask & 1) != 0 ? shareItemEntity.id : id, (mask & 2) != 0 ? shareItemEntity.type : type, (mask & 4) != 0 ? shareItemEntity.source : source, (mask & 8) != 0 ? shareItemEntity.content : content, (mask & 16) != 0 ? shareItemEntity.timestamp : timestamp, (mask & 32) != 0 ? shareItemEntity.sendTimestamp : sendTimestamp, (mask & 64) != 0 ? shareItemEntity.remotePcId : remotePcId, (mask & 128) != 0 ? shareItemEntity.filePath : filePath);
    }

    /**
     * component1 through component8 follow the constructor's parameter order (id, type, source,
     * content, timestamp, sendTimestamp, remotePcId, filePath), so destructuring depends on that
     * order.
     */
    public final int component1() {
        return this.id;
    }

    @Nullable
    public final ContentType2 component2() {
        return this.type;
    }

    @Nullable
    public final Source component3() {
        return this.source;
    }

    @Nullable
    public final String component4() {
        return this.content;
    }

    public final long component5() {
        return this.timestamp;
    }

    public final long component6() {
        return this.sendTimestamp;
    }

    @Nullable
    public final String component7() {
        return this.remotePcId;
    }

    @Nullable
    public final String component8() {
        return this.filePath;
    }

    @NotNull
    public final ShareItemEntity copy(int id, @Nullable ContentType2 type, @Nullable Source source, @Nullable String content, long timestamp, long sendTimestamp, @Nullable String remotePcId, @Nullable String filePath) {
        return new ShareItemEntity(id, type, source, content, timestamp, sendTimestamp, remotePcId, filePath);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof ShareItemEntity) {
                ShareItemEntity shareItemEntity = (ShareItemEntity) obj;
                // Intrinsics.areEqual is null-safe, so two rows with null in the same nullable
                // field match on that field. All eight fields must match for equality.
                if (!(this.id == shareItemEntity.id) || !Intrinsics.areEqual(this.type, shareItemEntity.type) || !Intrinsics.areEqual(this.source, shareItemEntity.source) || !Intrinsics.areEqual(this.content, shareItemEntity.content)) {
                    return false;
                }
                if (!(this.timestamp == shareItemEntity.timestamp)) {
                    return false;
                }
                if (!(this.sendTimestamp == shareItemEntity.sendTimestamp) || !Intrinsics.areEqual(this.remotePcId, shareItemEntity.remotePcId) || !Intrinsics.areEqual(this.filePath, shareItemEntity.filePath)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    @Nullable
    public final String getFilePath() {
        return this.filePath;
    }

    public final int getId() {
        return this.id;
    }

    @Nullable
    public final String getRemotePcId() {
        return this.remotePcId;
    }

    public final long getSendTimestamp() {
        return this.sendTimestamp;
    }

    @Nullable
    public final Source getSource() {
        return this.source;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Nullable
    public final ContentType2 getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31, and a null field adds 0.
        // Every field used by equals is included, so equal rows always hash equally.
        int hashCode = Integer.hashCode(this.id) * 31;
        ContentType2 contentType = this.type;
        int hashCode2 = (hashCode + (contentType != null ? contentType.hashCode() : 0)) * 31;
        Source source = this.source;
        int hashCode3 = (hashCode2 + (source != null ? source.hashCode() : 0)) * 31;
        String content = this.content;
        int hashCode4 = ((((hashCode3 + (content != null ? content.hashCode() : 0)) * 31) + Long.hashCode(this.timestamp)) * 31 + Long.hashCode(this.sendTimestamp)) * 31;
        String remotePcId = this.remotePcId;
        int hashCode5 = (hashCode4 + (remotePcId != null ? remotePcId.hashCode() : 0)) * 31;
        String filePath = this.filePath;
        return hashCode5 + (filePath != null ? filePath.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "ShareItemEntity(id=" + this.id + ", type=" + this.type + ", source=" + this.source + ", content=" + this.content + ", timestamp=" + this.timestamp + ", sendTimestamp=" + this.sendTimestamp + ", remotePcId=" + this.remotePcId + ", filePath=" + this.filePath + ")";
    }
}
