package app.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The "display over other apps" permission.
 */
public class OverlayPermissions {
    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * The settings screen for this app's overlay permission, or null when the device has none.
     */
    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
