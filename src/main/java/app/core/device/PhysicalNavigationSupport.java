package app.core.device;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Whether the phone navigates with hardware keys rather than an on-screen navigation bar.
 */
public final class PhysicalNavigationSupport {
    private PhysicalNavigationSupport() {
    }

    public static boolean hasPhysicalNavigation(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            return !resources.getBoolean(id);
        }
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }
}
