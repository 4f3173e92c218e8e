/*
 * Keeps the onboarding flow moving. Answers are written into the flow's list of progress entries,
 * moveToNextStep scans that list in order for the first step still at Default, and show switches
 * the current step on the handler's thread. Each step's logic is built on first use and cached per
 * step until removeStep or finishFlow destroys it. show pauses and stops the previous logic and
 * publishes the new state, with the step's page, to the one state listener. It then starts and
 * resumes the new logic.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.webphone.app.flow.troubleshooting.TroubleshootingProvider;
import com.taldevo.webphone.helpers.SessionConnector;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.OnboardingStateChange;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.onboarding.PermissionResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.common.notifications.NotificationIntents;
import app.log.Logger;

/**
 * Walks the shared {@link OnboardingFlow}: records the answers, picks the next pending step,
 * builds each step's logic through {@link OnboardingFactory} and drives its lifecycle while it is
 * current. Steps change on the main thread.
 */
public final class OnboardingNavigatorImpl implements OnboardingNavigator, OnboardingFlow.StatesChangedListener {
    private static final String TAG = "OnboardingNavigator";

    private final Context context;
    /**
     * setStep posts through it, so a step change runs as a later message rather than inside the
     * caller.
     */
    private final Handler handler;
    private final OnboardingFlow flow;
    private final OnboardingFactory factory;
    /**
     * Supplies the elapsed-time clock read in show to log how long a step stayed current.
     */
    private final TimeProvider timeProvider;
    private final SessionConnector sessionConnector;
    private final TroubleshootingProvider troubleshootingProvider;
    private final PairTask pairTask;
    private final PairWithCodeTask pairWithCodeTask;
    private final PermissionStatusProvider permissionStatusProvider;

    /**
     * At most one logic per step. It is filled by listenerFor and emptied entry by entry in
     * removeStep and all at once in finishFlow, and each logic gets onDestroy as it leaves.
     */
    private final Map<OnboardingStep, OnboardingStepListener> listeners = new EnumMap<>(OnboardingStep.class);
    @Nullable
    private StateListener stateListener;
    /**
     * Starts true and is only changed through setCanFinish.
     */
    private boolean canFinish = true;
    /** The step that asked for the battery-optimization exemption, until it is answered. */
    @Nullable
    private OnboardingStep exemptionStep;
    /**
     * Elapsed time of the latest show, used for the duration logged when another step replaces it.
     */
    private long stepShownAt;

    public OnboardingNavigatorImpl(@NonNull Context context,
                                   @NonNull Handler handler,
                                   @NonNull OnboardingFlow flow,
                                   @NonNull OnboardingFactory factory,
                                   @NonNull TimeProvider timeProvider,
                                   @NonNull SessionConnector sessionConnector,
                                   @NonNull TroubleshootingProvider troubleshootingProvider,
                                   @NonNull PairTask pairTask,
                                   @NonNull PairWithCodeTask pairWithCodeTask,
                                   @NonNull PermissionStatusProvider permissionStatusProvider) {
        this.context = context;
        this.handler = handler;
        this.flow = flow;
        this.factory = factory;
        this.timeProvider = timeProvider;
        this.sessionConnector = sessionConnector;
        this.troubleshootingProvider = troubleshootingProvider;
        this.pairTask = pairTask;
        this.pairWithCodeTask = pairWithCodeTask;
        this.permissionStatusProvider = permissionStatusProvider;
    }

    @Nullable
    private OnboardingProgress find(@NonNull OnboardingStep step) {
        // Linear scan over the flow's live list by enum identity; null when the step is not in the
        // flow.
        for (OnboardingProgress progress : flow.getBoardingState()) {
            if (progress.getStep() == step) {
                return progress;
            }
        }
        return null;
    }

    private void answer(@NonNull OnboardingStep step, @NonNull PermissionResult result) {
        OnboardingProgress progress = find(step);
        // Answering a step that is not in the flow is only logged, e.g. completeStep after
        // removeStep took the step out changes nothing.
        if (progress == null) {
            Logger.debug(TAG, "not in the flow: " + step);
            return;
        }
        // The entry is changed in place and then handed to flow.updateState.
        progress.setResult(result);
        flow.updateState(progress);
    }

    @Override
    public void completeStep(@NonNull OnboardingStep step) {
        answer(step, PermissionResult.Accepted);
    }

    @Override
    public void declineStep(@NonNull OnboardingStep step) {
        answer(step, PermissionResult.Declined);
    }

    @Override
    public void skipStep(@NonNull OnboardingStep step) {
        answer(step, PermissionResult.Skipped);
    }

