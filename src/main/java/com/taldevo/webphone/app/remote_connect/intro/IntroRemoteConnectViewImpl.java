/*
 * Builds and drives the remote-connect intro screen. createView inflates the layout, fills the
 * note and subtitle with HTML text, and wires the buttons and terms checkbox to two controllers
 * that arrive through setters. The presenter then toggles progress, terms and the back button, and
 * shows toasts, each time by looking up child views in the stored root. The main button calls stop
 * on the setup controller, while both back controls call onConnectClick on the remote presenter,
 * so both controllers must be set and createView must run before clicks or display calls.
 */
package com.taldevo.webphone.app.remote_connect.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.taldevo.webphone.R;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;
import com.taldevo.webphone.onboarding.setup.ui.SetupController;
import com.taldevo.webphone.onboarding.setup.ui.SetupView;
import com.taldevo.webphone.features.intro.terms.LegalLinks;
import com.taldevo.webphone.features.intro.terms.TermsCheckboxController;
import com.taldevo.webphone.settings.SettingsNavigator;
import com.taldevo.webphone.settings.SettingsNavigatorProvider;
import com.taldevo.webphone.utils.TextViewHtml;
import com.taldevo.webphone.utils.TextViewUtils2;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Serves as both the remote-connect view and the setup view, so one inflated layout answers two
 * controllers.
 */
public final class IntroRemoteConnectViewImpl implements RemoteConnectView, SetupView {
    /**
     * Read only when the main button is clicked, so it must be set before the user can tap it.
     */
    private SetupController introController;

    /**
     * Kept as the narrower local interface so the click handlers can reach onConnectClick.
     */
    private RemoteConnectPresenter remoteController;

    /**
     * Null until createView runs, so every display method that calls findViewById on it throws
     * NullPointerException if called first.
     */
    private View view;

    @NotNull
    private LayoutInflater layoutInflater;

    /**
     * createView reads the inflater through getLayoutInflater, so a later setLayoutInflater
     * changes which inflater the next createView uses.
     */
    public IntroRemoteConnectViewImpl(@NotNull LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @Override
    public void showSignupFailed() {
        Context context = view.getContext();
        Toast.makeText(context.getApplicationContext(),
                context.getString(com.taldevo.alienware.mobileconnectng.R.string.signup_failed),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkPrivacyCheckbox() {
        CheckBox privacyCheckbox = (CheckBox) view.findViewById(R.id.privacyCheckbox);
        privacyCheckbox.setChecked(true);
    }

    /**
     * The progress bar is always removed, but the main button comes back only when the flag is
     * true; with false it stays invisible and disabled as showProgress left it.
     */
    @Override
    public void hideProgress(boolean needToShowButton) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        if (needToShowButton) {
            Button mainButton = (Button) view.findViewById(R.id.mainButton);
            mainButton.setVisibility(View.VISIBLE);
            Button enabledButton = (Button) view.findViewById(R.id.mainButton);
            enabledButton.setEnabled(true);
        }
    }

    @Override
    @NotNull
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, and disabling it also
     * blocks clicks while work is running.
     */
    @Override
    public void showProgress() {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Button mainButton = (Button) view.findViewById(R.id.mainButton);
        mainButton.setVisibility(View.INVISIBLE);
        Button disabledButton = (Button) view.findViewById(R.id.mainButton);
        disabledButton.setEnabled(false);
    }

    @Override
    public void setIntroController(@NotNull SetupController controller) {
        introController = controller;
    }

    @Override
    public void setLayoutInflater(@NotNull LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Passes the string resource id straight to Toast and uses the long duration, unlike the short
     * signup-failure toast.
     */
    @Override
    public void showNoInternetConnection() {
        Toast.makeText(view.getContext().getApplicationContext(),
                com.taldevo.alienware.mobileconnectng.R.string.please_check_your_internet_connection,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Inflates with attachToRoot false, so the caller adds the returned root to the parent, and
     * stores the root before any child lookups.
     */
    @Override
    @NotNull
    public View createView(@NotNull ViewGroup parent) {
        View inflated = getLayoutInflater().inflate(
                com.taldevo.alienware.mobileconnectng.R.layout.activity_intro_remote_connect, parent, false);
        view = inflated;
        Context applicationContext = view.getContext().getApplicationContext();
        AppCompatTextView personalNote = (AppCompatTextView) view.findViewById(R.id.personalNote);
        TextViewUtils2.INSTANCE.setHtmlText(personalNote,
                applicationContext.getString(com.taldevo.alienware.mobileconnectng.R.string.london_intro_note));
        ((AppCompatImageView) view.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                remoteController.onConnectClick();
            }
        });
        SettingsNavigator settingsNavigator = SettingsNavigatorProvider.INSTANCE.createNavigator(applicationContext);
        LegalLinks legalLinks = new LegalLinks(settingsNavigator);
        Context termsContext = view.getContext().getApplicationContext();
        CheckBox privacyCheckbox = (CheckBox) view.findViewById(R.id.privacyCheckbox);
        AppCompatTextView introTerms = (AppCompatTextView) view.findViewById(R.id.introTerms);
        // The main button is only enabled while the terms checkbox is checked.
        new TermsCheckboxController(termsContext, legalLinks, privacyCheckbox, introTerms)
                .setOnCheckedChangeListener(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean isChecked) {
                        Button mainButton = (Button) view.findViewById(R.id.mainButton);
                        mainButton.setEnabled(isChecked);
                        return Unit.INSTANCE;
                    }
                });
        ((Button) view.findViewById(R.id.mainButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Tapping the main button ends the setup flow by stopping the setup controller.
                introController.stop();
            }
        });
        ((Button) view.findViewById(R.id.btnBackMain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                remoteController.onConnectClick();
            }
        });
        TextViewHtml subtitle = (TextViewHtml) view.findViewById(R.id.txtIntroSubTitle);
        TextView subtitleView = (TextViewHtml) view.findViewById(R.id.txtIntroSubTitle);
        // The app name is passed with the subtitle resource, so the HTML subtitle is built around
        // it.
        subtitle.setHtmlText(com.taldevo.alienware.mobileconnectng.R.string.london_remote_connect_intro_subtitle,
                subtitleView.getContext().getString(com.taldevo.alienware.mobileconnectng.R.string.app_name));
        return view;
    }

    /**
     * Once the checkbox is hidden its listener can no longer enable the button, so this method
     * enables the button itself.
     */
    @Override
    public void hideTerms() {
        CheckBox privacyCheckbox = (CheckBox) view.findViewById(R.id.privacyCheckbox);
        privacyCheckbox.setVisibility(View.GONE);
        TextView introTerms = (AppCompatTextView) view.findViewById(R.id.introTerms);
        introTerms.setVisibility(View.GONE);
        Button mainButton = (Button) view.findViewById(R.id.mainButton);
        mainButton.setEnabled(true);
    }

    @Override
    public void setController(@NotNull com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter controller) {
        // The controller must also implement the local RemoteConnectPresenter, or this cast throws
        // ClassCastException.
        remoteController = (RemoteConnectPresenter) controller;
    }

    @Override
    public void showBackButton() {
        // Only the main-area back button is shown here, and btnBack keeps whatever visibility the
        // layout gives it.
        Button btnBackMain = (Button) view.findViewById(R.id.btnBackMain);
        btnBackMain.setVisibility(View.VISIBLE);
    }
}
