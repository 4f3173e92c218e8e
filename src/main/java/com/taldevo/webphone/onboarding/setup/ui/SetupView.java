package com.taldevo.webphone.onboarding.setup.ui;

/**
 * A screen that runs the sign-up with its terms checkbox through a SetupController.
 */
public interface SetupView {
    void setIntroController(SetupController controller);

    void showProgress();

    /**
     * Hides the progress; the main button comes back only when needToShowButton is true.
     */
    void hideProgress(boolean needToShowButton);

    void showSignupFailed();

    void showNoInternetConnection();

    void checkPrivacyCheckbox();

    void hideTerms();

    void showBackButton();
}
