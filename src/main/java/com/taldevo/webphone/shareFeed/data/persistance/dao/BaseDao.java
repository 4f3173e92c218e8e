package com.taldevo.webphone.shareFeed.data.persistance.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Update;

/**
 * Shared write operations for Room entities. Conflict strategy 1 appears in the generated SQL as
 * INSERT OR REPLACE.
 */
@Dao
public interface BaseDao<T> {

    /**
     * Insert an object in the database.
     *
     * @param type the object to be inserted.
     */
    @Insert(onConflict = 1)
    void insert(T type);

    /**
     * Update an object from the database.
     *
     * @param type the object to be updated
     */
    @Update
    void update(T type);

    /**
     * Delete an object from the database
     *
     * @param type the object to be deleted
     */
    @Delete
    void delete(T type);
}
