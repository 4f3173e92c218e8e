package com.taldevo.webphone.services.transfer.metrics;

/**
 * Timing of one upload from the PC, kept in TransferMetricsStore from its start until it ends.
 * Progress is reported at most once per REPORT_INTERVAL_MS.
 */
public class ShareMetrics {
    static final long REPORT_INTERVAL_MS = 1000;

    private final long startTime;
    private long lastReportTime;
    private long transferred;
    private long totalSize;
    private long updateTime;
    private boolean completed;

    public ShareMetrics(long startTime) {
        this.startTime = startTime;
        this.lastReportTime = startTime;
        this.updateTime = startTime;
    }

    public void record(long transferred, long totalSize, long now, boolean completed) {
        this.transferred = transferred;
        this.totalSize = totalSize;
        this.updateTime = now;
        this.completed = completed;
    }

    /**
     * Records the progress and tells whether a report is due.
     */
    public boolean shouldReport(long transferred, long totalSize, long now) {
        record(transferred, totalSize, now, false);
        if (now - lastReportTime < REPORT_INTERVAL_MS) {
            return false;
        }
        lastReportTime = now;
        return true;
    }

    public TransferSnapshot toSnapshot() {
        return new TransferSnapshot(transferred, totalSize, updateTime - startTime, completed);
    }

    /**
     * The figures of an upload at one moment.
     */
    public static class TransferSnapshot {
        private final long transferred;
        private final long totalSize;
        private final long elapsedMs;
        private final boolean completed;

        public TransferSnapshot(long transferred, long totalSize, long elapsedMs, boolean completed) {
            this.transferred = transferred;
            this.totalSize = totalSize;
            this.elapsedMs = elapsedMs;
            this.completed = completed;
        }

        public long getTransferred() {
            return transferred;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getElapsedMs() {
            return elapsedMs;
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * Average speed since the start; 0 before any time has passed.
         */
        public long getBytesPerSecond() {
            return elapsedMs > 0 ? transferred * 1000 / elapsedMs : 0;
        }
    }
}
