/*
 * Tells whether the current user has a work profile.
 */
package com.taldevo.diagnostics.device.providers.profile

interface ProfileInfoProvider {
    fun hasWorkProfile(): Boolean
}
