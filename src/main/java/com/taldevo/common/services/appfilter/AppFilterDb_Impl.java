package com.taldevo.common.services.appfilter;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database holding the single table app_filter; the DAO is created lazily and shared by all
 * callers.
 */
public final class AppFilterDb_Impl extends AppFilterDb {
    /**
     * Volatile so that a DAO published by one thread is seen fully built by the unlocked read in
     * getAppFilterDao.
     */
    private volatile AppFilterDao appFilterDao;

    @Override
    public AppFilterDao getAppFilterDao() {
        AppFilterDao appFilterDao_;
        if(this.appFilterDao != null) {
            return this.appFilterDao;
        }
        // The null check is repeated under the lock, so two threads that both pass the first check
        // still create only one DAO.
        synchronized(this) {
            if(this.appFilterDao != null) {
                appFilterDao_ = this.appFilterDao;
            }
            else {
                this.appFilterDao = new AppFilterDao_Impl(this);
                appFilterDao_ = this.appFilterDao;
            }
            return appFilterDao_;
        }
    }

    @Override
    public void clearAllTables() {
        // A bulk delete plus VACUUM blocks, so calling this on the main thread throws.
        super.assertNotMainThread();
        SupportSQLiteDatabase _writableDb = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _writableDb.execSQL("DELETE FROM `app_filter`");
            super.setTransactionSuccessful();
        }
        finally {
            super.endTransaction();
            // The checkpoint flushes the write-ahead log into the main file before VACUUM compacts
            // it.
            _writableDb.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if(!(_writableDb.inTransaction())) {
                _writableDb.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> mapping = new HashMap<>(0);
        HashMap<String, Set<String>> rootMapping = new HashMap<>(0);
        // Only app_filter is observed; queries that read it are invalidated when it changes.
        return new InvalidationTracker(this, mapping, rootMapping, new String[]{"app_filter"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1; raising it needs a migration or a destructive fallback.
        RoomOpenHelper check = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_filter` (`package_name` TEXT NOT NULL, PRIMARY KEY(`package_name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed to RoomOpenHelper below, or the
                // identity check fails on open.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5194b68a10c9508571b858a5adcc85f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `app_filter`");
                // Callbacks hear of the destructive migration only after the table is dropped.
                if (AppFilterDb_Impl.this.mCallbacks != null) {
                    int size = AppFilterDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppFilterDb_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (AppFilterDb_Impl.this.mCallbacks != null) {
                    int size = AppFilterDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppFilterDb_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker starts and before callbacks run, since both
                // read it.
                AppFilterDb_Impl.this.mDatabase = db;
                AppFilterDb_Impl.this.internalInitInvalidationTracker(db);
                if (AppFilterDb_Impl.this.mCallbacks != null) {
                    int size = AppFilterDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppFilterDb_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(1);
                // Expected shape: package_name TEXT NOT NULL, the first and only primary key
                // column, with no default.
                columns.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("app_filter", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "app_filter");
                // Any difference from the table on disk, extra columns included, fails validation
                // and reports both shapes.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "app_filter(com.taldevo.common.services.appfilter.AppFilter).\n Expected:\n" + expected
                            + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {}
        }, "b5194b68a10c9508571b858a5adcc85f", "df6410cd6f192c86f623a2c0b37ee5df");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(check).build());
    }
}
