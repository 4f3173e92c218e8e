package com.taldevo.webphone.app.ui.remote_connect.session.share_files.drafts;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.DraftItem;
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.DraftItemAdapter;
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.FeedFileRenderer;
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.ItemRenderer;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;
import com.taldevo.webphone.m.image.ImageLoader;
import com.taldevo.webphone.m.image.ImageLoaderFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0^\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010/\u001a\u00020)\u00a2\u0006\u0004\b0\u0010.J%\u0010\b\u001a\u00020\u00072\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b\b\u0010\tJ\u000f\u0010\n\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\n\u0010\u000bJ\u0017\u0010\r\u001a\u00020\u00072\u0006\u0010\f\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\r\u0010\u000eJ\u0017\u0010\u0011\u001a\u00020\u00072\u0006\u0010\u0010\u001a\u00020\u000fH\u0016\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u0017\u0010\u0016\u001a\u00020\u00152\u0006\u0010\u0014\u001a\u00020\u0013H\u0016\u00a2\u0006\u0004\b\u0016\u0010\u0017R\u0016\u0010\u001b\u001a\u00020\u00188\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u0019\u0010\u001aR\u0016\u0010\u001d\u001a\u00020\u00158\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\u001cR\u0016\u0010!\u001a\u00020\u001e8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u001f\u0010 R\u0016\u0010\u0010\u001a\u00020\"8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b#\u0010$R\u0016\u0010(\u001a\u00020%8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b&\u0010'R\"\u0010/\u001a\u00020)8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b*\u0010+\u001a\u0004\b,\u0010-\"\u0004\b#\u0010.\u00a8\u00061", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/b;", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/d;", "", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/a;", "draftItems", "", "scroll", "Lkotlin/e2;", "u", "(Ljava/util/List;Z)V", "s", "()V", "draftItem", "B", "(Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/a;)V", "Lcom/taldevo/webphone/app/l/remote_connect/j/a;", "controller", "p", "(Lcom/taldevo/webphone/app/l/remote_connect/j/a;)V", "Landroid/view/ViewGroup;", "parent", "Landroid/view/View;", "e", "(Landroid/view/ViewGroup;)Landroid/view/View;", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/e;", "d", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/e/e;", "adapter", "Landroid/view/View;", "view", "Lcom/taldevo/webphone/m/i7/b;", "g", "Lcom/taldevo/webphone/m/i7/b;", "thumbnailLoader", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/c;", "c", "Lcom/taldevo/webphone/app/l/remote_connect/session/share_files/c/c;", "Landroidx/recyclerview/widget/LinearLayoutManager;", "f", "Landroidx/recyclerview/widget/LinearLayoutManager;", "layoutManager", "Landroid/view/LayoutInflater;", "K", "Landroid/view/LayoutInflater;", "a", "()Landroid/view/LayoutInflater;", "(Landroid/view/LayoutInflater;)V", "layoutInflater", "<init>", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class DraftFilesView implements DraftFilesScreen {
    private View view;
    private DraftFilesController controller;
    private DraftItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageLoader thumbnailLoader;
    @NotNull
    private LayoutInflater layoutInflater;

    public DraftFilesView(@NotNull LayoutInflater layoutInflater) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        this.layoutInflater = layoutInflater;
    }

    public static final /* synthetic */ View accessGetView(DraftFilesView draftFilesView) {
        View view = draftFilesView.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        return view;
    }

    public static final /* synthetic */ void accessSetController(DraftFilesView draftFilesView, DraftFilesController controller) {
        draftFilesView.controller = controller;
    }

    public static final /* synthetic */ void accessSetView(DraftFilesView draftFilesView, View view) {
        draftFilesView.view = view;
    }

    public static final /* synthetic */ DraftFilesController accessGetController(DraftFilesView draftFilesView) {
        DraftFilesController controller = draftFilesView.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        return controller;
    }

    @Override // DraftFilesScreen
    public void showThumbnail(@NotNull DraftItem draftItem) {
        Intrinsics.checkNotNullParameter(draftItem, "draftItem");
        ImageLoader imageLoader = this.thumbnailLoader;
        if (imageLoader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thumbnailLoader");
        }
        Uri parse = Uri.parse(draftItem.getItem().getContent());
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        imageLoader.load(parse, (ImageView) view.findViewById(AppIds.ViewIds.imageThumbnail));
    }

    @Override // RemoteConnectView
    @NotNull
    public LayoutInflater getLayoutInflater() {
        return this.layoutInflater;
    }

    @Override // RemoteConnectView
    public void setLayoutInflater(@NotNull LayoutInflater inflater) {
        Intrinsics.checkNotNullParameter(inflater, "<set-?>");
        this.layoutInflater = inflater;
    }

    @Override // RemoteConnectView
    @NotNull
    public View createView(@NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = getLayoutInflater().inflate(R.layout.remote_connect_files_draft, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R\u2026les_draft, parent, false)");
        this.view = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        Context context = inflate.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        ImageLoader thumbnailLoader = ImageLoaderFactory.getLoader(context.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(thumbnailLoader, "ThumbnailLoaderFactory.g\u2026ntext.applicationContext)");
        this.thumbnailLoader = thumbnailLoader;
        if (thumbnailLoader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thumbnailLoader");
        }
        FeedFileRenderer feedFileRenderer = new FeedFileRenderer(thumbnailLoader, new ItemRenderer.ItemClickListener() {
            @Override
            public final void onItemClicked(@NotNull DraftItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                DraftFilesView.accessGetController(DraftFilesView.this).onDraftItemClicked(item);
            }
        });
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "view.context");
        Context applicationContext = context2.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "view.context.applicationContext");
        List<DraftItem> items = CollectionsKt.emptyList();
        this.adapter = new DraftItemAdapter(applicationContext, items, feedFileRenderer);
        View view2 = this.view;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        Context context3 = view2.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "view.context");
        this.layoutManager = new LinearLayoutManager(context3.getApplicationContext(), 0, false);
        View view3 = this.view;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((RecyclerView) view3.findViewById(AppIds.ViewIds.listItems)).setHasFixedSize(true);
        View view4 = this.view;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        RecyclerView recyclerView = (RecyclerView) view4.findViewById(AppIds.ViewIds.listItems);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "view.listItems");
        DraftItemAdapter draftItemAdapter = this.adapter;
        if (draftItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView.setAdapter(draftItemAdapter);
        View view5 = this.view;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        RecyclerView recyclerView2 = (RecyclerView) view5.findViewById(AppIds.ViewIds.listItems);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "view.listItems");
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
        }
        recyclerView2.setLayoutManager(linearLayoutManager);
        View view6 = this.view;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((ImageView) view6.findViewById(AppIds.ViewIds.imageAction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DraftFilesView.accessGetController(DraftFilesView.this).onImageActionClicked();
            }
        });
        View view7 = this.view;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) view7.findViewById(AppIds.ViewIds.buttonAction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DraftFilesView.accessGetController(DraftFilesView.this).onActionClicked();
            }
        });
        View view8 = this.view;
        if (view8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) view8.findViewById(AppIds.ViewIds.buttonSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DraftFilesController draftFilesController = DraftFilesView.accessGetController(DraftFilesView.this);
                EditText editText = (EditText) DraftFilesView.accessGetView(DraftFilesView.this).findViewById(AppIds.ViewIds.editTextTextPersonName);
                Intrinsics.checkNotNullExpressionValue(editText, "view.editTextTextPersonName");
                draftFilesController.onSubmit(editText.getText().toString());
            }
        });
        View view9 = this.view;
        if (view9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        return view9;
    }

    @Override // RemoteConnectView
    public void setController(@NotNull RemoteConnectPresenter controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.controller = (DraftFilesController) controller;
    }

    @Override // DraftFilesScreen
    public void refreshItems() {
        DraftItemAdapter draftItemAdapter = this.adapter;
        if (draftItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        draftItemAdapter.notifyDataSetChanged();
    }

    @Override // DraftFilesScreen
    public void setDraftItems(@NotNull List<DraftItem> draftItems, boolean scroll) {
        Intrinsics.checkNotNullParameter(draftItems, "draftItems");
        DraftItemAdapter draftItemAdapter = this.adapter;
        if (draftItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        draftItemAdapter.setItems(draftItems);
        if (scroll) {
            LinearLayoutManager linearLayoutManager = this.layoutManager;
            if (linearLayoutManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            }
            linearLayoutManager.scrollToPosition(draftItems.size() - 1);
        }
    }
}
