package com.taldevo.webphone.app.remote_connect

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.taldevo.webphone.WebPhoneApplication

/**
 * Tells whether the runtime permissions a remote-connect step asks for are held.
 */
object PermissionChecker {

    /**
     * Steps that ask for no permission always pass. Before the application is created nothing is
     * granted.
     */
    fun hasPermission(step: RemoteConnectScreen.Step): Boolean {
        val context = WebPhoneApplication.getInstance() ?: return false
        val permissions = when (step) {
            RemoteConnectScreen.Step.CONTACTS -> listOf(Manifest.permission.READ_CONTACTS)
            else -> emptyList()
        }
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
