/*
 * Gson model of one gift receiver: JSON keys map to the receiver's id, first and last name, and
 * the list of courses gifted to them.
 */
package com.ixrino.basemediaapp.model.courses.gifts

import com.ixrino.basemediaapp.model.courses.CourseData
import com.google.gson.annotations.SerializedName

data class CourseReceiver(
        @SerializedName("receiver_id")
        val receiverId: String,
        @SerializedName("receiver_first_name")
        val receiverFirstName : String,
        @SerializedName("receiver_last_name")
        val receiverLastName : String,
        @SerializedName("gift_courses")
        val courseGifts : List<CourseData>
)
