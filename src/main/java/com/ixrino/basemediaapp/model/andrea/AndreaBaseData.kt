/*
 * Gson wrapper for the JSON "data" array; the list itself may be null.
 */
package com.ixrino.basemediaapp.model.andrea

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class AndreaBaseData(
    @SerializedName("data")
    val data: ArrayList<AndreaData>?
)
