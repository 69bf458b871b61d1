/*
 * Forwards gift reads and writes to the DAO of the database obtained from getDatabase, and passes
 * the application instance to the base repository.
 */
package com.ixrino.basemediaapp.common.db.repository

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.model.response.AcquiredGift
import kotlinx.coroutines.flow.Flow

class AcquiredGiftDBRepository : DBRepository(AppMediaApplication.getInstance()) {

    fun getAcquiredDates(contentType: String): Flow<List<AcquiredGift>> =
        getDatabase().acquiredGiftDAO().getAcquiredDates(contentType)

    fun getLatestAcquiredDate(contentType: String): Flow<Long?> =
        getDatabase().acquiredGiftDAO().getLatestAcquiredDate(contentType)

    /**
     * Writes the whole list in one DAO call, and rows with existing keys replace the stored ones.
     */
    suspend fun insert(items: List<AcquiredGift>) {
        getDatabase().acquiredGiftDAO().insertAll(items)
    }

    suspend fun insert(item: AcquiredGift) {
        getDatabase().acquiredGiftDAO().insert(item)
    }
}
