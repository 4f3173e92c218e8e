package com.taldevo.webphone.webrtc.camera;

/**
 * The camera side of the current call: its capturer, torch and zoom.
 */
public class WebRtcCall {
    private final CameraCapturer capturer;
    private final Torch torch = new Torch();
    private final Zoom zoom = new Zoom();

    WebRtcCall(CameraCapturer capturer) {
        this.capturer = capturer;
    }

    public CameraCapturer getCapturer() {
        return capturer;
    }

    public Torch getTorch() {
        return torch;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public class Torch {
        public boolean isSupported() {
            return capturer.isTorchSupported();
        }

        public void setEnabled(boolean enabled) {
            capturer.setTorchEnabled(enabled);
        }
    }

    /**
     * Digital zoom as a magnification factor, from 1 to the camera's maximum.
     */
    public class Zoom {
        public float getMin() {
            return capturer.getMinZoom();
        }

        public float getMax() {
            return capturer.getMaxZoom();
        }

        public float getStep() {
            return capturer.getZoomStep();
        }

        public float getValue() {
            return capturer.getZoom();
        }

        /**
         * @throws IllegalArgumentException for a value outside getMin..getMax.
         */
        public void setValue(float value) {
            capturer.setZoom(value);
        }
    }
}
