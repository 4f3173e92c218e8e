/*
 * Builds a list of Wi-Fi names from a remote source. It starts the source, loads recent, favorite
 * and discovered names one after another, and returns the recent names plus the favorites that
 * were also discovered. The source is stopped however the loads end.
 */
package com.taldevo.webphone.app.setup.boarding.onboarding.factory

import app.log.Logger
import com.taldevo.webphone.sources.StringListSource
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class CompanionWifiFilterProvider(
    private val remoteWifiInfo: StringListSource
) : WifiFilterProvider {

    companion object {
        private const val TAG = "CompanionWifiFilterProvider"
    }

    override suspend fun provide(): List<String> {
        Logger.debug(TAG, "provide")
        remoteWifiInfo.start()
        try {
            // Each load gets the raw continuation, and the lambda's return value is the result
            // unless it is the suspended marker.
            val connected = suspendCoroutineUninterceptedOrReturn<List<String>> { remoteWifiInfo.loadRecentNames(it) }
            val saved = suspendCoroutineUninterceptedOrReturn<List<String>> { remoteWifiInfo.loadFavoriteNames(it) }
            val discovered = suspendCoroutineUninterceptedOrReturn<List<String>> { remoteWifiInfo.loadNames(it) }
            Logger.debug(TAG, "connected ssids: ${Logger.toRedactedString(connected.joinToString())}")
            Logger.debug(TAG, "saved ssids: ${Logger.toRedactedString(saved.joinToString())}")
            Logger.debug(TAG, "discovered ssids: ${Logger.toRedactedString(discovered.joinToString())}")
            // For connected [A], saved [B, C] and discovered [C, D] this gives [A, C]; a name in
            // both parts appears twice.
            val filtered = connected + saved.intersect(discovered)
            Logger.debug(TAG, "filtered ssids: ${Logger.toRedactedString(filtered.joinToString())}")
            return filtered
        } finally {
            // Runs even when a load throws, so start and stop stay paired.
            remoteWifiInfo.stop()
        }
    }
}
