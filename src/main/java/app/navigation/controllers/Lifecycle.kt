package app.navigation.controllers

/**
 * The lock side of the display: whether the keyguard is secure, and a callback for when the
 * device gets locked (the screen turns off).
 */
interface Lifecycle {
    fun isSecure(): Boolean

    fun setOnLockedCallback(callback: () -> Unit)
}
