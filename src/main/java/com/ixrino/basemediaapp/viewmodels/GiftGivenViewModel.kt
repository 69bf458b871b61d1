/*
 * Loads the courses given as gifts for one iboId from DBAdapter on the IO dispatcher and exposes
 * them through a LiveData the screen observes. Nothing is posted until getCoursesGiven is called.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.model.courses.CourseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GiftGivenViewModel(private val iboId: String) : ViewModel() {


    private val givenCourses = MutableLiveData<List<CourseData>>()


    /**
     * Reads the database on every call and posts the result, so repeated calls refresh the
     * observers.
     */
    fun getCoursesGiven() = viewModelScope.launch(Dispatchers.IO) {
        givenCourses.postValue(DBAdapter.getInstance(AppMediaApplication.instance).getCourseGiftsGiven(iboId))
    }

    /**
     * Passes iboId to the constructor. Its unchecked cast only fits requests for
     * GiftGivenViewModel.
     */
    class ViewModelFactory(private val iboId: String) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>) = GiftGivenViewModel(iboId) as T
    }

    fun getGivenCourses(): MutableLiveData<List<CourseData>> {
        return givenCourses
    }
}
