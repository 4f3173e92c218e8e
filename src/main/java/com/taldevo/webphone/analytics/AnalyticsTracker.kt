package com.taldevo.webphone.analytics

/**
 * Process-wide analytics state: whether tracking is on, and the context that AnalyticsReporter
 * attaches to the onboarding and permission events ("onboarding" until onboarding is complete,
 * then "ad-hoc" for permissions asked for later).
 */
class AnalyticsTracker private constructor() {

    @Volatile
    var enabled: Boolean = true

    companion object {
        private const val ONBOARDING_CONTEXT = "onboarding"

        @JvmField
        val instance = AnalyticsTracker()

        @Volatile
        var context: String = ONBOARDING_CONTEXT
            private set

        /**
         * Sets the context reported with the events that follow.
         */
        @JvmStatic
        fun track(context: String) {
            this.context = context
        }

        /**
         * Whether tracking, and with it error reporting, may run.
         */
        @JvmStatic
        fun isAvailable(): Boolean = instance.enabled
    }
}
