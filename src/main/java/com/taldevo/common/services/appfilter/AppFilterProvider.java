package com.taldevo.common.services.appfilter;

import android.content.Context;

import androidx.room.Room;

/**
 * Hands out the one muted-apps filter of the process, so every user sees the same state.
 */
public class AppFilterProvider {
    private static final String DB_NAME = "app_filter.db";
    private static AppFilter2 instance;

    public static synchronized AppFilter2 get(Context context) {
        if (instance == null) {
            // The table is tiny and is read by notification callbacks on the main thread.
            AppFilterDb db = Room.databaseBuilder(context.getApplicationContext(), AppFilterDb.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
            instance = new AppFilter2(db.getAppFilterDao());
        }
        return instance;
    }
}
