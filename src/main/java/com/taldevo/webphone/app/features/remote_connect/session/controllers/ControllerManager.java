package com.taldevo.webphone.app.features.remote_connect.session.controllers;

import android.app.Activity;
import android.view.LayoutInflater;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.contact.ContactInfoController;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.contact.ContactInfoDialog;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles.FileRequestDialog;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles.SendFilesRequestController;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.transfer.TransferController;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.transfer.TransferDialog;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.shareFeed.logic.ShareItemStateLoaderImpl;
import com.taldevo.webphone.sharefeed.message.Transport;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u000f\u0010\nJ\u001d\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0007\u0010\bJ\r\u0010\t\u001a\u00020\u0006\u00a2\u0006\u0004\b\t\u0010\nR\u001c\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\f0\u000b8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\r\u00a8\u0006\u0010", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/k/c;", "", "Landroid/view/LayoutInflater;", "layoutInflater", "Landroid/app/Activity;", "activity", "Lkotlin/e2;", "a", "(Landroid/view/LayoutInflater;Landroid/app/Activity;)V", "b", "()V", "", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/a;", "Ljava/util/List;", "controllers", "<init>", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ControllerManager {
    private List<? extends Controller> controllers = CollectionsKt.emptyList();

    public final void start(@NotNull LayoutInflater layoutInflater, @NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(activity, "activity");
        FileRequestDialog fileRequestDialog = new FileRequestDialog(layoutInflater, activity);
        RemoteConnectConfig remoteConnectConfig = RemoteConnectConfig.INSTANCE;
        ServiceTimeouts policyEventBus = ServiceTimeouts.INSTANCE;
        SendFilesRequestController sendFilesRequestController = new SendFilesRequestController(remoteConnectConfig, policyEventBus);
        sendFilesRequestController.attachView(fileRequestDialog);
        fileRequestDialog.setController(sendFilesRequestController);
        TransferDialog transferDialog = new TransferDialog(layoutInflater, activity);
        TransferController transferController = new TransferController(new ShareItemStateLoaderImpl(new Transport()), policyEventBus, remoteConnectConfig);
        transferController.attachView(transferDialog);
        transferDialog.setController(transferController);
        ContactInfoDialog contactInfoDialog = new ContactInfoDialog(layoutInflater, activity);
        ContactInfoController contactInfoController = new ContactInfoController(remoteConnectConfig, policyEventBus);
        contactInfoController.attachView(contactInfoDialog);
        contactInfoDialog.setController(contactInfoController);
        this.controllers = CollectionsKt.listOf(transferController, sendFilesRequestController, contactInfoController);
        Iterator<? extends Controller> it = this.controllers.iterator();
        while (it.hasNext()) {
            it.next().start();
        }
    }

    public final void stop() {
        Iterator<? extends Controller> it = this.controllers.iterator();
        while (it.hasNext()) {
            it.next().stop();
        }
    }
}
