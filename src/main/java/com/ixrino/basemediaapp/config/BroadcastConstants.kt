/*
 * Holds string constants in a companion object: four broadcast codes and a message text used when
 * a SKU is absent.
 */
package com.ixrino.basemediaapp.config

class BroadcastConstants {
    companion object {
        const val BROADCAST_OPENS_HOME = "10"
        const val BROADCAST_CONTAINS_AUDIO = "20"
        const val BROADCAST_CONTAINS_VIDEO = "30"
        const val BROADCAST_CONTAINS_RECOMMENDATIONS = "40"
        const val SKU_NOT_FOUND = "sku not found"
    }
}
