package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.boarding.BoardingContract;

import org.jetbrains.annotations.NotNull;

/**
 * The SCAN stage: the scan button has the presenter open the QR scanner, "Enter the code" the
 * code entry. While the phone waits
 * for the PC the button is hidden and a progress bar shows. With boarding troubleshooting on,
 * "Where do I find the code?" opens the troubleshooting steps.
 */
public final class ScanView extends BoardingBaseView implements LoadingView {
    private final View scanButton;
    private final TextView subTitle;
    private final ProgressBar progressBar;

    public ScanView(@NotNull Context context, @NotNull FeatureFlags featureFlags, @NotNull final BoardingContract.BoardingPresenter presenter) {
        super(context);
        scanButton = getView().findViewWithTag("binding_1");
        scanButton.setOnClickListener(v -> presenter.onStartScanClicked());
        getView().findViewById(R.id.btnUseCode).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.btnUseCode).setOnClickListener(v -> presenter.onPairByPinClicked());
        subTitle = getView().findViewById(R.id.subTitle);
        // no settings screen during boarding
        getView().findViewById(R.id.btnSettings).setVisibility(View.GONE);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        ViewGroup column = (ViewGroup) scanButton.getParent();
        column.addView(progressBar, column.indexOfChild(scanButton) + 1);

        if (featureFlags.isBoardingTroubleshooting()) {
            getView().findViewById(R.id.whereToFindTxv).setOnClickListener(v -> {
                presenter.reportEvent("Troubleshoot steps screen", "Connect to PC screen");
                presenter.onTroubleshootingStepsClicked();
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.connect_to_pc;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        scanButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        subTitle.setText(loading ? R.string.connecting_to_pc : R.string.connect_to_pc_subtitle);
        setProgressVisible(loading);
    }
}
