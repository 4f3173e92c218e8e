package com.taldevo.webphone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.accessibility.AccessibilityNodeInfo;

import com.taldevo.alienware.mobileconnectng.R;

import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.mirroring.DisplaySizeChangedEvent;
import com.taldevo.proto.rpc.services.mirroring.KeyDownRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyPressRequest;
import com.taldevo.proto.rpc.services.mirroring.NavigateRequest;
import com.taldevo.proto.rpc.services.mirroring.StartMirroringResponse;
import com.taldevo.proto.rpc.services.mirroring.StringRequest;
import com.taldevo.proto.rpc.services.mirroring.TouchRequest;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.display.mirrorprovider.MirrorProviderActivity;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.m.hotspot.MirroringInputFactory;
import com.taldevo.webphone.rpc.mirroring.resolver.MirroringResolver;
import com.taldevo.webphone.start.HostMirroring;
import com.taldevo.webphone.webrtc.WebRTCSessionService;
import com.taldevo.webphone.webrtc.WebRtcCallManager;
import com.taldevo.webphone.webrtc.datachannel.PeerConnectionClient;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.log.AndroidLogger;
import app.log.Logger;
import app.mirroring.controller.MirroringProvider;
import app.mirroring.factory.Components;
import app.mirroring.factory.MirroringComponentsFactory;
import app.navigation.overlay.Checker;
import app.navigation.overlay.CheckerFactory;
import input.accessibility.InputService;
import pc.PcStandIn;
import proto.RpcProto;

@RunWith(RobolectricTestRunner.class)
public class MirroringImplTest {

    /** The screen-capture side, which the WebRTC session provides; not used by these calls. */
    private static class NoCapture implements MirroringProvider {
        @Override public void configure(int width, int height, int density) { }
        @Override public void setControllers(ActionCallback onStarted, ActionCallback onStopped, ActionCallback onError) { }
        @Override public void stop(StatusCallback callback) { }
        @Override public void setSize(int width, int height) { }
        @Override public void start(int width, int height, int density, StatusCallback callback) { }
        @Override public void release() { }
    }

    /**
     * Set by mirroring() and read later for shadow checks on the application.
     */
    private Application app;
    /**
     * Kept so a test can start the interaction controller that was handed to MirroringImpl.
     */
    private Components components;

