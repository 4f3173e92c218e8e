package com.taldevo.common.services.appfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFilterProviderTest {

    @Test
    public void mutedAppIsStoredAndUnmuted() {
        Context context = RuntimeEnvironment.getApplication();
        AppFilter2 filter = AppFilterProvider.get(context);
        AppFilterDao dao = Room.databaseBuilder(context, AppFilterDb.class, "app_filter.db")
                .allowMainThreadQueries().build().getAppFilterDao();

        filter.setAppEnabled("com.example.chat", false);
        assertTrue(filter.isFiltered("com.example.chat"));
        assertFalse(filter.isFiltered("com.example.mail"));
        assertEquals("com.example.chat", dao.findByPackageName("com.example.chat").getPackageName());

        filter.setAppEnabled("com.example.chat", true);
        assertFalse(filter.isFiltered("com.example.chat"));
        assertNull(dao.findByPackageName("com.example.chat"));
    }
}
