/*
 * Concrete RoomDb that builds the SQLite schema, checks it on open and hands out the DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate whose hooks create the share_item table, drop
 * it on destructive migration, validate its columns, and forward create, open and migration events
 * to the registered callbacks. The invalidation tracker watches share_item so observers learn of
 * changes, and the DAO is built lazily once per database.
 */
package com.taldevo.webphone.shareFeed.data.persistance;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taldevo.webphone.shareFeed.data.persistance.dao.ShareItemDao;
import com.taldevo.webphone.shareFeed.data.persistance.dao.ShareItemDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RoomDb_Impl extends RoomDb {
  /**
   * volatile so the double-checked creation in shareItemDao publishes a fully built DAO.
   */
  private volatile ShareItemDao _shareItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and must match the @Database version on RoomDb; the two hash
    // strings after the delegate are the identity and legacy hashes RoomOpenHelper checks against
    // room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `share_item` (`id` INTEGER NOT NULL, `type` INTEGER, `source` INTEGER, `content` TEXT, `timestamp` INTEGER NOT NULL, `send_timestamp` INTEGER NOT NULL, `remote_pc_id` TEXT, `file_path` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the fixed row 42 so a later open can tell whether the schema
        // changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a086074e76af2eb8d04b6d02065f9cb9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only share_item is dropped; room_master_table stays and is rewritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `share_item`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected share_item layout: in each Column, true marks NOT NULL and the number is
        // the position in the primary key, 1 for id and 0 for columns outside it.
        final HashMap<String, TableInfo.Column> _columnsShareItem = new HashMap<String, TableInfo.Column>(8);
        _columnsShareItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("source", new TableInfo.Column("source", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("send_timestamp", new TableInfo.Column("send_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("remote_pc_id", new TableInfo.Column("remote_pc_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareItem.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShareItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShareItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShareItem = new TableInfo("share_item", _columnsShareItem, _foreignKeysShareItem, _indicesShareItem);
        final TableInfo _existingShareItem = TableInfo.read(_db, "share_item");
        // Any difference, such as a missing column or changed nullability, fails validation with
        // both layouts in the message.
        if (! _infoShareItem.equals(_existingShareItem)) {
          return new RoomOpenHelper.ValidationResult(false, "share_item(com.taldevo.webphone.shareFeed.data.persistance.entities.ShareItemEntity).\n"
                  + " Expected:\n" + _infoShareItem + "\n"
                  + " Found:\n" + _existingShareItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a086074e76af2eb8d04b6d02065f9cb9", "0156803a2e6c15a6dfa9543a56478ab5");
    // Builds the SQLite configuration under the configured file name with the RoomOpenHelper as
    // its callback, so the delegate hooks above run on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "share_item");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming is blocking work, so calls from the main thread are refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `share_item`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends, moving the write-ahead log into
      // the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer one is still open,
      // for example when clearAllTables is called from inside runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShareItemDao shareItemDao() {
    // Fast path without locking; the synchronized block re-checks so two threads cannot both
    // create a ShareItemDaoImpl.
    if (_shareItemDao != null) {
      return _shareItemDao;
    } else {
      synchronized(this) {
        if(_shareItemDao == null) {
          _shareItemDao = new ShareItemDaoImpl(this);
        }
        return _shareItemDao;
      }
    }
  }
}
