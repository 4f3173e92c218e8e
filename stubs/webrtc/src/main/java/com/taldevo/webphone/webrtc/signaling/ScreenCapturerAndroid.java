// Stand-in (stubs/webrtc): the screen capturer of the patched libwebrtc the app was built with; see README "Stand-ins".
package com.taldevo.webphone.webrtc.signaling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.Surface;

import androidx.annotation.Nullable;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Stand-in for the screen capturer of a libwebrtc build that takes virtual display flags, which
 * the stock org.webrtc.ScreenCapturerAndroid does not: it captures the screen through the
 * MediaProjection that the permission result grants, on a virtual display made with the flags
 * given to setDisplayFlags.
 */
public class ScreenCapturerAndroid implements VideoCapturer, VideoSink {
    private static final int DISPLAY_DPI = 400;

    private static volatile int displayFlags =
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;

    private final Intent permissionData;
    private final MediaProjection.Callback projectionCallback;

    private SurfaceTextureHelper helper;
    private Context context;
    private CapturerObserver observer;
    @Nullable
    private MediaProjection projection;
    @Nullable
    private VirtualDisplay display;
    @Nullable
    private Surface surface;
    private int width;
    private int height;

    /**
     * Flags of the virtual displays made from now on (DisplayManager.VIRTUAL_DISPLAY_FLAG_*).
     */
    public static void setDisplayFlags(int flags) {
        displayFlags = flags;
    }

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback projectionCallback) {
        this.permissionData = permissionData;
        this.projectionCallback = projectionCallback;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.helper = helper;
        this.context = context;
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        MediaProjectionManager manager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(Activity.RESULT_OK, permissionData);
        // Android 14 wants the callback registered before any virtual display is made.
        projection.registerCallback(projectionCallback, helper.getHandler());
        helper.setTextureSize(width, height);
        surface = new Surface(helper.getSurfaceTexture());
        display = projection.createVirtualDisplay("WebRTC_ScreenCapture", width, height, DISPLAY_DPI,
                displayFlags, surface, null, null);
        observer.onCapturerStarted(true);
        helper.startListening(this);
    }

    @Override
    public synchronized void stopCapture() {
        if (projection == null) {
            return;
        }
        ThreadUtils.invokeAtFrontUninterruptibly(helper.getHandler(), () -> {
            helper.stopListening();
            observer.onCapturerStopped();
            if (display != null) {
                display.release();
                display = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            projection.unregisterCallback(projectionCallback);
            projection.stop();
            projection = null;
        });
    }

    /**
     * Resizes the virtual display in place: a projection may make only one display on Android 14.
     */
    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        if (display == null) {
            return;
        }
        ThreadUtils.invokeAtFrontUninterruptibly(helper.getHandler(), () -> {
            helper.setTextureSize(this.width, this.height);
            display.resize(this.width, this.height, DISPLAY_DPI);
        });
    }

    @Override
    public synchronized void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        observer.onFrameCaptured(frame);
    }
}
