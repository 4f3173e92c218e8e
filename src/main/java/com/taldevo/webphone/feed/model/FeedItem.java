/*
 * Models one entry of the share feed: a text or file item, where it came from, and its transfer
 * state. A new item gets a fresh id, the current time and a pending state. An item rebuilt from a
 * ShareItemEntity keeps the stored id and times and starts idle at full progress. For file types,
 * setContent also reads the content string as a URI and fills a ShareFile from it. The is...
 * predicates read the nested TransferState and TransferError to classify the item's status for
 * callers.
 */
package com.taldevo.webphone.feed.model;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.taldevo.webphone.feed.model.FeedItem.TransferState.TransferStatus;
import com.taldevo.webphone.feed.model.FeedItem.TransferState.TransferError;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics.TransferSnapshot;
import com.taldevo.webphone.shareFeed.data.persistance.e.ShareItemEntity;
import com.taldevo.webphone.utils.RandomIdGenerator;

import java.util.Objects;

public class FeedItem {

    public enum Source {
        PHONE,
        PC;
    }

    /**
     * isFile is true for every constant except TEXT, so a constant added here counts as a file
     * unless isFile is changed.
     */
    public enum ContentType2 {
        TEXT,
        FILE_GENERIC,
        FILE_IMAGE,
        FILE_VIDEO,
        FILE_AUDIO;

        public boolean isFile() {
            return this != TEXT;
        }
    }

    private ContentType2 type;
    private ShareFile file;
    private Source source;
    private String content;
    private int itemId;
    private String remoteId;
    private long timestamp;
    private long updatedAt;
    private TransferState state;
    private TransferSnapshot attachment;

    /**
     * The public constructor reaches this through this(). The entity constructor does not, so
     * there the id and timestamp come from the entity instead. A new RandomIdGenerator is made for
     * each item.
     */
    private FeedItem() {
        RandomIdGenerator idGenerator = new RandomIdGenerator();
        timestamp = System.currentTimeMillis();
        itemId = idGenerator.nextId();
        state = new TransferState();
    }

