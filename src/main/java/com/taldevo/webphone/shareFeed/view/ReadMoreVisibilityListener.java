package com.taldevo.webphone.shareFeed.view;

import android.view.View;
import android.widget.TextView;

import com.taldevo.webphone.utils.EllipsizeTextView;

/**
 * Shows the "read more" view only while the text is ellipsized.
 */
final class ReadMoreVisibilityListener implements EllipsizeTextView.EllipsizeListener {
    /**
     * The view toggled between VISIBLE and GONE as the text's ellipsis state changes.
     */
    final TextView readMore;

    ReadMoreVisibilityListener(TextView textView) {
        this.readMore = textView;
    }

    @Override
    public final void onEllipsizeChanged(boolean isEllipsized) {
        this.readMore.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
    }
}
