/*
 * Wraps AlertDialog.Builder behind the PlatformView calls. Every setter writes into one builder,
 * show creates and shows a dialog from it, and hide and isShowing act on the dialog shown last.
 * Settings made after show only affect a later show.
 */
package com.taldevo.webphone.boarding.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taldevo.webphone.utils.PlatformView;

/**
 * A confirmation dialog: a title, a message and one or two buttons. Its setters return the
 * dialog itself, so a chain can end in the dialog's own calls (setButton, with*). show() builds
 * it from what was set before.
 */
public class ConfirmDialog implements PlatformView {
    private final AlertDialog.Builder builder;
    /**
     * Null until the first show; after that, the dialog created by the most recent show.
     */
    private AlertDialog dialog;

    public ConfirmDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    @Override
    public ConfirmDialog setTitle(int strRes) {
        builder.setTitle(strRes);
        return this;
    }

    @Override
    public ConfirmDialog setTitle(String str) {
        builder.setTitle(str);
        return this;
    }

    @Override
    public ConfirmDialog setIcon(int strRes) {
        builder.setIcon(strRes);
        return this;
    }

    @Override
    public ConfirmDialog setMessage(int strRes) {
        builder.setMessage(strRes);
        return this;
    }

    @Override
    public ConfirmDialog setMessage(String str) {
        builder.setMessage(str);
        return this;
    }

    @Override
    public ConfirmDialog setPositiveButton(int strRes, ButtonClickListener buttonListener) {
        // The lambda ignores the dialog and the button index and just runs the listener.
        // AlertDialog closes the dialog after a button click.
        builder.setPositiveButton(strRes, (dialogInterface, which) -> buttonListener.onClick());
        return this;
    }

    @Override
    public ConfirmDialog setNegativeButton(int strRes, ButtonClickListener buttonListener) {
        builder.setNegativeButton(strRes, (dialogInterface, which) -> buttonListener.onClick());
        return this;
    }

    @Override
    public ConfirmDialog setNeutralButton(int strRes, ButtonClickListener buttonListener) {
        builder.setNeutralButton(strRes, (dialogInterface, which) -> buttonListener.onClick());
        return this;
    }

    @Override
    public ConfirmDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    @Override
    public ConfirmDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        builder.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * The single button of a dialog that only acknowledges or leads on.
     */
    public ConfirmDialog setButton(int strRes, ButtonClickListener buttonListener) {
        // Uses the positive slot, so if it is combined with setPositiveButton or
        // withPositiveButton, only the last one set is kept.
        return setPositiveButton(strRes, buttonListener);
    }

    public ConfirmDialog withMessage(int strRes) {
        return setMessage(strRes);
    }

    public ConfirmDialog withPositiveButton(int strRes, ButtonClickListener buttonListener) {
        return setPositiveButton(strRes, buttonListener);
    }

    public ConfirmDialog withNegativeButton(int strRes, ButtonClickListener buttonListener) {
        return setNegativeButton(strRes, buttonListener);
    }

    /**
     * Called when back or a touch outside closes the dialog without a button.
     */
    public ConfirmDialog withCancelListener(DialogInterface.OnCancelListener cancelListener) {
        builder.setOnCancelListener(cancelListener);
        return this;
    }

    @Override
    public void show() {
        // Each call builds and shows a new dialog from the builder and replaces the field, so hide
        // no longer reaches an earlier dialog that is still on screen.
        dialog = builder.show();
    }

    @Override
    public void hide() {
        // Before any show there is nothing to dismiss, so hide does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        // False before the first show and after the last shown dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }
}
