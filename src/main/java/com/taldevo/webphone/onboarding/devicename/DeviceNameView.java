package com.taldevo.webphone.onboarding.devicename;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.discovery.BasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View of the device name step: the name of the PC (or support side) the phone is connected to.
 */
public final class DeviceNameView implements NameContract.View {
    @NotNull
    private LayoutInflater layoutInflater;

    private TextView name;

    public DeviceNameView(@NotNull LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @NotNull
    @Override
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public void setLayoutInflater(@NotNull LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @Nullable
    @Override
    public View createView(@Nullable ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.support_device_name_view, parent, false);
        name = view.findViewById(com.taldevo.webphone.R.id.txtDeviceName);
        return view;
    }

    /**
     * Nothing here is tapped; the presenter only sets the name.
     */
    @Override
    public void attachController(@NotNull BasePresenter controller) {
    }

    @Override
    public void setName(@NotNull String name) {
        this.name.setText(name);
    }
}
