package app.media.watch;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class ContextPermissionChecker implements PermissionChecker {
	@Override
	public boolean hasReadSmsPermission(Context context) {
		// Any result other than PERMISSION_GRANTED for READ_SMS counts as not granted.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
	}
}
