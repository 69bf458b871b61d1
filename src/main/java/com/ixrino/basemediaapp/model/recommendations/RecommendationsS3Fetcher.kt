/*
 * Downloads a recommendations file from Amazon S3 on a background worker. This happens at most
 * once per two hours unless a push triggers it. The worker's callback stores the fetch time and
 * runs saveAndGetState to record the state and batch id in shared preferences. It may then open
 * the recommendations screen, using the delay and push flag stored by execute.
 */
package com.ixrino.basemediaapp.model.recommendations

import android.os.AsyncTask

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor
import com.ixrino.basemediaapp.common.enums.RecommendationState
import com.ixrino.basemediaapp.common.utility.BuildConfigrations
import com.ixrino.basemediaapp.common.utility.DebugHelper
import com.ixrino.basemediaapp.common.utility.SMUtility
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import com.ixrino.basemediaapp.config.AppConfig
import com.amazonaws.AmazonClientException
import com.amazonaws.services.s3.model.GetObjectRequest
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import org.json.JSONException

object RecommendationsS3Fetcher {

    private val context = AppMediaApplication.getInstance()
    private val prefs = UtilitySharedPreference.getInstance(context)
    private var screenDelay = 1
    private var isFromPush = false

    private val areTwoHoursElapsed: Boolean
        get() {
            val fetchTime = prefs.getLong("RECOMMENDATION_S3_FETCH_TIME")
            // 7200000 ms equals two hours.
            return System.currentTimeMillis() - fetchTime >= 7200000
        }

    private val executor: BGWorkerExecutor
        get() = BGWorkerExecutor(worker, context, false)

    private var currentExecutor: BGWorkerExecutor? = null

    private val worker: BGWorkerDefiner
        get() = object : BGWorkerDefiner {
            override fun performInBackground(): Any? {
                try {
                    val recommendationsFolder = BuildConfigrations.getInstance().recommendationsFolder
                    val fileFromAmazonS3 = SMNetworkUtility.getFileFromAmazonS3(SMUtility.getAWSInstance(context).getObject(GetObjectRequest("ltd-media-recommendations", "$recommendationsFolder/recommendations_v2.json")), false)
                    return Gson().fromJson(fileFromAmazonS3.get("data").toString(), object : TypeToken<RecommendationsS3File>() {}.type) as RecommendationsS3File
                } catch (e: AmazonClientException) {
                    DebugHelper.printException(e)
                } catch (e: JsonParseException) {
                    DebugHelper.printAndTrackException(e)
                } catch (e: JSONException) {
                    DebugHelper.printAndTrackException(e)
                }

                // Amazon and JSON errors end here with null, which the callback ignores.
                return null
            }

            override fun callback(result: Any?) {
                if (result !is RecommendationsS3File)
                    return
                // The fetch time is saved only after a parsed file arrives, so a failed fetch can
                // be retried on the next execute without waiting two hours.
                prefs.savePerefference("RECOMMENDATION_S3_FETCH_TIME", System.currentTimeMillis())
                val state = saveAndGetState(result)
                if (state == RecommendationState.NEW || state == RecommendationState.NEW_S3) {
                    prefs.savePerefferenceInt("RECOMMENDATION_ON_LAUNCH_PREF_NAME", 1)
                    if (!isFromPush)
                        // Only the non-push path reaches this with NEW_S3, because saveAndGetState
                        // turns NEW_S3 into NEW for pushes.
                        context.showRecommendationsAuto(screenDelay)
                }
            }

            override fun finalResult() {

            }
        }

    /**
     * Example: a listed user with auto-show set, stored batch 4 and file batch 5 gives NEW_S3, or
     * NEW when from a push, and batch 5 is saved. The same user with batch 5 already stored gives
     * NEW_NO_POPUP. An unlisted user gives INVALID, which is saved too.
     */
    internal fun saveAndGetState(result: RecommendationsS3File): RecommendationState {
        var state = RecommendationState.INVALID
        if (result.isIboIdContained(prefs.ltdUserId)) {
            val shouldShowAuto = result.shouldShowAutoForIbo(prefs.ltdUserId)
            val hasNewBatchId = result.hasNewBatchId(prefs.batchId)
            state = if (shouldShowAuto && hasNewBatchId)
                RecommendationState.NEW_S3
            else
                RecommendationState.NEW_NO_POPUP
            if (state == RecommendationState.NEW_S3 && isFromPush) {
                state = RecommendationState.NEW
            }
            if (hasNewBatchId) {
                prefs.saveBatchId(result.batchId)
            }
        }
        prefs.saveRecommendationState(state)
        return state
    }

    fun execute(screenDelay: Int, isFromPush: Boolean) {
        if (!AppConfig.SUPPORTS_RECOMMENDATIONS)
            return
        // Evaluated as isFromPush || (two hours elapsed && not running), so a push starts a fetch
        // even while one is running.
        if (isFromPush || areTwoHoursElapsed && currentExecutor?.status != AsyncTask.Status.RUNNING) {
            currentExecutor = executor.also { it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
            // Stored after the task starts; the callback reads these shared fields when it runs.
            this.screenDelay = screenDelay
            this.isFromPush = isFromPush
        }
    }

}
