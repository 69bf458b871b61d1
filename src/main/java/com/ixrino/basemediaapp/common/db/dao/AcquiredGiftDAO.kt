/*
 * Declares Room queries and inserts for AcquiredGift rows, filtered by content type. The queries
 * return Flows that emit again whenever the table changes.
 */
package com.ixrino.basemediaapp.common.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrino.basemediaapp.model.response.AcquiredGift
import kotlinx.coroutines.flow.Flow

@Dao
interface AcquiredGiftDAO {

    @Query("SELECT * FROM AcquiredGift WHERE content_type=:type")
    fun getAcquiredDates(type: String): Flow<List<AcquiredGift>>

    /**
     * Emits null when no row has the given content type.
     */
    @Query("SELECT MAX(acquired_date) FROM AcquiredGift WHERE content_type=:type")
    fun getLatestAcquiredDate(type: String): Flow<Long?>

    /**
     * With REPLACE, a row whose key already exists is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: AcquiredGift)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<AcquiredGift>)
}
