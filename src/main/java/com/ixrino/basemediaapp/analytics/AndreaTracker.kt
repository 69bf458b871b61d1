/*
 * Logs analytics events for andrea items. Each public method only picks an event name and an
 * action. The private track builds a Bundle from the common params, the Andrea category, the
 * action, the item's own params and an optional query, then logs it.
 */
package com.ixrino.basemediaapp.analytics

import android.os.Bundle
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.fragments.andrea.AndreaFragment
import com.ixrino.basemediaapp.model.andrea.AndreaData

/**
 * Events of the andrea tab's items, category "Andrea": a document is opened, audio and video are
 * streamed.
 */
object AndreaTracker : BaseFirebaseAnalyticsTracker(AppMediaApplication.instance) {

    fun trackLiveStreamOrOpened(data: AndreaData) {
        // Only the document content type counts as an open; every other content type is logged as
        // a livestream.
        if (data.contentType == AndreaFragment.document_content_type) track("andreaOpened", "Open", data)
        else track("andreaLivestream", "Livestream", data)
    }

    fun trackSearchedEvent(data: AndreaData, query: CharSequence) =
        track("andreaSearchOpened", "Search", data, query.toString())

    private fun track(event: String, action: String, data: AndreaData, query: String? = null) {
        val params = Bundle()
        addCommonEventParams(params)
        params.putString("category", "Andrea")
        params.putString("action", action)
        data.putInBundle(params)
        // The query key is added only for search events, because the other events pass null.
        query?.let { params.putString("query", it) }
        logEvent(event, params)
    }
}
