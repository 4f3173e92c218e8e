package com.taldevo.webphone.app.setup.boarding.onboarding.factory

/**
 * Supplies the Wi-Fi network names the companion chooser is limited to.
 */
interface WifiFilterProvider {
    suspend fun provide(): List<String>
}
