package com.ixrino.basemediaapp.model.response

import com.google.gson.annotations.SerializedName

/**
 * Inner object of the server's "response" envelope; callers read its data.
 */
data class Response<T>(
    @SerializedName("data")
    val data: T
)
