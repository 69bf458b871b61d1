/*
 * Fetches received gift courses on the IO dispatcher straight into a SingleLiveEvent, so observers
 * get the repository result as a one-off event.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.recommendations.SingleLiveEvent
import com.ixrino.basemediaapp.repositories.CourseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoaderViewModel : ViewModel() {
    val receivedCourses = SingleLiveEvent<List<CourseData>>()

    fun getGiftCourses() = viewModelScope.launch(Dispatchers.IO) {
        CourseRepository.getReceivedCourses(receivedCourses)
    }
}
