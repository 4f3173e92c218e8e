package app.mirroring;

import android.os.Handler;
import android.os.Looper;

import app.mirroring.controller.Dimmer;

/**
 * The dimmer MirroringInteractionController drives, run on the mirroring looper: each call is
 * posted there, so the screen is dimmed and lit in the order the calls came, off the caller's
 * thread.
 */
public class PhysicalInteractionDetector implements Dimmer {
    private final Dimmer dimmer;
    private final Handler handler;

    public PhysicalInteractionDetector(Dimmer dimmer, Looper looper) {
        this.dimmer = dimmer;
        this.handler = new Handler(looper);
    }

    @Override
    public void start() {
        handler.post(dimmer::start);
    }

    @Override
    public void stop() {
        handler.post(dimmer::stop);
    }

    @Override
    public void onUserActivity() {
        handler.post(dimmer::onUserActivity);
    }
}
