package app.core.platform.services.system.screen

/**
 * Wakes the device and gets the keyguard out of the way before something has to be shown, e.g.
 * mirroring or the share sheet for a received file. Screen-state tracking runs between start and
 * stop.
 */
interface KeyguardUnlocker {
    fun start()

    fun stop()

    /**
     * Runs callback once the screen is on and no insecure keyguard is showing; at once when that
     * is already so.
     */
    fun unlock(callback: (() -> Unit)?)
}
