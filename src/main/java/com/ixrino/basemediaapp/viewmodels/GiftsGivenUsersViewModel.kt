/*
 * Exposes the courses the user has given as gifts. getCoursesGiven posts the cached database list
 * on the IO dispatcher when it is non-empty, then asks CourseRepository to fill
 * givenCoursesFromServer. The mediator observer writes each server result to the database and
 * republishes it as courseGiftsGiven.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.model.courses.gifts.CourseReceiver
import com.ixrino.basemediaapp.repositories.CourseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GiftsGivenUsersViewModel : ViewModel() {
    private val dbAdapter = DBAdapter.getInstance(AppMediaApplication.getInstance())
    val courseGiftsGiven = MediatorLiveData<List<CourseReceiver>>()
    private val givenCoursesFromServer = MutableLiveData<List<CourseReceiver>>()
    /**
     * Read from the adapter only once, on first access.
     */
    private val dbCoursesLazy = lazy { dbAdapter.courseGiftsGiven }
    private val dbCourses: List<CourseReceiver> by dbCoursesLazy

    init {
        courseGiftsGiven.addSource(givenCoursesFromServer) {
            // A null server result becomes an empty list, which is still stored and posted.
            val list = it ?: emptyList()
            dbAdapter.insertCoursesGiven(list)
            courseGiftsGiven.postValue(list)
        }

    }

    fun getCoursesGiven() = viewModelScope.launch(Dispatchers.IO) {
        // Both calls return the same lazy snapshot.
        if (getGivenCoursesFromDb().isNotEmpty()) {
            courseGiftsGiven.postValue(getGivenCoursesFromDb())
        }
        CourseRepository.getSentCourses(givenCoursesFromServer)
    }

    fun getGivenCoursesFromDb(): List<CourseReceiver> {
       return dbCourses
    }
}
