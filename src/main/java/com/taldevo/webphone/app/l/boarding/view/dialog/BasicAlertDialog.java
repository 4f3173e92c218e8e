/*
 * Builder-style wrapper whose setters store values and return this for chaining; show then builds
 * and displays an AppCompat dialog. The message is read when show runs. The listener is read only
 * when the button is tapped, so setPositiveButton still takes effect after show.
 */
package com.taldevo.webphone.app.l.boarding.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * A message with one OK button. The button runs its listener and closes the dialog; back closes it
 * without running the listener.
 */
public class BasicAlertDialog {
    private final Activity activity;
    private String message;
    private View.OnClickListener positiveListener;

    public BasicAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public BasicAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public BasicAlertDialog setPositiveButton(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public void show() {
        // The builder gets a null listener because getButton only returns the button once the
        // dialog is shown. The click listener set on that button afterwards replaces the dialog's
        // own handling, so dismiss has to be called explicitly.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .show();
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(button -> {
            if (positiveListener != null) {
                positiveListener.onClick(button);
            }
            // Dismissed after the listener runs, and also when no listener was set.
            dialog.dismiss();
        });
    }
}
