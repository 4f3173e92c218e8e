package com.taldevo.webphone.boarding

/**
 * The pairing screen as the pairing handler sees it.
 */
interface PairingView {
    fun finishWithResult(resultCode: Int, data: Map<String, String>? = null)

    fun showConfirmation(codeToConfirm: String)
}
