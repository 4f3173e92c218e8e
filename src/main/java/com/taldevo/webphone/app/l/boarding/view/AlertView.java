package com.taldevo.webphone.app.l.boarding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home screen's alert bar: a message with a button, and a warning icon that sits outside the
 * bar and shows with it. setType picks the alert, show displays it, clear drops it and hides the
 * bar, refresh redraws the bar for the alert it holds.
 */
public class AlertView extends LinearLayout {
    private final TextView messageView;
    private final Button button;
    private ImageView warningView;
    private AlertType type;

    public AlertView(Context context) {
        this(context, null);
    }

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        messageView = new TextView(context);
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button = new Button(context);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setWarningView(ImageView warningView) {
        this.warningView = warningView;
    }

    public void setType(AlertType type) {
        this.type = type;
        messageView.setText(type.getMessageRes());
        button.setText(type.getButtonRes());
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * Shows the alert set by setType; without one there is nothing to show.
     */
    public void show() {
        setShown(type != null);
    }

    public void clear() {
        type = null;
        setShown(false);
    }

    public void refresh() {
        setShown(type != null);
    }

    private void setShown(boolean shown) {
        int visibility = shown ? VISIBLE : GONE;
        setVisibility(visibility);
        if (warningView != null) {
            warningView.setVisibility(visibility);
        }
    }
}
