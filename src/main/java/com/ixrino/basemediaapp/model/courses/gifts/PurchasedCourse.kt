/*
 * Gson model of a bought item: its SKU id and the quantity purchased.
 */
package com.ixrino.basemediaapp.model.courses.gifts

import com.google.gson.annotations.SerializedName

data class PurchasedCourse(

        @SerializedName("sku_id")
        val sku:String,
        @SerializedName("quantity")
        val quantity:Int
)
