package app.navigation.overlay;

import app.common.services.mirroring.navigation.detection.PhysicalInteractionDetector;
import app.core.platform.services.system.screen.KeyguardUnlocker;
import app.core.remote.android.navigation.system.LanguageSettings;
import app.core.remote.android.navigation.system.Navigator;
import app.core.remote.android.navigation.system.RotationToggle;
import app.navigation.controllers.Lifecycle;
import app.core.services.phone.navigation.network.NetworkOptimizer;
import app.core.services.phone.navigation.network.ScaleAdjuster;
import app.mirroring.controller.Dimmer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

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

    /**
     * Home, back and recents on the phone.
     */
    Navigator getScreenChecker();

    RotationToggle getOverlayChecker();

    /**
     * Unlocks the phone when a PC action needs it unlocked.
     */
    KeyguardUnlocker getStorageChecker();

    /**
     * Whether the lock is secure, and when the phone gets locked.
     */
    Lifecycle getLockChecker();

    LanguageSettings getInputChecker();

    /**
     * Whether the PC's input can be played: the accessibility service is on.
     */
    Function0<Boolean> getPermissionListener();

    /**
     * Shows the phone's user the message of a string resource.
     */
    Function1<Integer, Unit> getMessageListener();

    Function1<String, Unit> getWarningListener();

    /**
     * Hears the mirroring session's interaction start (true) and stop (false).
     */
    Function1<Boolean, Unit> getStatusListener();
}
