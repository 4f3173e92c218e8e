/*
 * Serves the permission RPCs by posting every call onto a Handler bound to the given Looper, so
 * the handle methods and the shared permissionChangedCallback field are touched on that one
 * thread. start registers a listener with PermissionManager. Changes arriving through that
 * listener are re-posted and turned into PermissionChangedEvent messages for whichever callback
 * registerEventOnPermissionStateChanged last stored. stop clears that callback and removes the
 * listener. Ask, list and refresh requests are forwarded to PermissionManager using enum constant
 * names as strings.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.permissions.AskPermissionRequest;
import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.proto.rpc.services.permissions.GrantedState;
import com.taldevo.proto.rpc.services.permissions.Permission;
import com.taldevo.proto.rpc.services.permissions.PermissionChangedEvent;
import com.taldevo.proto.rpc.services.permissions.PermissionId;
import com.taldevo.proto.rpc.services.permissions.Permissions;
import com.taldevo.proto.rpc.services.permissions.Priority;
import com.taldevo.proto.rpc.services.permissions.RefreshPermissionRequest;
import com.taldevo.proto.rpc.services.permissions.RequiredPermissionsResponse;
import com.taldevo.webphone.m.lifecycle.ServiceHost;

import app.log.Logger;
import app.permissions.PermissionManager;

import java.util.HashMap;
import java.util.List;

public class PermissionsImpl extends Permissions implements ServiceHost {
    private static final String TAG = "PermissionsImpl";
    private final Context context;
    private final PermissionManager permissionManager;
    /**
     * Latest registered event callback. It is null before registration and after stop; in that
     * state changes are still acknowledged but not forwarded.
     */
    private RpcCallback<PermissionChangedEvent> permissionChangedCallback;
    /**
     * Kept in a field so the same instance is passed to addListener in handleStart and to
     * removeListener in handleStop.
     */
    private PermissionManager.PermissionChangeListener stateListener = (featureName, permissionState, doneCallback) ->
            onPermissionChanged(featureName, permissionState, doneCallback);
    private Handler handler;

    public PermissionsImpl(Context context, PermissionManager permissionManager, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
        this.permissionManager = permissionManager;
    }

    /**
     * Builds one Pair per feature key, with one Permission per state in that key's list.
     * Feature.valueOf and PermissionId.valueOf are Java enum lookups, so each key and permissionId
     * must exactly match a constant name or an IllegalArgumentException is thrown. Pairs follow
     * HashMap iteration order, which is unspecified.
     */
    private static RequiredPermissionsResponse buildRequiredPermissionsResponse(HashMap<String, List<PermissionManager.PermissionState>> rawPermission) {
        RequiredPermissionsResponse.Builder builder = RequiredPermissionsResponse.newBuilder();
        for (String feature : rawPermission.keySet()) {
            RequiredPermissionsResponse.Pair.Builder pairBuilder = RequiredPermissionsResponse.Pair.newBuilder();
            pairBuilder.setFeature(Feature.valueOf(feature));
            for (PermissionManager.PermissionState permissionState : rawPermission.get(feature)) {
                pairBuilder.addPermissions(
                        Permission.newBuilder()
                                .setPriority(toPriority(permissionState.priority))
                                .setId(PermissionId.valueOf(permissionState.permissionId))
                                .setGranted(toGrantedState(permissionState.grantState))
                                .setRefreshable(permissionState.refreshable));
            }
            builder.addRequiredPermissions(pairBuilder);
        }
        return builder.build();
    }

    /**
     * Each of the four GrantState values maps to the proto constant of the same name; the
     * statement after the switch returns Unknown.
     */
    private static GrantedState toGrantedState(PermissionManager.GrantState state) {
        switch (state) {
            case Rejected:
                return GrantedState.Rejected;
            case Granted:
                return GrantedState.Granted;
            case Unknown:
                return GrantedState.Unknown;
            case NotGranted:
                return GrantedState.NotGranted;
        }
        return GrantedState.Unknown;
    }

    /**
     * Optional and Mandatory map by name; any other value falls through to Mandatory.
     */
    private static Priority toPriority(PermissionManager.PermissionPriority priority) {
        switch (priority) {
            case Optional:
                return Priority.Optional;
            case Mandatory:
                return Priority.Mandatory;
        }
        return Priority.Mandatory;
    }

    private void handleAskPermission(AskPermissionRequest request, RpcCallback done, RpcController controller) {
        Logger.debug(TAG, "askPermission");
        // The callback receives a RequestResult. Ok completes done with an empty message. Any
        // other result marks the controller failed with the result's text, and done is never run.
        permissionManager.requestPermission(request.getFeature().name(), request.getPermissionId().name(), error -> {
            Logger.debug(TAG, "requestPermission, error: " + error);
            if (error == PermissionManager.RequestResult.Ok) {
                done.run(Empty.getDefaultInstance());
            } else {
                controller.setFailed(error.toString());
            }
        });
    }

    private void handleGetRequiredPermissions(RpcCallback done) {
        Logger.debug(TAG, "getRequiredPermissions");
        permissionManager.getPermissions(rawPermission -> {
            Logger.debug(TAG, "getPermissions");
            done.run(buildRequiredPermissionsResponse(rawPermission));
        });
    }

    private void onPermissionChanged(String feature, PermissionManager.PermissionState permissionState, PermissionManager.VoidCallback doneCallback) {
        Logger.debug(TAG, "changed permission");
        // Listener calls can arrive on any thread, so notification is moved onto the handler
        // thread where registration and stop write the callback field.
        handler.post(() -> {
            notifyPermissionChanged(feature, permissionState, doneCallback);
        });
    }

    private void notifyPermissionChanged(String feature, PermissionManager.PermissionState permissionState, PermissionManager.VoidCallback doneCallback) {
        if (permissionChangedCallback != null) {
            Logger.debug(TAG, "changed permission notify");
            permissionChangedCallback.run(PermissionChangedEvent
                    .newBuilder()
                    .setFeature(Feature.valueOf(feature))
                    .setPermissionId(PermissionId.valueOf(permissionState.permissionId))
                    .setGranted(toGrantedState(permissionState.grantState))
                    .build());
        }
        // Runs whether or not a client callback is registered, so PermissionManager always hears
        // that this listener finished.
        doneCallback.call();
    }

    private void handleRefreshPermission(RefreshPermissionRequest request) {
        Logger.debug(TAG, "refreshPermission");
        // Only the feature's constant name is passed on.
        permissionManager.refreshFeature(request.getFeature().name());
    }

    private void handleRegisterEvent(RpcCallback done) {
        Logger.debug(TAG, "registerEventOnPermissionStateChanged");
        // A later registration replaces the earlier one, so only the most recent client receives
        // events.
        permissionChangedCallback = done;
    }

    private void handleStart(StartCallback callback) {
        Logger.debug(TAG, "start");
        // The listener is added before onStarted, so it is already registered once the caller
        // learns the service has started.
        permissionManager.addListener(stateListener, PermissionManager.ListenerPriority.Low);
        callback.onStarted();
    }

    private void handleStop() {
        Logger.debug(TAG, "stop");
        // Because this runs on the handler thread, any notification queued after stop finds a null
        // callback and only acknowledges the change.
        permissionChangedCallback = null;
        permissionManager.removeListener(stateListener);
    }

    @Override
    public void askPermission(RpcController controller, AskPermissionRequest request, RpcCallback<Empty> done) {
        // Every public RPC only posts work, so calls run one at a time in arrival order on the
        // looper thread.
        handler.post(() -> handleAskPermission(request, done, controller));
    }

    @Override
    public void start(StartCallback callback) {
        handler.post(() -> handleStart(callback));
    }

    @Override
    public void getRequiredPermissions(RpcController controller,
                                       Empty request,
                                       RpcCallback<RequiredPermissionsResponse> done) {
        handler.post(() -> handleGetRequiredPermissions(done));
    }

    @Override
    public void refreshPermission(RpcController controller, RefreshPermissionRequest request, RpcCallback<Empty> done) {
        handler.post(() -> handleRefreshPermission(request));
    }

    @Override
    public void registerEventOnPermissionStateChanged(RpcController controller, Empty request, RpcCallback<PermissionChangedEvent> done) {
        handler.post(() -> handleRegisterEvent(done));
    }

    @Override
    public void stop() {
        handler.post(() -> handleStop());
    }
}
