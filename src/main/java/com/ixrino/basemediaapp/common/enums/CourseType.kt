/*
 * Lists course types with integer codes and derives two flags from them.
 */
package com.ixrino.basemediaapp.common.enums

import java.io.Serializable

/**
 * Define possible course types
 */
enum class CourseType(val value: Int) : Serializable {
    TO_SEND(0),
    RECEIVED(1),
    GIVEN(2),
    UNPURCHASED_GIFT(3),
    UNPURCHASED_FOR_SELF(4),
    PURCHASED_FOR_SELF(5);

    /**
     * True only for RECEIVED and PURCHASED_FOR_SELF.
     */
    val isAcquired: Boolean get() = this == RECEIVED || this == PURCHASED_FOR_SELF

    /**
     * True only for the two FOR_SELF types.
     */
    val isNotGift: Boolean get() = this == UNPURCHASED_FOR_SELF || this == PURCHASED_FOR_SELF
}
