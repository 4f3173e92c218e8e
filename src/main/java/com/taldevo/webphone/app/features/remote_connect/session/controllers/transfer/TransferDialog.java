/*
 * Shows the decline notice as a single AlertDialog whose only button, OK, closes it. showDeclined
 * first closes any earlier notice, and dismiss closes the notice when the session controller asks.
 */
package com.taldevo.webphone.app.features.remote_connect.session.controllers.transfer;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.SessionView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the user that the contact's PC declined the files.
 */
public final class TransferDialog implements SessionView {
    private final LayoutInflater layoutInflater;
    private final Activity activity;
    private TransferController controller;
    private AlertDialog dialog;

    public TransferDialog(@NotNull LayoutInflater layoutInflater, @NotNull Activity activity) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
    }

    public void setController(@NotNull TransferController controller) {
        this.controller = controller;
    }

    /**
     * @param remoteName the PC the files were offered to, or null when unknown
     */
    public void showDeclined(@Nullable String remoteName) {
        dismiss();
        // A null name is formatted as an empty string, so the message is still built, only without
        // the PC's name.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.remote_send_files_declined, remoteName == null ? "" : remoteName))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void dismiss() {
        AlertDialog shown = dialog;
        // The field is cleared before dismissing, so a second call does nothing; isShowing skips a
        // notice the user already closed.
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
