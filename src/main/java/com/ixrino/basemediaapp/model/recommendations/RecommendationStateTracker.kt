/*
 * Reads the stored recommendation state and show count from shared preferences to decide whether
 * recommendations need a refresh and whether they should be shown automatically.
 */
package com.ixrino.basemediaapp.model.recommendations

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.enums.RecommendationState
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference

object RecommendationStateTracker {

    /**
     * The application instance and the preferences are fetched once, when the object is first
     * used.
     */
    private val context = AppMediaApplication.getInstance()
    private val prefs = UtilitySharedPreference.getInstance(context)

    @JvmStatic
    fun areNew(): Boolean {
        return recState == RecommendationState.NEW.value || recState == RecommendationState.NEW_S3.value
    }

    @JvmStatic
    private fun areNotShownNTimes(): Boolean {
        // Counts 0 to 3 pass, so automatic showing stops once the count reaches 4.
        return prefs.recommendationShowCount < 4
    }

    private val recState: Int get() = prefs.recommendationState

    @JvmStatic
    fun shouldRefresh() = (recState == RecommendationState.NEW.value ||
            recState == RecommendationState.NEW_NO_POPUP.value) || recState == RecommendationState.NEW_S3.value

    @JvmStatic
    fun shouldShowAuto() = areNew() && areNotShownNTimes()
}
