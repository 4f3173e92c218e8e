package com.taldevo.webphone.app.boarding;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherLayoutTest {

    @Test
    public void splashInflatesWithTheVersionViewTheLauncherFills() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View splash = LayoutInflater.from(themed).inflate(R.layout.activity_splash, null);

        View version = splash.findViewById(AppIds.ViewIds.version);
        assertTrue(version instanceof TextView);
        assertTrue(themed.getString(R.string.london_version, "4.0.8537").endsWith("4.0.8537"));
    }
}
