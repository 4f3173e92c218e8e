/*
 * Builds NotificationProperty values for missed-call notifications: one group summary covering a
 * list of aggregated missed calls, and one notification per call that joins the same group. Both
 * paths read strings and the small icon from the SharedResources instance captured at
 * construction. Each path decodes the caller's photo bytes into an Icon when a photo exists, and
 * attaches reply actions unless the caller is private. The summary treats the final list entry as
 * the last caller and adds up the counts of all entries.
 */
package com.taldevo.common.services.notifications.missedcalls

import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.util.Pair
import com.taldevo.common.services.notifications.NotificationProperty
import core.base.phone.calls.log.CallLog
import app.image.EncodedImage
import app.core.strings.SharedResources

open class MissedCallsNotifier(context: Context) {

    private val context: Context
    private val res: SharedResources

    /**
     * SharedResources is fetched once here, and every numbered string or drawable lookup below
     * goes through this single instance.
     */
    init {
        this.context = context
        res = SharedResources.getInstance()
    }

    /**
     * Private calls get an empty array, so a hidden number shows no buttons. Other calls get two
     * actions built with a null intent: a plain one, and one that collects typed text through a
     * RemoteInput under "key".
     */
    private fun buildActions(call: CallLog.CallLogEntry): Array<Notification.Action> {
        return if (call.isPrivate) {
            emptyArray()
        } else {
            val msgLabel = res.getString(10)
            val replyAction = Notification.Action.Builder(
                android.R.drawable.ic_menu_add,
                msgLabel,
                null
            ).build()

            val replyLabelRemote = res.getString(9)
            val replyActionRemote = Notification.Action.Builder(
                android.R.drawable.ic_menu_add,
                replyLabelRemote,
                null
            ).addRemoteInput(
                RemoteInput.Builder("key").setLabel(replyLabelRemote).build()
            ).build()

            arrayOf(replyAction, replyActionRemote)
        }
    }

    /**
     * A count of exactly 1 uses the singular string 7. Any other count, including 0, is formatted
     * into string 8; for example, a count of 3 is passed as the format argument.
     */
    private fun buildMissedCallsText(missedCallCount: Int): String {
        return if (missedCallCount == 1) {
            res.getString(7)
        } else {
            val missedCallCountTextFormat = res.getString(8)
            String.format(missedCallCountTextFormat, missedCallCount)
        }
    }

    private fun createNotification(
        missedCallCount: Int,
        lastCallerName: String,
        lastCallerPhoneNumber: String,
        lastCallerPhoneNumberType: String,
        lastCallerCallCount: Int,
        lastCallTime: Long,
        lastCallerPhoto: EncodedImage?,
        actions: Array<Notification.Action>
    ): NotificationProperty {
        val missedCallsTextFormat = buildMissedCallsText(missedCallCount)
        val lastCallerNameTextFormat: String
        // String 11 is used only when the last caller called more than once, and it is formatted
        // with the name and that count (for example the name and 2). A single call shows just the
        // name.
        lastCallerNameTextFormat = if (lastCallerCallCount > 1) {
            String.format(
                res.getString(11),
                lastCallerName,
                lastCallerCallCount
            )
        } else {
            lastCallerName
        }
        val smallIcon = getIconBitmap()
        val groupAlertMessage = res.getString(5)
        var photo: Icon? = null
        // The whole byte array is decoded, and photo stays null when there is no image, so the
        // property carries no large icon.
        if (lastCallerPhoto != null) {
            photo = Icon.createWithBitmap(
                BitmapFactory.decodeByteArray(
                    lastCallerPhoto.bytes,
                    0,
                    lastCallerPhoto.bytes.size
                )
            )
        }
        // The summary uses the fixed SUMMARY_KEY, FLAG_GROUP_SUMMARY and minimum importance, so it
        // heads the group that per-call notifications join through SUMMARY_GROUP_KEY.
        return NotificationProperty(
            lastCallerName,
            lastCallerPhoneNumber,
            lastCallerPhoneNumberType,
            "com.taldevo.calls",
            missedCallsTextFormat,
            lastCallerNameTextFormat,
            lastCallTime,
            Icon.createWithBitmap(smallIcon),
            SUMMARY_KEY,
            SUMMARY_GROUP_KEY,
            groupAlertMessage,
            photo,
            Notification.FLAG_GROUP_SUMMARY,
            NotificationManager.IMPORTANCE_MIN,
            actions
        )
    }

