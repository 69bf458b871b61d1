/*
 * Gson-mapped content item; putInBundle copies its sku, position and title into an Android Bundle
 * under fixed keys.
 */
package com.ixrino.basemediaapp.model.andrea

import android.os.Bundle
import com.google.gson.annotations.SerializedName

data class AndreaData(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("content_name")
    val contentName: String,
    @SerializedName("thumbnail_name")
    var thumbnailName: String,
    @SerializedName("content_type")
    val contentType: String,
    @SerializedName("position")
    val position: Int,
    @SerializedName("sku_id")
    val sku: String,
    var isExpanded: Boolean
) {
    /**
     * Writes only these three fields, overwriting any values already stored under "skuId",
     * "position" and "contentTitle".
     */
    fun putInBundle(bundle: Bundle) {
        bundle.putString("skuId", sku)
        bundle.putInt("position", position)
        bundle.putString("contentTitle", title)
    }
}
