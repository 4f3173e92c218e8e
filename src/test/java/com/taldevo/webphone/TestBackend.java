package com.taldevo.webphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.log.AndroidLogger;
import app.log.Logger;

import backend.BackendStandIn;

import pc.PcStandIn;

import signaling.SignalingStandIn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.Configuration2;
import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.start.StartApp;
import com.taldevo.webphone.webrtc.WebRTCSessionService;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import proto.RpcProto;

/**
 * The backend stand-in for the tests: started once per test JVM on a free port of localhost, with
 * the app's backend-URL setting pointed at it. Also signs in and registers the device the way the
 * app does, and waits for callbacks while running the main looper (AppAuth answers there).
 */
public final class TestBackend {
    private static BackendStandIn standIn;
    private static SignalingStandIn signaling;

    private TestBackend() {
    }

    public static synchronized BackendStandIn standIn() throws IOException {
        if (standIn == null) {
            // As the application does at start; a later init is ignored.
            Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
            standIn = BackendStandIn.start(0);
            System.setProperty(Configuration2.BACKEND_URL_PROPERTY, standIn.url());
        }
        return standIn;
    }

    /** The signaling stand-in, started once per test JVM with the app's signaling-URL setting pointed at it. */
    public static synchronized SignalingStandIn signaling() throws IOException {
        if (signaling == null) {
            signaling = SignalingStandIn.start(0, standIn().url());
            System.setProperty(Configuration2.SIGNALING_URL_PROPERTY, signaling.url());
        }
        return signaling;
    }

    /** A PC stand-in on this JVM's backend and signaling stand-ins; it prints what it does. */
    public static PcStandIn pc() throws IOException {
        return new PcStandIn(standIn().url(), signaling().url(), System.out);
    }

    /**
     * The phone signs in, gets CONNECT with the room pc publishes, as SessionConnectorImpl sends it,
     * and starts the session service; pc is then to send its handshake.
     */
    public static ServiceController<WebRTCSessionService> connect(Application app, PcStandIn pc) throws Exception {
        signIn(app);
        pc.signIn();
        new SessionConnectorImpl(app).connectWebRtc(pc.publishRoom(10_000));
        return Robolectric.buildService(WebRTCSessionService.class, connectIntent(app)).create().startCommand(0, 1);
    }

    /** The CONNECT intent the app sent WebRTCSessionService, passing over services it started before. */
    public static Intent connectIntent(Application app) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (WebRTCSessionService.ACTION_CONNECT.equals(started.getAction())) {
                return started;
            }
        }
        throw new AssertionError("the app sent no CONNECT");
    }

    /** Runs a call of the PC stand-in (which waits for the phone's reply) while the main looper runs. */
    public static <T> T pcCall(Callable<T> call) throws Exception {
        return TestBackend.<T>await(future -> CompletableFuture.runAsync(() -> {
            try {
                future.complete(call.call());
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }));
    }

    /** Runs start, which must complete the future, and waits for its result or failure. */
    public static <T> T await(Consumer<CompletableFuture<T>> start) throws Exception {
        CompletableFuture<T> future = new CompletableFuture<>();
        start.accept(future);
        waitFor(future::isDone);
        return future.get();
    }

    /** Runs the main looper until condition holds, for 20 s at the most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer within 20 s");
            }
            Thread.sleep(5);
        }
    }

    /** The failure a call ended with. */
    public static <T> Throwable failure(Consumer<CompletableFuture<T>> start) throws Exception {
        try {
            await(start);
        } catch (ExecutionException e) {
            return e.getCause();
        }
        throw new AssertionError("the call succeeded");
    }

    /** A SignalApi callback that completes future. */
    public static <T> TransferCallback<T> signal(CompletableFuture<T> future) {
        return new TransferCallback<T>() {
            @Override
            public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
                future.complete(result);
            }

            @Override
            public void onError(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                future.completeExceptionally(e);
            }
        };
    }

    /** A phone service callback that completes future. */
    public static <T> com.taldevo.phone.ApiCallback<T> phone(CompletableFuture<T> future) {
        return new com.taldevo.phone.ApiCallback<T>() {
            @Override
            public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
                future.complete(result);
            }

            @Override
            public void onFailure(com.taldevo.phone.ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                future.completeExceptionally(e);
            }

            @Override
            public void onUploadProgress(long current, long total, boolean done) {
            }

            @Override
            public void onDownloadProgress(long current, long total, boolean done) {
            }
        };
    }

    /** Signs in anonymously through AnonymousAuthHelper, as the welcome screen does. */
    public static AnonymousAuthHelper signIn(Context context) throws Exception {
        standIn();
        // The app keeps one AuthStateManager2, weakly held (TestWebPhoneApplication drops the one
        // of an earlier test): hold this test's until the next sign-in, so that the collector
        // can't swap it mid-test.
        signedIn = AuthStateManager2.getInstance(context);
        AnonymousAuthHelper auth = new AnonymousAuthHelper(context);
        await(future -> auth.dynamicRegister((response, ex) -> {
            if (ex != null) {
                future.completeExceptionally(ex);
            } else {
                future.complete(response);
            }
        }));
        return auth;
    }

    private static AuthStateManager2 signedIn;

    /** Registers this device for the signed-in account, as the welcome screen does. */
    public static RegisterDeviceRequest registerDevice(Context context) throws Exception {
        return TestBackend.<RegisterDeviceRequest>await(future -> SignalApi.requestPairing(context,
                new DeviceInfo().platform("Android").name("Test phone"), signal(future)));
    }

    /** Posts body to the stand-in at path, as the other side (PC, support) would, and reads the JSON answer. */
    public static JsonObject post(String path, String contentType, String body) throws IOException {
        Request request = new Request.Builder().url(standIn().url() + path)
                .post(RequestBody.create(body, MediaType.get(contentType))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(path + ": HTTP " + response.code() + " " + response.body().string());
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    // ---- the session's starts (deep link, invite push, remote connect)

    /**
     * What a user has done before a home handles a link: signed in and registered, setup's steps
     * passed, the manifest's permissions granted and the battery optimisation exemption given.
     */
    public static void finishSetup(Application app) throws Exception {
        signIn(app);
        registerDevice(app);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        StartApp.passedSetup(app);
    }

    /**
     * Starts the session service that connect (an intent the app sent) names, as Android would, has
     * pc send its handshake and waits until the phone accepted it and connected holds; then ends it.
     */
    public static void sessionUp(Intent connect, PcStandIn pc, BooleanSupplier connected) throws Exception {
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(connect.getComponent().getClassName()).asSubclass(Service.class), connect).create().startCommand(0, 1);
        try {
            RpcProto.Response reply = pcCall(() -> pc.handshake(2, PcStandIn.FLAVOR, "Test PC", 20_000));
            if (!reply.getSuccess()) {
                throw new AssertionError("handshake refused: " + reply.getError());
            }
            waitFor(connected);
        } finally {
            service.destroy();
        }
    }

    /** The next event (or reply to a call sent without waiting) that pc receives, while the main looper runs. */
    public static RpcProto.Response pcEvent(PcStandIn pc) throws InterruptedException {
        AtomicReference<RpcProto.Response> event = new AtomicReference<>();
        waitFor(() -> {
            try {
                event.set(pc.nextEvent(0));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return event.get() != null;
        });
        return event.get();
    }
}
