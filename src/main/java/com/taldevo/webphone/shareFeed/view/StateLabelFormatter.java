/*
 * Turns a transfer snapshot and status into a label, but formatLabel ignores both arguments and
 * returns the same string for every input.
 */
package com.taldevo.webphone.shareFeed.view;

import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;
import com.taldevo.webphone.feed.model.FeedItem;

import org.jetbrains.annotations.NotNull;

public final class StateLabelFormatter {
    public final @NotNull String formatLabel(@NotNull ShareMetrics.TransferSnapshot metrics,
                                       @NotNull FeedItem.TransferState.TransferStatus state
    ) {
        return "";
    }
}
