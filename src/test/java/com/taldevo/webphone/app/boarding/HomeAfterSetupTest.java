/*
 * Finishes setup through TestBackend, then builds each of the two MainActivity classes in turn.
 * For each it checks that a visible TextView reading "Scan code" appears and that the activity is
 * not finishing. The view tree is walked again each time the condition is evaluated, so text added
 * by later posts is seen.
 */
package com.taldevo.webphone.app.boarding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevo.webphone.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Both homes after setup: onResume updates the push token (Play services' check) and shows the connect screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeAfterSetupTest {

    @Test
    public void bothHomesShowTheConnectScreenAfterSetup() throws Exception {
        TestBackend.finishSetup(RuntimeEnvironment.getApplication());

        for (Class<? extends Activity> home : List.of(MainActivity.class,
                com.taldevo.webphone.main.MainActivity.class)) {
            Activity activity = Robolectric.buildActivity(home).setup().get();
            // The screen may come with the looper's next runs (its presenter and fragments post).
            TestBackend.waitFor(() -> {
                List<String> texts = new ArrayList<>();
                collect(activity.getWindow().getDecorView(), texts);
                return texts.contains("Scan code");
            });
            assertEquals(false, activity.isFinishing());
        }
    }

    /**
     * Walks the tree depth first and keeps text from visible views only. A view that is INVISIBLE
     * or GONE is dropped with all its children, so text inside a hidden container never counts.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
