/*
 * Logs recommendation analytics events through the base Firebase tracker, with every event
 * carrying a shared bundle of category, display count, source and action. The caller sets source
 * and displayCount first, then calls the track methods, and clearData resets both. Each public
 * track method builds its bundle with createEventBundle, can add a RecTrackerModel's fields, and
 * sends it through logRecommendationEvent. That method refuses to log until both fields are set.
 * Opens from any non-MANUAL source also read and rewrite a launch count kept in shared
 * preferences.
 */
package com.ixrino.basemediaapp.analytics

import android.os.Bundle
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.enums.RecommendationState
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference

// Includes analytics to be tracked with Recommendations
object RecommendationsTracker :
    BaseFirebaseAnalyticsTracker(AppMediaApplication.instance) {
    //=========================Variables=========================//
    var source: String? = null
    /**
     * Shared by every track call until clearData; it is written into each bundle as a string.
     */
    var displayCount: Int? = null

    //=========================Internal===========================//

    private fun getActionName(isSaved: Boolean) =
        if (isSaved) "Play"
        else "Livestream"

    /**
     * The same isSaved flag picks both names: true gives event recommendationPlayed with action
     * Play, and false gives recommendationLivestream with action Livestream.
     */
    private fun getEventName(isSaved: Boolean) =
        if (isSaved) "recommendationPlayed"
        else "recommendationLivestream"

    /**
     * Acts as the gate for every event this object sends, throwing a specific exception for
     * whichever required field is still null instead of logging an incomplete event.
     */
    private fun logRecommendationEvent(event: String, data: Bundle) {
        if (source == null) {
            throw SourceNotSetException()
        }
        if (displayCount == null) {
            throw DisplayCountNotSetException()
        }
        logEvent(event, data)
    }

    // Adds the auto trigger count (and the auto popup source) and increments the stored count.
    private fun addAutoTriggerParams(bundle: Bundle) {
        // The count is logged as it was read, and the value plus one is then written under the
        // given key, so a stored 3 logs "3" and saves 4.
        val pref = UtilitySharedPreference.getInstance(AppMediaApplication.instance)
        val recShowCount: Int = pref.getRecommendationShowCount()
        val currentState = pref.getRecommendationState()
        // This local value shadows the source field: NEW state means PUSH, and any other state
        // means S3.
        val source = if (currentState == RecommendationState.NEW.value)
            RecommendationSource.PUSH
        else RecommendationSource.S3
        bundle.putString("autoTriggerCount", recShowCount.toString())
        // The comparison uses this.source, the field, because the local name above hides it.
        if (this.source == RecommendationSource.AUTO) {
            bundle.putString("autoPopUpSource", source)
        }
        pref.savePerefferenceInt(
            "RECOMMENDATION_ON_LAUNCH_PREF_NAME",
            (recShowCount + 1)
        )
    }

    //====================Public Functions========================//
    fun clearData() {
        // After this, every track call throws until both values are set again.
        source = null
        displayCount = null
    }

    /**
     * Common parameters go in first, so the fixed keys and then the model's fields are written
     * over them if the names collide.
     */
    private fun createEventBundle(
        action: String,
        model: RecTrackerModel? = null
    ): Bundle {
        val bundle = Bundle()
        addCommonEventParams(bundle)
        bundle.putString("category", "Recommendations")
        bundle.putString("displayCount", displayCount!!.toString())
        bundle.putString("source", source)
        bundle.putString("action", action)
        model?.putInBundle(bundle)
        return bundle
    }

    fun trackRecommendationsOpened(recIds: List<Int>, batchId: Long?) {
        val bundle = createEventBundle("Open")
        // The ids and batch are added only as a pair, so an empty list or a null batch leaves both
        // out.
        if (recIds.isNotEmpty() && batchId != null) {
            // Adds the recommendation ids and the batch id to the bundle.
            bundle.putString("recIds", ListUtility.translateRecIds(recIds))
            bundle.putString("batchId", batchId.toString())
        }
        // This runs for every set source except MANUAL, so each such open advances the stored
        // trigger count.
        if (source != null && source != RecommendationSource.MANUAL) {
            addAutoTriggerParams(bundle)
        }
        logRecommendationEvent("recommendationOpened", bundle)
    }

    fun trackRecPlay(trackerModel: RecTrackerModel, isSaved: Boolean) {
        // Takes both names from isSaved, so a play and a livestream share one method.
        logRecommendationEvent(getEventName(isSaved), createEventBundle(getActionName(isSaved), trackerModel))
    }

    fun trackPurchaseRequested(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationPurchaseRequested", createEventBundle("PurchaseRequest", trackerModel))
    }

    fun trackPurchaseSuccess(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationPurchaseSucceeded", createEventBundle("PurchaseSucceeded", trackerModel))
    }

    fun trackPurchaseFailed(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationPurchaseFailed", createEventBundle("PurchaseFailed", trackerModel))
    }

    fun trackPurchaseCancelled(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationPurchaseCancelled", createEventBundle("PurchaseCancelled", trackerModel))
    }

    fun trackConfirmPurchaseCancelled(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationConfirmPurchaseCancelled",
            createEventBundle("ConfirmPurchaseCancelled", trackerModel))
    }

    fun trackRedeemRequested(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationRedeemRequested", createEventBundle("RedeemRequest", trackerModel))
    }

    fun trackRedeemSuccess(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationRedeemSucceeded", createEventBundle("RedeemSucceeded", trackerModel))
    }

    fun trackRedeemFailed(trackerModel: RecTrackerModel) {
        logRecommendationEvent("recommendationRedeemFailed", createEventBundle("RedeemFailed", trackerModel))
    }


    //========================Classes============================//
    class DisplayCountNotSetException : RuntimeException()
    class SourceNotSetException : RuntimeException()
}
