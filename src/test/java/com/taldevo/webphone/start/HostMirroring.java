package com.taldevo.webphone.start;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.util.ReflectionHelpers;

import input.accessibility.InputService;

/**
 * The system's part of mirroring, for the start (StartApp) and the tests: the screen-capture
 * consent, answered "Start now" as a user does, and the app's accessibility service, turned on as
 * the user does in the accessibility settings and bound as Android binds it. {@link Shown} is the
 * start's: it prints each gesture and global action of the service, and gives it the screen in
 * front as its active window.
 */
public final class HostMirroring {
    private HostMirroring() {
    }

    /** Whether intent opens the system's screen-capture consent dialog. */
    public static boolean asksScreenCapture(Context context, Intent intent) {
        ComponentName dialog = context.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent();
        return dialog != null && dialog.equals(intent.getComponent());
    }

    /**
     * The consent dialog's result for "Start now": the system's projection token, a binder that
     * answers every call with nothing. shown hears "started" and "stopped" as the projection
     * starts and stops, as the system's cast indicator shows them.
     */
    public static Intent startNow(Consumer<String> shown) throws ClassNotFoundException {
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("start") || method.getName().equals("stop")) {
                shown.accept(method.getName().equals("start") ? "started" : "stopped");
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null;
        });
        Binder token = new Binder();
        token.attachInterface((IInterface) projection, type.getName());
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }

    /**
     * What the user does in the accessibility settings: turns InputService on; Android then binds
     * it and connects it. Returns the connected service.
     */
    public static InputService turnOnAccessibilityService(Application app) {
        ComponentName service = new ComponentName(app, InputService.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service.flattenToString());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        InputService input = Robolectric.buildService(InputService.class,
                new Intent(AccessibilityService.SERVICE_INTERFACE).setComponent(service)).create().bind().get();
        ReflectionHelpers.callInstanceMethod(input, "onServiceConnected");
        return input;
    }

    /**
     * The system's side of an accessibility service in the start: each gesture and global action
     * it performs is printed, and its active window is the screen in front (StartApp), whose views
     * take the actions on their nodes, on the main thread as in the app's process.
     */
    @Implements(AccessibilityService.class)
    public static class Shown extends ShadowAccessibilityService {
        @Implementation
        @Override
        protected boolean dispatchGesture(GestureDescription gesture, AccessibilityService.GestureResultCallback callback,
                Handler handler) {
            for (int i = 0; i < gesture.getStrokeCount(); i++) {
                GestureDescription.StrokeDescription stroke = gesture.getStroke(i);
                float[] points = stroke.getPath().approximate(1f);
                say("gesture: (" + points[1] + ", " + points[2] + ") to (" + points[points.length - 2] + ", "
                        + points[points.length - 1] + ") in " + stroke.getDuration() + " ms"
                        + (stroke.willContinue() ? ", the finger stays down" : ", the finger goes up"));
            }
            return super.dispatchGesture(gesture, callback, handler);
        }

        @Implementation
        @Override
        protected boolean performGlobalAction(int action) {
            say("global action " + (action == AccessibilityService.GLOBAL_ACTION_BACK ? "BACK"
                    : action == AccessibilityService.GLOBAL_ACTION_HOME ? "HOME"
                    : action == AccessibilityService.GLOBAL_ACTION_RECENTS ? "RECENTS" : String.valueOf(action)));
            return super.performGlobalAction(action);
        }

        @Implementation
        @Override
        protected AccessibilityNodeInfo getRootInActiveWindow() {
            return onMain(() -> {
                Activity front = StartApp.front();
                return front == null ? null : node(front.getWindow().getDecorView());
            });
        }
    }

    /** The node of view and of the views below it that accessibility sees, as Android builds them. */
    private static AccessibilityNodeInfo node(View view) {
        AccessibilityNodeInfo node = view.createAccessibilityNodeInfo();
        shadowOf(node).setOnPerformActionListener((action, arguments) -> onMain(() -> view.performAccessibilityAction(action, arguments)));
        ArrayList<View> children = new ArrayList<>();
        view.addChildrenForAccessibility(children);
        for (View child : children) {
            shadowOf(node).addChild(node(child));
        }
        return node;
    }

    /** Runs work on the main thread, where the views live, and waits for it. */
    private static <T> T onMain(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void say(String line) {
        System.out.println("[start] accessibility: " + line);
    }
}
