package app.media.watch;

import android.content.Context;

/**
 * Gates every descriptor load in DefaultMediaRepository.
 */
public interface PermissionChecker {
	boolean hasReadSmsPermission(final Context context);
}
