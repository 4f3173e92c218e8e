package com.taldevo.webphone.m.hotspot;

import android.content.Context;

import com.taldevo.proto.rpc.services.mirroring.KeyDownRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyPressRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyUpRequest;
import com.taldevo.proto.rpc.services.mirroring.MouseRequest;
import com.taldevo.proto.rpc.services.mirroring.ScrollRequest;
import com.taldevo.proto.rpc.services.mirroring.StringRequest;
import com.taldevo.proto.rpc.services.mirroring.TouchRequest;
import com.taldevo.webphone.m.mirroring.input.MirroringInput;

import app.log.Logger;

/**
 * Makes the mirroring input of a session.
 */
public final class MirroringInputFactory {
    private static final String TAG = "MirroringInput";

    private MirroringInputFactory() {
    }

    /**
     * An app can play input on the phone only through an accessibility service, and this build
     * has none (R.bool.accessibility_service is false). The input given here drops what the PC
     * sends, logging it, so mirroring runs view-only.
     */
    public static MirroringInput createInput(Context context) {
        return new MirroringInput() {
            private void drop(String kind) {
                Logger.verbose(TAG, "no input path on this build, dropped " + kind);
            }

            @Override
            public void start() {
                Logger.debug(TAG, "start: view-only, no accessibility service");
            }

            @Override
            public void stop() {
                Logger.debug(TAG, "stop");
            }

            @Override
            public void touch(TouchRequest request) {
                drop("touch");
            }

            @Override
            public void keyUp(KeyUpRequest request) {
                drop("keyUp");
            }

            @Override
            public void keyDown(KeyDownRequest request) {
                drop("keyDown");
            }

            @Override
            public void keyPress(KeyPressRequest request) {
                drop("keyPress");
            }

            @Override
            public void mouse(MouseRequest request) {
                drop("mouse");
            }

            @Override
            public void scroll(ScrollRequest request) {
                drop("scroll");
            }

            @Override
            public void text(StringRequest request) {
                drop("text");
            }
        };
    }
}
