package com.taldevo.webphone.app.pairing.remote_connect.contacts

import android.content.Context
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo

/**
 * Names the sender of a session invite from the phone's contacts.
 */
class ContactLookup(private val context: Context) {

    /** The contact with the number, or the number itself when no contact has it. */
    fun find(phoneNumber: String?): ContactInfo {
        val name = messaging.sms.ContactLookup().findName(context, phoneNumber)
        return ContactInfo(name.ifEmpty { phoneNumber.orEmpty() }, null)
    }
}
