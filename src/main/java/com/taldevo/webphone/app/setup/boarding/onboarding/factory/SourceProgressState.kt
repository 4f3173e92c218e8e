package com.taldevo.webphone.app.setup.boarding.onboarding.factory

import com.taldevo.webphone.sources.StringListSource

/**
 * Wi-Fi filters: the networks the source reports, as CompanionWifiFilterProvider picks them.
 */
class SourceProgressState(source: StringListSource) : ProgressState {
    private val provider: WifiFilterProvider = CompanionWifiFilterProvider(source)

    override suspend fun getFilters(): List<String> = provider.provide()
}
