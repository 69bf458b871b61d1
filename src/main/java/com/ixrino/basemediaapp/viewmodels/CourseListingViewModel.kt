/*
 * Builds the course list one screen shows for a single course type by merging two sources into one
 * MediatorLiveData: a page of courses and a list of received gift courses. Each fetch method does
 * one of two things. It either asks CourseRepository to fill its source LiveData and clears a skip
 * flag, or it posts a snapshot read from DBAdapter. When the skip flag is clear, the observer
 * initialises, save-marks and persists the items. Each observer sets its skip flag again after
 * every emission. Callers observe getCourses() and read getHasNoCourses() and isFromGifts() for
 * the state of the last emission.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.utility.initForDisplay
import com.ixrino.basemediaapp.common.utility.isFree
import com.ixrino.basemediaapp.common.utility.utilities.UtilityCourses
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.CoursesPageData
import com.ixrino.basemediaapp.repositories.CourseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CourseListingViewModel(private val coursesType: Int) : ViewModel() {

    /**
     * fetchCourses sets this to false and every gift emission sets it to true, so it tells which
     * source produced the latest list.
     */
    private var fromGifts = false
    private var forced = false
    private val coursesLiveData = MediatorLiveData<List<CourseData>>()
    private var hasNoCourses = true
    /**
     * While true, page emissions are treated as local copies. fetchCourses sets it to false after
     * calling CourseRepository, so the next page emission is initialised, save-marked and written
     * to the database.
     */
    private var skipSync = true
    private var skipGiftSync = true
    private val pageLiveData = MutableLiveData<CoursesPageData>()
    private val giftsLiveData = MutableLiveData<List<CourseData>>()
    private val app = AppMediaApplication.instance
    private val dbAdapter = DBAdapter.getInstance(app)
    /**
     * Evaluated once when the view model is built, so an expiry that passes later does not trigger
     * a fetch until a new instance exists.
     */
    private val needRefresh = UtilityCourses.courseNeedRefresh(app, "COURSES_LIST_EXPIRY_TIME_PREF_NAME")

    init {
        // In the non-null case the shown list becomes the type-filtered page, replacing anything
        // the gift observer merged before.
        coursesLiveData.addSource(pageLiveData, Observer<CoursesPageData?> {
            // The expiry time is renewed only on page emissions from a network fetch.
            if (!skipSync) UtilityCourses.updateCoursesRefreshTime(app, "COURSES_LIST_EXPIRY_TIME_PREF_NAME")
            it?.let { coursesPageData ->

                if (!skipSync) {
                    coursesPageData.courses.forEach { course ->
                        course.initForDisplay()
                        // Copies the isSaved flag from the cached database rows onto the fresh
                        // items, so a course saved locally stays saved after a refetch.
                        markSaved(coursesPageData.courses, false)
                    }
                    persistCourses(coursesPageData.courses, false)
                }

                val courseData = filterForType(coursesPageData.courses)

                hasNoCourses = courseData.isEmpty()
                getCourses().value = courseData
            } ?: run {
                hasNoCourses = true
                getCourses().value = emptyList()
            }
            // Setting the flag again here means a later local emission, such as one from
            // updateFromDB, is not persisted a second time.
            skipSync = true
        })

        // For types other than 0, gifts are appended to whatever list is currently shown, so the
        // result depends on the page emission having arrived first.
        coursesLiveData.addSource(giftsLiveData) {
            fromGifts = true
            it?.let { gifts ->

                if (!skipGiftSync) {
                    val safeGifts = gifts
                    gifts.forEach { course ->
                        course.initForDisplay()
                        course.received = true
                        course.isGift = true
                    }

                    markSaved(safeGifts, true)
                    persistCourses(safeGifts, true)
                }

                // Example: with coursesType 2, two courses shown and three gifts of which one
                // isSaved, the posted list has three items. With coursesType 1 it would have five.
                if (coursesType != 0) {
                    gifts.forEach { course ->
                        course.publishFree = true.toString()
                        course.isGift = true
                    }
                    //merge the two lists
                    val mergedList = java.util.ArrayList<CourseData>()
                    mergedList.addAll(getCourses().value ?: emptyList())
                    // all gifts are merged for course type 1, only saved ones otherwise
                    val safeGifts = if (coursesType != 1) {
                        gifts.filter { course -> course.isSaved }
                    } else {
                        gifts
                    }
                    mergedList.addAll(safeGifts)
                    hasNoCourses = mergedList.isEmpty()
                    getCourses().postValue(mergedList)
                } else {
                    // course type 0 re-posts the current list unchanged
                    hasNoCourses = getCourses().value.isNullOrEmpty()
                    getCourses().postValue(getCourses().value ?: emptyList())
                }
            } ?: run {
                hasNoCourses = true
                getCourses().postValue(emptyList())
            }
            skipGiftSync = true
        }
    }

    /**
     * Runs the insert on the IO dispatcher inside viewModelScope, so the insert is cancelled if
     * the view model is cleared first.
     */
    private fun persistCourses(courses: List<CourseData>, isGift: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        when (isGift) {
            true -> dbAdapter.insertReceivedCourses(courses)
            else -> dbAdapter.insertCourses(courses)
        }
    }

    /**
     * The forced value stays set for later gift fetches too, because needsFetch reads the field
     * rather than a parameter.
     */
    fun fetchCourses(isForced: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        fromGifts = false
        forced = isForced
        when (needsFetch(false)) {

            true -> {
                CourseRepository.getCourses(pageLiveData)
                skipSync = false
            }
            else -> {
                val localData = CoursesPageData()

                localData.courses = coursesFromDb

                pageLiveData.postValue(localData)
            }
        }
    }

    /**
     * Example: not forced and not expired, but the cached course list for this type is empty, so
     * it still fetches.
     */
    private fun needsFetch(isGift: Boolean) = forced || needRefresh || hasNoneFor(isGift)

    private fun hasNoneFor(isGift: Boolean) = when (isGift) {
        true -> receivedFromDb.isEmpty()
        else -> coursesFromDb.isEmpty()
    }

    fun fetchGiftCourses() = viewModelScope.launch(Dispatchers.IO) {

        when (needsFetch(true)) {

            true -> {
                CourseRepository.getReceivedCourses(giftsLiveData)
                skipGiftSync = false
            }
            else -> giftsLiveData.postValue(receivedFromDb)
        }
    }

    /**
     * Read on first use and kept for the life of the view model, so rows written later by
     * persistCourses are not seen by hasNoneFor or markSaved.
     */
    private val coursesFromDb: List<CourseData> by lazy {
        dbAdapter.getCourses(coursesType) ?: emptyList()
    }

    private val receivedFromDb: List<CourseData> by lazy {
        dbAdapter.receivedCourses
    }

    private fun markSaved(courses: List<CourseData>, isGift: Boolean) {

        val dataFrom = when (isGift) {
            true -> receivedFromDb
            else -> coursesFromDb
        }

        val dbSaved = dataFrom.filter {
            it.isSaved
        }
        courses.forEach {
            // Membership uses CourseData equality, so the result depends on how that class defines
            // equals.
            it.isSaved = dbSaved.contains(it)
        }
    }

    /**
     * Type 1 keeps free courses, type 2 keeps saved ones, and any other value keeps all. For
     * example, with type 2 and four courses of which one is saved, one is shown.
     */
    private fun filterForType(courses: List<CourseData>): List<CourseData> {
        return when (coursesType) {
            1 -> courses.filter { course ->
                course.isFree()
            }
            2 -> courses.filter { course -> course.isSaved }
            else -> courses
        }
    }

    fun getCourses(): MediatorLiveData<List<CourseData>> {
        return coursesLiveData
    }

    fun getHasNoCourses(): Boolean {
        return hasNoCourses
    }

    fun isFromGifts(): Boolean {
        return fromGifts
    }

    /**
     * Passes the course type to the constructor. The cast is unchecked, so this factory only fits
     * requests for CourseListingViewModel.
     */
    class ViewModelFactory(private val coursesType: Int) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>) = CourseListingViewModel(coursesType) as T
    }

    /**
     * Re-reads both lists from the database instead of the lazy caches, and posts them with both
     * skip flags set so neither observer writes them back.
     */
    fun updateFromDB() = viewModelScope.launch(Dispatchers.IO) {
        skipSync = true
        skipGiftSync = true
        val localData = CoursesPageData()

        localData.courses = dbAdapter.getCourses(coursesType) ?: emptyList()

        pageLiveData.postValue(localData)
        // Gifts are filtered by type here as well, so for type 2 only saved gifts reach the
        // observer.
        giftsLiveData.postValue(filterForType(dbAdapter.receivedCourses))
    }
}
