package com.taldevo.webphone.m.hotspot;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.graphics.Path;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.taldevo.proto.rpc.services.mirroring.KeyDownRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyPressRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyUpRequest;
import com.taldevo.proto.rpc.services.mirroring.MouseRequest;
import com.taldevo.proto.rpc.services.mirroring.ScrollRequest;
import com.taldevo.proto.rpc.services.mirroring.StringRequest;
import com.taldevo.proto.rpc.services.mirroring.TouchRequest;
import com.taldevo.webphone.m.mirroring.input.MirroringInput;

import app.log.Logger;
import input.accessibility.InputService;

/**
 * Makes the mirroring input of a session.
 */
public final class MirroringInputFactory {
    private static final String TAG = "MirroringInput";

    private MirroringInputFactory() {
    }

    /** How long each piece of a stroke lasts, in ms. */
    private static final long STROKE_MS = 10;
    /** How long a scroll's swipe lasts, in ms. */
    private static final long SCROLL_MS = 100;

    /**
     * An app can play input on the phone only through an accessibility service: the input given
     * here plays the PC's touches, mouse and scrolling as gestures of InputService, the back, home
     * and recents keys as its global actions, and other keys and text on the focused field. While
     * the user has not turned the service on, what the PC sends is dropped and logged, so
     * mirroring runs view-only.
     */
    public static MirroringInput createInput(Context context) {
        return new MirroringInput() {
            /** The stroke of the finger that is down, and where it is. */
            private GestureDescription.StrokeDescription stroke;
            private float lastX;
            private float lastY;

            private InputService service(String kind) {
                InputService service = InputService.get();
                if (service == null) {
                    Logger.verbose(TAG, "no accessibility service on, dropped " + kind);
                }
                return service;
            }

            /** DOWN starts a stroke, MOVE carries it on and UP ends it; a MOVE or UP without DOWN is dropped. */
            private void pointer(String kind, boolean down, boolean up, float x, float y) {
                InputService service = service(kind);
                if (service == null || (!down && stroke == null)) {
                    return;
                }
                Path path = new Path();
                path.moveTo(down ? x : lastX, down ? y : lastY);
                path.lineTo(x, y);
                stroke = service.stroke(down ? null : stroke, path, STROKE_MS, !up);
                lastX = x;
                lastY = y;
                if (up) {
                    stroke = null;
                }
            }

            private void key(String kind, int keyCode) {
                InputService service = service(kind);
                if (service == null) {
                    return;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                        return;
                    case KeyEvent.KEYCODE_HOME:
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                        return;
                    case KeyEvent.KEYCODE_APP_SWITCH:
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        return;
                    default:
                        break;
                }
                AccessibilityNodeInfo field = service.getFocusedField();
                if (field == null) {
                    return;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    deleteBefore(field);
                    return;
                }
                int unicode = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar();
                if (unicode != 0) {
                    InputService.replaceSelection(field, String.valueOf((char) unicode));
                }
            }

            /** Deletes the selection, or the character before the cursor. */
            private void deleteBefore(AccessibilityNodeInfo field) {
                int cursor = field.getTextSelectionStart();
                if (cursor > 0 && cursor == field.getTextSelectionEnd()) {
                    InputService.replace(field, cursor - 1, cursor, "");
                } else {
                    InputService.replaceSelection(field, "");
                }
            }

            @Override
            public void start() {
                Logger.debug(TAG, "start, accessibility service on: " + (InputService.get() != null));
            }

            @Override
            public void stop() {
                Logger.debug(TAG, "stop");
                stroke = null;
            }

            @Override
            public void touch(TouchRequest request) {
                pointer("touch", request.getType() == TouchRequest.Type.DOWN, request.getType() == TouchRequest.Type.UP,
                        request.getX(), request.getY());
            }

            /** A key acts when it goes down; its release has nothing more to do. */
            @Override
            public void keyUp(KeyUpRequest request) {
            }

            @Override
            public void keyDown(KeyDownRequest request) {
                key("keyDown", request.getKeyCode());
            }

            @Override
            public void keyPress(KeyPressRequest request) {
                key("keyPress", request.getKeyCode());
            }

            @Override
            public void mouse(MouseRequest request) {
                pointer("mouse", request.getType() == MouseRequest.Type.DOWN, request.getType() == MouseRequest.Type.UP,
                        request.getX(), request.getY());
            }

            /** A swipe from the point against the scroll, as a finger moves the content. */
            @Override
            public void scroll(ScrollRequest request) {
                InputService service = service("scroll");
                if (service == null) {
                    return;
                }
                Path path = new Path();
                path.moveTo(request.getX(), request.getY());
                path.lineTo(Math.max(0, request.getX() - request.getDeltaX()), Math.max(0, request.getY() - request.getDeltaY()));
                service.stroke(null, path, SCROLL_MS, false);
            }

            @Override
            public void text(StringRequest request) {
                InputService service = service("text");
                AccessibilityNodeInfo field = service == null ? null : service.getFocusedField();
                if (field != null) {
                    InputService.replaceSelection(field, request.getText());
                }
            }
        };
    }
}
