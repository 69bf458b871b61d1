/*
 * Fixed recommendation source labels, exposed through JvmStatic as static getters for Java
 * callers.
 */
package com.ixrino.basemediaapp.analytics

object RecommendationSource {
    @JvmStatic
    val S3 = "S3"
    @JvmStatic
    val NOTIFICATION = "Notification"
    @JvmStatic
    val MANUAL = "Manual"
    @JvmStatic
    val PUSH = "Push Notification"
    @JvmStatic
    val AUTO = "Auto Pop up"
}
