/*
 * Onboarding screen that asks the system to exempt this app from battery optimizations. Its button
 * opens the system request dialog for this package and logs an onboarding step, and the subtitle
 * is filled with the app name when the view is inflated.
 */
package com.taldevo.webphone.setup.battery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.bindings.WelcomeToRuntimeBatteryOptimizationsBindingBase;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.SetupFragment;

import app.log.Logger;
import app.services.ServiceFactory;

public class BatteryOptimizerFragment extends SetupFragment {

    private static final String TAG = BatteryOptimizerFragment.class.getSimpleName();
    WelcomeToRuntimeBatteryOptimizationsBindingBase binding;


    /**
     * Built once per fragment and reused by refreshUi, so rebinding never creates new listener
     * objects.
     */
    private final View.OnClickListener okClickListener = this::onOkClicked;

    private void onOkClicked(View v) {
        Logger.debug(TAG, "BatteryOptimizerOkClickListener");

        Intent i = new Intent();
        String packageName = getActivity().getPackageName();
        i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The action expects a package: URI naming the app to exempt, here this app's own package.
        i.setData(Uri.parse("package:" + packageName));
        // Started for a result with request code 4; no result handler is defined in this class.
        startActivityForResult(i, 4);
        OnboardingAnalytics.sendOnboardingStep(ServiceFactory.provideMixpanel(getContext()), "Run in background popup shown");
    }

    private void refreshUi() {
        Logger.debug(TAG, "refreshUi");
        binding.subTitle.setText(getString(R.string.battery_optimizations_subtitle, getString(R.string.app_name)));
        binding.setClickListener(okClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        binding = DataBindingUtil.inflate(inflater, R.layout.welcome_to_battery_optimizations, container, false);
        refreshUi();
        return binding.getRoot();
    }
}
