package com.taldevo.webphone.start;

import android.app.Application;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's global configuration for the tests and the start command (registered in
 * META-INF/services). While the manifest's Application (com.taldevo.webphone.WebPhoneApplication)
 * is not in the build yet, a plain android.app.Application runs instead, and this says so.
 */
public class BuildConfigProvider implements GlobalConfigProvider {
    static final String APPLICATION = "com.taldevo.webphone.WebPhoneApplication";

    @Override
    public Config get() {
        try {
            Class.forName(APPLICATION, false, BuildConfigProvider.class.getClassLoader());
            return new Config.Builder().build();
        } catch (ClassNotFoundException e) {
            System.out.println("[robolectric] " + APPLICATION + " is not in the build yet: running android.app.Application");
            return new Config.Builder().setApplication(Application.class).build();
        }
    }
}
