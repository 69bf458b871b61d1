package com.ixrino.basemediaapp.model.recommendations

import com.google.gson.annotations.SerializedName

/**
 * A member listed in the recommendations file; members are equal by id.
 */
class IBOModelRecommendations(
        @SerializedName("id")
        val id: String,
        @SerializedName("shouldShowAuto")
        val shouldShowAuto: Boolean) {

    override fun equals(other: Any?) = other is IBOModelRecommendations && other.id == id

    override fun hashCode() = id.hashCode()
}
