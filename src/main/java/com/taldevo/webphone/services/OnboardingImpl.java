package com.taldevo.webphone.services;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.onboarding.BtAddressRequest;
import com.taldevo.proto.rpc.services.onboarding.Onboarding;
import com.taldevo.proto.rpc.services.onboarding.OnboardingState;
import com.taldevo.proto.rpc.services.onboarding.OnboardingStepsResponse;
import com.taldevo.proto.rpc.services.onboarding.StateChangedEvent;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.m.onboarding.OnboardingStateMapper;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.OnboardingStateChange;
import com.taldevo.webphone.onboarding.OnboardingStep;

import app.log.Logger;
import app.permissions.PermissionManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

@Metadata(bv = {1, 0, 3}, d1 = "\0k\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0005*\u0001&\u0018\0 12\u00020\u00012\u00020\u0002:\u0001 B!\u0012\b\u0010.\u001a\u0004\u0018\u00010-\u0012\u0006\u0010%\u001a\u00020#\u0012\u0006\u0010\u001e\u001a\u00020\u001b\u00a2\u0006\u0004\b/\u00100J\u000f\u0010\u0004\u001a\u00020\u0003H\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0017\u0010\b\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\u0006H\u0016\u00a2\u0006\u0004\b\b\u0010\tJ\u000f\u0010\n\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\n\u0010\u0005J-\u0010\u0012\u001a\u00020\u00032\u0006\u0010\f\u001a\u00020\u000b2\u0006\u0010\u000e\u001a\u00020\r2\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00100\u000fH\u0016\u00a2\u0006\u0004\b\u0012\u0010\u0013J3\u0010\u0015\u001a\u00020\u00032\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\b\u0010\u000e\u001a\u0004\u0018\u00010\r2\u000e\u0010\u0007\u001a\n\u0012\u0004\u0012\u00020\u0014\u0018\u00010\u000fH\u0016\u00a2\u0006\u0004\b\u0015\u0010\u0013J/\u0010\u0016\u001a\u00020\u00032\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\u000e\u001a\u00020\u00142\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\r0\u000fH\u0016\u00a2\u0006\u0004\b\u0016\u0010\u0017J3\u0010\u0019\u001a\u00020\u00032\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\b\u0010\u000e\u001a\u0004\u0018\u00010\u00182\u000e\u0010\u0011\u001a\n\u0012\u0004\u0012\u00020\r\u0018\u00010\u000fH\u0016\u00a2\u0006\u0004\b\u0019\u0010\u001aR\u0016\u0010\u001e\u001a\u00020\u001b8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u001c\u0010\u001dR\u0018\u0010\"\u001a\u0004\u0018\u00010\u001f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b \u0010!R\u0016\u0010%\u001a\u00020#8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\b\u0010$R\u0016\u0010)\u001a\u00020&8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b'\u0010(R\u001e\u0010,\u001a\n\u0012\u0004\u0012\u00020\u0014\u0018\u00010\u000f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b*\u0010+\u00a8\u00062", d2 = {"Lcom/taldevo/webphone/m/x6;", "Lcom/taldevo/proto/rpc/services/onboarding/Onboarding;", "Lcom/taldevo/webphone/m/o7/l;", "Lkotlin/e2;", "j", "()V", "Lcom/taldevo/webphone/m/o7/l$a;", "callback", "d", "(Lcom/taldevo/webphone/m/o7/l$a;)V", "stop", "Lcom/google/protobuf/RpcController;", "controller", "Lcom/taldevo/proto/rpc/services/common/Empty;", "request", "Lcom/google/protobuf/RpcCallback;", "Lcom/taldevo/proto/rpc/services/onboarding/OnboardingStepsResponse;", "done", "getOnboardingSteps", "(Lcom/google/protobuf/RpcController;Lcom/taldevo/proto/rpc/services/common/Empty;Lcom/google/protobuf/RpcCallback;)V", "Lcom/taldevo/proto/rpc/services/onboarding/StateChangedEvent;", "registerEventOnStateChanged", "stateChanged", "(Lcom/google/protobuf/RpcController;Lcom/taldevo/proto/rpc/services/onboarding/StateChangedEvent;Lcom/google/protobuf/RpcCallback;)V", "Lcom/taldevo/proto/rpc/services/onboarding/BtAddressRequest;", "setBtAddress", "(Lcom/google/protobuf/RpcController;Lcom/taldevo/proto/rpc/services/onboarding/BtAddressRequest;Lcom/google/protobuf/RpcCallback;)V", "Ld/e/b/b/m/c;", "e", "Ld/e/b/b/m/c;", "permissionManager", "Landroid/os/Handler;", "a", "Landroid/os/Handler;", "handler", "Lcom/taldevo/webphone/m/k7/a;", "Lcom/taldevo/webphone/m/k7/a;", "onboardingFlow", "com/taldevo/webphone/m/x6$f", "c", "Lcom/taldevo/webphone/m/x6$f;", "stateChangedListener", "b", "Lcom/google/protobuf/RpcCallback;", "onboardingStateCallback", "Landroid/os/Looper;", "looper", "<init>", "(Landroid/os/Looper;Lcom/taldevo/webphone/m/k7/a;Ld/e/b/b/m/c;)V", "g", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class OnboardingImpl extends Onboarding implements ServiceHost {
    private static final String TAG = "OnboardingImpl";

    @NotNull
    public static final Companion Companion = new Companion(null);

    private Handler handler;

    private RpcCallback<StateChangedEvent> onboardingStateCallback;

    private final StateChangedListener stateChangedListener = new StateChangedListener(this);

    private final OnboardingFlow onboardingFlow;

    private final PermissionManager permissionManager;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007", d2 = {"com/taldevo/webphone/m/x6$a", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Forwards onboarding state changes to the registered RPC callback on the handler's thread
    public static final class StateChangedListener implements OnboardingFlow.StatesChangedListener {
        final OnboardingImpl owner;

        public static final class NotifyTask implements Runnable {
            final OnboardingStateChange stateChange;
            final StateChangedListener listener;

            NotifyTask(OnboardingStateChange stateChange, StateChangedListener listener) {
                this.stateChange = stateChange;
                this.listener = listener;
            }

            @Override
            public final void run() {
                this.listener.owner.permissionManager.refreshAll();
                List<OnboardingProgress> states = this.stateChange.getStates();
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(states, 10));
                for (OnboardingProgress onboardingProgress : states) {
                    arrayList.add(OnboardingStateMapper.INSTANCE.toProto(onboardingProgress));
                }
                StateChangedEvent.Builder newBuilder = StateChangedEvent.newBuilder();
                newBuilder.addAllStates(arrayList);
                newBuilder.setCurrentStep(OnboardingStateMapper.INSTANCE.toProtoStep(this.stateChange.getCurrentStep()));
                StateChangedEvent build = newBuilder.build();
                RpcCallback rpcCallback = this.listener.owner.onboardingStateCallback;
                if (rpcCallback != null) {
                    rpcCallback.run(build);
                }
                Logger.debug(OnboardingImpl.TAG, "onboardingStatesChanged: " + build);
            }
        }

        StateChangedListener(OnboardingImpl onboardingImpl) {
            this.owner = onboardingImpl;
        }

        @Override
        public void onStatesChanged(@NotNull OnboardingStateChange onboardingStateChange) {
            Intrinsics.checkNotNullParameter(onboardingStateChange, "stateChangeEvent");
            Logger.debug(OnboardingImpl.TAG, "onboarding state changed");
            Handler handler = this.owner.handler;
            if (handler != null) {
                handler.post(new NotifyTask(onboardingStateChange, this));
            }
        }
    }

    public OnboardingImpl(@Nullable Looper looper, @NotNull OnboardingFlow onboardingFlow, @NotNull PermissionManager permissionManager) {
        Intrinsics.checkNotNullParameter(onboardingFlow, "onboardingFlow");
        Intrinsics.checkNotNullParameter(permissionManager, "permissionManager");
        this.onboardingFlow = onboardingFlow;
        this.permissionManager = permissionManager;
        this.handler = looper != null ? new Handler(looper) : null;
    }

    @Override
    public void start(@NotNull ServiceHost.StartCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Logger.debug(OnboardingImpl.TAG, "start");
                    OnboardingImpl.this.onboardingFlow.registerStatesChangedListener(OnboardingImpl.this.stateChangedListener);
                    callback.onStarted();
                }
            });
        }
    }

    @Override
    public void getOnboardingSteps(@NotNull RpcController rpcController, @NotNull Empty empty, @NotNull RpcCallback<OnboardingStepsResponse> rpcCallback) {
        Intrinsics.checkNotNullParameter(rpcController, "controller");
        Intrinsics.checkNotNullParameter(empty, "request");
        Intrinsics.checkNotNullParameter(rpcCallback, "done");
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    List<OnboardingProgress> states = OnboardingImpl.this.onboardingFlow.getBoardingState();
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(states, 10));
                    for (OnboardingProgress onboardingProgress : states) {
                        arrayList.add(OnboardingStateMapper.INSTANCE.toProto(onboardingProgress).getStep());
                    }
                    OnboardingStepsResponse.Builder newBuilder = OnboardingStepsResponse.newBuilder();
                    newBuilder.addAllSteps(arrayList);
                    OnboardingStepsResponse build = newBuilder.build();
                    rpcCallback.run(build);
                }
            });
        }
    }

    private final void j() {
        OnboardingStep currentStep = this.onboardingFlow.getCurrentStep();
        if (currentStep != null) {
            this.stateChangedListener.onStatesChanged(new OnboardingStateChange(currentStep, this.onboardingFlow.getBoardingState()));
        }
    }

    @Override
    public void registerEventOnStateChanged(@Nullable RpcController rpcController, @Nullable Empty empty, @Nullable RpcCallback<StateChangedEvent> rpcCallback) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    OnboardingImpl.this.onboardingStateCallback = rpcCallback;
                    OnboardingImpl.this.j();
                }
            });
        }
    }

    @Override
    public void setBtAddress(@Nullable RpcController rpcController, @Nullable BtAddressRequest btAddressRequest, @Nullable RpcCallback<Empty> rpcCallback) {
        Logger.debug(TAG, "setBtAddress: " + Logger.toRedactedString(btAddressRequest != null ? btAddressRequest.getAddress() : null));
        AppPreferences.setBtCompanionAddress(WebPhoneApplication.getInstance(), btAddressRequest != null ? btAddressRequest.getAddress() : null);
        if (rpcCallback != null) {
            rpcCallback.run(Empty.getDefaultInstance());
        }
    }

    @Override
    public void stateChanged(@Nullable RpcController rpcController, @NotNull StateChangedEvent stateChangedEvent, @NotNull RpcCallback<Empty> rpcCallback) {
        Intrinsics.checkNotNullParameter(stateChangedEvent, "request");
        Intrinsics.checkNotNullParameter(rpcCallback, "done");
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    List<OnboardingState> statesList = stateChangedEvent.getStatesList();
                    Intrinsics.checkNotNullExpressionValue(statesList, "request.statesList");
                    OnboardingState state = CollectionsKt.firstOrNull(statesList);
                    if (state != null) {
                        OnboardingProgress progress = OnboardingStateMapper.INSTANCE.toProgress(state);
                        if (progress != null) {
                            OnboardingImpl.this.onboardingFlow.updateState(progress);
                            rpcCallback.run(Empty.getDefaultInstance());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Logger.debug(OnboardingImpl.TAG, "stop");
                    OnboardingImpl.this.onboardingFlow.unregisterStatesChangedListener(OnboardingImpl.this.stateChangedListener);
                }
            });
        }
    }
}
