/*
 * Room access to the app_filter rows: insert replaces any row with the same package name, delete
 * matches rows by that primary key, and getAll reads the whole table.
 */
package com.taldevo.common.services.appfilter;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppFilterDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppFilter appFilter);

    @Query("SELECT * FROM app_filter WHERE package_name LIKE ? LIMIT 1")
    AppFilter findByPackageName(String packageName);

    @Delete
    void delete(AppFilter... appFilters);

    @Query("SELECT * FROM app_filter")
    List<AppFilter> getAll();
}