    /** Built as the session's ServiceFactory builds it. */
    private MirroringImpl mirroring() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        Looper main = Looper.getMainLooper();
        // One checker is made for the app, and each of its sub-checkers is passed to MirroringImpl
        // separately.
        Checker checker = CheckerFactory.INSTANCE.createChecker(app, main);
        // The video and interaction controllers come from these components, with NoCapture as the
        // capture side.
        components = MirroringComponentsFactory.INSTANCE.createComponents(main, checker, new NoCapture());
        return new MirroringImpl(app, main, MirroringInputFactory.createInput(app),
                checker.getScreenChecker(), checker.getOverlayChecker(), checker.getStorageChecker(),
                checker.getLockChecker(), checker.getInputChecker(), components.getMirroringVideoController(),
                components.getMirroringInteractionController(), new MirroringResolver(app).resolve(),
                FeatureFlagsProvider.getFeatures(app));
    }

    @Test
    public void goesHomeAndTurnsTheScreenForThePc() throws Exception {
        MirroringImpl mirroring = mirroring();
        RpcTestClient pc = new RpcTestClient(mirroring);

        // HOME navigation starts the launcher intent: ACTION_MAIN with CATEGORY_HOME.
        assertTrue(pc.call(mirroring, "navigate", NavigateRequest.newBuilder()
                .setNavigate(NavigateRequest.Navigation.HOME).build()).getSuccess());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Allows this app to write system settings before the rotation is toggled.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(pc.call(mirroring, "toggleRotation", Empty.getDefaultInstance()).getSuccess());
        // Toggling turns auto-rotation off (0) and fixes the user rotation at ROTATION_90, a
        // quarter turn.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Surface.ROTATION_90, Settings.System.getInt(app.getContentResolver(), Settings.System.USER_ROTATION));
        pc.stop();
    }

    @Test
    public void playsThePcsInputThroughTheAccessibilityService() throws Exception {
        MirroringImpl mirroring = mirroring();
        // The interaction controller is started while no accessibility service is on.
        components.getMirroringInteractionController().start();
        shadowOf(Looper.getMainLooper()).idle();
        // With input unavailable it shows the mirroring_input_off toast; idling above lets the
        // toast be posted.
        assertEquals(app.getString(R.string.mirroring_input_off), ShadowToast.getTextOfLatestToast());

        // The system connects the service once the user turns it on in the accessibility settings.
        InputService service = HostMirroring.turnOnAccessibilityService(app);
        // Builds a window root with one focused editable field holding "ab" with the cursor at
        // index 2, its end.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        field.setFocused(true);
        field.setText("ab");
        field.setTextSelection(2, 2);
        shadowOf(root).addChild(field);
        // The service's active window now returns this root, so text input can find the focused
        // field.
        shadowOf(service).setRootInActiveWindow(root);
        RpcTestClient pc = new RpcTestClient(mirroring);

        // Five calls in order: touch down at (10, 20), touch up at (30, 20), back, the text "c",
        // and a delete key press.
        pc.send(mirroring, "touch", TouchRequest.newBuilder().setType(TouchRequest.Type.DOWN).setX(10).setY(20).build());
        pc.send(mirroring, "touch", TouchRequest.newBuilder().setType(TouchRequest.Type.UP).setX(30).setY(20).build());
        pc.send(mirroring, "keyDown", KeyDownRequest.newBuilder().setKeyCode(KeyEvent.KEYCODE_BACK).build());
        pc.send(mirroring, "sendString", StringRequest.newBuilder().setText("c").build());
        pc.send(mirroring, "keyPress", KeyPressRequest.newBuilder().setKeyCode(KeyEvent.KEYCODE_DEL).build());
        // The RPC server plays them on its own thread.
        TestBackend.waitFor(() -> shadowOf(field).getPerformedActionsWithArgs().size() >= 4);

        // The finger goes down and stays down, then the stroke is carried on to where it goes up.
        List<ShadowAccessibilityService.GestureDispatch> gestures = shadowOf(service).getGesturesDispatched();
        // One dispatched gesture for each touch call.
        assertEquals(2, gestures.size());
        assertTrue(gestures.get(0).description().getStroke(0).willContinue());
        assertFalse(gestures.get(1).description().getStroke(0).willContinue());
        // BACK becomes the global back action, not an action on the field.
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        // The first field action is the typed text: "c" inserted at cursor 2 of "ab" gives "abc".
        Pair<Integer, Bundle> setText = shadowOf(field).getPerformedActionsWithArgs().get(0);
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) setText.first);
        assertEquals("abc", setText.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString());
        // DEL takes the character before the cursor of the field as it stands (the node is a snapshot: "ab", cursor at 2).
        Pair<Integer, Bundle> deleted = shadowOf(field).getPerformedActionsWithArgs().get(2);
        // The delete is also carried out as SET_TEXT, by rewriting the field's whole text.
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) deleted.first);
        assertEquals("a", deleted.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString());
        service.onUnbind(null);
        pc.stop();
    }

    /** A call of the PC stand-in, made on another thread so that the main looper can turn meanwhile. */
    private static CompletableFuture<RpcProto.Response> callAsync(PcStandIn pc, String method, String text) {
        // Runs on the common fork-join pool. A checked exception is wrapped in
        // IllegalStateException, so the future completes exceptionally and get() rethrows it
        // inside an ExecutionException.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return pc.call(method, text, 20_000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Through the live session: the PC starts mirroring, the user grants the screen capture, the
     * phone reports its display size and adds the screen track.
     */
    @Test
    public void pcMirrorsTheScreenAndTouchesItThroughTheSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PcStandIn pc = TestBackend.pc();
        ServiceController<WebRTCSessionService> session = TestBackend.connect(app, pc);
        TestBackend.pcCall(() -> pc.call("session.Session.handshake",
                "version { major: 2 flavor: \"" + PcStandIn.FLAVOR + "\" }", 20_000));
        // The accessibility service is turned on before mirroring starts, so the later touches
        // have a service to reach.
        InputService input = HostMirroring.turnOnAccessibilityService(app);
        // Subscribes the PC to display size events before mirroring starts, so the size sent on
        // start is caught.
        pc.register("mirroring.Mirroring.registerEventOnDisplaySizeChanged", "", 10_000);

        // The call runs off this thread, which meanwhile has to answer the consent screen the
        // phone opens.
        CompletableFuture<RpcProto.Response> started = callAsync(pc, "mirroring.Mirroring.startMirroring", "");
        // Polls until the phone has started an activity, the consent request.
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The user grants the screen-capture consent that the phone asks for.
        Intent consent = shadowOf(app).getNextStartedActivity();
        // Builds the consent screen from the started intent and drives it to resume.
        Activity activity = Robolectric.buildActivity(MirrorProviderActivity.class, consent).setup().get();
        // The result is handed back for the capture intent found in the "bundle" extra under
        // CAPTURE_INTENT_EXTRA, with RESULT_OK and the data that HostMirroring.startNow builds.
        shadowOf(activity).receiveResult(consent.getBundleExtra("bundle").getParcelable(MirrorProviderActivity.CAPTURE_INTENT_EXTRA),
                Activity.RESULT_OK, HostMirroring.startNow(what -> { }));
        TestBackend.waitFor(started::isDone);

        // The startMirroring reply must report started.
        assertTrue(StartMirroringResponse.parseFrom(started.get().getPayload()).getStarted());
        // The next event after starting is the display size, which must be positive in both
        // dimensions.
        DisplaySizeChangedEvent size = DisplaySizeChangedEvent.parseFrom(pc.nextEvent(10_000).getPayload());
        assertTrue(size.getWidth() > 0 && size.getHeight() > 0);
        // Reaches the session's peer connection client through getRtcSession and its
        // mPeerConnectionClient field to read track state.
        PeerConnectionClient peer = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(session.get(), "getRtcSession"), "mPeerConnectionClient");
        // Mirroring counts as live once the mirror video track is enabled on the peer connection.
        TestBackend.waitFor(() -> peer.isTrackEnabled(WebRtcCallManager.VIDEO_TRACK_ID_MIRROR));

        // The PC's touch reaches the accessibility service as a gesture; stopping removes the screen track.
        pc.register("mirroring.Mirroring.touch", "type: DOWN x: 10 y: 20", 10_000);
        // Both touches use the same point; each still yields its own gesture.
        pc.register("mirroring.Mirroring.touch", "type: UP x: 10 y: 20", 10_000);
        TestBackend.waitFor(() -> shadowOf(input).getGesturesDispatched().size() == 2);

        // stopMirroring is made through pcCall and must succeed.
        assertTrue(TestBackend.pcCall(() -> pc.call("mirroring.Mirroring.stopMirroring", "", 20_000)).getSuccess());
        // Stopping disables the mirror track again.
        TestBackend.waitFor(() -> !peer.isTrackEnabled(WebRtcCallManager.VIDEO_TRACK_ID_MIRROR));
        input.onUnbind(null);
        session.destroy();
        pc.close();
    }
}
