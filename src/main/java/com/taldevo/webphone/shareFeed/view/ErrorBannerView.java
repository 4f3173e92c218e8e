/*
 * Drives a banner layout that shows an alert's title, subtitle, icon and background. show posts
 * the binding onto the handler's looper, and bindContent fills the views and then sets visibility.
 * setBannerVisible cancels any queued auto-dismiss before it schedules a new one for a dismissible
 * alert, so at most one timer is ever pending. The close button and the timer both hide the banner
 * through that same method.
 */
package com.taldevo.webphone.shareFeed.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.alert.Alert;
import com.taldevo.webphone.utils.TextViewUtils;

public class ErrorBannerView {
    public static final int DISMISS_DELAY_MS = 3000;
    private final ImageView closeButton;
    private final ImageView iconView;
    private final View rootView;
    private final TextView subtitleView;
    private final TextView titleView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, and every
     * posted runnable runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the one queued auto-dismiss, or null. It is kept so the next visibility change can
     * remove it before it fires.
     */
    private Runnable pendingDismiss;

    public ErrorBannerView(View rootView) {
        this.rootView = rootView;
        this.titleView = (TextView) rootView.findViewById(R.id.errorMsgTextTitle);
        this.subtitleView = (TextView) rootView.findViewById(R.id.errorMsgTextSubTitle);
        this.iconView = (ImageView) rootView.findViewById(R.id.errorMsgImage);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.btnClose);
        this.closeButton = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCloseClicked(view);
            }
        });
    }

    /**
     * The second argument becomes the banner's visibility. A visible, dismissible alert is hidden
     * again three seconds later.
     */
    private void bindContent(Alert alert, boolean shouldShowDelayed) {
        // A zero id means the alert has no title, so the text is cleared and the previous alert's
        // title does not remain.
        if (alert.getTitle() != 0) {
            TextViewUtils.setTextAndDescription(this.titleView, this.rootView.getContext().getString(alert.getTitle()));
        } else {
            this.titleView.setText((CharSequence) null);
        }
        if (alert.getSubtitleRes() != 0) {
            // The subtitle string is used as a format pattern, with the app name as its single
            // argument filling a placeholder.
            TextViewUtils.setTextAndDescription(this.subtitleView, String.format(this.rootView.getContext().getString(alert.getSubtitleRes()), this.rootView.getContext().getString(R.string.app_name)));
        } else {
            TextViewUtils.setTextAndDescription(this.subtitleView, (String) null);
        }
        // When the icon or background id is zero, the view is left untouched, so the value from
        // the previous alert carries over.
        if (alert.getIconRes() != 0) {
            this.iconView.setImageResource(alert.getIconRes());
        }
        if (alert.getBackgroundRes() != 0) {
            View view = this.rootView;
            view.setBackground(ContextCompat.getDrawable(view.getContext(), alert.getBackgroundRes()));
        }
        setBannerVisible(shouldShowDelayed, alert.isDismissible());
    }

    private void onCloseClicked(View v) {
        setBannerVisible(false, false);
    }

    private void dismiss() {
        setBannerVisible(false, false);
    }

    public boolean isShown() {
        return this.rootView.isShown();
    }

    public void setBannerVisible(final boolean visible, boolean autoDismiss) {
        // The earlier timer is removed first so it cannot hide a banner that has just been shown
        // again.
        if (this.pendingDismiss != null) {
            this.handler.removeCallbacks(this.pendingDismiss);
            this.pendingDismiss = null;
        }
        this.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && autoDismiss) {
            this.pendingDismiss = new Runnable() {
                @Override
                public final void run() {
                    dismiss();
                }
            };
            this.handler.postDelayed(this.pendingDismiss, 3000L);
        }
    }

    /**
     * The binding is deferred to the handler's looper rather than done inside this call, so the
     * views change on that looper's thread.
     */
    public void show(final Alert alert, final boolean shouldShowDelayed) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                bindContent(alert, shouldShowDelayed);
            }
        });
    }
}
