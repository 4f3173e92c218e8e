package com.taldevo.webphone.permissions.user.list;

import com.taldevo.webphone.permissions.user.BasePresenter;
import com.taldevo.webphone.permissions.user.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contracts (interfaces) for the permission module
 */
public final class PermissionListContract {
    
    /**
     * Encapsulates the controller interface
     */
    public interface Controller extends BasePresenter<PermissionListContract.View> {
        /**
         * Called when a permission was clicked.
         *
         * @param position the position in the list
         */
        void onPermissionClicked(int position);
    }
    
    /**
     * Encapsulates the MVC view interface
     */
    public interface View extends BaseView<PermissionListContract.Controller> {
        /**
         * Updates the list of permissions.
         *
         * @param permissions the list of permissions.
         */
        void updatePermissions(@NotNull
        List<PermissionListAdapter.PermissionItem> permissions);
    }
}
