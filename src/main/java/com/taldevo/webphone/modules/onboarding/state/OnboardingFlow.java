package com.taldevo.webphone.modules.onboarding.state;

import android.content.Context;
import android.os.Build;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.modules.onboarding.OnboardingManager;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.OnboardingStateChange;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.onboarding.PermissionResult;
import com.taldevo.webphone.setup.PermissionChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.notifications.NotificationIntents;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = { 1, 0, 3 }, d1 = { "\0`\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 !2\u00020\u0001:\u0003\u001a\u0012\u001cB\u001f\u0012\u0006\u0010,\u001a\u00020*\u0012\u0006\u00103\u001a\u000201\u0012\u0006\u00108\u001a\u000206\u00a2\u0006\u0004\b9\u0010:J\u001f\u0010\u0005\u001a\u0012\u0012\u0004\u0012\u00020\u00030\u0002j\b\u0012\u0004\u0012\u00020\u0003`\u0004H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0015\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00030\u0007H\u0016\u00a2\u0006\u0004\b\b\u0010\tJ\u0011\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0016\u00a2\u0006\u0004\b\u000b\u0010\fJ\u0017\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\r\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\u000f\u0010\u0010J\u0017\u0010\u0012\u001a\u00020\u000e2\u0006\u0010\u0011\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\u0012\u0010\u0013J\u001f\u0010\u0016\u001a\u00020\u000e2\u0006\u0010\u0014\u001a\u00020\n2\u0006\u0010\u0015\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\u0016\u0010\u0017J\u0017\u0010\u001a\u001a\u00020\u000e2\u0006\u0010\u0019\u001a\u00020\u0018H\u0016\u00a2\u0006\u0004\b\u001a\u0010\u001bJ\u0017\u0010\u001c\u001a\u00020\u000e2\u0006\u0010\u0019\u001a\u00020\u0018H\u0016\u00a2\u0006\u0004\b\u001c\u0010\u001bJ\u0017\u0010\u001f\u001a\u00020\u000e2\u0006\u0010\u001e\u001a\u00020\u001dH\u0016\u00a2\u0006\u0004\b\u001f\u0010 J\u0017\u0010!\u001a\u00020\u000e2\u0006\u0010\u001e\u001a\u00020\u001dH\u0016\u00a2\u0006\u0004\b!\u0010 J\u000f\u0010#\u001a\u00020\"H\u0016\u00a2\u0006\u0004\b#\u0010$J\u0017\u0010&\u001a\u00020\u000e2\u0006\u0010%\u001a\u00020\"H\u0016\u00a2\u0006\u0004\b&\u0010'R\u0018\u0010)\u001a\u0004\u0018\u00010\u00188\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0012\u0010(R\u0016\u0010,\u001a\u00020*8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0016\u0010+R\u0018\u0010.\u001a\u0004\u0018\u00010\n8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b&\u0010-R&\u00100\u001a\u0012\u0012\u0004\u0012\u00020\u00030\u0002j\b\u0012\u0004\u0012\u00020\u0003`\u00048\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001c\u0010/R\u0016\u00103\u001a\u0002018\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b#\u00102R\u0018\u00105\u001a\u0004\u0018\u00010\u001d8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001a\u00104R\u0016\u00108\u001a\u0002068\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u000f\u00107\u00a8\u0006;" }, d2 = { "Lcom/taldevo/webphone/m/k7/d/a;", "Lcom/taldevo/webphone/m/k7/a;", "Ljava/util/ArrayList;", "Lcom/taldevo/webphone/m/k7/d/b;", "Lkotlin/collections/ArrayList;", "m", "()Ljava/util/ArrayList;", "", "h", "()Ljava/util/List;", "Lcom/taldevo/webphone/m/k7/d/d;", "getCurrentStep", "()Lcom/taldevo/webphone/m/k7/d/d;", "step", "Lkotlin/e2;", "g", "(Lcom/taldevo/webphone/m/k7/d/d;)V", "state", "b", "(Lcom/taldevo/webphone/m/k7/d/b;)V", "from", "to", "e", "(Lcom/taldevo/webphone/m/k7/d/d;Lcom/taldevo/webphone/m/k7/d/d;)V", "Lcom/taldevo/webphone/m/k7/d/a$c;", "statesChangedListener", "a", "(Lcom/taldevo/webphone/m/k7/d/a$c;)V", "c", "Lcom/taldevo/webphone/m/k7/d/a$b;", "stateChangedListener", "j", "(Lcom/taldevo/webphone/m/k7/d/a$b;)V", "i", "", "f", "()Z", "notifyPeer", "d", "(Z)V", "Lcom/taldevo/webphone/m/k7/d/a$c;", "statesChangedClientListener", "Landroid/content/Context;", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/m/k7/d/d;", "currentStep", "Ljava/util/ArrayList;", "boardingState", "Lcom/taldevo/webphone/applicationFeatures/b;", "Lcom/taldevo/webphone/applicationFeatures/b;", "featureProvider", "Lcom/taldevo/webphone/m/k7/d/a$b;", "stateChangedWebListener", "Lcom/taldevo/webphone/setup/v;", "Lcom/taldevo/webphone/setup/v;", "permissionsProvider", "<init>", "(Landroid/content/Context;Lcom/taldevo/webphone/applicationFeatures/b;Lcom/taldevo/webphone/setup/v;)V", "app_productionEilatRelease" }, k = 1, mv = { 1, 4, 2 })
public final class OnboardingFlow implements OnboardingManager
{
    @Nullable
    private static volatile OnboardingFlow instance;
    @NotNull
    public static final Factory factory;

    private ArrayList<OnboardingProgress> boardingState;

    private OnboardingStep currentStep;
    private final Context context;
    private final FeatureFlags featureProvider;
    private final PermissionChecker permissionsProvider;
    @Nullable
    private StateChangedListener stateChangedWebListener;
    private StatesChangedListener statesChangedClientListener;

    static
    {
        factory = new Factory((DefaultConstructorMarker)null);
    }

    public OnboardingFlow(@NotNull final Context context, @NotNull final FeatureFlags featureProvider, @NotNull final PermissionChecker permissionsProvider) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(featureProvider, "featureProvider");
        Intrinsics.checkNotNullParameter(permissionsProvider, "permissionsProvider");
        this.context = context;
        this.featureProvider = featureProvider;
        this.permissionsProvider = permissionsProvider;
        this.boardingState = this.createBoardingState();
    }

    // Builds the ordered list of onboarding steps for the enabled features and device capabilities.
    private final ArrayList<OnboardingProgress> createBoardingState() {
        final ArrayList<OnboardingProgress> list = new ArrayList<OnboardingProgress>();
        if (AppPreferences.isPermissionsOnboarding(this.context)) {
            return list;
        }
        list.add(new OnboardingProgress(OnboardingStep.CONNECT_STEP, null, 2, null));
        list.add(new OnboardingProgress(OnboardingStep.CONTACTS_STEP, PermissionResult.Default));
        if (this.featureProvider.isBasicPermissionsStorage()) {
            list.add(new OnboardingProgress(OnboardingStep.STORAGE_STEP, PermissionResult.Default));
        }
        if (this.featureProvider.isSms()) {
            list.add(new OnboardingProgress(OnboardingStep.SMS_STEP, PermissionResult.Default));
            list.add(new OnboardingProgress(OnboardingStep.SPECIAL_SMS_STEP, PermissionResult.Default));
        }
        if (this.featureProvider.isBluetoothDiscovery()) {
            list.add(new OnboardingProgress(OnboardingStep.BLUETOOTH_DISCOVERY_STEP, null, 2, null));
            list.add(new OnboardingProgress(OnboardingStep.BLUETOOTH_PAIR_STEP, null, 2, null));
            list.add(new OnboardingProgress(OnboardingStep.BLUETOOTH_PAIRING_IN_PROGRESS, null, 2, null));
        }
        final boolean batteryOptimizationNeeded = NotificationIntents.needsBatteryOptimizationStep();
        if (Build.VERSION.SDK_INT >= 29) {
            list.add(new OnboardingProgress(OnboardingStep.LINK_PHONE_STEP, null, 2, null));
            if (batteryOptimizationNeeded) {
                list.add(new OnboardingProgress(OnboardingStep.BATTERY_OPTIMIZATION_SUB_STEP, null, 2, null));
            }
        }
        else if (batteryOptimizationNeeded) {
            list.add(new OnboardingProgress(OnboardingStep.BATTERY_OPTIMIZATION_STEP, null, 2, null));
        }
        if (this.featureProvider.isPermissionsNotificationAccess()) {
            if (NotificationIntents.needsSpecialNotificationAccess(this.context)) {
                list.add(new OnboardingProgress(OnboardingStep.SPECIAL_NOTIFICATIONS_STEP, null, 2, null));
            }
            else {
                list.add(new OnboardingProgress(OnboardingStep.NOTIFICATIONS_STEP, null, 2, null));
            }
            list.add(new OnboardingProgress(OnboardingStep.MISSED_CALLS_STEP, null, 2, null));
        }
        list.add(new OnboardingProgress(OnboardingStep.FINISH_STEP, null, 2, null));
        return list;
    }

    @Override
    public void registerStatesChangedListener(@NotNull final StatesChangedListener statesChangedClientListener) {
        Intrinsics.checkNotNullParameter(statesChangedClientListener, "statesChangedListener");
        this.statesChangedClientListener = statesChangedClientListener;
    }

    @Override
    public void updateState(@NotNull final OnboardingProgress onboardingProgress) {
        Intrinsics.checkNotNullParameter(onboardingProgress, "state");
        final StateChangedListener stateChangedWebListener = this.stateChangedWebListener;
        if (stateChangedWebListener != null) {
            stateChangedWebListener.onStateChanged(onboardingProgress);
        }
    }

    @Override
    public void unregisterStatesChangedListener(@NotNull final StatesChangedListener statesChangedClientListener) {
        Intrinsics.checkNotNullParameter(statesChangedClientListener, "statesChangedListener");
        this.statesChangedClientListener = null;
    }

    @Override
    public void finish(final boolean notifyPeer) {
        if (notifyPeer) {
            // Steps never answered are reported as skipped in the final state.
            final List<OnboardingProgress> snapshot = kotlin.collections.CollectionsKt.toMutableList(this.boardingState);
            for (final OnboardingProgress onboardingProgress : snapshot) {
                if (onboardingProgress.getResult() == PermissionResult.Default && onboardingProgress.getStep() != OnboardingStep.FINISH_STEP) {
                    onboardingProgress.setResult(PermissionResult.Skipped);
                }
            }
            final StatesChangedListener statesChangedClientListener = this.statesChangedClientListener;
            if (statesChangedClientListener != null) {
                statesChangedClientListener.onStatesChanged(new OnboardingStateChange(OnboardingStep.FINISH_STEP, snapshot));
            }
        }
        this.boardingState.clear();
        this.currentStep = null;
    }

    @Override
    public void replaceStep(@NotNull final OnboardingStep from, @NotNull final OnboardingStep to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        final Iterator<OnboardingProgress> iterator = this.boardingState.iterator();
        Object found;
        while (true) {
            if (iterator.hasNext()) {
                found = iterator.next();
                if (((OnboardingProgress)found).getStep() == from) {
                    break;
                }
                continue;
            }
            else {
                found = null;
                break;
            }
        }
        final OnboardingProgress onboardingProgress = (OnboardingProgress)found;
        if (onboardingProgress != null) {
            final int index = this.boardingState.indexOf(onboardingProgress);
            this.boardingState.remove(onboardingProgress);
            this.boardingState.add(index, new OnboardingProgress(to, null, 2, null));
        }
    }

    @Override
    public boolean hasPendingSteps() {
        for (final OnboardingProgress onboardingProgress : this.boardingState) {
            if (onboardingProgress.getResult() != PermissionResult.Accepted && onboardingProgress.getStep() != OnboardingStep.FINISH_STEP) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCurrentStep(@NotNull final OnboardingStep currentStep) {
        Intrinsics.checkNotNullParameter(currentStep, "step");
        this.currentStep = currentStep;
        final StatesChangedListener statesChangedClientListener = this.statesChangedClientListener;
        if (statesChangedClientListener != null) {
            statesChangedClientListener.onStatesChanged(new OnboardingStateChange(currentStep, this.boardingState));
        }
    }

    @Nullable
    @Override
    public OnboardingStep getCurrentStep() {
        return this.currentStep;
    }

    @NotNull
    @Override
    public List<OnboardingProgress> getBoardingState() {
        return this.boardingState;
    }

    @Override
    public void registerStateChangedListener(@NotNull final StateChangedListener stateChangedWebListener) {
        Intrinsics.checkNotNullParameter(stateChangedWebListener, "stateChangedListener");
        this.stateChangedWebListener = stateChangedWebListener;
    }

    @Override
    public void setStateChangedListener(@NotNull final StateChangedListener stateChangedWebListener) {
        Intrinsics.checkNotNullParameter(stateChangedWebListener, "stateChangedListener");
        this.stateChangedWebListener = stateChangedWebListener;
    }

    @Metadata(bv = { 1, 0, 3 }, d1 = { "\0 \n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000b\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0011\u0010\u0012J%\u0010\t\u001a\u00020\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\t\u0010\nR$\u0010\u000b\u001a\u0004\u0018\u00010\b8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000b\u0010\f\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010\u00a8\u0006\u0013" }, d2 = { "com/taldevo/webphone/m/k7/d/a$a", "", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/applicationFeatures/b;", "featureProvider", "Lcom/taldevo/webphone/setup/v;", "permissionsProvider", "Lcom/taldevo/webphone/m/k7/d/a;", "b", "(Landroid/content/Context;Lcom/taldevo/webphone/applicationFeatures/b;Lcom/taldevo/webphone/setup/v;)Lcom/taldevo/webphone/m/k7/d/a;", "instance", "Lcom/taldevo/webphone/m/k7/d/a;", "a", "()Lcom/taldevo/webphone/m/k7/d/a;", "c", "(Lcom/taldevo/webphone/m/k7/d/a;)V", "<init>", "()V", "app_productionEilatRelease" }, k = 1, mv = { 1, 4, 2 })
    public static final class Factory
    {
        private Factory() {
        }

        @Nullable
        public final OnboardingFlow getInstance() {
            return OnboardingFlow.instance;
        }

        @NotNull
        public final OnboardingFlow getOrCreate(@NotNull final Context context, @NotNull final FeatureFlags featureFlags, @NotNull final PermissionChecker permissionChecker) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(featureFlags, "featureProvider");
            Intrinsics.checkNotNullParameter(permissionChecker, "permissionsProvider");
            // Double-checked creation of the shared instance.
            if (this.getInstance() == null) {
                synchronized (OnboardingFlow.class) {
                    final Factory companion = OnboardingFlow.factory;
                    if (companion.getInstance() == null) {
                        companion.setInstance(new OnboardingFlow(context, featureFlags, permissionChecker));
                    }
                    final Unit unit = Unit.INSTANCE;
                }
            }
            final OnboardingFlow flow = this.getInstance();
            Intrinsics.checkNotNull(flow);
            return flow;
        }

        public final void setInstance(@Nullable final OnboardingFlow instance) {
            OnboardingFlow.instance = instance;
        }

        public Factory(final DefaultConstructorMarker marker) {
            this();
        }
    }

    @Metadata(bv = { 1, 0, 3 }, d1 = { "\0\u0014\n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007" }, d2 = { "com/taldevo/webphone/m/k7/d/a$b", "", "Lcom/taldevo/webphone/m/k7/d/b;", "state", "Lkotlin/e2;", "a", "(Lcom/taldevo/webphone/m/k7/d/b;)V", "app_productionEilatRelease" }, k = 1, mv = { 1, 4, 2 })
    public interface StateChangedListener
    {
        void onStateChanged(@NotNull final OnboardingProgress state);
    }

    @Metadata(bv = { 1, 0, 3 }, d1 = { "\0\u0014\n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007" }, d2 = { "com/taldevo/webphone/m/k7/d/a$c", "", "Lcom/taldevo/webphone/m/k7/d/c;", "stateChangeEvent", "Lkotlin/e2;", "a", "(Lcom/taldevo/webphone/m/k7/d/c;)V", "app_productionEilatRelease" }, k = 1, mv = { 1, 4, 2 })
    public interface StatesChangedListener
    {
        void onStatesChanged(@NotNull final OnboardingStateChange stateChangeEvent);
    }
}
