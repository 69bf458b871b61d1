/*
 * Loads recommended audio items for one recommendation type and posts them to a LiveData.
 * Construction reads the stored recommendations from the local database. When collect runs, the
 * flow decides whether to fetch fresh ones from the server, which are written to the database, and
 * then looks up the audio items for their ids through the same database adapter.
 */
package com.ixrino.basemediaapp.model.recommendations

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixrino.basemediaapp.activities.RecommendationsActivity
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.networkoperations.ServiceGenerator
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.listeners.ConnectionListener
import com.ixrino.basemediaapp.listeners.RetrofitCallback
import com.ixrino.basemediaapp.model.response.CompleteResponse

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@InternalCoroutinesApi
class RecommendationsRepository(private val recommendationType: String) {

    /**
     * Throws at construction if no activity instance has been set.
     */
    private val context: Context = RecommendationsActivity.instance!!
    internal val dbAdapter = DBAdapter.getInstance(context)
    /**
     * Read once at construction, and replaced with the server result when a refresh runs.
     */
    var recommendationsInDB = dbAdapter.getRecommendations(recommendationType)

    private val areNewRecommendations by lazy {
        RecommendationStateTracker.shouldRefresh()
    }

    private val refreshRequired by lazy {
        // Computed once on first use, so one repository instance decides about refreshing only
        // once even if collected again. Null or empty stored data always forces a refresh.
        areNewRecommendations || recommendationsInDB.isNullOrEmpty()
    }

    private val memberId by lazy {
        UtilitySharedPreference.getInstance(context).ltdUserId
    }

    private val recommendationsFlow: Flow<List<AppCommonData>> = flow {
        if (refreshRequired) {
            recommendationsInDB = refreshRecommendations()
        }
        val recommendedAudios = dbAdapter.getRecommendedAudios(recommendationIds)
        emit(recommendedAudios)
    }

    private val recommendationIds: List<Int>
        get() = recommendationsInDB?.mapTo(ArrayList(), Recommendation::nid) ?: ArrayList()


    @InternalCoroutinesApi
    suspend fun collect(recommendations: MutableLiveData<List<AppCommonData>>){
        recommendationsFlow.collect { recommendations.postValue(it) }
    }

    suspend fun refreshRecommendations(): List<Recommendation> = suspendCoroutine {
        val serviceApi = ServiceGenerator().createAPIService(true)
        serviceApi.getRecommendations(memberId, recommendationType).enqueue(RetrofitCallback(object : ConnectionListener<CompleteResponse<List<Recommendation>>> {
            override fun onFailure() {
                // A failed request resumes with an empty list, so the flow then emits audios for
                // no ids.
                it.resume(emptyList())
            }

            override fun onSuccess(response: CompleteResponse<List<Recommendation>>) {
                dbAdapter.insertDataIntoDB(response.data, true)
                it.resume(response.data)
            }
        }))
    }

}
