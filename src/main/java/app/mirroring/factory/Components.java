package app.mirroring.factory;

import app.mirroring.controller.InteractionController;
import app.mirroring.controller.VideoController;

import org.jetbrains.annotations.NotNull;

/**
 * The two controllers a mirroring session runs: the video stream and the local-activity watch.
 */
public interface Components {
    @NotNull
    VideoController getMirroringVideoController();

    @NotNull
    InteractionController getMirroringInteractionController();
}