    /**
     * Hides the content in log output while keeping its shape: every whitespace character becomes
     * a space and every other character an x, so "ab c" turns into "xx x". Null or empty text is
     * returned unchanged.
     */
    private String maskText(String text) {
        if (!TextUtils.isEmpty(text)) {
            String res = "";
            for (int index=0; index < text.length(); index++) {
                if (Character.isWhitespace(text.charAt(index))) {
                    res += " ";
                } else {
                    res += "x";
                }
            }
            return res;
        } else {
            return text;
        }
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setState(TransferState state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public ShareFile getFile() {
        return file;
    }

    public int getItemId() {
        return itemId;
    }

    public TransferSnapshot getAttachment() {
        return attachment;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public Source getSource() {
        return source;
    }

    public TransferState getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ContentType2 getType() {
        return type;
    }

    /**
     * Gives false for any non-error status. In the error state it compares the error type, which a
     * default TransferError leaves null, so a null type also gives false.
     */
    public boolean isFileEmpty() {
        if (getState().getStatus() != TransferStatus.ERROR) {
            return false;
        }

        return getState().getError().getType() == TransferError.ErrorType.FILE_EMPTY;
    }

    public boolean isFileMissing() {
        if (getState().getStatus() != TransferStatus.ERROR) {
            return false;
        }

        return getState().getError().getType() == TransferError.ErrorType.FILE_DOES_NOT_EXIST;
    }

    /**
     * Only transfer-side failures count as retryable: download or upload failure, validator
     * failure, download timeout and empty file. FILE_DOES_NOT_EXIST and CANCELED give false, as
     * does an error state with a null error.
     */
    public boolean isRetryable() {
        if (getState().getStatus() == TransferStatus.ERROR && getState().getError() != null) {
            TransferError.ErrorType errType = getState().getError().getType();
            return errType == TransferError.ErrorType.DOWNLOAD_FAILED ||
                    errType == TransferError.ErrorType.UPLOAD_FAILED ||
                    errType == TransferError.ErrorType.TRANSFER_VALIDATOR_FAIL ||
                    errType == TransferError.ErrorType.DOWNLOAD_TIMEOUT ||
                    errType == TransferError.ErrorType.FILE_EMPTY;

        } else {
            // The item is not in an error state
            return false;
        }
    }

    public boolean isUploadFailed() {
        if (getState().getStatus() == TransferStatus.ERROR && getState().getError() != null) {
            return getState().getError().getType() == TransferError.ErrorType.UPLOAD_FAILED;
        } else {
            return false;
        }
    }

    public boolean isCanceled() {
        if (getState().getStatus() != TransferStatus.ERROR) {
            return false;
        }

        return getState().getError().getType() == TransferError.ErrorType.CANCELED;
    }

    /**
     * True for any non-text item whose source is PC.
     */
    public boolean isPcFile() {
        return getType() != ContentType2.TEXT && getSource() == Source.PC;
    }

    public boolean isPending() {
        return getState().getStatus() == TransferStatus.PENDING;
    }

    public boolean isSaving() {
        return getState().getStatus() == TransferStatus.SAVING;
    }

    public boolean isDownloadTimeout() {
        if (getState().getStatus() != TransferStatus.ERROR) {
            return false;
        }

        return getState().getError().getType() == TransferError.ErrorType.DOWNLOAD_TIMEOUT;
    }

    public boolean isIdle() {
        return getState().getStatus() == TransferStatus.IDLE;
    }

    /**
     * Only the two active transfer statuses count; PENDING and SAVING give false here and have
     * their own checks.
     */
    public boolean isTransferring() {
        return getState().getStatus() == TransferStatus.DOWNLOADING || getState().getStatus() == TransferStatus.UPLOADING;
    }

    @Override
    public String toString() {
        // The content is passed through maskText, so the log shows only its length and spacing.
        return String.format("mType:%s, mSource:%s, mContent:%s, mStatus:%s, error:%s", type, source, maskText(content), state.getStatus(), state.getError().getType());
    }

    /**
     * Pairs a status with a progress value and an error. Equality and hashing use all three and
     * compare the error by value.
     */
    public static class TransferState {

        public enum TransferStatus {
            IDLE,
            PENDING,
            DOWNLOADING,
            UPLOADING,
            SAVING,
            ERROR
        }

        private TransferStatus status;
        private int progress;
        private TransferError error;

        /*
            Starts as pending, with no progress and an empty error.
         */
        public TransferState() {
            status = TransferStatus.PENDING;
            progress = 0;
            error = new TransferError();
        }

        public TransferError getError() {
            return error;
        }

        public int getProgress() {
            return progress;
        }

        public TransferStatus getStatus() {
            return status;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TransferState that = (TransferState) o;
            return progress == that.progress && status == that.status && Objects.equals(error, that.error);
        }

        @Override
        public int hashCode() {
            return Objects.hash(status, error, progress);
        }

        /**
         * Gets a fresh TransferError with no type and code 0, so isRetryable and the other
         * predicates report no specific error.
         */
        public TransferState(TransferStatus status, int progress) {
            this.status = status;
            this.progress = progress;
            this.error = new TransferError();
        }

        public TransferState(TransferStatus status, int progress, TransferError transferError) {
            this.status = status;
            this.progress = progress;
            this.error = transferError;
        }

        /**
         * Equality compares both type and code, so two errors of the same type but with different
         * string resources are not equal.
         */
        public static class TransferError {
            public enum ErrorType {
                DOWNLOAD_FAILED, UPLOAD_FAILED, FILE_DOES_NOT_EXIST, TRANSFER_VALIDATOR_FAIL, FILE_EMPTY, DOWNLOAD_TIMEOUT, CANCELED
            }

            private ErrorType type;

            /**
             * Android string resource id. It stays 0 when the no-arg or the type-only constructor
             * is used.
             */
            @StringRes
            private int code;

            public TransferError() { }

            @StringRes
            public int getCode() {
                return code;
            }

            public ErrorType getType() {
                return type;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                TransferError that = (TransferError) o;
                return code == that.code && type == that.type;
            }

            @Override
            public int hashCode() {
                return Objects.hash(type, code);
            }

            public TransferError(ErrorType type) {
                this.type = type;
                this.code = 0;
            }

            public TransferError(ErrorType type, @StringRes int aopErrorCode) {
                this.type = type;
                this.code = aopErrorCode;
            }
        }
    }

    /**
     * Runs the private constructor first for the id, the time and the pending state. The ShareFile
     * must be created before setContent, so that file items get their metadata loaded from the
     * content URI. The parameter named pc accepts any Source value.
     */
    public FeedItem(ContentType2 type, Source pc, String remote) {
        this();
        this.type = type;
        if (type != ContentType2.TEXT) {
            this.file = new ShareFile();
        }
        this.source = pc;
        setContent(remote);
    }

    // constructor used when creating a fileItem from DB
    public FeedItem(ShareItemEntity shareItemEntity) {
        // The stored id replaces a generated one. type is set before the file check and setContent
        // for the same reason as in the other constructor.
        this.itemId = shareItemEntity.getId();
        this.type = shareItemEntity.getType();
        if (this.type != ContentType2.TEXT) {
            this.file = new ShareFile();
        }
        this.source = shareItemEntity.getSource();
        setContent(shareItemEntity.getContent());
        this.timestamp = shareItemEntity.getTimestamp();
        // updatedAt comes from the entity's send timestamp; FeedTimer measures its timeout windows
        // from this value.
        this.updatedAt = shareItemEntity.getSendTimestamp();
        this.remoteId = shareItemEntity.getRemotePcId();
        // A stored item is treated as settled: IDLE with progress 100 and a TransferError without
        // a type.
        this.state = new TransferState(TransferStatus.IDLE, 100);
    }

    /**
     * For text items file is null and only the string is stored. For file items the same string is
     * parsed as a URI, and loadFromUri fills the path, MIME type, size and name.
     */
    public void setContent(String content) {
        this.content = content;

        if (this.file == null) {
            return;
        }

        this.file.loadFromUri(content);
    }

    /**
     * Replacing the file does not reload it from the current content.
     */
    public void setFile(ShareFile file) {
        this.file = file;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setAttachment(TransferSnapshot attachment) {
        this.attachment = attachment;
    }
}
