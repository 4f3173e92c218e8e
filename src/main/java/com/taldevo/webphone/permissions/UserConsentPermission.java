/*
 * Puts an in-app consent step in front of another permission. The grant state reads NotGranted
 * until the consent store has an entry for the delegate's id, and after that it defers to the
 * delegate. Id, priority, watch, stopWatching and refreshability all pass straight through to the
 * delegate. A request without consent opens the user permission screen through the router and
 * reports at once. With consent, the request is handed to the delegate.
 */
package com.taldevo.webphone.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taldevo.webphone.permissions.request.PermissionRequestRouter;
import com.taldevo.webphone.permissions.user.UserConsentStore;
import com.taldevo.webphone.permissions.user.UserPermissionActivity;

import app.permissions.PermissionManager;

/*
 * Wrap a permission with a user consent layer.
 */
public class UserConsentPermission implements PermissionManager.Permission2 {

    private final static String logTag = "j0";
    private Context context;
    private Handler handler;
    private PermissionRequestRouter intentLauncher;
    private UserConsentStore store;
    /**
     * Stored apart from the delegate's id. getId and the consent checks use the delegate's id,
     * while this value goes into the consent screen's extra and getPermissionId.
     */
    private String permissionId;
    private PermissionManager.Permission2 delegate;

    /**
     * Initialize a new `UserConsentPermission` instance.
     * @param context the context to use
     * @param permissionId the ID of the permission
     * @param store the persistent consent store
     * @param delegate the permission to wrap
     * @param intentLauncher the intent launcher to use
     */
    public UserConsentPermission(Context context, String permissionId, UserConsentStore store, PermissionManager.Permission2 delegate, PermissionRequestRouter intentLauncher, Looper looper) {
        this.context = context;
        this.permissionId = permissionId;
        this.store = store;
        this.delegate = delegate;
        this.intentLauncher = intentLauncher;
        this.handler = new Handler(looper);
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public PermissionManager.PermissionPriority getPriority() {
        return delegate.getPriority();
    }

    @Override
    public PermissionManager.GrantState getGrantState() {
        // Example: with no consent recorded, a delegate reporting Granted still reads NotGranted
        // here.
        if (!store.isConsented(getId())) {
            return PermissionManager.GrantState.NotGranted;
        } else {
            return delegate.getGrantState();
        }
    }

    @Override
    public void watch(PermissionManager.VoidCallback callback) {
        // Only the delegate is watched, so a change in the consent store does not by itself invoke
        // the callback.
        delegate.watch(callback);
    }

    @Override
    public void request(PermissionManager.VoidCallback callback) {
        handler.post(() -> requestUserPermission(callback));
    }

    @Override
    public void stopWatching() {
        delegate.stopWatching();
    }

    @Override
    public boolean getRefreshable() {
        return delegate.getRefreshable();
    }

    /**
     * Get the ID of the permission.
     * @return the ID String
     */
    public String getPermissionId() {
        return permissionId;
    }

    private void requestUserPermission(PermissionManager.VoidCallback callback) {
        // Consent is checked on the handler thread when the request runs, not when it is posted.
        if (store.isConsented(getId())) {
            delegate.request(callback);
        } else {

            Intent intent = new Intent(context, UserPermissionActivity.class);
            // REORDER_TO_FRONT brings an existing consent screen forward instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("UserPermissionActivity.EXTRA_FEATURE", permissionId);

            intentLauncher.launch(intent);

            // Reported once the consent screen is launched; the delegate is not asked to request
            // in this branch.
            callback.call();
        }
    }
}
