/*
 * Names the two refresh events for recommendations: categories or the whole screen.
 */
package com.ixrino.basemediaapp.common.enums

enum class RecommendationEvent {
    REFRESH_CATEGORIES,
    REFRESH_SCREEN
}
