/*
 * Recommendation states, each carrying an integer code from 0 to 4.
 */
package com.ixrino.basemediaapp.common.enums

enum class RecommendationState(val value: Int) {
    INVALID(0),
    VALID(1),
    NEW(2),
    NEW_NO_POPUP(3),
    NEW_S3(4),
}
