package com.ixrino.basemediaapp.common.db.repository

import android.content.Context
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.db.MediaDB

/**
 * Base of the Room repositories. Room's MediaDB shares smdb.db (version 27) with SmDatabaseHelper:
 * the helper creates the whole schema, AcquiredGift included, before Room first opens the file,
 * so Room only validates AcquiredGift and neither creates nor drops tables.
 */
abstract class DBRepository(private val context: Context) {

    protected fun getDatabase(): MediaDB {
        DBAdapter.getInstance(context)
        return MediaDB.getDatabase(context)
    }
}
