package com.taldevo.webphone.shareFeed.data.persistance.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.taldevo.webphone.shareFeed.data.persistance.e.ShareItemEntity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The Data Access Object for the ShareItemEntity class
 */
@Dao
public interface ShareItemDao extends BaseDao<ShareItemEntity> {

    /**
     * Get recent Share Items From DB
     *
     * @param limit - number of items to get
     * @return list of ShareItemEntity
     */
    @NotNull
    @Query("select * from share_item order by timestamp desc limit :limit")
    List<ShareItemEntity> getRecentItems(int limit);

    /**
     * delete all items in table Share Item
     */
    @Query("DELETE FROM share_item")
    void deleteAll();

    /**
     * delete all items in table except latest
     *
     * @param limit number of items to leave in table
     */
    @Query("DELETE FROM share_item where id NOT IN (SELECT id from share_item ORDER BY timeStamp DESC LIMIT :limit)")
    void deleteAllExceptLatest(int limit);

    /**
     * Ids with no matching row are ignored. A null entry is bound as SQL NULL, and "id IN (NULL)"
     * never matches, so it deletes nothing.
     */
    @Query("DELETE FROM share_item WHERE id IN (:ids)")
    void deleteByIds(@NotNull List<Integer> ids);
}
