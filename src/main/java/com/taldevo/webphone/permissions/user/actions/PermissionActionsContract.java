package com.taldevo.webphone.permissions.user.actions;

import com.taldevo.webphone.permissions.user.BasePresenter;
import com.taldevo.webphone.permissions.user.BaseView;

/**
 * Contracts (interfaces) for the permission actions module
 */
public final class PermissionActionsContract {
    
    /**
     * Encapsulates the controller interface
     */
    public interface Controller extends BasePresenter<PermissionActionsContract.View> {
        /**
         * Callbacks the view raises for the deny, allow and close actions; what each one does is
         * up to the implementation.
         */
        void onDeny();
        
        void onAllow();
        
        void onClose();
    }
    
    /**
     * Encapsulates the MVC view interface
     */
    public interface View extends BaseView<PermissionActionsContract.Controller> {
    }
}
