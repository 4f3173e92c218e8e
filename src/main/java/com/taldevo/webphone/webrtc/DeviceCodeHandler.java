/*
 * Runs a device-code pairing flow against an AuthService, with each asynchronous step handed to
 * one single-thread scheduled executor. start() ends the current session, then revokes the pairing
 * code and reports the outcome to the listener. getDeviceHandle() ends the session, logs out,
 * fetches a token endpoint and device code, requests a poll token, and polls until
 * PairingPollCallback sees success and registers the device. dispose() nulls authService and shuts
 * the executor down, and the later steps check one or both so queued or late work returns quietly.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;

import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.auth.AuthService;

import app.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.AuthorizationException;

public class DeviceCodeHandler implements CodeHandler {
    private static final String TAG = "CodeHandler";
    /**
     * Package-visible so PairingPollCallback can pass it to SignalApi when registering the device.
     */
    Context context;
    /**
     * Package-visible so DeviceRegistrationCallback can log out through it; dispose() sets it to
     * null, and the steps below check for that before calling it.
     */
    AuthService authService;
    private CodeHandlerType type;
    private ScheduledExecutorService executor;
    private static final int POLL_INTERVAL_SECONDS = 1;

    public DeviceCodeHandler(Context context, CodeHandlerType type) {
        this.context = context;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        authService = new AnonymousAuthHelper(context);
        this.type = type;
    }

    private void handleDeviceAuth(String tokenEndPoint, String deviceCode, String pairingCode, Listener listener) {
        Logger.debug(TAG, "handleDeviceAuth");
        // The device code reaches the listener as a warning before pairing is requested, even when
        // the executor is already shut down.
        listener.onCodeWarning(deviceCode);
        if (executor.isShutdown()) {
            return;
        }
        executor.submit(() -> requestPairing(pairingCode, deviceCode, tokenEndPoint, listener));
    }

    private void restartAuth(String pairingCode, Listener listener) {
        if (authService == null) {
            return;
        }
        authService.logout();
        if (executor.isShutdown()) {
            // dispose() shuts the executor down, so a restarted flow needs a fresh one here.
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        executor.submit(() -> requestDeviceAuth(pairingCode, listener));
    }


    /**
     * Package-visible and final because PairingPollCallback reschedules through it. The first poll
     * runs with a delay of 0 seconds, and each pending result schedules the next one after 1
     * second. Once the executor is shut down, nothing more is scheduled.
     */
    final void schedulePolling(String tokenEndPoint, String pollToken, String resultCode, Listener listener, int pollIntervalSeconds) {
        Logger.debug(TAG, "handlePolling");
        if (executor.isShutdown()) {
            return;
        }
        executor.schedule(() -> pollPairing(tokenEndPoint, pollToken, listener, resultCode), pollIntervalSeconds, TimeUnit.SECONDS);
    }

    private void requestPairing(String pairingCode, String deviceCode, String tokenEndPoint, Listener listener) {
        Logger.debug(TAG, "Requesting pairing");
        // Reading the field once into a local keeps a concurrent dispose() from nulling it between
        // the check and the call.
        AuthService service = authService;
        if (service == null) {
            return;
        }
        service.refreshToken(pairingCode, deviceCode, new AuthService.ActionCallback() {
            @Override
            public void onSuccess(String pollToken, String resultCode) {
                schedulePolling(tokenEndPoint, pollToken, resultCode, listener, 0);
            }

            @Override
            public void onFailure(String error) {
                listener.onCodeRejected(error);
            }
        });
    }

    private void requestDeviceAuth(String pairingCode, Listener listener) {
        AuthService service = authService;
        if (service == null) {
            return;
        }
        service.fetchUserInfo(new AuthService.RegisterCallback() {
            @Override
            public void onSuccess(String tokenEndPoint, String deviceCode) {
                handleDeviceAuth(tokenEndPoint, deviceCode, pairingCode, listener);
            }

            @Override
            public void onFailure(String error) {
                listener.onCodeRejected(error);
            }
        });
    }

    private void pollPairing(String tokenEndPoint, String pollToken, Listener listener, String resultCode) {
        Logger.debug(TAG, "polling...");
        AuthService service = authService;
        if (service == null) {
            return;
        }
        // The callback carries the endpoint and poll token so it can schedule the next poll by
        // itself.
        service.authorize(tokenEndPoint, pollToken, new PairingPollCallback(this, listener, resultCode, tokenEndPoint, pollToken));
    }



    @Override
    public void start(String pairingCode, Listener listener) {
        Logger.debug(TAG, "handleCode");
        if (authService == null) {
            return;
        }

        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }


        // The pairing code is revoked only after the session has ended, on the executor thread. A
        // revoke success is passed on through onCodeError and a failure through onCodeRejected.
        authService.endSession(new AuthService.EndSessionCallback() {


            @Override
            public void onSuccess() {
                executor.execute(() -> handlePairingCode(pairingCode, listener));
            }

            private void handlePairingCode(String pairingCode, Listener listener) {
                authService.revokeToken(pairingCode, new AuthService.TokenListener() {
                    @Override
                    public void onFailure(String forward) {
                        listener.onCodeRejected(forward);
                    }

                    @Override
                    public void onSuccess(String forward) {
                        listener.onCodeError(forward);
                    }
                });
            }

            @Override
            public void onFailure(AuthorizationException e) {
                listener.onCodeRejected("error during init");
            }
        });
    }

    @Override
    public void dispose() {
        Logger.debug(TAG, "dispose()");
        if (authService != null) {
            authService.dispose();
            authService = null;
        }
        // shutdown() still runs tasks already submitted or scheduled; those that check authService
        // find it null and return.
        executor.shutdown();
    }

    @Override
    public CodeHandlerType getType() {
        return this.type;
    }

    protected void getDeviceHandle(String pairingCode, Listener listener) {
        Logger.debug(TAG, "getDeviceHandle");
        if (authService == null) {
            return;
        }
        // Entry into the device-code flow. When the session ends successfully, restartAuth logs
        // out and queues requestDeviceAuth; a failure rejects the code with 'failed'.
        authService.endSession(new AuthService.EndSessionCallback() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "init successful");
                restartAuth(pairingCode, listener);
            }

            @Override
            public void onFailure(AuthorizationException e) {
                Logger.errorWithException(TAG, "authorization service init failed", e);
                listener.onCodeRejected("failed");
            }
        });
    }
}
