/*
 * Course offered for gifting; it adds to CourseData a flag, read by Gson from is_publish_end_date,
 * telling whether publishing has ended.
 */
package com.ixrino.basemediaapp.model.courses.gifts

import com.ixrino.basemediaapp.model.courses.CourseData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PurchasableGiftCourse(
        @Expose
        @SerializedName("is_publish_end_date")
        val isPublishDateEnded: Boolean ): CourseData()
