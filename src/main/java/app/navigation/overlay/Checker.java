package app.navigation.overlay;

import app.common.services.mirroring.navigation.detection.PhysicalInteractionDetector;
import app.core.services.phone.navigation.network.NetworkOptimizer;
import app.core.services.phone.navigation.network.ScaleAdjuster;
import app.mirroring.controller.Dimmer;

/**
 * The phone-side controls a mirroring session uses (MirroringComponents builds its controllers
 * from them).
 */
public interface Checker {
    NetworkOptimizer getNetworkOptimizer();

    ScaleAdjuster getScaleAdjuster();

    /**
     * Dims the phone's own screen while mirroring; MirroringComponents runs it on the mirroring
     * looper.
     */
    Dimmer getPhysicalInteractionDetector();

    /**
     * Tells when someone uses the phone itself.
     */
    PhysicalInteractionDetector getLocalActivityListener();
}
