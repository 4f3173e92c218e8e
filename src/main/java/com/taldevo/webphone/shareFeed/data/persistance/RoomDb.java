/*
 * Room database holding one table of share items at schema version 1, with ShareItemConverters
 * mapping field types Room cannot store directly; shareItemDao gives access to that table.
 */
package com.taldevo.webphone.shareFeed.data.persistance;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.taldevo.webphone.shareFeed.data.persistance.dao.ShareItemDao;
import com.taldevo.webphone.shareFeed.data.persistance.e.ShareItemEntity;

import org.jetbrains.annotations.NotNull;

@Database(entities = {ShareItemEntity.class}, version = 1)
@TypeConverters({ShareItemConverters.class})
public abstract class RoomDb extends RoomDatabase {

    @NotNull
    public abstract ShareItemDao shareItemDao();
}
