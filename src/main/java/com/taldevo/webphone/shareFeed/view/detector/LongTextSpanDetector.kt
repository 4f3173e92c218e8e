package com.taldevo.webphone.shareFeed.view.detector

import android.text.SpannableString
import android.text.util.Linkify
import android.widget.TextView
import app.log.Logger
import com.taldevo.webphone.utils.launchCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Detector for long text according to limitation.
 *
 * In this implementation, Linkify is not applied to the whole text.
 * Instead what we will do here is:
 * 1. Parsing phone number & time info first, on at most [MAX_LENGTH_TO_DETECT_SPANNABLE] characters.
 * 2. Apply the parsed info to the view.
 * 3. Add links for the view only when its text is not longer than [MAX_LENGTH_TO_DETECT_LINKIFY] characters.
 */
internal class LongTextSpanDetector(
    timeTextViewDetector: TimeLinkifier,
    phoneTextViewDetector: PhoneTextLinkifier,
    feedSnapClicked: FeedSnapListener
) : TextViewLinkifier(
    timeTextViewDetector,
    phoneTextViewDetector,
    feedSnapClicked
) {
    companion object {
        private const val TAG = "LongTextSpanDetector"

        /**
         * Limit length for detection text.
         */
        private const val MAX_LENGTH_TO_DETECT_SPANNABLE = 100_000

        /**
         * Limit length for linkifying (set as active view).
         */
        private const val MAX_LENGTH_TO_DETECT_LINKIFY = 10_000
    }

    /**
     * Detection job.
     *
     * Cancelled by [clear].
     */
    private var parsingJob: Job? = null

    override fun clear() {
        Logger.debug(TAG, "Force stop parsing long text.")
        // Only the job from the latest decorate call is referenced here. Before any decorate call
        // this does nothing.
        parsingJob?.cancel()
    }

    /**
     * @param txtContent The [TextView] where the pattern should be applied.
     * @param text Input text (where it will get parsed).
     */
    override fun decorate(
        txtContent: TextView,
        text: String,
    ) {
        // Filter only first 100K
        parsingJob = launchCoroutine {
            // Texts of exactly 100,000 characters or more are cut to their first 100,000. A
            // 250,000-character text has only its first 100,000 characters searched for phones and
            // times.
            val txt = if (text.length >= MAX_LENGTH_TO_DETECT_SPANNABLE) {
                text.substring(0, MAX_LENGTH_TO_DETECT_SPANNABLE)
            } else {
                text
            }

            // Both detections mark spans on this one spannable, so all their results describe the
            // cut text only.
            val spannable = SpannableString(txt)

            Logger.debug(TAG, "Start detection for a long text.")
            val context = txtContent.context

            // Detections
            val phoneResult = detectPhones(context, spannable, txt)
            val timeResult = detectTimes(context, spannable, txt)

            Logger.debug(TAG, "End detection for a long text.")

            // Apply results.
            withContext(Dispatchers.Main) {
                // The view is touched only inside this main-thread block. The detection above runs
                // before this switch.
                Logger.debug(TAG, "Start setting to view.")

                applyResult(txtContent, spannable, phoneResult, timeResult, text)

                // Linkify text view only if the text is not longer than 10_000 characters.
                if (txtContent.length() <= MAX_LENGTH_TO_DETECT_LINKIFY) {
                    Linkify.addLinks(
                        txtContent,
                        Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES
                    )
                }

                Logger.debug(TAG, "End setting to view.")
            }
        }
    }
}
