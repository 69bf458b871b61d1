/*
 * Implements the gift data access for Room: it saves AcquiredGift rows and watches them by content
 * type. The two insert methods share one insertion adapter and run it inside a transaction as
 * suspending calls through CoroutinesRoom.execute. The two queries bind their argument once, then
 * return a Flow that runs the query again whenever the AcquiredGift table is marked as changed.
 */
package com.ixrino.basemediaapp.common.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrino.basemediaapp.model.response.AcquiredGift;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class AcquiredGiftDAO_Impl implements AcquiredGiftDAO {
  /**
   * Database shared by every method. The insertion adapter is bound to it, and both Flows watch
   * its AcquiredGift table.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AcquiredGift> __insertionAdapterOfAcquiredGift;

  public AcquiredGiftDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAcquiredGift = new EntityInsertionAdapter<AcquiredGift>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing one on a unique key replaces
        // that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `AcquiredGift` (`sku`,`acquired_date`,`content_type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AcquiredGift value) {
        // Placeholder indexes 1 to 3 follow the column order in the query above. A null sku or
        // content type is stored as SQL NULL.
        if (value.getSku() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSku());
        }
        // The acquired date is a primitive long, so it needs no null check.
        stmt.bindLong(2, value.getAcquiredDate());
        if (value.getContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentType());
        }
      }
    };
  }

  @Override
  public Object insert(final AcquiredGift acquiredGift, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable as transactional work. The Object return and the
    // Continuation follow the Kotlin suspend-function convention.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The begin, mark-successful, end order matters: endTransaction commits only if
        // setTransactionSuccessful was reached. An exception from insert rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAcquiredGift.insert(acquiredGift);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<AcquiredGift> acquiredGifts,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list shares one transaction, so a failure on any row rolls back every row in
          // the call.
          __insertionAdapterOfAcquiredGift.insert(acquiredGifts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<AcquiredGift>> getAcquiredDates(final String contentType) {
    // Because the query uses "=", binding null for contentType never matches, since NULL = NULL is
    // not true in SQL. A null argument therefore emits an empty list.
    final String _sql = "SELECT * FROM AcquiredGift WHERE content_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentType);
    }
    // The same bound statement is reused each time the Flow runs the query again. It is released
    // only in finalize below.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"AcquiredGift"}, new Callable<List<AcquiredGift>>() {
      @Override
      public List<AcquiredGift> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfAcquiredDate = CursorUtil.getColumnIndexOrThrow(_cursor, "acquired_date");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          // The list is sized to the cursor's row count; for example, three matching rows build a
          // list of three gifts.
          final List<AcquiredGift> _result = new ArrayList<AcquiredGift>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AcquiredGift _item;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            final long _tmpAcquiredDate;
            _tmpAcquiredDate = _cursor.getLong(_cursorIndexOfAcquiredDate);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item = new AcquiredGift(_tmpSku,_tmpAcquiredDate,_tmpContentType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query statement once this callable is finalized, after which the Flow
        // can no longer rerun it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Long> getLatestAcquiredDate(final String contentType) {
    // MAX over zero matching rows still returns one row holding NULL, so the Flow emits null when
    // no gift exists for the type.
    final String _sql = "SELECT MAX(acquired_date) FROM AcquiredGift WHERE content_type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentType);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"AcquiredGift"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Without a first row, the result also falls back to null, so callers must treat null as
          // "no date".
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
