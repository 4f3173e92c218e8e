/*
 * Builds the remote-connect handler and the session-search presenter. Each is wired to request
 * objects over the Context, screen navigator and config passed to the constructor.
 */
package com.taldevo.webphone.app.remote_connect.session;

import android.content.Context;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen;
import com.taldevo.webphone.app.pairing.remote_connect.contacts.ContactLookup;
import com.taldevo.webphone.app.features.remote_connect.requests.PairingRequest;
import com.taldevo.webphone.app.features.remote_connect.requests.RoomRequest;
import com.taldevo.webphone.app.features.remote_connect.requests.StatusRequest;
import com.taldevo.webphone.app.features.remote_connect.session.handler.RemoteConnectHandler;
import com.taldevo.webphone.app.remote_connect.session.search.SearchSessionController;
import com.taldevo.webphone.app.remote_connect.session.search.SearchSessionPresenter;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.setup.http.PhoneRequestClient;
import com.taldevo.webphone.feed.FeedActionsProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RemoteConnectFactory
{
    private final Context context;
    private final RemoteConnectScreen navigator;
    private final RemoteConnectConfig remoteConnectConfig;

    public RemoteConnectFactory(final Context context, final RemoteConnectScreen navigator, final RemoteConnectConfig remoteConnectConfig) {
        this.context = context;
        this.navigator = navigator;
        this.remoteConnectConfig = remoteConnectConfig;
    }

    /**
     * Each call makes a new PhoneRequestClient that only the RoomRequest uses. The
     * storagePermissionToggle callback is handed to the handler unchanged, together with the
     * shared item repository from FeedActionsProvider.ShareServices.
     */
    public final RemoteConnectHandler createHandler(final Function0<Unit> storagePermissionToggle) {
        return new RemoteConnectHandler(new RoomRequest(new PhoneRequestClient(this.context)), new SessionConnectorImpl(this.context), this.remoteConnectConfig, FeedActionsProvider.ShareServices.getShareItemRepository(), storagePermissionToggle, this.navigator);
    }

    public final SearchSessionPresenter createSessionPresenter() {
        // One client is shared by this presenter's StatusRequest and PairingRequest, but it is
        // separate from the one createHandler builds. The returned object is a
        // SearchSessionController typed as its presenter interface.
        final PhoneRequestClient phoneRequestClient = new PhoneRequestClient(this.context);
        return new SearchSessionController(this.navigator, this.remoteConnectConfig, new StatusRequest(phoneRequestClient), new PairingRequest(phoneRequestClient), new ContactLookup(this.context));
    }
}
