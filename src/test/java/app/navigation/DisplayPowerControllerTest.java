/*
 * Checks how DisplayPowerController.unlock runs an action. When the screen is interactive and the
 * keyguard is not locked, the action runs at once. Otherwise the controller starts
 * DismissKeyguardActivity and holds the action until the keyguard is reported unlocked. Each
 * action is a Kotlin function returning Unit that flips a one-element array, which a lambda can
 * change where a local boolean could not.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import app.log.AndroidLogger;
import app.log.Logger;

import com.taldevo.input.DismissKeyguardActivity;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayPowerControllerTest {
    private Application app;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wakesAndUnlocksTheScreenBeforeRunningTheAction() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The controller is given the main looper, so its deferred work runs only when the test
        // idles that looper.
        DisplayPowerController controller = new DisplayPowerController(app, Looper.getMainLooper());
        boolean[] unlocked = {false};

        controller.unlock(() -> {
            unlocked[0] = true;
            return Unit.INSTANCE;
        });

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissKeyguardActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(unlocked[0]);

        // Creating the activity while the keyguard is still locked must not run the action; the
        // action waits for the unlock.
        Robolectric.buildActivity(DismissKeyguardActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlocked[0]);
        // The user unlocks: the system reports the keyguard dismissed.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // Idling after the lock state changes lets the controller see the dismissal and run the
        // action.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(unlocked[0]);
    }

    @Test
    public void runsTheActionAtOnceWhenTheScreenIsOnAndUnlocked() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        DisplayPowerController controller = new DisplayPowerController(app, Looper.getMainLooper());
        boolean[] unlocked = {false};

        controller.unlock(() -> {
            unlocked[0] = true;
            return Unit.INSTANCE;
        });

        assertTrue(unlocked[0]);
        // No activity is started when nothing needs waking or unlocking.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dismissesASwipeKeyguardShownOverAnOnScreen() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        DisplayPowerController controller = new DisplayPowerController(app, Looper.getMainLooper());
        boolean[] unlocked = {false};

        controller.unlock(() -> {
            unlocked[0] = true;
            return Unit.INSTANCE;
        });

        // A swipe-only, insecure keyguard still goes through DismissKeyguardActivity even with the
        // screen on, and the action stays pending.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissKeyguardActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(unlocked[0]);
    }
}
