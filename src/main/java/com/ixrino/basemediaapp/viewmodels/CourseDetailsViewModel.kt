/*
 * Loads a course's steps, keeps a copy in the local database, and merges Firebase analytics into
 * them for display. getCourseSteps posts cached steps through courseUpdates and may ask
 * CourseRepository to fill courseDetailsData. The mediator built in init prepares those steps,
 * saves them and hands them to publishCourse, which sorts them by position and posts this view
 * model's own course to courseWithSteps. getDataFromFirebase registers a one-time fetch listener
 * and a subscription listener. Both go through applyFirebaseAnalytics, which posts either to
 * courseWithSteps or to the one-shot courseWithProgress. The firebaseSubscribed flag prevents
 * duplicate registration, and both a refresh and onCleared unsubscribe.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.enums.CourseType
import com.ixrino.basemediaapp.common.utility.initForDisplay
import com.ixrino.basemediaapp.common.utility.utilities.UtilityCourses
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.StepData
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalyticsListener
import com.ixrino.basemediaapp.model.recommendations.SingleLiveEvent
import com.ixrino.basemediaapp.model.shareddata.SharedStepData
import com.ixrino.basemediaapp.repositories.CourseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CourseDetailsViewModel(private val course: CourseData, private var type: CourseType) : ViewModel() {

    /**
     * Set once listeners are registered, and cleared by a refreshing getCourseSteps so the next
     * getDataFromFirebase call subscribes again.
     */
    private var firebaseSubscribed = false
    val courseWithSteps = MediatorLiveData<CourseData>()
    val courseWithProgress = SingleLiveEvent<CourseData>()
    private val courseDetailsData = MutableLiveData<CourseData>()
    private val courseUpdates = MutableLiveData<CourseData>()
    private val application: AppMediaApplication = AppMediaApplication.instance
    private val dbAdapter: DBAdapter = DBAdapter.getInstance(application)
    private var courseAnalytics: CourseAnalytics? = null
    /**
     * The SKU suffix gives each course its own refresh-expiry entry.
     */
    private val expiryTimePrefName: String = "COURSES_EXPIRY_TIME_PREF_NAME" + course.sku

    /**
     * shouldPost true sends the result to courseWithSteps, and false sends it to
     * courseWithProgress.
     */
    private fun createAnalyticsListener(shouldPost: Boolean): CourseAnalyticsListener {
        return object : CourseAnalyticsListener {
            override fun onCourseRetrieved(courseAnalytics: CourseAnalytics?) {
                this@CourseDetailsViewModel.courseAnalytics = courseAnalytics
                applyFirebaseAnalytics(shouldPost)
            }

            override fun onError(firebaseError: String) {
            }
        }
    }

    /**
     * Each read runs a new database query, so markSavedSteps queries once per step. A null result
     * becomes an empty list.
     */
    private val stepsFromDb: List<StepData> get() = dbAdapter.getSteps(course.sku) ?: emptyList()

    init {
        // Repository results are prepared, flagged as saved, tagged with this course's SKU and
        // key, stored, and time-stamped before publishing. A null or empty result publishes the
        // course with no steps.
        courseWithSteps.addSource(courseDetailsData) {
            if (it != null && it.steps.isNotEmpty()) {
                for (step in it.steps) {
                    step.initForDisplay()
                    markSavedSteps(step)
                    step.courseSku = course.sku
                    step.coursenid = course.key
                }
                saveSteps(it.steps)
                UtilityCourses.updateCoursesRefreshTime(application, expiryTimePrefName)
                publishCourse(it, false)
            } else {
                course.steps = emptyList()
                courseWithSteps.postValue(course)
            }
        }
        courseWithSteps.addSource(courseUpdates)
        {
            // The !! means a null value posted to courseUpdates throws here.
            publishCourse(it!!, false)
        }
    }

    private fun markSavedSteps(step: StepData) {
        // A fresh step is matched to a stored saved step through StepData equality.
        step.isSaved = stepsFromDb.filter { it.isSaved }.contains(step)
    }

    fun getCourseSteps(refresh: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        if (refresh) {
            unsubscribeFromFirebase()
            firebaseSubscribed = false
        }
        // Cached steps are shown first, so the screen has content while any network fetch runs.
        if (!refresh && stepsFromDb.isNotEmpty()) {
            val course = course
            course.steps = stepsFromDb
            courseUpdates.postValue(course)
        }
        // Example: with refresh false, a non-empty cache and an unexpired timestamp, only the
        // cached steps are posted and no fetch starts.
        if (refresh || UtilityCourses.courseNeedRefresh(application, expiryTimePrefName) || stepsFromDb.isEmpty()) {
            CourseRepository.getCourseDetailsWithMedia(course.sku, courseDetailsData)
        }
    }

    fun getDataFromFirebase() {
        if (!firebaseSubscribed) {
            CoursesFirebaseTacker.getInstance().getCourseAnalytics(
                application,
                course.sku,
                createAnalyticsListener(true)
            )
            CoursesFirebaseTacker.getInstance().subscribeToCourseAnalytics(
                application,
                course.sku,
                createAnalyticsListener(false)
            )
            firebaseSubscribed = true
        }
    }


    private fun publishCourse(course: CourseData, isFromFirebase: Boolean) {
        course.steps.forEach {
            // Every step's gift flag is set from the current type before either branch, so a type
            // change shows after the next publish.
            it.setIsGift(!type.isNotGift)
        }

        if (isFromFirebase) {
            courseWithProgress.postValue(course)
        } else {
            // The argument's steps are copied, sorted, onto this.course, and that object is posted
            // rather than the argument.
            this.course.steps = course.steps.sortedBy { it.position }
            courseWithSteps.postValue(this.course)
        }

    }

    private fun saveSteps(steps: List<StepData>) = viewModelScope.launch(Dispatchers.IO) {
        // Old rows for this SKU are deleted first, so the table holds only the latest step set.
        dbAdapter.deleteCourseSteps(course.sku)
        for (step in steps) {
            dbAdapter.insertIntoStepsTable(step, course)
        }
    }

    private fun applyFirebaseAnalytics(shouldPost: Boolean) {
        val courseAnalyticsFireBase = courseAnalytics
        // Nothing is published until analytics have arrived at least once.
        if (courseAnalyticsFireBase != null) {
            val sharedData = SharedStepData.getInstance()
            // Only acquired courses seed the shared store with the current steps; the merged
            // result is read back from sharedData.course.
            if (type.isAcquired) {
                sharedData.setStepDataList(course.steps)
            }
            sharedData.updateCourseDataAccordingToFirebaseAnalytics(
                application,
                courseAnalyticsFireBase
            )
            if (shouldPost) {
                publishCourse(sharedData.course, false)
            } else {
                publishCourse(sharedData.course, true)
            }
        }
    }

    private fun unsubscribeFromFirebase() {
        CoursesFirebaseTacker.getInstance().unSubscribeToCourseAnalytics(application, course.sku)
    }

    public override fun onCleared() {
        super.onCleared()
        unsubscribeFromFirebase()
    }

    fun setPurchased() {
        // The type changes before republishing, so the gift flags are recomputed as not-gift.
        type = CourseType.PURCHASED_FOR_SELF
        updateFromDB()
    }

    fun updateFromDB() {
        course.steps = stepsFromDb
        applyFirebaseAnalytics(true)
    }

    class ViewModelFactory(
        private val course: CourseData,
        private val type: CourseType
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored, so this always builds a CourseDetailsViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CourseDetailsViewModel(course, type) as T
        }
    }

}
