/*
 * Room database holding only the app_filter table at schema version 1; getAppFilterDao gives its
 * DAO.
 */
package com.taldevo.common.services.appfilter;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The muted-apps database (implemented by AppFilterDb_Impl).
 */
@Database(entities = {AppFilter.class}, version = 1, exportSchema = false)
public abstract class AppFilterDb extends RoomDatabase {
    public abstract AppFilterDao getAppFilterDao();
}
