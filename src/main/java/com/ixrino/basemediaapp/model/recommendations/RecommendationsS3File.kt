/*
 * Holds the parsed recommendations file, a batch id and per-user entries, with the checks the
 * fetcher uses to choose the recommendation state.
 */
package com.ixrino.basemediaapp.model.recommendations

import com.google.gson.annotations.SerializedName

data class RecommendationsS3File(
        @SerializedName("batchId")
        val batchId: Long,
        @SerializedName("ibos")
        private val ibos: List<IBOModelRecommendations>) {

    fun hasNewBatchId(id: Long): Boolean {
        return batchId != id
    }

    fun isIboIdContained(id: String): Boolean {
        // Membership depends on how IBOModelRecommendations compares to a candidate built with
        // false.
        return ibos.contains(IBOModelRecommendations(id, false))
    }

    fun shouldShowAutoForIbo(id: String): Boolean {
        val recommendations = ibos.firstOrNull { it.id == id }
        return recommendations?.shouldShowAuto ?: false
    }
}
