package com.taldevo.webphone.app.ui.remote_connect.session.share_files.drafts;

import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.DraftItem;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\b\bf\u0018\u00002\u00020\u0001J%\u0010\b\u001a\u00020\u00072\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005H&\u00a2\u0006\u0004\b\b\u0010\tJ\u000f\u0010\n\u001a\u00020\u0007H&\u00a2\u0006\u0004\b\n\u0010\u000bJ\u0017\u0010\r\u001a\u00020\u00072\u0006\u0010\f\u001a\u00020\u0003H&\u00a2\u0006\u0004\b\r\u0010\u000e\u00a8\u0006\u000f", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/d;", "Lcom/taldevo/webphone/app/l/remote_connect/j/b;", "", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/a;", "draftItems", "", "scroll", "Lkotlin/e2;", "u", "(Ljava/util/List;Z)V", "s", "()V", "draftItem", "B", "(Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/a;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface DraftFilesScreen extends RemoteConnectView {
    void showThumbnail(@NotNull DraftItem draftItem);

    void refreshItems();

    void setDraftItems(@NotNull List<DraftItem> draftItems, boolean scroll);
}
