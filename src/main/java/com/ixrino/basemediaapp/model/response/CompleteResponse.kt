/*
 * Unwraps a JSON body whose payload sits under a response key, exposing only its data and text
 * form.
 */
package com.ixrino.basemediaapp.model.response

import com.google.gson.annotations.SerializedName

class CompleteResponse<T>(@SerializedName("response")
                          private val response : Response<T>) {
    val data: T
        get() = response.data

    override fun toString(): String {
        return response.toString()
    }
}
