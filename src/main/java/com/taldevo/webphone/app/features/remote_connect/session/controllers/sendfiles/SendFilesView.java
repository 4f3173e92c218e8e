package com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles;

import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.SessionView;
import com.taldevo.webphone.services.policy.SharedFile;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0006\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J5\u0010\f\u001a\u00020\u000b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\n\u001a\u00020\tH&\u00a2\u0006\u0004\b\f\u0010\r\u00a8\u0006\u000e", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/k/e/b;", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/b;", "Lcom/taldevo/webphone/app/l/remote_connect/g/a;", "contactInfo", "", "name", "", "Lcom/taldevo/webphone/m/m7/b;", "files", "", "megaBytes", "Lkotlin/e2;", "e", "(Lcom/taldevo/webphone/app/l/remote_connect/g/a;Ljava/lang/String;Ljava/util/List;D)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface SendFilesView extends SessionView {
    void showSendFilesRequest(@NotNull ContactInfo contactInfo, @NotNull String name, @NotNull List<SharedFile> files, double megaBytes);
}
