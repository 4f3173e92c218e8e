/*
 * Splits text into the raw substrings that libphonenumber accepts as possible phone numbers, with
 * the SIM country as the default region.
 */
package com.taldevo.webphone.utils.phone

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class PhoneNumberExtractor(private val simCountryIso: String) :
    TextSplitter {
    override fun split(content: String): List<String> {
        val result = mutableListOf<String>()
        PhoneNumberUtil.getInstance().findNumbers(
            content,
            simCountryIso.toUpperCase(Locale.US),
            PhoneNumberUtil.Leniency.POSSIBLE,
            Long.MAX_VALUE
        ).forEach {
            result.add(it.rawString())
        }
        return result
    }
}
