/*
 * Keeps a local store of acquired gifts for one content type in step with the server, and copies
 * acquired dates onto display items. Constructing the repository at once launches syncJob on the
 * IO dispatcher. syncJob reads the stored rows, then the latest stored date, then pulls API pages
 * into the database. Callers can wait on it through acquiredGiftsJob. Each database read and each
 * API call is wrapped in suspendCoroutine, so the job runs them one after another.
 */
package com.ixrino.basemediaapp.repositories

import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.db.repository.AcquiredGiftDBRepository
import com.ixrino.basemediaapp.common.networkoperations.ServiceGenerator
import com.ixrino.basemediaapp.controllers.TabController
import com.ixrino.basemediaapp.listeners.ConnectionListener
import com.ixrino.basemediaapp.listeners.RetrofitCallback
import com.ixrino.basemediaapp.model.response.AcquiredGift
import com.ixrino.basemediaapp.model.response.AcquiredGiftResponse
import com.ixrino.basemediaapp.model.response.CompleteResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class AcquiredGiftRepository(private val contentType : String, private val isAPIRequired : Boolean) {

    private val dbRepository = AcquiredGiftDBRepository()

    /**
     * Exposes the sync started at construction, so joining it waits until the pages have been
     * stored or the sync has stopped early.
     */
    val acquiredGiftsJob : Job
    get() {
        return syncJob
    }

    // Fetches acquired gifts from the API page by page, starting after the latest stored date,
    // unless local data exists and the API is not required.
    private val syncJob: Job = CoroutineScope(Dispatchers.IO).launch {

        val storedGifts = dbData()
        // Stored rows are enough unless the caller asked for the API, so the network is skipped.
        if (!isAPIRequired && storedGifts.isNotEmpty()) return@launch

        val lastDate = getLatestAcquiredDate()
        var page = 1
        val since = lastDate?.let {
            it.toString()
        }

        // The first page also supplies totalPages, which bounds the loop below.
        val response = getPageFromAPI(page, since)
        // A null gift list on the first page ends the sync without writing anything.
        val gifts = response.gifts ?: return@launch
        dbRepository.insert(gifts)

        val totalPages = response.totalPages
        page++
        if (page > totalPages) return@launch

        do {
            val nextResponse = getPageFromAPI(page, since)
            // A failed request resumes with totalPages 0, which stops the sync here. With
            // totalPages 3, the loop fetches pages 2 and 3 and exits when page reaches 4.
            if (nextResponse.totalPages == 0) return@launch
            dbRepository.insert(nextResponse.gifts)
            page++
        } while (page <= totalPages)

    }

    private suspend fun dbData() : List<AcquiredGift> = suspendCoroutine {

        CoroutineScope(Dispatchers.IO).launch {

            dbRepository.getAcquiredDates(contentType).collect {list ->

                it.resume(list)
                // Only the first emission is taken. Cancelling the collector stops later emissions
                // from calling resume again, which would throw IllegalStateException.
                cancel()

            }

        }

    }

    private suspend fun getLatestAcquiredDate() : Long? = suspendCoroutine {

        CoroutineScope(Dispatchers.IO).launch {

            dbRepository.getLatestAcquiredDate(contentType).collect {long ->

                it.resume(long)
                cancel()

            }

        }

    }

    private suspend fun getPageFromAPI(pageNumber: Int, since: String?): AcquiredGiftResponse = suspendCoroutine {

        val apiService = ServiceGenerator().createAPIService(true)
        val call = apiService.getAcquiredDates(TabController.getCurrentUserId(), contentType, pageNumber, 1000, since)
        call.enqueue(RetrofitCallback(object : ConnectionListener<CompleteResponse<AcquiredGiftResponse>> {

            override fun onFailure() {

                // Failure is turned into an empty response so the waiting coroutine still resumes.
                it.resume(AcquiredGiftResponse(listOf(), 0, 0))

            }

            override fun onSuccess(response: CompleteResponse<AcquiredGiftResponse>) {

                it.resume(response.data)

            }

        }))
    }

    companion object {

        /**
         * Sets the acquired date on each item whose sku appears in acquired, mutating those items
         * in place. The returned list is a new ArrayList of the same objects. With a duplicate
         * sku, indexOf picks the first entry. For example, acquired [(A, 5), (B, 7)] gives an item
         * with sku B the date "7".
         */
        fun assignAcquiredDates(data: List<AppCommonData>, acquired: List<AcquiredGift>): List<AppCommonData> {

            val dataList = ArrayList(data)

            val skuList = ArrayList<String?>(acquired.size)
            acquired.forEach {

                skuList.add(it.sku)

            }

            dataList.forEach {

                if (skuList.contains(it.sku)) {

                    it.setAcquiredDate("${acquired[skuList.indexOf(it.sku)].acquiredDate}")
                }

            }
            return dataList

        }

    }

}
