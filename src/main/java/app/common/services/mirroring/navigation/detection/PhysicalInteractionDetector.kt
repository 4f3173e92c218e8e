package app.common.services.mirroring.navigation.detection

/**
 * Tells when someone uses the phone itself (touch, keys) while it is mirrored. A listener is
 * removed by passing an equal function to unregisterListener.
 */
interface PhysicalInteractionDetector {
    fun registerListener(listener: () -> Unit)

    fun unregisterListener(listener: () -> Unit)
}
