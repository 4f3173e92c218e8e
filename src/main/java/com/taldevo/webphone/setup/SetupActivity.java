/*
 * Keeps a SetupState that survives recreation through the saved bundle, or is seeded from the
 * launching intent. Its permission and overlay flags are refreshed before every decision, and
 * nextStep picks the next step from them. showNextStep runs on every resume and on each onDone. It
 * replaces the content fragment only when the step changes or nothing is shown.
 */
package com.taldevo.webphone.setup;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.main.WelcomeFragment;
import com.taldevo.webphone.setup.battery.BatteryOptimizerFragment;
import com.taldevo.webphone.setup.notifications.AccessNotificationsFragment;
import com.taldevo.webphone.setup.overlayPermission.OverlayPermissionFragment;
import com.taldevo.webphone.setup.permissions.BasicPermissionsFragment;

import app.log.Logger;
import app.permissions.BatteryOptimizationHelper;
import app.permissions.OverlayPermissions;

/**
 * Walks the user through the setup steps that MainActivity finds unmet, one SetupFragment at a
 * time. Each fragment calls onDone() when its step ends; the activity also re-checks on resume, as
 * the overlay and notification-access steps end in the system settings. Finishes with RESULT_OK
 * once no step is left.
 */
public class SetupActivity extends FragmentActivity {
    private static final String TAG = "SetupActivity";
    static final String EXTRA_SETUP_STATE = "setupState";

    protected SetupState state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle wins over the intent's extras, so a recreated activity resumes where it
        // was rather than where it was launched.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        state = source != null ? source.getParcelable(EXTRA_SETUP_STATE) : null;
        if (state == null) {
            state = new SetupState();
        }
        // The grants are set here so the state handed to a restored fragment below already
        // reflects the current permissions.
        refreshGrants();
        // A fragment restored after a configuration change gets this activity's state again.
        Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (shown instanceof SetupFragment) {
            ((SetupFragment) shown).setHost(state);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNextStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_SETUP_STATE, state);
    }

    /** Called by a step's fragment when the step ends. */
    public void onDone() {
        showNextStep();
    }

    private PermissionChecker refreshGrants() {
        PermissionChecker checker = new PermissionChecker(this, FeatureFlagsProvider.getFeatures(this));
        state.setPermissionsGranted(checker.hasRequiredPermissions());
        state.setOverlayGranted(OverlayPermissions.isGranted(this));
        return checker;
    }

    /** Shows the next unmet step, or finishes when setup is complete. */
    protected void showNextStep() {
        // Grants are re-read each time because the user may have changed them in the system
        // settings. nextStep reads the overlay flag from the state, so this must come first.
        PermissionChecker checker = refreshGrants();
        SetupState.SetupStep next = nextStep(this, state);
        if (next == null) {
            Logger.debug(TAG, "setup complete");
            setResult(RESULT_OK);
            finish();
            return;
        }
        // On a plain resume with the same step still on screen, nothing is replaced, so the shown
        // fragment is not recreated.
        if (next == state.getStep() && getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            return;
        }
        state.setStep(next);
        show(createFragment(next, checker));
    }

    protected void show(SetupFragment fragment) {
        fragment.setHost(state);
        // commitAllowingStateLoss lets onDone swap fragments even after onSaveInstanceState, where
        // a plain commit would throw. The step is worked out again on the next resume.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /** The first step whose condition is unmet, in the order MainActivity checks them; null if none. */
    static SetupState.SetupStep nextStep(Context context, SetupState state) {
        // The checks run in a fixed order and the first unmet one wins. For example, take an
        // authorized user who finished the permission onboarding, on a build that requires the
        // overlay, while the state says it is not granted: that user gets OVERLAY_ACCESS even if
        // notification onboarding is still pending.
        FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
        if (!AuthStateManager2.getInstance(context).getAuthState().isAuthorized()) {
            return SetupState.SetupStep.WELCOME;
        }
        if (!AppPreferences.isSimplePermissionsOnboarding(context)) {
            return SetupState.SetupStep.BASIC_PERMISSIONS;
        }
        if (features.isOverlayPermissionToStartActivityRequired() && !state.isOverlayGranted()) {
            return SetupState.SetupStep.OVERLAY_ACCESS;
        }
        if (!AppPreferences.isNotifOnboardingDone(context)) {
            return SetupState.SetupStep.ASK_ENABLING_NOTIFICATION_ACCESS;
        }
        // The battery step comes only when the feature asks for it and the system still allows
        // asking for the exemption; otherwise setup is complete.
        if (features.isPermissionsBatteryOptimization() && BatteryOptimizationHelper.canRequestExemption(context)) {
            return SetupState.SetupStep.ASK_BATTERY_OPTIMIZATIONS;
        }
        return null;
    }

    private static SetupFragment createFragment(SetupState.SetupStep step, PermissionChecker checker) {
        switch (step) {
            case WELCOME:
                return new WelcomeFragment();
            case BASIC_PERMISSIONS:
                BasicPermissionsFragment permissions = new BasicPermissionsFragment();
                // The checker built by the same refresh supplies the permissions this step asks
                // for.
                permissions.setPermissions(checker.getRequiredPermissions());
                return permissions;
            case OVERLAY_ACCESS:
                return new OverlayPermissionFragment();
            case ASK_BATTERY_OPTIMIZATIONS:
                return new BatteryOptimizerFragment();
            // ASK_ENABLING_NOTIFICATION_ACCESS reaches this default.
            default:
                return new AccessNotificationsFragment();
        }
    }
}
