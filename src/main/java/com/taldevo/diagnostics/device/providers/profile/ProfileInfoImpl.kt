package com.taldevo.diagnostics.device.providers.profile

import android.content.Context
import android.os.UserManager
import com.taldevo.diagnostics.device.commands.PermissionsValidator2

/**
 * A work profile shows as a second profile of the current user. Listing the profiles needs no
 * permission, so the validator is not asked.
 */
class ProfileInfoImpl(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") permissionsValidator: PermissionsValidator2
) : ProfileInfoProvider {
    override fun hasWorkProfile(): Boolean {
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        return userManager.userProfiles.size > 1
    }
}
