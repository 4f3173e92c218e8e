/*
 * Shows the send-files request as a single AlertDialog and sends the user's answer to the
 * FileRequestActions controller. Any earlier request dialog is closed before a new one is built.
 * setController must run before the user answers, because each button and the cancel listener call
 * the controller directly.
 */
package com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.services.policy.SharedFile;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Asks the user whether to take the files the contact's PC wants to send. The answer goes to the
 * controller; a dialog closed without an answer counts as a rejection.
 */
public final class FileRequestDialog implements SendFilesView {
    private final LayoutInflater layoutInflater;
    private final Activity activity;
    private FileRequestActions controller;
    private AlertDialog dialog;

    public FileRequestDialog(@NotNull LayoutInflater layoutInflater, @NotNull Activity activity) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
    }

    public void setController(@NotNull FileRequestActions controller) {
        this.controller = controller;
    }

    @Override
    public void showSendFilesRequest(@NotNull ContactInfo contactInfo, @NotNull String name, @NotNull List<SharedFile> files, double megaBytes) {
        // AlertDialog.dismiss does not fire the cancel listener, so replacing an old dialog here
        // sends no rejection for it.
        dismiss();
        // The message takes the name, the file count and the size: for 3 files of 2.5 MB,
        // remote_send_files_request gets the name, 3 and 2.5.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(contactInfo.getName())
                .setMessage(activity.getString(R.string.remote_send_files_request, name, files.size(), megaBytes))
                .setPositiveButton(R.string.accept, (d, which) -> controller.accept())
                .setNegativeButton(R.string.reject, (d, which) -> controller.reject())
                .setOnCancelListener(d -> controller.reject())
                .show();
    }

    @Override
    public void dismiss() {
        AlertDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