    /**
     * Returns the display name as first and the count text as second. createCallNotification
     * places these in the same positions that createNotification fills with the count text and the
     * name line.
     */
    private fun getLastCallerPair(callEntry: MissedCallsNotificationSource.AggregatedMissedCall): Pair<String, String> {
        val lastCallerName = getCallerDisplayName(callEntry.call)
        val missedCallsTextFormat = buildMissedCallsText(callEntry.count)
        return Pair(lastCallerName, missedCallsTextFormat)
    }

    private fun getIconBitmap(): Bitmap {
        // The cast throws ClassCastException if drawable 1 is not a BitmapDrawable.
        val drawable = res.getDrawable(1) as BitmapDrawable
        return drawable.bitmap
    }

    /**
     * Adds the count of every aggregated entry. For example, counts 2 and 1 give 3, and an empty
     * list gives 0.
     */
    private fun sumMissedCalls(calls: List<MissedCallsNotificationSource.AggregatedMissedCall>): Int {
        return calls.map { obj: MissedCallsNotificationSource.AggregatedMissedCall -> obj.count }.sum()
    }

    /**
     * Fallback order is string 6 for private calls, then a non-empty name, then the phone number,
     * then an empty string.
     */
    private fun getCallerDisplayName(call: CallLog.CallLogEntry): String {
        if (call.isPrivate) {
            return res.getString(6)
        }
        val name = call.name
        return if (!name.isNullOrEmpty()) {
            name!!
        } else call.phoneNumber
            ?: ""
    }

    open fun createSummaryNotification(calls: List<MissedCallsNotificationSource.AggregatedMissedCall>): NotificationProperty {
        // The list must not be empty, or this index throws. The last element supplies the name,
        // number, time, photo and per-caller count, so the caller decides which call counts as
        // latest by putting it last.
        val lastCallerEntry = calls[calls.size - 1]
        val lastCall = lastCallerEntry.call

        val actions = buildActions(lastCall)

        // The total across all entries drives the headline text, while lastCallerEntry.count only
        // affects the name line.
        val missedCalls = sumMissedCalls(calls)
        val lastCallerName = getCallerDisplayName(lastCall)
        val lastCallerPhoneNumber = lastCall.phoneNumber ?: ""
        val lastCallerPhoneNumberType = lastCall.phoneNumberType ?: ""


        return createNotification(
            missedCalls,
            lastCallerName,
            lastCallerPhoneNumber,
            lastCallerPhoneNumberType,
            lastCallerEntry.count,
            lastCall.date,
            lastCall.photo,
            actions
        )
    }

    /**
     * Create a notification for a single call log entry
     *
     * @param callEntry         call log entry
     * @param showToast         if true, the notification type will be more aggressive
     * @return                  NotificationProperty object
     */
    open fun createCallNotification(callEntry: MissedCallsNotificationSource.AggregatedMissedCall, showToast: Boolean): NotificationProperty {
        val callerPair = getLastCallerPair(callEntry)
        val smallIcon = getIconBitmap()
        val call = callEntry.call
        // This value is the key from keyFactory, not a date. It becomes this notification's key,
        // so calls with different keys get separate notifications.
        val callDate = MissedCallsNotificationSource.keyFactory.keyFor(call)
        val groupAlertMessage = res.getString(5)
        var photo: Icon? = null
        if (call.photo != null) {
            photo = Icon.createWithBitmap(
                BitmapFactory.decodeByteArray(
                    call.photo!!.bytes,
                    0,
                    call.photo!!.bytes.size
                )
            )
        }
        // showToast raises importance to IMPORTANCE_MAX; otherwise the notification stays at
        // IMPORTANCE_MIN like the summary.
        val notificationType = if (showToast) NotificationManager.IMPORTANCE_MAX else NotificationManager.IMPORTANCE_MIN
        val actions = buildActions(call)

        // Each per-call notification is keyed by MissedCallsNotificationSource.keyFactory.keyFor(call) with no
        // flags, so it sits in the summary's group without being a summary itself.
        return NotificationProperty(
            call.name ?: "",
            call.phoneNumber ?: "",
            call.phoneNumberType ?: "",
            "com.taldevo.calls",
            callerPair.first,
            callerPair.second,
            call.date,
            Icon.createWithBitmap(smallIcon),
            callDate,
            SUMMARY_GROUP_KEY,
            groupAlertMessage,
            photo,
            0,
            notificationType,
            actions
        )
    }

    /**
     * SUMMARY_KEY identifies the single summary notification. SUMMARY_GROUP_KEY is shared by the
     * summary and every per-call notification so they display as one group.
     */
    companion object {
        const val SUMMARY_KEY = "missed_calls_summary"
        const val SUMMARY_GROUP_KEY = "missed_calls_group"
    }
}
