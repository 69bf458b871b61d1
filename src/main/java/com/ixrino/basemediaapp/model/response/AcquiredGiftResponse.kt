/*
 * Holds one page of acquired gifts parsed from JSON, with its page number and total page count.
 */
package com.ixrino.basemediaapp.model.response

import com.google.gson.annotations.SerializedName

data class AcquiredGiftResponse(

    @SerializedName("gifts")
    val gifts: List<AcquiredGift>,

    @SerializedName("totalPages")
    val totalPages: Int,

    @SerializedName("pageNo")
    val pageNumber: Int
) {}
