package mirroring.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Size;

import app.core.services.phone.navigation.network.NetworkOptimizer;
import app.core.services.phone.navigation.network.ScaleAdjuster;
import app.log.AndroidLogger;
import app.log.Logger;
import app.mirroring.controller.MirroringProvider;
import app.mirroring.controller.VideoController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MirroringVideoControllerTest {
    /** Records what the controller hands the provider (WebRtcCallManager in the app). */
    private static class RecordingProvider implements MirroringProvider {
        ActionCallback required, rejected, maybeRequired;
        StatusCallback startCallback, stopCallback;
        int width, height;

        @Override public void configure(int width, int height, int density) { }
        @Override public void setControllers(ActionCallback required, ActionCallback rejected, ActionCallback maybeRequired) {
            this.required = required;
            this.rejected = rejected;
            this.maybeRequired = maybeRequired;
        }
        @Override public void stop(StatusCallback callback) { stopCallback = callback; }
        @Override public void setSize(int width, int height) { }
        @Override public void start(int width, int height, int density, StatusCallback callback) {
            this.width = width;
            this.height = height;
            startCallback = callback;
        }
        @Override public void release() { }
    }

    private final RecordingProvider provider = new RecordingProvider();
    private final List<String> events = new ArrayList<>();
    private VideoController controller;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        NetworkOptimizer optimizer = new NetworkOptimizer() {
            @Override public void start() { events.add("optimizing"); }
            @Override public void stop() { events.add("optimizing stopped"); }
        };
        ScaleAdjuster adjuster = new ScaleAdjuster() {
            @Override public void register(Function0<Unit> listener) { }
            @Override public void unregister() { }
            @Override public Size getVideoSize() { return new Size(1280, 720); }
            @Override public Size getScreenSize() { return new Size(2560, 1440); }
        };
        controller = new MirroringVideoController(provider, optimizer, adjuster);
    }

    private Function0<Unit> record(String event) {
        return () -> {
            events.add(event);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void permissionEventsReachTheirOwnListeners() {
        controller.setOnStartCallback(record("required"));
        controller.setOnStopCallback(record("rejected"));
        controller.setOnReadyCallback(record("maybe required"));

        provider.rejected.onAction();
        provider.maybeRequired.onAction();
        provider.required.onAction();

        assertEquals(List.of("rejected", "maybe required", "required"), events);
    }

    @Test
    public void startsAtTheVideoSizeAndReportsStartAndStop() {
        String[] results = {"pending", "pending"};
        controller.setOnMessageCallback(message -> {
            results[0] = message;
            return Unit.INSTANCE;
        });
        assertEquals(1280, provider.width);
        assertEquals(720, provider.height);

        provider.startCallback.onResult(true, "");
        assertNull(results[0]);
        assertTrue(events.contains("optimizing"));

        controller.setOnWarningCallback(message -> {
            results[1] = message;
            return Unit.INSTANCE;
        });
        provider.stopCallback.onResult(false, null);
        assertEquals("unknown", results[1]);
        assertTrue(events.contains("optimizing stopped"));
    }
}
