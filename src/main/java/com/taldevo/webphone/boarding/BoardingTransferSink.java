package com.taldevo.webphone.boarding;

import com.taldevo.webphone.analytics.AnalyticsTransferSink;
import com.taldevo.webphone.sharefeed.message.Transport;
import com.taldevo.webphone.status.SystemStatus;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * The transfer events of the boarding builds (ServiceFactory.provideTransferManager outside store,
 * beta and internal builds): the same upload events as the other builds.
 */
public class BoardingTransferSink extends AnalyticsTransferSink {
    public BoardingTransferSink(AnalyticsTracker tracker, Transport session, SystemStatus systemStatus) {
        super(tracker, session, systemStatus);
    }
}
