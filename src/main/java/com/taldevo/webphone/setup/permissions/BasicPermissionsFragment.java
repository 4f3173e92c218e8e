/*
 * Onboarding screen that requests a set of runtime permissions chosen by the caller. Pressing OK
 * logs the step and asks for all of them at once; when the system answers, the grant results are
 * reported, the step is marked done whatever was granted, and SetupActivity is told to continue.
 */
package com.taldevo.webphone.setup.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.bindings.BasicPermissionsBinding;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.setup.SetupFragment;

import app.services.ServiceFactory;

public class BasicPermissionsFragment extends SetupFragment {

    /**
     * Lets onRequestPermissionsResult ignore answers to other requests.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private BasicPermissionsBinding binding;
    /**
     * Set through setPermissions; it must be set before OK is pressed, since it is passed straight
     * to requestPermissions.
     */
    private String[] permissions;

    private final View.OnClickListener okClickListener = this::onOkClicked;

    private void onOkClicked(View v) {
        OnboardingAnalytics.sendOnboardingStep(ServiceFactory.provideMixpanel(getContext()), "Basic permissions - dialog shown");
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    private void bindUi() {
        binding.setClickListener(okClickListener);
        binding.explanationText.setText(getString(R.string.permissions_explanation_subtitle, getString(R.string.app_name)));
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.basic_permmissions, container, false);
        bindUi();
        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is left to the base class alone.
        if (REQUEST_PERMISSIONS != requestCode) {
            return;
        }
        OnboardingAnalytics.reportBasicPermissionsResult(ServiceFactory.provideMixpanel(getContext()), permissions, grantResults);
        // Denied permissions still count as done here: for example, with two permissions requested
        // and one denied, both results are reported and the flow moves on.
        AppPreferences.setSimplePermissionsOnboarding(getContext(), true);
        ((SetupActivity) getActivity()).onDone();
    }
}
