/*
 * Gson body of an attributes response: a status flag, a message, a key and the list of
 * AttributesData rows.
 */
package com.ixrino.basemediaapp.model.attributes

import com.google.gson.annotations.SerializedName

data class AttributesResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("data")
    val data: List<AttributesData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("key")
    val key: Int
)
