package com.taldevo.webphone.permissions.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;

import app.permissions.PermissionManager;

/**
 * Asks the user whether the PC may ask for the permission named by the
 * "UserPermissionActivity.EXTRA_FEATURE" extra (UserConsentPermission starts it). Allow stores
 * the consent and refreshes the permission states, so the PC sees the permission's own state and
 * can ask for it; deny or back leaves it without consent.
 */
public class UserPermissionActivity extends Activity {
    public static final String EXTRA_FEATURE = "UserPermissionActivity.EXTRA_FEATURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permissionId = getIntent().getStringExtra(EXTRA_FEATURE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_is_required)
                .setMessage(getString(R.string.support_permission_subtitle, getString(R.string.app_name)))
                .setPositiveButton(R.string.allow, (dialog, which) -> allow(permissionId))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void allow(String permissionId) {
        if (permissionId != null) {
            new PermissionStateProvider(this).setConsented(permissionId, true);
        }
        PermissionManager permissionManager = ServiceLocator.getInstance().get(PermissionManager.class);
        if (permissionManager != null) {
            permissionManager.refreshAll();
        }
    }
}
