/*
 * Maps each boarding stage to the view that shows it, creating the view lazily and caching it per
 * stage in an EnumMap. createView checks the cache first and calls newView only on a miss, so
 * every later request for that stage returns the same object. newView chooses the view class with
 * a switch on the stage, passing the context, the presenter and, for the scan view only, the
 * feature flags. A stage with no case throws, and because nothing is stored when that happens,
 * every request for that stage throws again.
 */
package com.taldevo.webphone.onboarding.flow;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.boarding.BoardingContract;
import com.taldevo.webphone.boarding.StageStore;
import com.taldevo.webphone.boarding.StageViewFactory;
import com.taldevo.webphone.boarding.view.BasicPermissionsView;
import com.taldevo.webphone.boarding.view.BoardingBaseView;
import com.taldevo.webphone.boarding.view.NotificationAccessView;
import com.taldevo.webphone.boarding.view.ScanView;
import com.taldevo.webphone.boarding.view.SendEmailView;
import com.taldevo.webphone.boarding.view.TroubleshootStepsView;
import com.taldevo.webphone.boarding.view.WelcomeView;

import org.jetbrains.annotations.NotNull;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the view of each boarding stage on first use and hands back the same instance after
 * that, so BoardingActivity can tell when the stage shown has not changed.
 */
public class DefaultStageViewFactory implements StageViewFactory {
    private final Context context;
    private final FeatureFlags featureFlags;
    private final BoardingContract.BoardingPresenter presenter;
    /**
     * The EnumMap holds at most one entry per stage and is never cleared, so cached views live as
     * long as this factory.
     */
    private final Map<StageStore.Stage, BoardingBaseView> views = new EnumMap<>(StageStore.Stage.class);

    public DefaultStageViewFactory(Context context, FeatureFlags featureFlags, BoardingContract.BoardingPresenter presenter) {
        this.context = context;
        this.featureFlags = featureFlags;
        this.presenter = presenter;
    }

    @NotNull
    @Override
    public BoardingBaseView createView(@NotNull StageStore.Stage stage) {
        BoardingBaseView view = views.get(stage);
        if (view == null) {
            view = newView(stage);
            views.put(stage, view);
        }
        return view;
    }

    /**
     * The presenter shows no view of its own for the Xiaomi and battery stages, so they have none.
     */
    private BoardingBaseView newView(StageStore.Stage stage) {
        switch (stage) {
            case WELCOME:
                return new WelcomeView(context, presenter);
            case PERMISSIONS_BASIC_REASON:
                // Both basic-permission stages use the same view class. The only difference
                // between them is the third argument: true for PERMISSIONS_BASIC_REASON and false
                // for PERMISSIONS_BASIC.
                return new BasicPermissionsView(context, presenter, true);
            case PERMISSIONS_BASIC:
                return new BasicPermissionsView(context, presenter, false);
            case PERMISSIONS_NOTIFICATIONS:
                return new NotificationAccessView(context, presenter);
            case TROUBLESHOOTING_STEPS:
                return new TroubleshootStepsView(context, presenter);
            case TROUBLESHOOTING_SEND_EMAIL:
                return new SendEmailView(context, presenter);
            case SCAN:
                return new ScanView(context, featureFlags, presenter);
            default:
                throw new IllegalArgumentException("no view for boarding stage " + stage);
        }
    }
}
