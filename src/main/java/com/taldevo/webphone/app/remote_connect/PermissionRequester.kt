package com.taldevo.webphone.app.remote_connect

/**
 * Asks the user for runtime permissions on behalf of a page that has no activity of its own.
 */
interface PermissionRequester {
    /** result gets true when every permission was granted. */
    fun requestPermissions(permissions: List<String>, result: (Boolean) -> Unit)
}
