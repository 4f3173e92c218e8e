/*
 * Builds the phone-side controls of a mirroring session on platform services: a Wi-Fi lock, the
 * default display's size and change events, a dim wake lock, screen-on and unlock broadcasts,
 * home, back and recents, a rotation change, the language settings and toasts. The network
 * optimizer, scale adjuster, dimmer and activity listener are new objects on each call, each
 * holding its own lock or listener, so the one started must be the one stopped. Display events,
 * broadcasts and toasts all run through one handler on the given looper, and the keyguard and lock
 * getters share one DisplayPowerController.
 */
package app.navigation.overlay;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.common.services.mirroring.navigation.detection.PhysicalInteractionDetector;
import app.core.platform.services.system.screen.KeyguardUnlocker;
import app.core.remote.android.navigation.system.LanguageSettings;
import app.core.remote.android.navigation.system.Navigator;
import app.core.remote.android.navigation.system.RotationToggle;
import app.core.services.phone.navigation.network.NetworkOptimizer;
import app.core.services.phone.navigation.network.ScaleAdjuster;
import app.log.Logger;
import app.mirroring.controller.Dimmer;
import app.navigation.DisplayPowerController;
import app.navigation.controllers.Lifecycle;
import input.accessibility.InputService;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The phone's own controls for a mirroring session, through the platform's public APIs. Back and
 * recents only an accessibility service can press: they are global actions of InputService, and
 * are logged and not done while the user has not turned it on.
 */
class DeviceChecker implements Checker {
    private static final String TAG = "DeviceChecker";
    private final Context context;
    /**
     * Display changes, screen broadcasts and toasts are all delivered on this handler's looper.
     */
    private final Handler handler;
    /**
     * Created once, so getStorageChecker and getLockChecker hand out the same object and its
     * state.
     */
    private final DisplayPowerController displayPower;

    DeviceChecker(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
        this.displayPower = new DisplayPowerController(context, looper);
    }

    private Display defaultDisplay() {
        return context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
    }

    private void startActivity(Intent intent) {
        // The flag is needed to start an activity from a context that is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public NetworkOptimizer getNetworkOptimizer() {
        return new NetworkOptimizer() {
            private WifiManager.WifiLock lock;

            /** Keeps Wi-Fi at full performance while the video streams. */
            @Override
            public void start() {
                // Guards against a second acquire, so repeated starts hold one lock and a single
                // stop releases it.
                if (lock == null) {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    lock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
                    lock.acquire();
                }
            }

            @Override
            public void stop() {
                if (lock != null) {
                    lock.release();
                    // Cleared so a later start takes a fresh lock, and a stop without a start does
                    // nothing.
                    lock = null;
                }
            }
        };
    }

    @Override
    public ScaleAdjuster getScaleAdjuster() {
        return new ScaleAdjuster() {
            private DisplayManager.DisplayListener listener;

            @Override
            public void register(Function0<Unit> changed) {
                // Drops any earlier listener first, so each adjuster reports to one callback at
                // most.
                unregister();
                listener = new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int displayId) {
                    }

                    @Override
                    public void onDisplayRemoved(int displayId) {
                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                        // Only the built-in screen matters; changes on other displays are not
                        // passed on.
                        if (displayId == Display.DEFAULT_DISPLAY) {
                            changed.invoke();
                        }
                    }
                };
                // With the handler given, onDisplayChanged runs on the looper.
                context.getSystemService(DisplayManager.class).registerDisplayListener(listener, handler);
            }

            @Override
            public void unregister() {
                if (listener != null) {
                    context.getSystemService(DisplayManager.class).unregisterDisplayListener(listener);
                    listener = null;
                }
            }

            /** The screen size rounded down to even sides, as video encoders need. */
            @Override
            public Size getVideoSize() {
                Size screen = getScreenSize();
                // Clearing the low bit rounds odd sides down: 1081 by 2401 becomes 1080 by 2400.
                return new Size(screen.getWidth() & ~1, screen.getHeight() & ~1);
            }

