package com.taldevo.diagnostics.device.admin

interface KnoxInitializer {
    fun addKnoxCallback(callback: KnoxCallback)

    fun removeKnoxCallback(callback: KnoxCallback)

    /**
     * True only once Knox has reported this app's licence as activated.
     */
    fun isKnoxInitialized(): Boolean
}
