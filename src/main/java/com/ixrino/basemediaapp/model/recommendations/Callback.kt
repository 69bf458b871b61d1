/*
 * Result of an operation: a success flag plus an optional message that must be checked with
 * hasValidMessage before it is read.
 */
package com.ixrino.basemediaapp.model.recommendations

data class Callback(
    val isSuccess: Boolean,
    private val response: String?
) {
    val hasValidMessage: Boolean = response != null
    fun getMessage(): String {
        if (hasValidMessage)
            return response!!
        else
            throw IllegalStateException("Please check hasValidMessage before getting message")
    }
}
