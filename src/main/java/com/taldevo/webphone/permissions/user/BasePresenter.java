package com.taldevo.webphone.permissions.user;

/**
 * A presenter that works with a view of type V, the counterpart of BaseView. Its one user so far,
 * PermissionContracts.PermissionPresenter, is not implemented yet, so no member is called.
 */
public interface BasePresenter<V> {
}
