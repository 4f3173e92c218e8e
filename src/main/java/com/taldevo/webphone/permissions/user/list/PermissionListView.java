/*
 * Shows a list of permissions in a RecyclerView and passes item clicks on to a controller.
 * createView inflates the layout, builds the adapter and attaches it to the list, and
 * updatePermissions later hands new items to that adapter, so createView must run first. bindView
 * stores the controller that the click listener calls.
 */
package com.taldevo.webphone.permissions.user.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.webphone.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionListView implements PermissionListContract.View {
    
    /**
     * Assigned only in createView and null until then.
     */
    private PermissionListAdapter adapter;
    
    private View rootView;
    
    private PermissionListContract.Controller controller;
    
    @NotNull
    private LayoutInflater layoutInflater;
    
    public PermissionListView(@NotNull
    LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }
    
    @NotNull
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }
    
    public void setLayoutInflater(@NotNull
    LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }
    
    @Override
    public void updatePermissions(@NotNull
    List<PermissionListAdapter.PermissionItem> permissions) {
        // Needs createView to have run, because the adapter is only created there.
        adapter.setPermissions(permissions);
    }
    
    /**
     * Creates a view, and returns it.
     *
     * @param parent
     */
    @Nullable
    public View createView(@Nullable
    ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller must
        // add the returned view to the hierarchy itself.
        rootView = getLayoutInflater()
                .inflate(com.taldevo.alienware.mobileconnectng.R.layout.user_main_permissions_view, parent, false);
        adapter = new PermissionListAdapter();
        // Forwards clicks on a list item to the controller
        adapter.setOnItemClickListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                // The controller is read at click time, so bindView must run before the first
                // click.
                controller.onPermissionClicked(position);
                // The listener is a Kotlin Function1 that returns Unit, so Java code must return
                // the Unit singleton.
                return Unit.INSTANCE;
            }
        });
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.listPermissions);
        list.setAdapter(adapter);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.listPermissions);
        Context context = rootView.getContext();
        // A LinearLayoutManager made with only a context lays items out in one vertical column.
        listView.setLayoutManager(new LinearLayoutManager(context));
        return rootView;
    }
    
    @Override
    public void bindView(@NotNull
    PermissionListContract.Controller controller) {
        // Replaces any earlier controller, so later clicks go to the newest one.
        this.controller = controller;
    }
}
