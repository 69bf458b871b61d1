/*
 * Holds the app's single Room database, which stores AcquiredGift rows, and hands out its DAO.
 * Callers go through getDatabase, which builds the instance once and returns that same instance
 * afterwards.
 */
package com.ixrino.basemediaapp.common.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixrino.basemediaapp.common.db.dao.AcquiredGiftDAO
import com.ixrino.basemediaapp.model.response.AcquiredGift

@Database(
    entities = arrayOf(
        AcquiredGift::class
    ),
    version = 27
)
abstract class MediaDB : RoomDatabase() {

    abstract fun acquiredGiftDAO(): AcquiredGiftDAO

    companion object {

        /**
         * Volatile so that a database assigned inside the lock is seen by threads reading it in
         * the first, unlocked check.
         */
        @Volatile
        private var Database: MediaDB? = null
        fun getDatabase(context: Context): MediaDB {
            if (Database == null) {
                synchronized(this) {
                    if (Database == null) Database = Room.databaseBuilder(
                        context.applicationContext,
                        MediaDB::class.java,
                        "smdb.db"
                    ).build()
                }
            }
            return Database!!
        }
    }
}
