package com.taldevo.webphone.app.l.boarding.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.webphone.app.setup.boarding.onboarding.step.OnboardingProgressView;
import com.taldevo.webphone.onboarding.OnboardingStateChange;

/**
 * Top of the onboarding screen: the row of step icons showing how far the flow has come.
 */
public class BoardingMainView extends LinearLayout {
    private final OnboardingProgressView progressView;
    @Nullable
    private OnboardingNavigator navigator;

    public BoardingMainView(@NonNull Context context) {
        this(context, null);
    }

    public BoardingMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressView = new OnboardingProgressView(context, null);
        addView(progressView);
    }

    /**
     * The navigator of the flow this view shows.
     */
    public void setNavigation(@NonNull OnboardingNavigator navigator) {
        this.navigator = navigator;
    }

    @Nullable
    public OnboardingNavigator getNavigation() {
        return navigator;
    }

    /**
     * Marks each visible step by its answer and the current one as current.
     */
    public void update(@NonNull OnboardingStateChange state, @NonNull OnboardingPage currentStage) {
        progressView.setProgressState(state);
    }
}
