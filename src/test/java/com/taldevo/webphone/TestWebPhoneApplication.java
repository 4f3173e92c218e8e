package com.taldevo.webphone;

import app.companion.CompanionStoreManager;
import com.taldevo.common.services.appfilter.AppFilterProvider;
import app.log.AndroidLogger;
import app.log.Logger;
import app.notification.ProgressNotifierRegistry;

import androidx.core.content.FileProvider;

import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.helpers.NotificationChannels;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: Robolectric runs this in place of the manifest's WebPhoneApplication (it looks for
 * "Test" + the application's name first). The real onCreate runs; logging is set up at Debug just
 * before it, as every test expects, since the first Logger.init wins and the app would pick Info.
 * Each test has an Application of its own, as each start of the app has a process of its own: the
 * singletons an earlier test built on its Application are dropped first.
 */
public class TestWebPhoneApplication extends WebPhoneApplication {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        try {
            set(NotificationChannels.class, "instance", null);
            set(ProgressNotifierRegistry.class, "instance", null);
            set(CompanionStoreManager.class, "instance", null);
            set(AppFilterProvider.class, "instance", null);
            Field manager = AuthStateManager2.class.getDeclaredField("INSTANCE_REF");
            manager.setAccessible(true);
            ((AtomicReference<WeakReference<AuthStateManager2>>) manager.get(null)).set(new WeakReference<>(null));
            // FileProvider keeps the roots of the data folder it saw first; each test has its own.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
