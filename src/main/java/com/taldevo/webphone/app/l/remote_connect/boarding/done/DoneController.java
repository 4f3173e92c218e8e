package com.taldevo.webphone.app.l.remote_connect.boarding.done;

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

/**
 * Presenter of the last onboarding page of remote connect (DonePage).
 */
public interface DoneController extends RemoteConnectPresenter {
    void onDoneButtonClicked();
}
