package com.taldevo.webphone.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentFactoryTest {

    @Test
    public void homeOfThisFlavourIsTheLauncherActivity() {
        Context context = RuntimeEnvironment.getApplication();

        Intent home = IntentFactory.createHomeIntent(context);

        assertEquals(com.taldevo.webphone.app.boarding.MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
