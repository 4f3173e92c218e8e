/*
 * Implements ShareItemDao on top of a Room database by holding one reusable adapter or statement
 * per fixed SQL command and building the variable-length ID delete on each call. Entities are
 * flattened into eight columns, with type and source stored as integers through
 * ShareItemConverters and read back the same way, so both directions must use the same mapping.
 * Every write runs inside its own transaction that is committed only if execution returns
 * normally. Each method also checks that it is not called from inside a suspending Room
 * transaction before touching the database.
 */
package com.taldevo.webphone.shareFeed.data.persistance.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taldevo.webphone.shareFeed.data.persistance.ShareItemConverters;
import com.taldevo.webphone.shareFeed.data.persistance.e.ShareItemEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShareItemDaoImpl implements ShareItemDao {
    /**
     * Shared by the insert, update and read paths so that the integer codes written for type and
     * source are decoded by the same converter instance.
     */
    private final ShareItemConverters converters = new ShareItemConverters();
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<ShareItemEntity> deletionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteExceptLatestStatement;
    private final EntityInsertionAdapter<ShareItemEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ShareItemEntity> updateAdapter;

    public ShareItemDaoImpl(RoomDatabase database) {
        this.database = database;
        // Column order in the query string must match the bind indexes below: id 1, type 2, source
        // 3, content 4, timestamp 5, send timestamp 6, remote PC id 7, file path 8.
        this.insertionAdapter = new EntityInsertionAdapter<ShareItemEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a conflicting row be removed and replaced by the new one
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `share_item` (`id`,`type`,`source`,`content`,`timestamp`,`send_timestamp`,`remote_pc_id`,`file_path`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShareItemEntity shareItemEntity) {
                statement.bindLong(1, shareItemEntity.getId());
                statement.bindLong(2, ShareItemDaoImpl.this.converters.typeToInt(shareItemEntity.getType()));
                statement.bindLong(3, ShareItemDaoImpl.this.converters.sourceToInt(shareItemEntity.getSource()));
                // The nullable text columns are bound explicitly as NULL when missing, because the
                // statement's string binding cannot take a null value.
                if (shareItemEntity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, shareItemEntity.getContent());
                }
                statement.bindLong(5, shareItemEntity.getTimestamp());
                statement.bindLong(6, shareItemEntity.getSendTimestamp());
                if (shareItemEntity.getRemotePcId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, shareItemEntity.getRemotePcId());
                }
                if (shareItemEntity.getFilePath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, shareItemEntity.getFilePath());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ShareItemEntity>(database) {
            @Override
            public String createQuery() {
                // Matches on id alone, so only the id of the passed entity affects which row is
                // removed.
                return "DELETE FROM `share_item` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShareItemEntity shareItemEntity) {
                statement.bindLong(1, shareItemEntity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ShareItemEntity>(database) {
            @Override
            public String createQuery() {
                // The id appears both in SET and in WHERE, so bind index 9 repeats it; an entity
                // whose id has no matching row changes nothing. OR ABORT makes a constraint
                // failure abort this statement.
                return "UPDATE OR ABORT `share_item` SET `id` = ?,`type` = ?,`source` = ?,`content` = ?,`timestamp` = ?,`send_timestamp` = ?,`remote_pc_id` = ?,`file_path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShareItemEntity shareItemEntity) {
                statement.bindLong(1, shareItemEntity.getId());
                statement.bindLong(2, ShareItemDaoImpl.this.converters.typeToInt(shareItemEntity.getType()));
                statement.bindLong(3, ShareItemDaoImpl.this.converters.sourceToInt(shareItemEntity.getSource()));
                if (shareItemEntity.getContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, shareItemEntity.getContent());
                }
                statement.bindLong(5, shareItemEntity.getTimestamp());
                statement.bindLong(6, shareItemEntity.getSendTimestamp());
                if (shareItemEntity.getRemotePcId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, shareItemEntity.getRemotePcId());
                }
                if (shareItemEntity.getFilePath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, shareItemEntity.getFilePath());
                }
                // the id again, for the WHERE clause
                statement.bindLong(9, shareItemEntity.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM share_item";
            }
        };
        this.deleteExceptLatestStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same SQL as the interface query; SQLite column names are case-insensitive, so
                // timeStamp refers to the timestamp column.
                return "DELETE FROM share_item where id NOT IN (SELECT id from share_item ORDER BY timeStamp DESC LIMIT ?)";
            }
        };
    }

    @Override
    public List<ShareItemEntity> getRecentItems(int limit) {
        // The acquired query object comes from a pool and must be released in the finally block
        // below, after the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from share_item order by timestamp desc limit ?", 1);
        query.bindLong(1, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are located by name, so a missing column throws here, before any rows are
            // read, rather than returning partial data.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int sendTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "send_timestamp");
            int remotePcIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remote_pc_id");
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            // Rows arrive newest first; for example, with limit 2 and timestamps 10, 30 and 20
            // stored, the list holds the items at 30 then 20.
            ArrayList<ShareItemEntity> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(new ShareItemEntity(cursor.getInt(idIndex), this.converters.intToType(cursor.getInt(typeIndex)), this.converters.intToSource(cursor.getInt(sourceIndex)), cursor.getString(contentIndex), cursor.getLong(timestampIndex), cursor.getLong(sendTimestampIndex), cursor.getString(remotePcIdIndex), cursor.getString(filePathIndex)));
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is handed back with release in the finally block so the next call
        // can reuse it.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Marking success before endTransaction is what commits; if executeUpdateDelete
            // throws, endTransaction rolls the delete back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public void deleteByIds(List<Integer> list) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is rebuilt every call because the number of placeholders equals the list size;
        // for ids [3, 7] it becomes "DELETE FROM share_item WHERE id IN (?,?)". The statement is
        // compiled directly and not put back into a shared pool.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM share_item WHERE id IN (");
        StringUtil.appendPlaceholders(builder, list.size());
        builder.append(")");
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        Iterator<Integer> it = list.iterator();
        int index = 1;
        while (it.hasNext()) {
            Integer next = it.next();
            // A null element is bound as NULL, which in SQL never equals any id, so it removes no
            // row.
            if (next == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, next.intValue());
            }
            index++;
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAllExceptLatest(int limit) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteExceptLatestStatement.acquire();
        // The limit fills the subquery's LIMIT: with five rows and limit 3, the three newest by
        // timestamp are kept and two are deleted. A limit of 0 makes the subquery empty, so every
        // row is deleted; a negative limit means no limit in SQLite, so nothing is deleted.
        statement.bindLong(1, limit);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteExceptLatestStatement.release(statement);
        }
    }

    @Override
    public void delete(ShareItemEntity shareItemEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds the entity's id into the delete statement and runs it inside the
            // transaction begun above.
            this.deletionAdapter.handle(shareItemEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(ShareItemEntity shareItemEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The insertion adapter binds all eight columns and runs the OR REPLACE insert, so a
            // repeated insert of the same item leaves one row.
            this.insertionAdapter.insert(shareItemEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(ShareItemEntity shareItemEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of changed rows from handle is discarded, so the caller cannot tell
            // whether any row matched the id.
            this.updateAdapter.handle(shareItemEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
