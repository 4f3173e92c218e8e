/*
 * Onboarding screen for the overlay permission. Pressing OK logs the step, starts
 * OverlayAccessMonitorService so SetupActivity is reopened once access is granted, and then opens
 * the system overlay settings.
 */
package com.taldevo.webphone.setup.overlayPermission;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.bindings.WelcomeOverlayBinding;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.SetupFragment;

import app.permissions.OverlayPermissions;
import app.services.ServiceFactory;

public class OverlayPermissionFragment extends SetupFragment {

    private WelcomeOverlayBinding binding;

    private final View.OnClickListener okClickListener = this::onOkClicked;

    private void onOkClicked(View v) {
        OnboardingAnalytics.sendOnboardingStep(ServiceFactory.provideMixpanel(getContext()), "Overlay permission - settings shown");
        // The monitor is started before the settings screen opens, so it is already running when
        // the user grants access there.
        getContext().startService(new Intent(getContext(), OverlayAccessMonitorService.class));
        openOverlaySettings();
    }

    private void bindUi() {
        binding.setClickListener(okClickListener);
        // The subtitle string takes the app name as its format argument.
        binding.secondText.setText(getString(R.string.overlay_permission_subtitle, getString(R.string.app_name)));
    }

    private void openOverlaySettings() {
        Intent intent = OverlayPermissions.getSettingsIntent(getContext());
        // A null intent leaves the user on this screen, though the monitor service was already
        // started.
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.welcome_to_overlay, container, false);
        bindUi();
        return binding.getRoot();
    }

}
