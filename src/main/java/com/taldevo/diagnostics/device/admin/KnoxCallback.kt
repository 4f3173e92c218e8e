package com.taldevo.diagnostics.device.admin

fun interface KnoxCallback {
    /**
     * Called when Knox reports the result of this app's licence activation.
     */
    fun onLicenseResult(activated: Boolean)
}
