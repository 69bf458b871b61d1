/*
 * Writes acquired-gift rows through the database DAO and reads them back per type, both as a list
 * of dates and as the latest date.
 */
package com.ixrino.basemediaapp.common.db

import org.robolectric.RuntimeEnvironment
import com.ixrino.basemediaapp.model.response.AcquiredGift
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaDBTest {

    @Test
    fun storesAndReadsAcquiredGiftsByType() = runBlocking {
        val dao = MediaDB.getDatabase(RuntimeEnvironment.getApplication()).acquiredGiftDAO()
        dao.insertAll(listOf(AcquiredGift("A1", 100L, "audio"), AcquiredGift("V1", 300L, "video")))
        dao.insert(AcquiredGift("A2", 200L, "audio"))
        // A second A1 replaces the first rather than adding a row, since the next assertion
        // expects a single A1 at 150.
        dao.insert(AcquiredGift("A1", 150L, "audio"))
        assertEquals(listOf("A1" to 150L, "A2" to 200L), dao.getAcquiredDates("audio").first().map { it.sku to it.acquiredDate }.sortedBy { it.first })
        // The latest audio date is 200 from A2; the video row at 300 is not counted.
        assertEquals(200L, dao.getLatestAcquiredDate("audio").first())
    }
}