    @Override
    public void addStep(@NonNull OnboardingStep step) {
        // A step already present is left as is, so adding it twice keeps one entry with its
        // answer.
        if (find(step) != null) {
            return;
        }
        List<OnboardingProgress> steps = flow.getBoardingState();
        OnboardingProgress finish = find(OnboardingStep.FINISH_STEP);
        // Inserts just before FINISH_STEP: with [A, B, FINISH] the new step goes to index 2,
        // giving [A, B, new, FINISH]. Without a finish entry it is appended. Nothing is published
        // here; refresh does that.
        int at = finish != null ? steps.indexOf(finish) : steps.size();
        // Default marks it pending for moveToNextStep.
        steps.add(at, new OnboardingProgress(step, PermissionResult.Default));
    }

    @Override
    public void removeStep(@NonNull OnboardingStep step) {
        OnboardingProgress progress = find(step);
        if (progress != null) {
            // Taken out of the list before its logic is destroyed; if it was current, a later
            // refresh finds no entry and moves on.
            flow.getBoardingState().remove(progress);
        }
        OnboardingStepListener listener = listeners.remove(step);
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void setStep(@NonNull final OnboardingStep step) {
        // Deferred through the handler, so calls made while a step's logic is running are shown
        // afterwards, in posting order.
        handler.post(() -> show(step));
    }

    private void show(@NonNull OnboardingStep step) {
        OnboardingStep previous = flow.getCurrentStep();
        long now = timeProvider.elapsedRealtime();
        // Only a real change pauses and stops the old logic and logs its time; showing the same
        // step again only republishes.
        if (previous != null && previous != step) {
            Logger.debug(TAG, previous + " was shown for " + (now - stepShownAt) + " ms");
            OnboardingStepListener previousListener = listeners.get(previous);
            if (previousListener != null) {
                previousListener.onPause();
                previousListener.onStop();
            }
        }
        // Reset on every show, including a repeat of the same step, so the logged time runs from
        // the latest show.
        stepShownAt = now;
        // Built first, so the page published by setCurrentStep carries it.
        OnboardingStepListener listener = listenerFor(step);
        // Set before publishing, so the event and the page both name the new step.
        flow.setCurrentStep(step);
        // Published straight to this class's state listener with the flow's live list.
        onStatesChanged(new OnboardingStateChange(step, flow.getBoardingState()));
        // Showing the same step again does not restart its logic; a new step starts only after its
        // page was published.
        if (listener != null && previous != step) {
            listener.onStart();
            listener.onResume();
        }
    }

    /**
     * The step's logic, built on first use. Null for steps that have none here (the Bluetooth
     * steps).
     */
    @Nullable
    private OnboardingStepListener listenerFor(@NonNull OnboardingStep step) {
        OnboardingStepListener listener = listeners.get(step);
        if (listener != null) {
            return listener;
        }
        // Both battery steps call the same factory method but each gets its own instance, since
        // the cache is keyed by step.
        switch (step) {
            case CONNECT_STEP:
                listener = factory.createPairingStep(context, this, pairTask, pairWithCodeTask);
                break;
            case CONTACTS_STEP:
                listener = factory.createContactsStep(context, this);
                break;
            case STORAGE_STEP:
                listener = factory.createStoragePermissionStep(context, this);
                break;
            case SMS_STEP:
                listener = factory.createOnboardingAction(context, this);
                break;
            case SPECIAL_SMS_STEP:
                listener = factory.createDevicePairingStep(context, this);
                break;
            case NOTIFICATIONS_STEP:
                listener = factory.createNotificationStep(context, this);
                break;
            case NOTIFICATIONS_DIALOG_STEP:
                listener = factory.createNotificationDialogStep(context, this);
                break;
            case SPECIAL_NOTIFICATIONS_STEP:
                listener = factory.createNotificationSettingsStep(context, this);
                break;
            case SPECIAL_NOTIFICATIONS_DIALOG_STEP:
                listener = factory.createNotificationDialogAction(context, this);
                break;
            case MISSED_CALLS_STEP:
                listener = factory.createPermissionManagerStep(context, this);
                break;
            case BATTERY_OPTIMIZATION_STEP:
            case BATTERY_OPTIMIZATION_SUB_STEP:
                listener = factory.createPermissionsStep(context, this);
                break;
            case LINK_PHONE_STEP:
                listener = factory.createDeviceStep(context, this);
                break;
            case FINISH_STEP:
                listener = factory.createSetupCompleteStep(context, this);
                break;
            default:
                // Not cached, so a step without logic is looked up again on each show and
                // published with a null page listener.
                return null;
        }
        listeners.put(step, listener);
        return listener;
    }

    /**
     * Steps whose permission is already granted are recorded as accepted and passed over, the step
     * that asked for the battery-optimization exemption without it as declined.
     */
    @Override
    public void moveToNextStep() {
        // Iterates a copy, so changes to the flow's list made while answering steps here do not
        // disturb the loop.
        for (OnboardingProgress progress : new ArrayList<>(flow.getBoardingState())) {
            OnboardingStep step = progress.getStep();
            // Answered steps and the final step are passed over; FINISH_STEP is reached only
            // through the fallback after the loop.
            if (progress.getResult() != PermissionResult.Default || step == OnboardingStep.FINISH_STEP) {
                continue;
            }
            // Example: with [CONTACTS Default and granted, SMS Default and not granted, FINISH],
            // CONTACTS is recorded Accepted and SMS is shown.
            if (permissionStatusProvider.isGranted(step)) {
                completeStep(step);
                continue;
            }
            // Only a pending, not granted step that asked for the exemption lands here. It is
            // recorded Declined, so the scan goes on past it.
            if (step == exemptionStep) {
                declineStep(step);
                continue;
            }
            setStep(step);
            return;
        }
        // Reached when no pending step is left, including an empty list.
        setStep(OnboardingStep.FINISH_STEP);
    }

    /**
     * A current step that was answered, taken out of the flow or granted meanwhile gives way to
     * the next pending one.
     */
    @Override
    public void refresh() {
        OnboardingStep current = flow.getCurrentStep();
        OnboardingProgress progress = current != null ? find(current) : null;
        // Moves on when there is no current step, or it left the flow, was answered or is granted.
        // Otherwise the same step is shown again, which republishes state without restarting its
        // logic.
        if (progress == null || progress.getResult() != PermissionResult.Default
                || permissionStatusProvider.isGranted(current)) {
            moveToNextStep();
        } else {
            setStep(current);
        }
    }

    @Override
    public void openAutoStartSettings() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
        context.startActivity(troubleshootingProvider.createAutoStartIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void requestBatteryOptimizationExemption() {
        // Remembers the asking step so moveToNextStep declines it if the exemption is still
        // missing on return.
        exemptionStep = flow.getCurrentStep();
        // The package URI names this app as the one to exempt.
        context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void navigateToNotificationDialog() {
        OnboardingStep current = flow.getCurrentStep();
        // Only the special notifications step has its own dialog; any other current step, null
        // included, goes to the plain dialog.
        if (current == OnboardingStep.SPECIAL_NOTIFICATIONS_STEP) {
            setStep(OnboardingStep.SPECIAL_NOTIFICATIONS_DIALOG_STEP);
        } else {
            setStep(OnboardingStep.NOTIFICATIONS_DIALOG_STEP);
        }
    }

    /**
     * The access monitor brings OnboardingActivity back (with EXTRA_PERMISSION_APPROVED) once the
     * user grants notification access.
     */
    @Override
    public void navigateToNotificationSettings() {
        // Started before the settings screen opens, with the class name of the activity to bring
        // back.
        sessionConnector.startNotificationMonitor(OnboardingActivity.class.getName());
        context.startActivity(new Intent(NotificationIntents.NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean canFinish() {
        return canFinish;
    }

    @Override
    public void setCanFinish(boolean canFinish) {
        this.canFinish = canFinish;
    }

    /**
     * Reports the final state (unanswered steps as skipped) and ends every step.
     */
    @Override
    public void finishFlow() {
        // The flow is finished before the logic objects are destroyed.
        flow.finish(true);
        for (OnboardingStepListener listener : listeners.values()) {
            listener.onDestroy();
        }
        // Emptied so a later show would build fresh logic.
        listeners.clear();
    }

    /**
     * The flow keeps one listener, the PC session's (OnboardingImpl), so the navigator tells its
     * state listener of each step it shows itself.
     */
    @Override
    public void setStateListener(@Nullable StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void onStatesChanged(@NonNull OnboardingStateChange stateChangeEvent) {
        StateListener listener = stateListener;
        if (listener != null) {
            OnboardingStep step = stateChangeEvent.getCurrentStep();
            // The page carries the cached logic, which show built before publishing. Steps without
            // logic get null, which BoardingMainView treats as keeping the current page.
            listener.onStateChanged(stateChangeEvent, new OnboardingPage(step, listeners.get(step)));
        }
    }
}
