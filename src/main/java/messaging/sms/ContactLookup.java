package messaging.sms;

import android.content.Context;

import app.contacts.ContactModel;
import app.contacts.ContactReader;
import app.log.Logger;

/**
 * Puts contact names to the numbers of messages and conversations, for SmsMmsBridge.
 */
public class ContactLookup {
    private static final String TAG = "ContactLookup";

    /**
     * The name of the contact with the number, or "" when the number is empty, unknown, or the
     * contacts can't be read.
     */
    public String findName(Context context, String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        try {
            ContactModel.ContactInfo contact = ContactReader.getContactByNumber(context, number, false);
            return contact != null && contact.name != null ? contact.name : "";
        } catch (RuntimeException e) {
            // No contacts permission, or a provider that rejects the lookup.
            Logger.warn(TAG, "contact lookup failed: " + e.getMessage());
            return "";
        }
    }
}
