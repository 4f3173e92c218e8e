/*
 * Decides whether the share feed alert applies: only when the user is authorized and permissions
 * are acceptable.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;

import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.boardingfactory.BoardingFactory;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedAlertCondition;

public class PairedAlertCondition implements ShareFeedAlertCondition {

    /**
     * Acceptable means the required permissions are granted or the feature is off; missing
     * permissions with the feature enabled gives false.
     */
    private boolean isPermissionsOk(PermissionChecker accessChecker) {
        if (accessChecker.hasRequiredPermissions()) {
            return true;
        }
        return !accessChecker.isFeatureEnabled();
    }

    @Override
    public boolean shouldShowAlert() {
        Context context = WebPhoneApplication.getInstance().getApplicationContext();
        // No application context means no alert.
        if (context == null) {
            return false;
        }
        PermissionChecker helper = BoardingFactory.createSetupHelper(context);
        boolean shouldAlert = AuthStateManager2.getInstance(context).getAuthState().isAuthorized() && isPermissionsOk(helper);
        return shouldAlert;
    }
}
