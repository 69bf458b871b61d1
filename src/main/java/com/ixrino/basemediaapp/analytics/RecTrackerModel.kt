/*
 * Holds one recommendation's fields and copies them into a Bundle as strings, leaving cause out
 * when it is null.
 */
package com.ixrino.basemediaapp.analytics

import android.os.Bundle

data class RecTrackerModel(
    val recId: Int,
    val nid: Int,
    val sku: String,
    val title: String,
    val cause: String? = null,
) {
    fun putInBundle(bundle: Bundle) {
        bundle.apply {
            putString("recId", recId.toString())
            putString("nId", nid.toString())
            putString("skuId", sku)
            putString("contentTitle", title)

            cause?.let {
                putString("cause", it)
            }
        }
    }
}
