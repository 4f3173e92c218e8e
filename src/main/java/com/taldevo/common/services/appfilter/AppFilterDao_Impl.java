package com.taldevo.common.services.appfilter;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over app_filter; each write call runs in its own transaction.
 */
public final class AppFilterDao_Impl implements AppFilterDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<AppFilter> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<AppFilter> deletionAdapter;

    public AppFilterDao_Impl(RoomDatabase room) {
        this.database = room;
        this.insertionAdapter = new EntityInsertionAdapter<AppFilter>(room) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_filter` (`package_name`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppFilter value) {
                if(value.getPackageName() == null) {
                    stmt.bindNull(1);
                }
                else {
                    stmt.bindString(1, value.getPackageName());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AppFilter>(room) {

            @Override
            public String createQuery() {
                return "DELETE FROM `app_filter` WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppFilter value) {
                if(value.getPackageName() == null) {
                    stmt.bindNull(1);
                }
                else {
                    stmt.bindString(1, value.getPackageName());
                }
            }
        };
    }

    @Override
    public void insert(AppFilter appFilter) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(appFilter);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public AppFilter findByPackageName(String query) {
        // LIKE compares ASCII letters without regard to case, and % or _ in the argument act as
        // wildcards. At most one row is read.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app_filter WHERE package_name LIKE ? LIMIT 1", 1);
        // Stays null when no row matches, including when the query is null.
        AppFilter appFilter = null;
        if (query == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, query);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Throws if the result lacks package_name rather than reading a missing column.
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            if(cursor.moveToFirst()) {
                appFilter = new AppFilter(cursor.getString(columnIndex));
            }
        }
        finally {
            // The statement comes from a shared pool, so it is released after the cursor closes,
            // even when reading throws.
            cursor.close();
            statement.release();
        }
        return appFilter;
    }

    @Override
    public void delete(AppFilter... appFilterArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(appFilterArr);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AppFilter> getAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app_filter", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        List<AppFilter> appFilters;
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            // Sized from the row count so the list does not grow while filling.
            appFilters = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                appFilters.add(new AppFilter(cursor.getString(columnIndex)));
            }
        }
        finally {
            cursor.close();
            statement.release();
        }
        return appFilters;
    }
}
