package com.taldevo.webphone.services.session.video;

/**
 * Rendering of a call's video into a view.
 */
public interface VideoRenderer {

    /**
     * Told once the renderer has drawn its first frame.
     */
    @FunctionalInterface
    interface RenderCallback {
        void onFirstFrameRendered();
    }
}
