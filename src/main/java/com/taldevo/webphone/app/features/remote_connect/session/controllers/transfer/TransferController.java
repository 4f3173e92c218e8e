/*
 * Subscribes on start to the policyEventBus event bus and turns each Response event into
 * onResponse with its accepted flag; other events are ignored. An accepted answer takes the share
 * items from RemoteConnectConfig and passes them to ShareItemStateLoader, whose callback only
 * logs. A declined answer shows the PC's name in the attached TransferDialog. stop cancels the
 * subscription and clears the view.
 */
package com.taldevo.webphone.app.features.remote_connect.session.controllers.transfer;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.Controller;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.SessionView;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.shareFeed.logic.ShareItemStateLoader;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.log.Logger;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Acts on the PC's answer to the phone's send-files request (ShareFilesController): accepted, the
 * picked items are handed to the session; declined, the user is told.
 */
public final class TransferController implements Controller {
    public static final String TAG = "TransferController";
    private final ShareItemStateLoader stateLoader;
    private final ServiceTimeouts policyEventBus;
    private final RemoteConnectConfig remoteConnectConfig;
    private TransferDialog view;
    private Job eventJob;

    public TransferController(@NotNull ShareItemStateLoader stateLoader, @NotNull ServiceTimeouts policyEventBus, @NotNull RemoteConnectConfig remoteConnectConfig) {
        this.stateLoader = stateLoader;
        this.policyEventBus = policyEventBus;
        this.remoteConnectConfig = remoteConnectConfig;
    }

    private void onResponse(boolean accepted) {
        Logger.debug(TAG, "send files response, accepted: " + accepted);
        if (accepted) {
            List<FeedItem> items = remoteConnectConfig.getShareItems();
            // With no picked items, nothing is loaded and nothing is shown, so the accepted answer
            // is only logged.
            if (items != null) {
                // hasChanges is only written to the log; the loaded items are not used here.
                stateLoader.loadItemStates(items, (loadedItems, hasChanges) ->
                        Logger.debug(TAG, "items handed to the session: " + hasChanges));
            }
        } else {
            TransferDialog currentView = view;
            // The view is null before attachView or after stop, and then the decline is not shown.
            if (currentView != null) {
                currentView.showDeclined(remoteConnectConfig.getRemoteName());
            }
        }
    }

    @Override
    public void attachView(@NotNull SessionView view) {
        // Only a TransferDialog fits here; any other SessionView throws ClassCastException.
        this.view = (TransferDialog) view;
    }

    @Override
    public void start() {
        eventJob = policyEventBus.getEventBus().subscribe(Dispatchers.getMain(), event -> {
            if (event instanceof ServiceTimeouts.Event.Response) {
                onResponse(((ServiceTimeouts.Event.Response) event).getAccepted());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void stop() {
        Job job = eventJob;
        if (job != null) {
            job.cancel(null);
        }
        view = null;
    }
}
