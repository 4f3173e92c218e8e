package app.navigation.overlay;

import android.content.Context;
import android.os.Looper;

/**
 * Makes the phone-side controls of one mirroring session.
 */
public final class CheckerFactory {
    public static final CheckerFactory INSTANCE = new CheckerFactory();

    private CheckerFactory() {
    }

    /**
     * Listeners of the returned controls run on looper.
     */
    public Checker createChecker(Context context, Looper looper) {
        return new DeviceChecker(context.getApplicationContext(), looper);
    }
}
