package com.taldevo.webphone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;

import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.mirroring.NavigateRequest;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.m.hotspot.MirroringInputFactory;
import com.taldevo.webphone.rpc.mirroring.resolver.MirroringResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.AndroidLogger;
import app.log.Logger;
import app.mirroring.controller.MirroringProvider;
import app.mirroring.factory.Components;
import app.mirroring.factory.MirroringComponentsFactory;
import app.navigation.overlay.Checker;
import app.navigation.overlay.CheckerFactory;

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

    @Test
    public void goesHomeAndTurnsTheScreenForThePc() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Application app = RuntimeEnvironment.getApplication();
        Looper main = Looper.getMainLooper();
        // Built as the session's ServiceFactory builds it.
        Checker checker = CheckerFactory.INSTANCE.createChecker(app, main);
        Components components = MirroringComponentsFactory.INSTANCE.createComponents(main, checker, new NoCapture());
        MirroringImpl mirroring = new MirroringImpl(app, main, MirroringInputFactory.createInput(app),
                checker.getScreenChecker(), checker.getOverlayChecker(), checker.getStorageChecker(),
                checker.getLockChecker(), checker.getInputChecker(), components.getMirroringVideoController(),
                components.getMirroringInteractionController(), new MirroringResolver(app).resolve(),
                FeatureFlagsProvider.getFeatures(app));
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
}
