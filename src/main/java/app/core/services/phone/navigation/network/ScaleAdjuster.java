package app.core.services.phone.navigation.network;

import android.util.Size;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Knows the screen size and the video size to stream, and tells the registered listener when the
 * video size changes (e.g. on rotation).
 */
public interface ScaleAdjuster {
    void register(Function0<Unit> listener);

    void unregister();

    Size getVideoSize();

    Size getScreenSize();
}
