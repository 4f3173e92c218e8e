package com.taldevo.webphone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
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
import com.taldevo.proto.rpc.services.mirroring.KeyDownRequest;
import com.taldevo.proto.rpc.services.mirroring.NavigateRequest;
import com.taldevo.proto.rpc.services.mirroring.StringRequest;
import com.taldevo.proto.rpc.services.mirroring.TouchRequest;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.m.hotspot.MirroringInputFactory;
import com.taldevo.webphone.rpc.mirroring.resolver.MirroringResolver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    private Application app;
    private Components components;

    /** Built as the session's ServiceFactory builds it. */
    private MirroringImpl mirroring() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        Looper main = Looper.getMainLooper();
        Checker checker = CheckerFactory.INSTANCE.createChecker(app, main);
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

        assertTrue(pc.call(mirroring, "navigate", NavigateRequest.newBuilder()
                .setNavigate(NavigateRequest.Navigation.HOME).build()).getSuccess());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(pc.call(mirroring, "toggleRotation", Empty.getDefaultInstance()).getSuccess());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Surface.ROTATION_90, Settings.System.getInt(app.getContentResolver(), Settings.System.USER_ROTATION));
        pc.stop();
    }

    @Test
    public void playsThePcsInputThroughTheAccessibilityService() throws Exception {
        MirroringImpl mirroring = mirroring();
        components.getMirroringInteractionController().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.mirroring_input_off), ShadowToast.getTextOfLatestToast());

        // The system connects the service once the user turns it on in the accessibility settings.
        InputService service = Robolectric.setupService(InputService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        field.setFocused(true);
        field.setText("ab");
        field.setTextSelection(2, 2);
        shadowOf(root).addChild(field);
        shadowOf(service).setRootInActiveWindow(root);
        RpcTestClient pc = new RpcTestClient(mirroring);

        pc.send(mirroring, "touch", TouchRequest.newBuilder().setType(TouchRequest.Type.DOWN).setX(10).setY(20).build());
        pc.send(mirroring, "touch", TouchRequest.newBuilder().setType(TouchRequest.Type.UP).setX(30).setY(20).build());
        pc.send(mirroring, "keyDown", KeyDownRequest.newBuilder().setKeyCode(KeyEvent.KEYCODE_BACK).build());
        pc.send(mirroring, "sendString", StringRequest.newBuilder().setText("c").build());
        // The RPC server plays them on its own thread.
        TestBackend.waitFor(() -> !shadowOf(field).getPerformedActionsWithArgs().isEmpty());

        // The finger goes down and stays down, then the stroke is carried on to where it goes up.
        List<ShadowAccessibilityService.GestureDispatch> gestures = shadowOf(service).getGesturesDispatched();
        assertEquals(2, gestures.size());
        assertTrue(gestures.get(0).description().getStroke(0).willContinue());
        assertFalse(gestures.get(1).description().getStroke(0).willContinue());
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        Pair<Integer, Bundle> setText = shadowOf(field).getPerformedActionsWithArgs().get(0);
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) setText.first);
        assertEquals("abc", setText.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString());
        service.onUnbind(null);
        pc.stop();
    }
}
