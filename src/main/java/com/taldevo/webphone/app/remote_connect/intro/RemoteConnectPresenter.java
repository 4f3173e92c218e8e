package com.taldevo.webphone.app.remote_connect.intro;

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;

import org.jetbrains.annotations.NotNull;

/**
 * Adds view binding and the connect action to the page presenter.
 */
public interface RemoteConnectPresenter extends com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter {
    void attachView2(@NotNull RemoteConnectView view);

    void onConnectClick();
}
