/*
 * Wraps a JSON list of courses, each parsed as type T.
 */
package com.ixrino.basemediaapp.model.response

import com.google.gson.annotations.SerializedName

data class PurchasableCourseData<T>(@SerializedName("courses") val courses: List<T>)
