/*
 * Room database implementation for one AcquiredGift table keyed by sku. createOpenHelper hands
 * Room a delegate that creates, drops, validates and opens the schema, and it writes an identity
 * hash into room_master_table for Room to check when opening. createInvalidationTracker registers
 * the table for change tracking. clearAllTables empties the table and compacts the file.
 * acquiredGiftDAO lazily builds one DAO per database instance.
 */
package com.ixrino.basemediaapp.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixrino.basemediaapp.common.db.dao.AcquiredGiftDAO;
import com.ixrino.basemediaapp.common.db.dao.AcquiredGiftDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("all")
public final class MediaDB_Impl extends MediaDB {

    /**
     * Volatile so the unlocked first read in acquiredGiftDAO sees a fully built DAO published by
     * another thread.
     */
    public volatile AcquiredGiftDAO _acquiredGiftDAO;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 27 is the schema version carried by the delegate. The hash strings passed after the
        // delegate are the identity and legacy hashes Room compares against the stored one.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(27) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // All columns are NOT NULL, and sku is the primary key, so a second row with the
                // same sku conflicts unless the insert chooses another conflict strategy.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AcquiredGift` (`sku` TEXT NOT NULL, `acquired_date` INTEGER NOT NULL, `content_type` TEXT NOT NULL, PRIMARY KEY(`sku`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds this schema's identity hash, the same value passed to
                // RoomOpenHelper. INSERT OR REPLACE keeps it a single row when tables are
                // recreated.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28eca0f24f46296551bcec5e7debb3d7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the data table is dropped; each registered callback is then told the
                // migration was destructive.
                db.execSQL("DROP TABLE IF EXISTS `AcquiredGift`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before the invalidation tracker is initialised on this
                // connection. User callbacks run last, so they see a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room helper that removes full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected layout rebuilt from the entity. The 1 on sku is its position in the
                // primary key, and 0 means a column is not part of the key; no foreign keys or
                // indices are expected.
                final HashMap<String, TableInfo.Column> _columnsAcquiredGift = new HashMap<String, TableInfo.Column>(3);
                _columnsAcquiredGift.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAcquiredGift.put("acquired_date", new TableInfo.Column("acquired_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAcquiredGift.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAcquiredGift = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAcquiredGift = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAcquiredGift = new TableInfo("AcquiredGift", _columnsAcquiredGift, _foreignKeysAcquiredGift, _indicesAcquiredGift);
                final TableInfo _existingAcquiredGift = TableInfo.read(db, "AcquiredGift");
                // Any difference in columns, types, nullability or key fails validation, and the
                // message shows both the expected and the found layout.
                if (! _infoAcquiredGift.equals(_existingAcquiredGift)) {
                    return new RoomOpenHelper.ValidationResult(false, "AcquiredGift(com.ixrino.basemediaapp.model.response.AcquiredGift).\n"
                            + " Expected:\n" + _infoAcquiredGift + "\n"
                            + " Found:\n" + _existingAcquiredGift);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "28eca0f24f46296551bcec5e7debb3d7", "88fa3cf65813105ad2be85b54d77d2d3");
        // Uses the name and open-helper factory from the Room configuration, so the file name set
        // on the database builder is kept.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so only the AcquiredGift table is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AcquiredGift");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete, checkpoint and VACUUM all
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction so the table is emptied as one step.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AcquiredGift`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // In the finally block, the WAL checkpoint runs even if the delete failed. VACUUM runs
            // only outside a transaction, because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AcquiredGiftDAO acquiredGiftDAO() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check inside the lock stops two threads from each creating one.
        if (_acquiredGiftDAO != null) {
            return _acquiredGiftDAO;
        } else {
            synchronized(this) {
                if(_acquiredGiftDAO == null) {
                    _acquiredGiftDAO = new AcquiredGiftDAO_Impl(this);
                }
                return _acquiredGiftDAO;
            }
        }
    }
}
