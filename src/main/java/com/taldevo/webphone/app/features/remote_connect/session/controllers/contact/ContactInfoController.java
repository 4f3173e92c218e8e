/*
 * Links the remote-connect config to a contact prompt. start subscribes to the policyEventBus
 * event bus, and each SendScreen event reads the current contact from RemoteConnectConfig and
 * passes it to the attached ContactInfoView; other event types are ignored. stop cancels the
 * subscription and drops the view, so attachView must run again before a later start can show
 * anything.
 */
package com.taldevo.webphone.app.features.remote_connect.session.controllers.contact;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.Controller;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.SessionView;
import com.taldevo.webphone.services.policy.ServiceTimeouts;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Shows who is on the other side when the contact's PC asks for the phone's screen.
 */
public final class ContactInfoController implements Controller {
    private final RemoteConnectConfig remoteConnectConfig;
    private final ServiceTimeouts policyEventBus;
    private ContactInfoView view;
    private Job eventJob;

    public ContactInfoController(@NotNull RemoteConnectConfig remoteConnectConfig, @NotNull ServiceTimeouts policyEventBus) {
        this.remoteConnectConfig = remoteConnectConfig;
        this.policyEventBus = policyEventBus;
    }

    @Override
    public void attachView(@NotNull SessionView view) {
        // The cast needs a ContactInfoView; any other SessionView throws ClassCastException here.
        this.view = (ContactInfoView) view;
    }

    @Override
    public void start() {
        // The returned Job is kept so stop can cancel it. The main dispatcher is passed in because
        // the view the handler touches is a dialog.
        eventJob = policyEventBus.getEventBus().subscribe(Dispatchers.getMain(), event -> {
            if (event instanceof ServiceTimeouts.Event.SendScreen) {
                ContactInfo contact = remoteConnectConfig.getCurrentContact();
                ContactInfoView currentView = view;
                // Without a known contact there is nobody to show.
                if (contact != null && currentView != null) {
                    currentView.showContactInfo(contact);
                }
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
        // Events that still arrive after this find no view and show nothing.
        view = null;
    }
}
