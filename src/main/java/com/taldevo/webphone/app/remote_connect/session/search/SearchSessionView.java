package com.taldevo.webphone.app.remote_connect.session.search;

import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;

import org.jetbrains.annotations.NotNull;

/**
 * The session search page: either the search panel or an incoming session invite.
 */
public interface SearchSessionView extends RemoteConnectView {
    void showSearch();

    void showSession(@NotNull ContactInfo contactInfo);

    void setLoading(boolean isLoading);
}
