package com.taldevo.webphone.services.sms.publish;

import android.content.Context;

import app.contacts.ContactModel;
import app.contacts.ContactReader;

public class ContactTitleProvider implements TitleSource {
    private Context appContext;
    private String address;

    public ContactTitleProvider(Context context, String address) {
        this.appContext = context.getApplicationContext();
        this.address = address;
    }

    /**
     * Gives the contact name when the number matches, otherwise the raw address. It is null only
     * without an address, and then the controller aborts.
     */
    @Override
    public String getTitle() {
        // can't get a title if the address is missing
        if (address == null)
            return null;
        ContactModel.ContactInfo contactInfo = ContactReader.getContactByNumber(appContext, address, false);
        if (contactInfo != null) {
            return contactInfo.name;
        }
        return address;
    }
}
