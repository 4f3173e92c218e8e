/*
 * Inflates the remote-connect session search screen, wires its search, accept, reject, cancel and
 * link views to a presenter, and switches between a search panel and an incoming-session panel.
 * `createView` must run before `showSearch`, `showSession` or `setLoading`, because all of them
 * read the `view` field it fills, and they throw an uninitialized-property exception while it is
 * null. `setController` must run before the first click reaches a handler, since every handler
 * fetches the presenter through a checked accessor that throws while it is unset. The presenter
 * then drives the screen: `showSearch` and `showSession` flip the two panels, and `setLoading`
 * swaps the search button's background.
 */
package com.taldevo.webphone.app.remote_connect.session.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class SearchSessionViewImpl implements SearchSessionView {
    /**
     * Holds the presenter narrowed from `RemoteConnectPresenter` in `setController`; it stays null
     * until then.
     */
    private SearchSessionPresenter controller;
    /**
     * Root of the inflated layout, assigned in `createView` and read by every other view method.
     */
    private View view;
    @NotNull
    private LayoutInflater layoutInflater;

    public SearchSessionViewImpl(@NotNull LayoutInflater layoutInflater) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        this.layoutInflater = layoutInflater;
    }

    public static final void access$setController$p(SearchSessionViewImpl searchSessionViewImpl, SearchSessionPresenter presenter) {
        searchSessionViewImpl.controller = presenter;
    }

    /**
     * Returns the presenter, or throws `UninitializedPropertyAccessException` naming "controller"
     * when it is still null; each click listener goes through here, so a click before
     * `setController` fails instead of silently doing nothing.
     */
    public static final SearchSessionPresenter access$getController$p(SearchSessionViewImpl searchSessionViewImpl) {
        SearchSessionPresenter presenter = searchSessionViewImpl.controller;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        return presenter;
    }

    @Override
    @NotNull
    public LayoutInflater getLayoutInflater() {
        return this.layoutInflater;
    }

    @Override
    public void setLayoutInflater(@NotNull LayoutInflater layoutInflater) {
        // Rejects null at runtime even though the parameter is already annotated non-null.
        Intrinsics.checkNotNullParameter(layoutInflater, "<set-?>");
        this.layoutInflater = layoutInflater;
    }

    @Override
    @NotNull
    public View createView(@NotNull ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Passing `false` for `attachToRoot` makes `inflate` return the layout's own root rather
        // than `parent`, and leaves adding it to `parent` to the caller; the parent is still used
        // to resolve the root's layout parameters.
        View inflate = getLayoutInflater().inflate(R.layout.remote_connect_session_search, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…on_search, parent, false)");
        this.view = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((ImageView) inflate.findViewById(AppIds.ViewIds.btnSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Forwards the tap to the presenter; the lookup happens at click time, so the
                // presenter may be set after `createView` as long as it is set before the user
                // taps.
                SearchSessionViewImpl.access$getController$p(SearchSessionViewImpl.this).onSearchClicked();
            }
        });
        // The accept, reject, cancel and link listeners below follow the same pattern, each
        // calling the matching presenter callback.
        View view2 = this.view;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) view2.findViewById(AppIds.ViewIds.btnSessionAccept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view3) {
                SearchSessionViewImpl.access$getController$p(SearchSessionViewImpl.this).onAcceptClicked();
            }
        });
        View view3 = this.view;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) view3.findViewById(AppIds.ViewIds.btnSessionReject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view4) {
                SearchSessionViewImpl.access$getController$p(SearchSessionViewImpl.this).onRejectClicked();
            }
        });
        View view4 = this.view;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) view4.findViewById(AppIds.ViewIds.btnSessionCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view5) {
                SearchSessionViewImpl.access$getController$p(SearchSessionViewImpl.this).onCancelClicked();
            }
        });
        View view5 = this.view;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((AppCompatTextView) view5.findViewById(AppIds.ViewIds.txtDmcLink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view6) {
                SearchSessionViewImpl.access$getController$p(SearchSessionViewImpl.this).onDmcLinkClicked();
            }
        });
        View view6 = this.view;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        // The subtitle is looked up inside the `lytBackToDmc` container, and its context is then
        // used to resolve every string set below.
        View backToDmc = view6.findViewById(AppIds.ViewIds.lytBackToDmc);
        Intrinsics.checkNotNullExpressionValue(backToDmc, "view.lytBackToDmc");
        AppCompatTextView appCompatTextView = (AppCompatTextView) backToDmc.findViewById(AppIds.ViewIds.txtDmcSubTitle);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "view.lytBackToDmc.txtDmcSubTitle");
        Context context = appCompatTextView.getContext();
        View view7 = this.view;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) view7.findViewById(AppIds.ViewIds.txtDmcTitle);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "view.txtDmcTitle");
        // `View.findViewById` first checks the view's own id, so searching `txtDmcTitle` for its
        // own id returns the same view found just above.
        AppCompatTextView titleText = (AppCompatTextView) appCompatTextView2.findViewById(AppIds.ViewIds.txtDmcTitle);
        Intrinsics.checkNotNullExpressionValue(titleText, "view.txtDmcTitle.txtDmcTitle");
        // The title format string takes a single argument, the app name.
        titleText.setText(context.getString(R.string.london_dmc_from_remote_title, context.getString(R.string.app_name)));
        View view8 = this.view;
        if (view8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        View backToDmc2 = view8.findViewById(AppIds.ViewIds.lytBackToDmc);
        Intrinsics.checkNotNullExpressionValue(backToDmc2, "view.lytBackToDmc");
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) backToDmc2.findViewById(AppIds.ViewIds.txtDmcSubTitle);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView3, "view.lytBackToDmc.txtDmcSubTitle");
        // The subtitle format takes two arguments in order, the app name then the PC name;
        // swapping them would fill the placeholders the wrong way round.
        appCompatTextView3.setText(context.getString(R.string.london_dmc_from_remote_subtitle, context.getString(R.string.app_name), context.getString(R.string.app_pc_name)));
        View view9 = this.view;
        if (view9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        View backToDmc3 = view9.findViewById(AppIds.ViewIds.lytBackToDmc);
        Intrinsics.checkNotNullExpressionValue(backToDmc3, "view.lytBackToDmc");
        AppCompatTextView appCompatTextView4 = (AppCompatTextView) backToDmc3.findViewById(AppIds.ViewIds.txtDmcLink);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView4, "view.lytBackToDmc.txtDmcLink");
        // The link text is formatted with the app name, like the title.
        appCompatTextView4.setText(context.getString(R.string.london_dmc_from_remote_link, context.getString(R.string.app_name)));
        View view10 = this.view;
        if (view10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        return view10;
    }

    @Override
    public void showSearch() {
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(AppIds.ViewIds.lytSearch);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "view.lytSearch");
        // 0 is `View.VISIBLE`, so the search panel is shown.
        relativeLayout.setVisibility(0);
        View view2 = this.view;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) view2.findViewById(AppIds.ViewIds.lytSession);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "view.lytSession");
        // 8 is `View.GONE`, which also removes the session panel from layout, so it takes no space
        // while hidden.
        constraintLayout.setVisibility(8);
    }

    @Override
    public void showSession(@NotNull ContactInfo contactInfo) {
        Intrinsics.checkNotNullParameter(contactInfo, "contactInfo");
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        // Loads the contact image through the application context, so the request is not tied to
        // the hosting screen's lifecycle. The image is cropped to a circle, and the default
        // contact drawable is shown while the load is pending.
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(context.getApplicationContext()).load(contactInfo.getImage()).transform(new CircleCrop())).placeholder(R.drawable.ic_default_contact);
        View view1 = this.view;
        if (view1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        // Starts the load into the contact image view; the result arrives asynchronously, after
        // the panel switch and name update below have already run.
        request.into((ImageView) view1.findViewById(AppIds.ViewIds.imgContactImage));
        View view2 = this.view;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) view2.findViewById(AppIds.ViewIds.lytSession);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "view.lytSession");
        // The reverse of `showSearch`: the session panel becomes visible (0) and the search panel
        // gone (8).
        constraintLayout.setVisibility(0);
        View view3 = this.view;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        RelativeLayout relativeLayout = (RelativeLayout) view3.findViewById(AppIds.ViewIds.lytSearch);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "view.lytSearch");
        relativeLayout.setVisibility(8);
        View view4 = this.view;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView) view4.findViewById(AppIds.ViewIds.txtContactName);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "view.txtContactName");
        // The name is set after the panels switch, so nothing waits on the image load.
        appCompatTextView.setText(contactInfo.getName());
    }

    @Override
    public void setController(@NotNull RemoteConnectPresenter controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        // The cast throws `ClassCastException` if a presenter of another `RemoteConnectPresenter`
        // type is passed, so only a `SearchSessionPresenter` is accepted.
        this.controller = (SearchSessionPresenter) controller;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The local is only given the field's value when the field is non-null; otherwise the
        // throw happens before it is dereferenced.
        View view = null;
        if (isLoading) {
            View view2 = this.view;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("view");
            } else {
                view = view2;
            }
            ((ImageView) view.findViewById(AppIds.ViewIds.btnSearch)).setBackgroundResource(R.drawable.remote_connect_search_session_loading_bg);
            // Returning here stops the idle background below from overwriting the loading one.
            return;
        }
        // When not loading, the search button gets its normal background back, so the loading look
        // lasts only until the next `setLoading(false)`.
        View view3 = this.view;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        } else {
            view = view3;
        }
        ((ImageView) view.findViewById(AppIds.ViewIds.btnSearch)).setBackgroundResource(R.drawable.remote_connect_search_session_bg);
    }
}
