package app.contacts;

import android.telephony.PhoneNumberUtils;

/**
 * Phone number forms used by ContactReader.
 */
class PhoneNumbers {
    /**
     * The number with letters turned into digits and separators removed, e.g. "+1 (800) FLOWERS"
     * gives "+18003569377".
     */
    static String normalizeNumber(String number) {
        return PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * The key two spellings of the same number share: the number without separators, so
     * "054-123 4567" and "0541234567" give the same key.
     */
    static String toMatchKey(String number) {
        return PhoneNumberUtils.stripSeparators(number);
    }
}
