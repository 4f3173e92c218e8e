package com.taldevo.webphone.app.features.remote_connect.session.controllers.contact;

import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.SessionView;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/k/d/b;", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/b;", "Lcom/taldevo/webphone/app/l/remote_connect/g/a;", "contactInfo", "Lkotlin/e2;", "d", "(Lcom/taldevo/webphone/app/l/remote_connect/g/a;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface ContactInfoView extends SessionView {
    void showContactInfo(@NotNull ContactInfo contactInfo);
}
