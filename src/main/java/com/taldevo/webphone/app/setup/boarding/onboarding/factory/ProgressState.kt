package com.taldevo.webphone.app.setup.boarding.onboarding.factory

/**
 * Name patterns that narrow the companion device chooser of the link-phone step to the devices
 * the PC is likely on.
 */
interface ProgressState {
    suspend fun getFilters(): List<String>
}
