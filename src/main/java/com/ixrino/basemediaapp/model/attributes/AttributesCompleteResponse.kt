/*
 * Gson wrapper over AttributesResponse that exposes its rows and stamps one content type onto each
 * of them.
 */
package com.ixrino.basemediaapp.model.attributes

import com.google.gson.annotations.SerializedName

data class AttributesCompleteResponse(
    @SerializedName("response")
    val response: AttributesResponse
) {
    /**
     * Builds a fresh copy on every read.
     */
    val attributesList: List<AttributesData>
        get() = response.data.toMutableList()

    fun setContentType(type: String) {
        response.data.forEach {
            it.contentType = type
        }
    }
}
