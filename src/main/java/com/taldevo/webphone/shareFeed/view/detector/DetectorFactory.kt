package com.taldevo.webphone.shareFeed.view.detector

import android.content.Context
import android.telephony.TelephonyManager
import com.taldevo.webphone.utils.phone.PhoneNumberExtractor

object DetectorFactory {
    /**
     * Generate according [TextDetector].
     *
     * @param context Context of view.
     * @param onSnapAction Interface for Snap on click.
     * @param shortTextDetector When true, a [TextViewLinkifier] is returned,
     * a [LongTextSpanDetector] otherwise.
     */
    fun createDetector(
        context: Context,
        onSnapAction: FeedSnapListener,
        shortTextDetector: Boolean,
    ): TextDetector {
        // Phone extractor
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountryIso: String = tm.simCountryIso
        // Phone numbers are parsed using the SIM's country code, so the same text can yield
        // different numbers on different SIMs.
        val phoneNumberExtractor = PhoneNumberExtractor(simCountryIso)
        val timeTextViewDetector = TimeLinkifier()
        val phoneTextViewDetector = PhoneTextLinkifier(phoneNumberExtractor)

        // Get the correct detector.
        return if (shortTextDetector) {
            // Both detector kinds get the same time and phone linkifiers, so only the length
            // handling differs.
            TextViewLinkifier(timeTextViewDetector, phoneTextViewDetector, onSnapAction)
        } else {
            LongTextSpanDetector(timeTextViewDetector, phoneTextViewDetector, onSnapAction)
        }
    }
}
