/*
 * Holds the one RoomDb for the process, created lazily on the first getInstance call through
 * double-checked locking on the Companion object. The database is built against the application
 * context, and when the version changes without a migration, Room drops and recreates the tables,
 * losing stored share items.
 */
package com.taldevo.webphone.shareFeed.data.persistance;

import androidx.room.Room;

import com.taldevo.webphone.WebPhoneApplication;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

public final class RoomFactory {

    private static volatile RoomDb instance;
    private static final String TAG = "RoomFactory";

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        @NotNull
        public final RoomDb getInstance() {

            // Reading the volatile field once into a local avoids a second volatile read on the
            // fast path.
            RoomDb dbInstance = RoomFactory.instance;

            if (dbInstance == null) {
                synchronized (this) {
                    dbInstance = RoomFactory.instance;
                    if (dbInstance == null) {
                        // "com.taldevo.sharefeed" is the database file name. Changing it opens
                        // a new, empty database.
                        RoomDb db = Room.databaseBuilder(WebPhoneApplication.getInstance(), RoomDb.class, "com.taldevo.sharefeed")
                                .fallbackToDestructiveMigration()
                                .build();
                        RoomFactory.instance = db;
                        dbInstance = db;

                        Logger.debug(TAG, "Persistence database(com.taldevo.sharefeed) created.");
                    }
                }
            }
            return dbInstance;
        }

    }

}
