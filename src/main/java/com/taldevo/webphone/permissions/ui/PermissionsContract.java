/*
 * Pairs the permissions screen's presenter, which adds a requestPermissions action to
 * BasePresenter, with the view interface it drives.
 */
package com.taldevo.webphone.permissions.ui;

public final class PermissionsContract
{
    
    public static interface PermissionsController extends com.taldevo.webphone.discovery.BasePresenter
    {

        public abstract void requestPermissions();
    }
    
    public static interface PermissionsViewListener extends com.taldevo.webphone.discovery.PermissionsViewBase
    {
    }
}
