/*
 * Publishes the user's purchased courses by merging a local database list with a server answer.
 * getPurchasedCourses posts the database list at once through dbCourses and, when forced or when
 * no server answer has been processed yet, asks CourseRepository to fill purchaseResponse. A
 * non-null answer is resolved into course details by SKU, posted and written back to the database;
 * a null answer falls back to a database list. Both sources feed the single courses mediator and
 * set isFromDB.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.gifts.PurchasedCourse
import com.ixrino.basemediaapp.model.response.PurchasableCourseData
import com.ixrino.basemediaapp.repositories.CourseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SendMemberGiftsViewModel : ViewModel() {
    private val dbAdapter = DBAdapter.getInstance(AppMediaApplication.getInstance())

    private val purchaseResponse = MutableLiveData<PurchasableCourseData<PurchasedCourse>>()
    /**
     * Read only on a null server answer, and cached after that first read, so later null answers
     * repost the same list.
     */
    private val lazyDbCourses = lazy { dbAdapter.purchasedCourses }
    private val dbCourses = MutableLiveData<List<CourseData>>()

    /**
     * Set only once a server answer is processed; until then every call goes to the server even
     * when fromServer is false.
     */
    private var coursesLoaded = false

    /**
     * True while the latest courses value is the DB list posted by updateFromDB; false once the
     * server call has answered (a failed call posts the DB list too, but still marks false).
     */
    var isFromDB = true
        private set
    val courses = MediatorLiveData<List<CourseData>>()

    init {
        courses.addSource(purchaseResponse) {
            // A null value is the failed-call case, handled by the else branch.
            if (it != null)
                processPurchasedCourses(it)
            else {
                isFromDB = false
                courses.postValue(lazyDbCourses.value)
            }
        }
        courses.addSource(dbCourses) {
            isFromDB = true
            courses.postValue(it)
        }
    }

    fun getPurchasedCourses(fromServer: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            updateFromDB()
            // For example, the first call with fromServer false still reaches the server; once an
            // answer has been processed, the same call only reposts the database list.
            if (fromServer || !coursesLoaded) {
                CourseRepository
                    .getPurchasedCourses(purchaseResponse)
            }
        }

    fun updateFromDB() = dbCourses.postValue(dbAdapter.purchasedCourses)

    fun processPurchasedCourses(response: PurchasableCourseData<PurchasedCourse>): Job =
        viewModelScope.launch(Dispatchers.IO) {
            coursesLoaded = true
            val purchases = response.courses.map { it.sku }
            val savedData = dbAdapter.getPurchasedCourseDetails(purchases, response.courses)
            isFromDB = false
            courses.postValue(savedData)
            // Posted before the database write, so observers get the new list without waiting for
            // the update.
            dbAdapter.updatePurchasedCourseData(savedData)
        }
}
