/*
 * WebRTC calls initialize, then startCapture. After that, all camera state is touched only on the
 * helper's handler thread, except the volatile fields that callers read from their own threads.
 * Opening is a chain of callbacks: openCamera, then onOpened, then createSession, then
 * onConfigured, which stores the session, starts the repeating request into the helper's texture
 * and reports the start. The texture's frames return through onTextureFrame, which adds the
 * rotation and passes them to the observer. A failure at any step ends in reportStartFailed.
 */
package com.taldevo.webphone.webrtc.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.log.Logger;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * Camera2 capturer of a call's camera track. Besides the video frames it takes single JPEG
 * stills, pauses the video, switches between the front and back camera, and drives the torch and
 * the digital zoom. Camera work runs on the SurfaceTextureHelper's handler.
 */
public class CameraCapturer implements VideoCapturer {
    private static final String TAG = "CameraCapturer";
    /**
     * This step is only reported to callers; setZoom does not round values to it.
     */
    private static final float ZOOM_STEP = 0.1f;

    @Nullable
    private final Function1<Unit, Unit> onCameraOpened;
    private final Runnable onDisposed;
    /**
     * switchCamera flips this value. findCamera and getFrameOrientation read it.
     */
    private boolean front;

    private Context context;
    private SurfaceTextureHelper helper;
    private CapturerObserver observer;
    private Handler handler;
    private CameraManager cameraManager;

    private int width;
    private int height;
    private int fps;
    private boolean capturing;
    private boolean paused;
    private boolean torchOn;
    /**
     * setZoom writes the zoom on the caller's thread, and applySettings reads it on the handler
     * thread.
     */
    private volatile float zoom = 1f;
    /**
     * This is set in openCamera before the camera opens and is null until the first open. Torch
     * and zoom queries follow the camera being opened.
     */
    private volatile CameraCharacteristics characteristics;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private Surface previewSurface;
    private ImageReader stillReader;
    @Nullable
    private Runnable pendingSwitchDone;
    @Nullable
    private volatile Runnable pendingStart;
    /**
     * This counter goes up with each open. Callbacks from an older open find a different value and
     * close their device.
     */
    private int openGeneration;

    /**
     * @param onCameraOpened told each time a camera is open and delivering frames; may be null.
     * @param onDisposed     run once when the capturer is disposed.
     */
    CameraCapturer(boolean front, @Nullable Function1<Unit, Unit> onCameraOpened, Runnable onDisposed) {
        this.front = front;
        this.onCameraOpened = onCameraOpened;
        this.onDisposed = onDisposed;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        this.helper = surfaceTextureHelper;
        this.context = applicationContext;
        this.observer = capturerObserver;
        this.handler = surfaceTextureHelper.getHandler();
        this.cameraManager = (CameraManager) applicationContext.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Runnable start = () -> {
            this.width = width;
            this.height = height;
            this.fps = framerate;
            capturing = true;
            helper.startListening(this::onTextureFrame);
            openCamera();
        };
        // The width, height and rate are stored inside the runnable so that they are written on
        // the handler thread.
        pendingStart = start;
        handler.post(start);
    }

