/*
 * Keeps a recommendations list for one content type and lets the screen buy or redeem a
 * recommended item. On creation it starts two IO coroutines: one passes rawRecommendations to the
 * repository's collect, and the other loads the credit balance. Each list posted to
 * rawRecommendations is joined with the recommendations cached in the repository's database,
 * sorted by order and posted to recommendations. Purchase and redeem first swap the item for the
 * matching entry in SharedAudioData, then run an AsyncTask that reports back through callTracker,
 * whose listener is exposed as action.
 */
package com.ixrino.basemediaapp.viewmodels

import android.os.AsyncTask
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.activities.RecommendationsActivity
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseConfirm
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseRequest
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.data.Response
import com.ixrino.basemediaapp.common.utility.AppUtil
import com.ixrino.basemediaapp.interfaces.PerformActionListner
import com.ixrino.basemediaapp.model.recommendations.AsyncCallback
import com.ixrino.basemediaapp.model.recommendations.Recommendation
import com.ixrino.basemediaapp.model.recommendations.RecommendationData
import com.ixrino.basemediaapp.model.recommendations.RecommendationsRepository
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class RecommendationsViewModel(contentType: String) : ViewModel() {
    private val repository = RecommendationsRepository(contentType)
    private val rawRecommendations = MutableLiveData<List<AppCommonData>>()

    var launchTracked: Boolean = false
    var credits: Int = 0
        private set
    lateinit var contentToPlay: RecommendationData

    val recommendations = MediatorLiveData<List<RecommendationData>>()
    val callTracker = AsyncCallback()

    /**
     * Taken from the first cached recommendation, so it is null while the cache is empty.
     */
    val batchId: Long?
        get() = getCachedRecommendations().firstOrNull()?.batchId

    val recIds: List<Int>
        get() = getCachedRecommendations().map { it.recId }

    /**
     * Needed because the view model takes contentType in its constructor; asking for any class not
     * assignable from RecommendationsViewModel throws.
     */
    class Factory(private val contentType: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(RecommendationsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RecommendationsViewModel(contentType) as T
            }

            throw IllegalArgumentException()
        }
    }

    init {
        collectRecommendations()
        loadCredits()

        // Rebuilt on each raw emission; for example, items with order 3, 1 and 2 are posted as 1,
        // 2, 3.
        recommendations.addSource(rawRecommendations) {
            recommendations.postValue(
                RecommendationData.join(
                    getCachedRecommendations(),
                    it
                ).sortedBy { item -> item.order }
            )
        }
    }

    /**
     * Returns the object that SharedAudioData holds at the index getIndexOf reports for data, so
     * tasks act on the shared instance rather than the copy inside the recommendation.
     */
    fun getDataFromModel(data: AppCommonData) =
            SharedAudioData.getInstance().let { it.allDataList[it.getIndexOf(data)] as AppCommonData }

    fun getCachedRecommendations(): List<Recommendation> = repository.recommendationsInDB ?: ArrayList()

    fun purchase(data: RecommendationData): AsyncTask<Any, Void, String> =
        executePurchaseTask(getDataFromModel(data.data))

    fun redeem(data: RecommendationData): AsyncTask<Any, Void, Response> =
        executeRedeemTask(getDataFromModel(data.data))

    /**
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing on the
     * default serial executor.
     */
    fun executePurchaseTask(data: AppCommonData) =
        AsyncCommonPurchaseRequest(
            data, RecommendationsActivity.instance, callTracker, 1
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    
    fun executeRedeemTask(data: AppCommonData) =
        AsyncCommonPurchaseConfirm(
            true,
            data,
            RecommendationsActivity.instance,
            callTracker,
            null, 1
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    /**
     * Delegated property, so reading or assigning action reads or assigns
     * callTracker.actionListener directly.
     */
    var action by callTracker::actionListener

    fun loadCredits(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Reset first so that a result that is not an Int leaves the balance at 0 instead of a
        // stale value.
        credits = 0
        val result = AppUtil.getCredits()
        if (result is Int)
            credits = result
    }

    fun collectRecommendations(): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.collect(rawRecommendations)
    }
}
