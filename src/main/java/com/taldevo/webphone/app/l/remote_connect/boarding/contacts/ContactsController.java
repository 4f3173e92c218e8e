package com.taldevo.webphone.app.l.remote_connect.boarding.contacts;

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

/**
 * Presenter of the contacts permission page (ContactsPage).
 */
public interface ContactsController extends RemoteConnectPresenter {
    /** The allow button: asks for the contacts permission. */
    void onFirstButtonClicked();

    /** The skip button: goes on without the permission. */
    void onSecondButtonClicked();

    void onIconClicked();
}
