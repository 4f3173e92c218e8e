/*
 * Shows the contact prompt as one AlertDialog at a time. showContactInfo closes any dialog left
 * open by an earlier event before it builds the new one, and dismiss closes it when the session
 * controller asks. The contact's name is both the title and the argument of the
 * remote_contact_screen_request message.
 */
package com.taldevo.webphone.app.features.remote_connect.session.controllers.contact;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user which contact asks for the phone's screen.
 */
public final class ContactInfoDialog implements ContactInfoView {
    private final LayoutInflater layoutInflater;
    private final Activity activity;
    private ContactInfoController controller;
    private AlertDialog dialog;

    public ContactInfoDialog(@NotNull LayoutInflater layoutInflater, @NotNull Activity activity) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
    }

    public void setController(@NotNull ContactInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void showContactInfo(@NotNull ContactInfo contactInfo) {
        // Closing first keeps a second SendScreen event from stacking a second dialog.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(contactInfo.getName())
                .setMessage(activity.getString(R.string.remote_contact_screen_request, contactInfo.getName()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void dismiss() {
        AlertDialog shown = dialog;
        // The field is cleared before dismissing, so a repeated call finds null and does nothing;
        // isShowing skips a dialog the OK button already closed.
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
