/*
 * Pairs each stored Recommendation with its AppCommonData content to give display fields; join
 * matches the two by comparing nid with the content key.
 */
package com.ixrino.basemediaapp.model.recommendations

import com.ixrino.basemediaapp.common.data.AppCommonData

open class RecommendationData(recommendation: Recommendation, val data: AppCommonData) {

    val nid: Int = recommendation.nid
    val recId = recommendation.recId
    /**
     * Read from data on each access, unlike isSaved and the other plain fields below, which are
     * copied once at construction.
     */
    val purchased: Boolean
        get() = data.isPurchased
    val isSaved: Boolean = data.isSaved
    val creditsToRedeem: Int = data.creditsToredeem
    val isNotRedeemable: Boolean
        get() = data.isRedeemable == 0

    val description: String = data.description
    var isRedeemTried = false

    val sku: String = data.sku
    val title: String = data.title
    val thumbnailURL: String
        get() = data.run {
            // initImageParams runs on every read before thumbnailURL is taken, and a null URL
            // comes back as an empty string.
            this.initImageParams()
            thumbnailURL ?: ""
        }
    val order = recommendation.order


    companion object {
        fun join(
            recommendations: List<Recommendation>,
            content: List<AppCommonData>
        ): List<RecommendationData> {
            val updatedRecommendations = ArrayList<RecommendationData>()
            val ids: ArrayList<Int> = ArrayList()
            // Keys are parsed to Int, so a non-numeric key throws NumberFormatException.
            content.forEach { ids.add(it.key.toInt()) }
            recommendations.forEach {
                // indexOf returns the first match, so with duplicate keys the later content is
                // ignored, and recommendations with no content are dropped. Example: nids [5, 9]
                // with keys ["9"] give one item, for nid 9, and results keep the recommendation
                // order.
                val index = ids.indexOf(it.nid)
                if (index > -1)
                    updatedRecommendations.add(RecommendationData(it, content[index]))
            }
            return updatedRecommendations

        }
    }
}
