package com.taldevo.webphone.app.ui.remote_connect.session.share_files.drafts;

import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.DraftItem;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\t\u0010\bJ\u0017\u0010\f\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\nH&\u00a2\u0006\u0004\b\f\u0010\r\u00a8\u0006\u000e", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/c;", "Lcom/taldevo/webphone/app/l/remote_connect/j/a;", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/a;", "draftItem", "Lkotlin/e2;", "x", "(Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/a;)V", "m", "()V", "g", "", "name", "p", "(Ljava/lang/String;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface DraftFilesController extends RemoteConnectPresenter {
    void onActionClicked();

    void onImageActionClicked();

    void onSubmit(@NotNull String name);

    void onDraftItemClicked(@NotNull DraftItem draftItem);
}
