/*
 * Adds the session search page's button actions to the page lifecycle; SearchSessionController
 * implements them.
 */
package com.taldevo.webphone.app.remote_connect.session.search;

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

/**
 * Presenter of the session search page (SearchSessionViewImpl).
 */
public interface SearchSessionPresenter extends RemoteConnectPresenter {
    void onSearchClicked();

    void onAcceptClicked();

    void onRejectClicked();

    void onCancelClicked();

    void onDmcLinkClicked();
}
