/*
 * Keeps the list of gift courses the user has received, merging a local database cache, server
 * results and search filtering into the single receivedCourses stream.
 * getReceivedCoursesFromServer posts the cached list when allowed and then has CourseRepository
 * fill serverCourses. The mediator observer marks each server course as a free, purchased,
 * received gift, publishes the list, makes it the search base and writes it back to the database.
 * searchCourses filters allCourses and does nothing until one of those paths has set it.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.utility.AppUtil
import com.ixrino.basemediaapp.common.utility.initForDisplay
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.repositories.CourseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GiftReceivedViewModel : ViewModel() {
    /**
     * Stays true until a non-null server list arrives; isFromDB reports it.
     */
    private var loadedFromDb = true
    private val dbAdapter = DBAdapter.getInstance(AppMediaApplication.getInstance())
    val receivedCourses = MediatorLiveData<List<CourseData>>()
    private val serverCourses = MutableLiveData<List<CourseData>>()
    private val searchResults = MutableLiveData<List<CourseData>>()
    /**
     * The database is read once, on first access to dbCourses; later uses reuse that snapshot,
     * while updateFromDB rereads the adapter.
     */
    private val dbCoursesLazy = lazy { dbAdapter.receivedCourses }
    private val dbCourses: List<CourseData> by dbCoursesLazy
    /**
     * Base list for searchCourses, set from the cache in getReceivedCoursesFromServer and replaced
     * by each non-null server result.
     */
    private lateinit var allCourses: List<CourseData>

    init {
        receivedCourses.addSource(serverCourses) {
            if (it != null) {
                for (data in it) {
                    data.initForDisplay()
                    data.publishFree = true.toString()
                    data.productPrice = 0f
                    data.isGift = true
                    data.purchased = true
                    data.received = true
                    data.senderFirstName = data.senderFirstNameFromServer
                    data.senderLastName = data.senderLastNameFromServer
                    // The server value is treated as seconds, so 60 becomes 60000 milliseconds
                    // before conversion.
                    data.receivingDate =
                        AppUtil.getDateFromMilliseconds(data.receivedDateFromServer * 1000)
                }

                loadedFromDb = false

                receivedCourses.postValue(it)
                this.allCourses = it
                saveReceivedCourses(it)
            } else {
                // A null server result falls back to the cached list and leaves allCourses and
                // loadedFromDb unchanged.
                receivedCourses.postValue(dbCourses)
            }
        }
        receivedCourses.addSource(searchResults) {
            receivedCourses.postValue(it)
        }

    }

    /**
     * Collects cached courses flagged isSaved, then sets each incoming course's flag from that set
     * before inserting the list.
     */
    fun saveReceivedCourses(courses: List<CourseData>) = viewModelScope.launch(Dispatchers.IO) {
        val list = mutableListOf<CourseData>()
        val dbCourses = dbCourses
        for (data in dbCourses) {
            if (data.isSaved) {
                list.add(data)
            }
        }

        // Keep the saved flag of courses that are already saved locally
        for (data in courses) {
            // contains depends on CourseData equality: an incoming course equal to a saved cached
            // one gets true, any other gets false.
            data.isSaved = list.contains(data)
        }

        dbAdapter.insertReceivedCourses(courses)
    }

    /**
     * With fromServer true the cached post is skipped; in both cases the repository is asked to
     * fill serverCourses.
     */
    fun getReceivedCoursesFromServer(fromServer: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        // Set from the cache first so searches work before the server replies.
        this@GiftReceivedViewModel.allCourses = dbCourses
        if (dbCourses.isNotEmpty() && !fromServer) {
            receivedCourses.postValue(dbCourses)
        }

        CourseRepository.getReceivedCourses(serverCourses)
    }

    fun isFromDB() = loadedFromDb

    /**
     * A null or empty query restores the full list; otherwise matching ignores case on title or
     * description, so "kot" matches the title "Kotlin Basics".
     */
    fun searchCourses(query: String?) = viewModelScope.launch(Dispatchers.Default) {
        if (this@GiftReceivedViewModel::allCourses.isInitialized) {
            if (query == null || query.isEmpty()) {
                receivedCourses.postValue(allCourses)
            } else {
                val searchResults = mutableListOf<CourseData>()
                for (data in allCourses) {
                    if (data.title.contains(query, true) ||
                        data.description.contains(query, true)
                    ) {
                        searchResults.add(data)
                    }
                }
                receivedCourses.postValue(searchResults)
            }
        }
    }

    fun updateFromDB() {
        receivedCourses.postValue(dbAdapter.receivedCourses)
    }
}