    @Override
    public void stopCapture() {
        handler.removeCallbacks(pendingStart);
        // The stop runs on the handler ahead of queued tasks, and the caller waits for it. When
        // stopCapture returns, the camera is closed.
        ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            // A second stop does nothing, so dispose after stopCapture does not report the stop
            // twice.
            if (!capturing) {
                return;
            }
            capturing = false;
            closeCamera();
            // A switch still waiting for frames finishes with the stop.
            runPendingSwitchDone();
            helper.stopListening();
            observer.onCapturerStopped();
        });
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // Because stopCapture waits for the close, the new start is queued after the old camera is
        // gone.
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
        // This runs after the camera is closed. In CallSessionProvider it clears the call that
        // belongs to this capturer.
        onDisposed.run();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * Takes one JPEG still with the current torch and zoom; the listener gets the reader that holds
     * it. Nothing happens while no camera session is open.
     */
    public void captureNextFrame(ImageReader.OnImageAvailableListener listener) {
        handler.post(() -> {
            // The session is null before configuration ends and after any close.
            if (session == null) {
                return;
            }
            // The listener is removed in its own callback, so each request delivers one still. The
            // reader holds one image at most.
            stillReader.setOnImageAvailableListener(reader -> {
                reader.setOnImageAvailableListener(null, null);
                listener.onImageAvailable(reader);
            }, handler);
            try {
                CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(stillReader.getSurface());
                applySettings(builder);
                // The still uses the same rotation as the video frames, so it comes out upright
                // for the current display.
                builder.set(CaptureRequest.JPEG_ORIENTATION, getFrameOrientation());
                session.capture(builder.build(), null, handler);
            } catch (CameraAccessException | IllegalStateException e) {
                Logger.warn(TAG, "still capture failed: " + e.getMessage());
            }
        });
    }

    /**
     * Stops or resumes the video frames without closing the camera; done runs afterwards.
     */
    public void setPaused(boolean paused, Runnable done) {
        handler.post(() -> {
            // The flag is stored even with no session, so a session configured later does not
            // start frames while paused.
            this.paused = paused;
            if (session != null) {
                if (paused) {
                    stopRepeating();
                } else {
                    startRepeating();
                }
            }
            // done runs as soon as the request is issued; it does not wait for frames to stop or
            // resume.
            done.run();
        });
    }

    /**
     * Reopens the capture on the other camera; done runs once it delivers frames again.
     */
    public void switchCamera(Runnable done) {
        handler.post(() -> {
            // The facing is flipped even when not capturing, so the next startCapture opens the
            // other camera.
            front = !front;
            if (!capturing) {
                done.run();
                return;
            }
            // openCamera raises openGeneration, so an older open still in flight closes its device
            // when it arrives.
            closeCamera();
            pendingSwitchDone = done;
            openCamera();
        });
    }

    boolean isTorchSupported() {
        // The volatile field is read once, so a new open cannot change it between the null check
        // and the lookup.
        CameraCharacteristics c = characteristics;
        Boolean available = c == null ? null : c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null && available;
    }

    void setTorchEnabled(boolean enabled) {
        handler.post(() -> {
            torchOn = enabled;
            // The torch takes effect by sending the repeating request again. While paused the
            // value is only stored, and the next repeating request or still uses it.
            if (session != null && !paused) {
                startRepeating();
            }
        });
    }

    float getMinZoom() {
        return 1f;
    }

    float getMaxZoom() {
        CameraCharacteristics c = characteristics;
        Float max = c == null ? null : c.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // A camera that reports a maximum of 4 allows zoom values from 1 to 4. A camera that
        // reports nothing allows only 1.
        return max == null ? 1f : max;
    }

    float getZoomStep() {
        return ZOOM_STEP;
    }

    float getZoom() {
        return zoom;
    }

    /**
     * @throws IllegalArgumentException when the value is outside getMinZoom..getMaxZoom.
     */
    void setZoom(float value) {
        // The range is checked on the caller's thread against the characteristics of the latest
        // open.
        if (value < getMinZoom() || value > getMaxZoom()) {
            throw new IllegalArgumentException("zoom " + value + " outside " + getMinZoom() + ".." + getMaxZoom());
        }
        zoom = value;
        handler.post(() -> {
            if (session != null && !paused) {
                startRepeating();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // The value of this open is captured for the callbacks below.
        final int generation = ++openGeneration;
        try {
            String cameraId = findCamera(front);
            if (cameraId == null) {
                Logger.error(TAG, "no " + (front ? "front" : "back") + " camera");
                reportStartFailed();
                return;
            }
            // The characteristics are stored before opening, so the size, orientation and settings
            // code can use them once the device arrives.
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    // Capture was stopped, or a newer open started, after this request. The device
                    // is closed instead of kept.
                    if (!capturing || generation != openGeneration) {
                        device.close();
                        return;
                    }
                    camera = device;
                    createSession();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    Logger.warn(TAG, "camera disconnected");
                    device.close();
                    // Only the current device tears down the session. A stale device is just
                    // closed.
                    if (camera == device) {
                        closeCamera();
                    }
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    Logger.error(TAG, "camera error " + error);
                    device.close();
                    if (camera == device) {
                        closeCamera();
                    }
                    reportStartFailed();
                }
            }, handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            Logger.error(TAG, "cannot open camera: " + e.getMessage());
            reportStartFailed();
        }
    }

    private void createSession() {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // For both preview and stills, the size chosen is the one whose area is closest to the
        // requested width times height. Aspect ratio is ignored.
        Size previewSize = closestSize(map.getOutputSizes(SurfaceTexture.class), width, height);
        Size stillSize = closestSize(map.getOutputSizes(ImageFormat.JPEG), width, height);
        // The texture buffer is sized to the preview output, so the camera writes into a buffer of
        // matching size.
        helper.setTextureSize(previewSize.getWidth(), previewSize.getHeight());
        previewSurface = new Surface(helper.getSurfaceTexture());
        stillReader = ImageReader.newInstance(stillSize.getWidth(), stillSize.getHeight(), ImageFormat.JPEG, 1);
        try {
            camera.createCaptureSession(Arrays.asList(previewSurface, stillReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession configured) {
                            // A null camera means closeCamera ran during configuration, from a
                            // stop or a switch. The late session is closed.
                            if (camera == null) {
                                configured.close();
                                return;
                            }
                            session = configured;
                            // While paused, the session is kept without frames, and the observer
                            // is still told the start succeeded.
                            if (!paused) {
                                startRepeating();
                            }
                            observer.onCapturerStarted(true);
                            if (onCameraOpened != null) {
                                onCameraOpened.invoke(Unit.INSTANCE);
                            }
                            // A switch finishes once the new camera's frames have been requested.
                            runPendingSwitchDone();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession failed) {
                            Logger.error(TAG, "camera session configuration failed");
                            closeCamera();
                            reportStartFailed();
                        }
                    }, handler);
        } catch (CameraAccessException e) {
            Logger.error(TAG, "cannot create camera session: " + e.getMessage());
            closeCamera();
            reportStartFailed();
        }
    }

    /**
     * The WebRTC observer hears of the failure, and a waiting switch is finished too, so its
     * caller is not left waiting.
     */
    private void reportStartFailed() {
        observer.onCapturerStarted(false);
        runPendingSwitchDone();
    }

    // Runs the pending switch's done once, whether the switch ended in frames, a failure or a stop.
    private void runPendingSwitchDone() {
        Runnable done = pendingSwitchDone;
        pendingSwitchDone = null;
        if (done != null) {
            done.run();
        }
    }

    private void startRepeating() {
        try {
            // The video request targets only the preview surface. Stills use their own request
            // into stillReader.
            CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(previewSurface);
            applySettings(builder);
            // A new repeating request replaces the old one, which is how torch and zoom changes
            // reach the video.
            session.setRepeatingRequest(builder.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.warn(TAG, "cannot start camera frames: " + e.getMessage());
        }
    }

    private void stopRepeating() {
        try {
            session.stopRepeating();
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.warn(TAG, "cannot stop camera frames: " + e.getMessage());
        }
    }

    private void applySettings(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        // The torch works only with auto-exposure that does not drive the flash itself.
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        builder.set(CaptureRequest.FLASH_MODE, torchOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        // When the camera lists no ranges, the result is null and auto-exposure keeps its own
        // rate.
        Range<Integer> fpsRange = closestFpsRange();
        if (fpsRange != null) {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
        Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active != null) {
            // For an active array of 4000x3000 at zoom 2, the crop is 2000x1500 with left 1000 and
            // top 750, a centred crop scaled up by the camera.
            int cropWidth = Math.round(active.width() / zoom);
            int cropHeight = Math.round(active.height() / zoom);
            int left = (active.width() - cropWidth) / 2;
            int top = (active.height() - cropHeight) / 2;
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + cropWidth, top + cropHeight));
        }
    }

    /**
     * The session is closed before the device, then the reader and surface. Each field is nulled,
     * so a repeated call does nothing.
     */
    private void closeCamera() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (stillReader != null) {
            stillReader.close();
            stillReader = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }

    private void onTextureFrame(VideoFrame frame) {
        // Frames that arrive after a stop, or between a close and the next configuration, are
        // dropped.
        if (!capturing || session == null) {
            return;
        }
        // The buffer is passed on with the rotation computed for this frame, so turning the
        // display takes effect on the next frame.
        observer.onFrameCaptured(new VideoFrame(frame.getBuffer(), getFrameOrientation(), frame.getTimestampNs()));
    }

    /**
     * Rotation that turns the sensor image upright for the device's current display rotation.
     */
    private int getFrameOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int deviceRotation;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                deviceRotation = 90;
                break;
            case Surface.ROTATION_180:
                deviceRotation = 180;
                break;
            case Surface.ROTATION_270:
                deviceRotation = 270;
                break;
            default:
                deviceRotation = 0;
                break;
        }
        if (!front) {
            // The back camera turns the other way. Back camera, display at 90, sensor at 90: 360 -
            // 90 = 270, and (90 + 270) % 360 = 0. Front camera, sensor at 270, display at 90: (270
            // + 90) % 360 = 0.
            deviceRotation = 360 - deviceRotation;
        }
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return ((sensorOrientation == null ? 0 : sensorOrientation) + deviceRotation) % 360;
    }

    @Nullable
    private String findCamera(boolean front) throws CameraAccessException {
        int wanted = front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        // The first camera with the wanted facing wins. Cameras that report no facing are skipped.
        for (String id : cameraManager.getCameraIdList()) {
            Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == wanted) {
                return id;
            }
        }
        return null;
    }

    @Nullable
    private Range<Integer> closestFpsRange() {
        Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range<Integer> best = null;
        if (ranges != null) {
            for (Range<Integer> range : ranges) {
                // Ranges are compared by their upper bound only, and a tie keeps the earlier
                // range. At 30 fps with [15,30] before [30,30], [15,30] stays.
                if (best == null || Math.abs(range.getUpper() - fps) < Math.abs(best.getUpper() - fps)) {
                    best = range;
                }
            }
        }
        return best;
    }

    /**
     * An empty array throws here, because sizes[0] is read first. A tie keeps the earlier size.
     * For a request of 1280x720 (area 921600), 1024x768 (difference 135168) beats 1280x960
     * (difference 307200).
     */
    private static Size closestSize(Size[] sizes, int width, int height) {
        Size best = sizes[0];
        for (Size size : sizes) {
            if (Math.abs(size.getWidth() * size.getHeight() - width * height)
                    < Math.abs(best.getWidth() * best.getHeight() - width * height)) {
                best = size;
            }
        }
        return best;
    }
}
