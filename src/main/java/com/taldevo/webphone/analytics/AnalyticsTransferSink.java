/*
 * Turns the upload callbacks into two analytics events on the tracker: "upload started" when a
 * transfer begins, and "upload ended" with a status of completed, canceled or failed. context()
 * builds each event's properties in a fresh map from the session id, the last flag given to
 * setDownloading and the current network transport. reportEnd lays the result map from the end
 * callback over those and then sets the status. The snapshot argument is never read.
 */
package com.taldevo.webphone.analytics;

import com.taldevo.webphone.applicationServices.transfer.TransferEventSink;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;
import com.taldevo.webphone.sharefeed.message.Transport;
import com.taldevo.webphone.status.SystemStatus;
import com.taldevo.webphone.status.network.NetworkStatusSource;

import java.util.HashMap;
import java.util.Map;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * Sends one analytics event per upload start and end, with the PC's metrics for the transfer, the
 * connected PC, whether a download ran at the same time and the phone's network at that moment.
 * The file name stays on the phone.
 */
public class AnalyticsTransferSink implements TransferEventSink {
    static final String EVENT_UPLOAD_STARTED = "upload started";
    static final String EVENT_UPLOAD_ENDED = "upload ended";

    private final AnalyticsTracker tracker;
    private final Transport session;
    private final SystemStatus systemStatus;
    /**
     * The field is volatile so a value written by setDownloading on one thread is seen by
     * whichever thread builds the next event.
     */
    private volatile boolean downloading;

    public AnalyticsTransferSink(AnalyticsTracker tracker, Transport session, SystemStatus systemStatus) {
        this.tracker = tracker;
        this.session = session;
        this.systemStatus = systemStatus;
    }

    @Override
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    @Override
    public void onUploadStarted() {
        tracker.trackEvent(EVENT_UPLOAD_STARTED, context());
    }

    @Override
    public void onUploadCompleted(ShareMetrics.TransferSnapshot snapshot, String fileName, Map<String, String> result) {
        reportEnd("completed", result);
    }

    @Override
    public void onUploadCanceled(ShareMetrics.TransferSnapshot snapshot, String fileName, Map<String, String> result) {
        reportEnd("canceled", result);
    }

    @Override
    public void onUploadFailed(ShareMetrics.TransferSnapshot snapshot, String fileName, Map<String, String> result) {
        reportEnd("failed", result);
    }

    /**
     * A result key that matches a context key overwrites it, and status is put last, so it always
     * wins. For example, a canceled upload with result {"status":"x","bytes":"10"} is sent with
     * status=canceled and bytes=10.
     */
    private void reportEnd(String status, Map<String, String> result) {
        // context() returns a new map on each call, so adding to it here changes no shared state.
        Map<String, String> properties = context();
        if (result != null) {
            properties.putAll(result);
        }
        properties.put("status", status);
        tracker.trackEvent(EVENT_UPLOAD_ENDED, properties);
    }

    private Map<String, String> context() {
        Map<String, String> properties = new HashMap<>();
        properties.put("session_id", String.valueOf(session.getSessionId()));
        properties.put("downloading", String.valueOf(downloading));
        NetworkStatusSource.NetworkSnapshot network = systemStatus.getNetworkStatus();
        // When the network status is unknown, the "network" key is left out rather than sent
        // empty.
        if (network != null) {
            properties.put("network", String.valueOf(network.getTransport()));
        }
        return properties;
    }
}