            @Override
            public Size getScreenSize() {
                Point size = new Point();
                // getRealSize counts the system bars too, giving the whole panel at its current
                // rotation.
                defaultDisplay().getRealSize(size);
                return new Size(size.x, size.y);
            }
        };
    }

    /**
     * Keeps the screen on but dim while mirroring. A touch on the phone lights it by itself (the
     * system ends the dim on user activity), so onUserActivity has nothing more to do.
     */
    @Override
    public Dimmer getPhysicalInteractionDetector() {
        return new Dimmer() {
            private PowerManager.WakeLock lock;

            @Override
            @SuppressWarnings("deprecation")
            public void start() {
                if (lock == null) {
                    PowerManager power = context.getSystemService(PowerManager.class);
                    // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness; the same null
                    // guard as the Wi-Fi lock makes starts and stops pair up.
                    lock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG + ":dim");
                    lock.acquire();
                }
            }

            @Override
            public void stop() {
                if (lock != null) {
                    lock.release();
                    lock = null;
                }
            }

            @Override
            public void onUserActivity() {
                Logger.debug(TAG, "user activity on the phone");
            }
        };
    }

    /**
     * Someone uses the phone when its screen turns on or it is unlocked.
     */
    @Override
    public PhysicalInteractionDetector getLocalActivityListener() {
        return new PhysicalInteractionDetector() {
            private final List<Function0<Unit>> listeners = new ArrayList<>();
            private final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Iterates over a copy so a listener may unregister itself while being called.
                    for (Function0<Unit> listener : new ArrayList<>(listeners)) {
                        listener.invoke();
                    }
                }
            };

            @Override
            public void registerListener(Function0<Unit> listener) {
                // The receiver is registered with the first listener and unregistered with the
                // last, so it is never registered twice.
                if (listeners.isEmpty()) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                    // Given the handler, onReceive runs on the looper; both actions are system
                    // broadcasts, which still arrive with RECEIVER_NOT_EXPORTED.
                    ContextCompat.registerReceiver(context, receiver, filter, null, handler, ContextCompat.RECEIVER_NOT_EXPORTED);
                }
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(Function0<Unit> listener) {
                // remove is false for an unknown listener, so the receiver is not unregistered
                // twice; a listener added twice needs two removals.
                if (listeners.remove(listener) && listeners.isEmpty()) {
                    context.unregisterReceiver(receiver);
                }
            }
        };
    }

    @Override
    public Navigator getScreenChecker() {
        return new Navigator() {
            @Override
            public void home() {
                // Launching the home intent brings up the launcher without needing the
                // accessibility service.
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
            }

            @Override
            public void back() {
                globalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }

            @Override
            public void recents() {
                globalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
            }

            private void globalAction(int action) {
                InputService service = InputService.get();
                // get returns null while the service is not running, the same test the permission
                // listener uses.
                if (service == null) {
                    Logger.warn(TAG, "global action " + action + " needs the accessibility service, which is off");
                    return;
                }
                service.performGlobalAction(action);
            }
        };
    }

    /**
     * Locks the screen turned a quarter from where it is now, which turns auto-rotate off; needs
     * the write-settings permission.
     */
    @Override
    public RotationToggle getOverlayChecker() {
        return () -> {
            if (!Settings.System.canWrite(context)) {
                Logger.warn(TAG, "no permission to change the rotation");
                return;
            }
            int rotation = defaultDisplay().getRotation();
            // ROTATION_0 and ROTATION_180 go to ROTATION_90 and the others to ROTATION_0, so from
            // ROTATION_270 the next is ROTATION_0.
            int next = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
                    ? Surface.ROTATION_90 : Surface.ROTATION_0;
            // Auto-rotate is turned off first because the system applies USER_ROTATION only while
            // accelerometer rotation is off.
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(context.getContentResolver(), Settings.System.USER_ROTATION, next);
        };
    }

    @Override
    public KeyguardUnlocker getStorageChecker() {
        // The same object getLockChecker returns.
        return displayPower;
    }

    @Override
    public Lifecycle getLockChecker() {
        return displayPower;
    }

    @Override
    public LanguageSettings getInputChecker() {
        // Opens the system language settings as a new task.
        return () -> startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
    }

    @Override
    public Function0<Boolean> getPermissionListener() {
        // True only while InputService has a running instance.
        return () -> InputService.get() != null;
    }

    /** A toast, shown from the looper. */
    @Override
    public Function1<Integer, Unit> getMessageListener() {
        return message -> {
            // Posted so the toast is shown on the looper whatever thread calls; the Integer
            // unboxes to a string resource id.
            handler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
            // A Kotlin Function1 returning Unit must return Unit.INSTANCE when written in Java.
            return Unit.INSTANCE;
        };
    }

    @Override
    public Function1<String, Unit> getWarningListener() {
        return warning -> {
            Logger.warn(TAG, warning);
            return Unit.INSTANCE;
        };
    }

    @Override
    public Function1<Boolean, Unit> getStatusListener() {
        return started -> {
            Logger.info(TAG, "mirroring interaction " + (started ? "started" : "stopped"));
            return Unit.INSTANCE;
        };
    }
}
