package com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.SessionView;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.services.policy.SharedFile;
import com.taldevo.webphone.utils.units.MemoryUnit;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

@Metadata(bv = {1, 0, 3}, d1 = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 \"2\u00020\u0001:\u0001\fB\u0017\u0012\u0006\u0010\u0012\u001a\u00020\u0010\u0012\u0006\u0010\u001d\u001a\u00020\u001b\u00a2\u0006\u0004\b \u0010!J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\t\u0010\bJ\u0017\u0010\f\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\f\u0010\rJ\u000f\u0010\u000e\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000e\u0010\bJ\u000f\u0010\u000f\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000f\u0010\bR\u0016\u0010\u0012\u001a\u00020\u00108\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\t\u0010\u0011R\u0018\u0010\u0016\u001a\u0004\u0018\u00010\u00138\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0014\u0010\u0015R\u0018\u0010\u001a\u001a\u0004\u0018\u00010\u00178\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0018\u0010\u0019R\u0016\u0010\u001d\u001a\u00020\u001b8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\u001cR\u0018\u0010\u000b\u001a\u0004\u0018\u00010\u001e8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\f\u0010\u001f\u00a8\u0006#", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/k/e/c;", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/e/a;", "", "isAccepted", "Lkotlin/e2;", "j", "(Z)V", "e", "()V", "d", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/b;", "view", "a", "(Lcom/taldevo/webphone/app/l/remote_connect/session/k/b;)V", "start", "stop", "Lcom/taldevo/webphone/app/l/remote_connect/d;", "Lcom/taldevo/webphone/app/l/remote_connect/d;", "remoteConnectConfig", "Lkotlinx/coroutines/j2;", "b", "Lkotlinx/coroutines/j2;", "eventJob", "", "c", "Ljava/lang/String;", "currentId", "Lcom/taldevo/webphone/m/m7/a;", "Lcom/taldevo/webphone/m/m7/a;", "policyEventBus", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/e/b;", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/e/b;", "<init>", "(Lcom/taldevo/webphone/app/l/remote_connect/d;Lcom/taldevo/webphone/m/m7/a;)V", "g", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class SendFilesRequestController implements FileRequestActions {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    @NotNull
    public static final String TAG = "SendFilesRequestController";

    private final RemoteConnectConfig remoteConnectConfig;
    private final ServiceTimeouts policyEventBus;
    private Job eventJob;
    private String currentId;

    private SendFilesView view;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007", d2 = {"com/taldevo/webphone/app/l/remote_connect/session/k/e/c$a", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Shows a send-files request to the view; while one request is pending, further ones are ignored.
     */
    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0003\u0010\u0004", d2 = {"Lcom/taldevo/webphone/m/m7/a$a;", "event", "Lkotlin/e2;", "d", "(Lcom/taldevo/webphone/m/m7/a$a;)V"}, k = 3, mv = {1, 4, 2})
    private static final class PolicyEventHandler extends Lambda implements Function1 {
        private final SendFilesRequestController controller;

        PolicyEventHandler(SendFilesRequestController controller) {
            super(1);
            this.controller = controller;
        }

        public final void onEvent(@NotNull ServiceTimeouts.Event event) {
            Intrinsics.checkNotNullParameter(event, "event");
            if (event instanceof ServiceTimeouts.Event.SendFiles) {
                Logger.debug("SendFilesRequestController", "received SendFiles event, id: " + event.getId());
                if (controller.currentId != null) {
                    Logger.debug("SendFilesRequestController", "already has pending event");
                } else {
                    ContactInfo currentContact = controller.remoteConnectConfig.getCurrentContact();
                    if (currentContact != null) {
                        controller.currentId = event.getId();
                        ServiceTimeouts.Event.SendFiles sendFilesEvent = (ServiceTimeouts.Event.SendFiles) event;
                        long totalSize = 0;
                        for (SharedFile file : sendFilesEvent.getFiles()) {
                            totalSize += file.getSize();
                        }
                        SendFilesView sendFilesView = controller.view;
                        if (sendFilesView != null) {
                            sendFilesView.showSendFilesRequest(currentContact, sendFilesEvent.getName(), sendFilesEvent.getFiles(), new MemoryUnit(totalSize).toMegaBytes());
                        }
                    }
                }
            }
        }

        @Override
        public Object invoke(Object event) {
            onEvent((ServiceTimeouts.Event) event);
            return Unit.INSTANCE;
        }
    }

    public SendFilesRequestController(@NotNull RemoteConnectConfig remoteConnectConfig, @NotNull ServiceTimeouts policyEventBus) {
        Intrinsics.checkNotNullParameter(remoteConnectConfig, "remoteConnectConfig");
        Intrinsics.checkNotNullParameter(policyEventBus, "policyEventBus");
        this.remoteConnectConfig = remoteConnectConfig;
        this.policyEventBus = policyEventBus;
    }

    private final void sendResponse(boolean isAccepted) {
        SendFilesView sendFilesView = this.view;
        if (sendFilesView != null) {
            sendFilesView.dismiss();
        }
        String id = this.currentId;
        if (id != null) {
            this.policyEventBus.getEventBus().produce(new ServiceTimeouts.Event.Answer(id, isAccepted));
        }
        this.currentId = null;
    }

    @Override
    public void attachView(@NotNull SessionView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = (SendFilesView) view;
    }

    @Override
    public void reject() {
        sendResponse(false);
    }

    @Override
    public void accept() {
        sendResponse(true);
    }

    @Override
    public void start() {
        Logger.debug(TAG, "start");
        this.eventJob = this.policyEventBus.getEventBus().subscribe(Dispatchers.getMain(), new PolicyEventHandler(this));
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "stop");
        Job job = this.eventJob;
        if (job != null) {
            job.cancel(null);
        }
        this.view = null;
    }
}
