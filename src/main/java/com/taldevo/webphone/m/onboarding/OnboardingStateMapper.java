package com.taldevo.webphone.m.onboarding;

import com.taldevo.proto.rpc.services.onboarding.OnboardingState;
import com.taldevo.proto.rpc.services.onboarding.OnboardingStep;
import com.taldevo.proto.rpc.services.onboarding.OnboardingStepState;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.PermissionResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\n\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0018\u0010\u0019J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0015\u0010\n\u001a\u00020\t2\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\n\u0010\u000bJ\u0015\u0010\f\u001a\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0004\b\f\u0010\rJ\u0015\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u000f\u001a\u00020\u000e\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u0017\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0004\b\u0013\u0010\u0014J\u0017\u0010\u0016\u001a\u0004\u0018\u00010\u000e2\u0006\u0010\u0015\u001a\u00020\u0010\u00a2\u0006\u0004\b\u0016\u0010\u0017\u00a8\u0006\u001a"}, d2 = {"Lcom/taldevo/webphone/m/k7/c;", "", "Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStepState;", "stepState", "Lcom/taldevo/webphone/m/k7/d/e;", "b", "(Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStepState;)Lcom/taldevo/webphone/m/k7/d/e;", "Lcom/taldevo/webphone/m/k7/d/d;", "step", "Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStep;", "e", "(Lcom/taldevo/webphone/m/k7/d/d;)Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStep;", "f", "(Lcom/taldevo/webphone/m/k7/d/e;)Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStepState;", "Lcom/taldevo/webphone/m/k7/d/b;", "onboardingState", "Lcom/taldevo/proto/rpc/services/onboarding/OnboardingState;", "d", "(Lcom/taldevo/webphone/m/k7/d/b;)Lcom/taldevo/proto/rpc/services/onboarding/OnboardingState;", "c", "(Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStep;)Lcom/taldevo/webphone/m/k7/d/d;", "state", "a", "(Lcom/taldevo/proto/rpc/services/onboarding/OnboardingState;)Lcom/taldevo/webphone/m/k7/d/b;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class OnboardingStateMapper {
    @NotNull
    public static final OnboardingStateMapper INSTANCE = new OnboardingStateMapper();

    private OnboardingStateMapper() {
    }

    @Nullable
    public final OnboardingProgress toProgress(@NotNull OnboardingState onboardingState) {
        OnboardingStep step = onboardingState.getStep();
        com.taldevo.webphone.onboarding.OnboardingStep stepKind = toStepKind(step);
        OnboardingStepState currentState = onboardingState.getState();
        PermissionResult decision = toDecision(currentState);
        if (stepKind != null) {
            return new OnboardingProgress(stepKind, decision);
        }
        return null;
    }

    @NotNull
    public final OnboardingState toProto(@NotNull OnboardingProgress onboardingState) {
        OnboardingState build = OnboardingState.newBuilder().setStep(toProtoStep(onboardingState.getStep())).setState(toProtoStepState(onboardingState.getResult())).build();
        return build;
    }

    @NotNull
    public final OnboardingStep toProtoStep(@NotNull com.taldevo.webphone.onboarding.OnboardingStep onboardingStep) {
        switch (onboardingStep) {
            case CONNECT_STEP:
                return OnboardingStep.ConnectStep;
            case FINISH_STEP:
                return OnboardingStep.FinishStep;
            case NOTIFICATIONS_STEP:
                return OnboardingStep.NotificationsStep;
            case SMS_STEP:
                return OnboardingStep.SmsStep;
            case STORAGE_STEP:
                return OnboardingStep.StorageStep;
            case BLUETOOTH_PAIR_STEP:
                return OnboardingStep.BluetoothPairStep;
            case CONTACTS_STEP:
                return OnboardingStep.ContactsStep;
            case BLUETOOTH_DISCOVERY_STEP:
                return OnboardingStep.BluetoothDiscoveryStep;
            case BLUETOOTH_PAIRING_IN_PROGRESS:
                return OnboardingStep.BluetoothPairingInProgressStep;
            case MISSED_CALLS_STEP:
                return OnboardingStep.MissedCallsNotificationsStep;
            case LINK_PHONE_STEP:
                return OnboardingStep.LinkPhoneStep;
            case NOTIFICATIONS_DIALOG_STEP:
                return OnboardingStep.NotificationsDialogStep;
            case BATTERY_OPTIMIZATION_SUB_STEP:
            case BATTERY_OPTIMIZATION_STEP:
                return OnboardingStep.SpecialBatteryOptimizationStep;
            case SPECIAL_SMS_STEP:
                return OnboardingStep.SpecialSmsStep;
            case SPECIAL_NOTIFICATIONS_STEP:
            case SPECIAL_NOTIFICATIONS_DIALOG_STEP:
                return OnboardingStep.SpecialNotificationsStep;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public final OnboardingStepState toProtoStepState(@NotNull PermissionResult decision) {
        switch (decision) {
            case Default:
                return OnboardingStepState.Default;
            case Accepted:
                return OnboardingStepState.Accepted;
            case Skipped:
                return OnboardingStepState.Skipped;
            case Declined:
                return OnboardingStepState.Declined;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Proto steps without a local counterpart map to null.
    @Nullable
    public final com.taldevo.webphone.onboarding.OnboardingStep toStepKind(@NotNull OnboardingStep onboardingStep) {
        switch (onboardingStep) {
            case ConnectStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.CONNECT_STEP;
            case FinishStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.FINISH_STEP;
            case ContactsStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.CONTACTS_STEP;
            case StorageStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.STORAGE_STEP;
            case NotificationsStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.NOTIFICATIONS_STEP;
            case BluetoothDiscoveryStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.BLUETOOTH_DISCOVERY_STEP;
            case BluetoothPairStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.BLUETOOTH_PAIR_STEP;
            case SmsStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.SMS_STEP;
            case UNRECOGNIZED:
                return com.taldevo.webphone.onboarding.OnboardingStep.FINISH_STEP;
            case MissedCallsNotificationsStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.MISSED_CALLS_STEP;
            case LinkPhoneStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.LINK_PHONE_STEP;
            case BluetoothPairingInProgressStep:
                return com.taldevo.webphone.onboarding.OnboardingStep.BLUETOOTH_PAIRING_IN_PROGRESS;
            case BluetoothConnectingStep:
            case BluetoothSystemNotificationStep:
            case BluetoothSystemNotificationInProgressStep:
            case BackgroundWorkStep:
            case MarkAsReadStep:
            case MarkAsReadStepInProgress:
            case NotificationsDialogStep:
            case SpecialNotificationsStep:
            case SpecialSmsStep:
            case SpecialBatteryOptimizationStep:
                return null;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final PermissionResult toDecision(OnboardingStepState onboardingStepState) {
        switch (onboardingStepState) {
            case Default:
                return PermissionResult.Default;
            case Accepted:
                return PermissionResult.Accepted;
            case Skipped:
                return PermissionResult.Skipped;
            case Declined:
                return PermissionResult.Declined;
            case UNRECOGNIZED:
                return PermissionResult.Default;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
