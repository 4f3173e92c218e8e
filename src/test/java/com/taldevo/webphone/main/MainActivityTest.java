/*
 * Starts the main screen with no signed-in account and checks two things. It must open setup for a
 * result, and it must finish itself once setup comes back cancelled.
 */
package com.taldevo.webphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taldevo.webphone.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensSetupUntilOnboardedAndClosesWhenSetupIsLeft() {
        // setup() drives the activity through create, start and resume, so any launch it makes on
        // the way is already recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Not signed in: setup comes first.
        Intent setup = shadow.getNextStartedActivityForResult().intent;
        // The setup launch is identified by the class name of its target component.
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());

        // Handing back RESULT_CANCELED with no data stands for the user leaving setup.
        shadow.receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
