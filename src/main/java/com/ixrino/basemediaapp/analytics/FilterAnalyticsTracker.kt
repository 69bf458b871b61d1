/*
 * Logs language filter events through one shared tracker. setCategory stores the category and
 * returns the tracker, so a call can chain into trackAddedEvent or trackRemovedEvent. track then
 * logs the common params, the category, the action and, for added events, the language.
 */
package com.ixrino.basemediaapp.analytics

import android.content.Context
import android.os.Bundle

/**
 * Language filter events, under the category set last ("Audios" or "Videos").
 */
class FilterAnalyticsTracker private constructor(context: Context) : BaseFirebaseAnalyticsTracker(context) {
    /**
     * The category is empty until the first setCategory and is shared by every caller of the
     * singleton. An event therefore logs whatever category the last caller set.
     */
    private var category = ""

    fun setCategory(category: String): FilterAnalyticsTracker {
        this.category = category
        return this
    }

    fun trackRemovedEvent() = track("filterRemoved", "FilterRemoved")

    fun trackAddedEvent(language: String) = track("filterAdded", "FilterAdded", language)

    private fun track(event: String, action: String, language: String? = null) {
        val params = Bundle()
        addCommonEventParams(params)
        params.putString("category", category)
        params.putString("action", action)
        language?.let { params.putString("language", it) }
        logEvent(event, params)
    }

    companion object {
        private var instance: FilterAnalyticsTracker? = null

        /**
         * Synchronized so that two first calls cannot build two trackers; only the application
         * context is kept.
         */
        @Synchronized
        fun getInstance(context: Context): FilterAnalyticsTracker =
            instance ?: FilterAnalyticsTracker(context.applicationContext).also { instance = it }
    }
}
