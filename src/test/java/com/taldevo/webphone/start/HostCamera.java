package com.taldevo.webphone.start;

import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the phone's camera hardware, which Robolectric's camera device lacks (its capture
 * session delivers no picture): a still capture puts one picture into each surface the request
 * targets, and a JPEG image reader's picture holds a JPEG, an even grey one of the reader's size
 * encoded on this JVM, as a camera writes it. Shadows for the start (StartApp) and the tests;
 * the picture needs Robolectric's legacy graphics (under native graphics the reader refuses it).
 * The start's camera also has a preview ({@link Preview}, on the surface that {@link PreviewSurface}
 * gives a SurfaceView): its frames show {@link #pointedAt}, as a phone pointed at that picture sees it.
 */
public final class HostCamera {
    /** How often the preview delivers a frame. */
    private static final long FRAME_MS = 100;

    /** What the camera is pointed at (the start's --camera), or null: then its frames are an even grey. */
    public static BufferedImage pointedAt;

    private HostCamera() {
    }

    @Implements(CameraCaptureSessionImpl.class)
    public static class StillCapture extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            for (Surface target : request.getTargets()) {
                target.unlockCanvasAndPost(target.lockCanvas(null));
            }
            return 1;
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class JpegPicture extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Object nativeCreatePlanes(int planeCount, int format, long usage) throws ClassNotFoundException {
            BufferedImage picture = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D graphics = picture.createGraphics();
            graphics.setColor(Color.GRAY);
            graphics.fillRect(0, 0, picture.getWidth(), picture.getHeight());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "jpeg", jpeg);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane", false, image.getClass().getClassLoader());
            Object planes = Array.newInstance(plane, 1);
            Array.set(planes, 0, ReflectionHelpers.callConstructor(plane, ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(jpeg.toByteArray()))));
            return planes;
        }
    }

    /**
     * The window manager's part of a SurfaceView: once the view is attached and laid out, its
     * surface is created and sized, and the view's holder tells its callbacks (Robolectric's
     * holder has no surface and tells nothing).
     */
    @Implements(SurfaceView.class)
    public static class PreviewSurface extends ShadowSurfaceView {
        @RealObject
        private SurfaceView view;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            view.post(() -> {
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, holder.getRequestedFormat(), view.getWidth(), view.getHeight());
                }
            });
        }
    }

    /**
     * A VideoView is a SurfaceView whose holder PreviewSurface gives, so its shadow must be one too
     * (Robolectric's own is not, and a VideoView, as the support call's overlay has, could not be made).
     */
    @Implements(VideoView.class)
    public static class VideoSurface extends PreviewSurface {
    }

    /** The camera's preview: while it runs, a frame (NV21) of what the camera is pointed at goes to the preview callback. */
    @Implements(Camera.class)
    public static class Preview extends ShadowCamera {
        @RealObject
        private Camera camera;
        private int previews;

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            int preview = ++previews;
            Handler main = new Handler(Looper.getMainLooper());
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (preview == previews && isPreviewing() && !isReleased()) {
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        invokePreviewCallback(frame(size.width, size.height));
                        main.postDelayed(this, FRAME_MS);
                    }
                }
            }, FRAME_MS);
        }
    }

    /** A preview frame: the picture pointed at fills the frame as far as its shape lets it; NV21's luminance, then grey chroma. */
    private static byte[] frame(int width, int height) {
        BufferedImage seen = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        java.awt.Graphics2D graphics = seen.createGraphics();
        graphics.setColor(Color.GRAY);
        graphics.fillRect(0, 0, width, height);
        if (pointedAt != null) {
            double scale = Math.min((double) width / pointedAt.getWidth(), (double) height / pointedAt.getHeight());
            int shownWidth = (int) (pointedAt.getWidth() * scale);
            int shownHeight = (int) (pointedAt.getHeight() * scale);
            graphics.drawImage(pointedAt, (width - shownWidth) / 2, (height - shownHeight) / 2, shownWidth, shownHeight, null);
        }
        graphics.dispose();
        byte[] nv21 = new byte[width * height * 3 / 2];
        seen.getRaster().getDataElements(0, 0, width, height, nv21);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }
}
