package app.media.watch;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Gates the media library on the storage read permission, which the MediaStore queries need.
 */
public class StoragePermissionChecker implements PermissionChecker {
	@Override
	public boolean hasReadSmsPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
