/*
 * Exposes device-control RPCs for freezing and thawing rotation, toggling elastic UI, and starting
 * and stopping a hotspot. These depend on two optional backends: a plugin handle allocated from
 * ElevationPluginManager and the HotspotController passed in. Either backend may be null; each RPC
 * that needs one checks it first and fails the controller with NOT_ACTIVE_MESSAGE. isEnabled
 * reports true when at least one backend exists. All RPCs and stop are posted to a Handler on the
 * given Looper, so they run in order on that thread.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.extendedfeatures.EnabledResponse;
import com.taldevo.proto.rpc.services.extendedfeatures.ExtendedFeatures;
import com.taldevo.proto.rpc.services.extendedfeatures.FreezeRotationRequest;
import com.taldevo.proto.rpc.services.extendedfeatures.SetElasticUiEnabledRequest;
import com.taldevo.proto.rpc.services.extendedfeatures.StartHotspotResponse;
import com.taldevo.webphone.m.hotspotcontrol.HotspotController;
import com.taldevo.webphone.m.hotspotcontrol.HotspotListener;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.m.mirroring.input.framework.ElasticUiManager;
import com.taldevo.webphone.utils.config.ElevationPluginManager;
import com.taldevo.webphone.utils.config.PluginHandle;

import app.log.Logger;

public class ExtendedFeaturesService extends ExtendedFeatures implements ServiceHost {
    private static final String TAG = "s6";
    private Handler handler;
    private PluginHandle pluginHolder;
    private HotspotController hotspotController;
    private ElasticUiManager elasticUiController;
    private static final String NOT_ACTIVE_MESSAGE = "failed, the feature isn't active.";

    public ExtendedFeaturesService(
        Context context,
        HotspotController hotspotController,
        MirroringImpl mirroringService,
        Looper looper
    ) {
        this.handler = new Handler(looper);
        // When this is null, no ElasticUiManager is created, so elasticUiController is non-null
        // only when pluginHolder is non-null.
        this.pluginHolder = ElevationPluginManager.getInstance(context).tryAllocate();
        this.hotspotController = hotspotController;
        if (this.pluginHolder != null) {
            this.elasticUiController = new ElasticUiManager(pluginHolder.getPlugin());
            // The elastic UI manager is started against the mirroring service here at
            // construction, not in start().
            this.elasticUiController.start(mirroringService);
        }
    }


    @Override
    public void start(ServiceHost.StartCallback callback) {
        callback.onStarted();
    }

    @Override
    public void freezeRotation(
        RpcController controller,
        FreezeRotationRequest request,
        RpcCallback<Empty> done
    ) {
        handler.post(() -> {
            if (pluginHolder == null) {
                controller.setFailed(NOT_ACTIVE_MESSAGE);
                return;
            }

            Logger.debug(TAG, "freezeRotation: rotation=" + request.getRotationValue());
            // A RemoteException from the plugin fails the controller with the exception text and
            // returns before done runs.
            try {
                pluginHolder.getPlugin().freezeRotation(request.getRotationValue());
            } catch (RemoteException e) {
                controller.setFailed("freezeRotation failed: " + e);
                return;
            }
            done.run(Empty.getDefaultInstance());
        });
    }

    @Override
    public void isEnabled(
        RpcController controller,
        Empty request,
        RpcCallback<EnabledResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "isEnabled, interface: " + pluginHolder + " hotspot controller: " + hotspotController);

            // True when either backend exists. For example, no plugin but a hotspot controller
            // still gives true, even though the rotation and elastic UI calls would then fail.
            boolean enabled = pluginHolder != null || hotspotController != null;

            done.run(EnabledResponse.newBuilder().setEnabled(enabled).build());
        });
    }

    @Override
    public void setElasticUiEnabled(
        RpcController controller,
        SetElasticUiEnabledRequest request,
        RpcCallback<Empty> done
    ) {
        handler.post(() ->  {
                setElasticUiEnabledInternal(controller, request, done);
            }
        );
    }

    private void setElasticUiEnabledInternal(
        RpcController controller,
        SetElasticUiEnabledRequest request,
        RpcCallback<Empty> done
    ) {
        // This check also guards elasticUiController, because the constructor creates it only when
        // a plugin handle was allocated.
        if (pluginHolder == null) {
            controller.setFailed(NOT_ACTIVE_MESSAGE);
            return;
        }

        this.elasticUiController.setElasticUiEnabled(request.getEnabled());

        done.run(Empty.getDefaultInstance());
    }

    @Override
    public void startHotspot(
        RpcController controller,
        Empty request,
        RpcCallback<StartHotspotResponse> done
    ) {
        handler.post(() -> {
            startHotspotInternal(controller, done);
        });
    }

    private void startHotspotInternal(
        RpcController controller,
        RpcCallback<StartHotspotResponse> callback
    ) {
        if (hotspotController == null) {
            controller.setFailed(NOT_ACTIVE_MESSAGE);
            return;
        }

        Logger.debug(TAG, "starting hotspot");
        // The listener is registered before start() so the callback is in place when the hotspot
        // reports back. The reply comes from the listener, not from this method: succeeded=false
        // on error, or the SSID and pre-shared key on success.
        hotspotController.registerListener(new HotspotListener() {
            @Override
            public void onError(String reason) {
                Logger.debug(TAG, "starting hotspot failed, reason: " + reason);
                callback.run(StartHotspotResponse.newBuilder().setSucceeded(false).build());
            }

            @Override
            public void onResult(String ssid, String password) {
                Logger.debug(TAG, "starting hotspot succeded");
                callback.run(
                    StartHotspotResponse.newBuilder()
                        .setSucceeded(true)
                        .setSsid(ssid)
                        .setPreSharedKey(password)
                        .build()
                );
            }
        });
        hotspotController.start();
    }

    @Override
    public void stop() {
        // Posted like the RPCs, so requests already queued on the handler run before resources are
        // released.
        handler.post(() -> {
            releaseAll();
        });
    }

    /**
     * Releases each resource only if it exists: the plugin handle first, then the hotspot, then
     * the elastic UI manager.
     */
    private void releaseAll() {
        if (pluginHolder != null) {
            pluginHolder.release();
        }
        if (hotspotController != null) {
            hotspotController.stop();
        }
        if (elasticUiController != null) {
            elasticUiController.stop();
        }
    }

    @Override
    public void stopHotspot(
        RpcController controller,
        Empty request,
        RpcCallback<Empty> done
    ) {
        handler.post(() -> {
            stopHotspotInternal(controller, done);
        });
    }

    private void stopHotspotInternal(
        RpcController controller,
        RpcCallback<Empty> callback
    ) {
        if (hotspotController == null) {
            controller.setFailed(NOT_ACTIVE_MESSAGE);
            return;
        }
        // Replies with Empty as soon as hotspotController.stop() returns.
        hotspotController.stop();
        callback.run(Empty.getDefaultInstance());
    }

    @Override
    public void thawRotation(RpcController controller,
                             Empty request,
                             RpcCallback<Empty> done) {
        handler.post(() -> {
            thawRotationInternal(controller, done);
        });
    }

    private void thawRotationInternal(RpcController controller,
                                      RpcCallback<Empty> done) {
        if (pluginHolder == null) {
            controller.setFailed(NOT_ACTIVE_MESSAGE);
            return;
        }

        // As in freezeRotation, a RemoteException fails the controller and skips done.
        try {
            pluginHolder.getPlugin().thawRotation();
        } catch (RemoteException e) {
            controller.setFailed("thawRotation failed: " + e);
            return;
        }
        done.run(Empty.getDefaultInstance());
    }
}
