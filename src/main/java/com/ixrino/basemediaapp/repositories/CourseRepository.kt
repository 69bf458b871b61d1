/*
 * Fetches course data for the stored user and delivers each result into a MutableLiveData supplied
 * by the caller. Every public method builds a call on one shared API service, enqueues it and
 * returns at once. The shared listener then posts the response data, or null on failure, into that
 * LiveData. Observers of that LiveData see the result later. A null value means the request
 * failed.
 */
package com.ixrino.basemediaapp.repositories

import androidx.lifecycle.MutableLiveData
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.networkoperations.ServiceGenerator
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.listeners.ConnectionListener
import com.ixrino.basemediaapp.listeners.RetrofitCallback
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.CoursesPageData
import com.ixrino.basemediaapp.model.courses.gifts.CourseReceiver
import com.ixrino.basemediaapp.model.courses.gifts.PurchasableGiftCourse
import com.ixrino.basemediaapp.model.courses.gifts.PurchasedCourse
import com.ixrino.basemediaapp.model.response.CompleteResponse
import com.ixrino.basemediaapp.model.response.PurchasableCourseData

object CourseRepository {

    /**
     * Created once, when the object is first used, and shared by every request.
     */
    private val apiService = ServiceGenerator().createAPIService(true)

    // Forwards the response data into the given LiveData.
    private fun <T> getConnectionListener(callback: MutableLiveData<T>) : ConnectionListener<CompleteResponse<T>> {
        // The generic T ties each endpoint's payload type to the LiveData it fills. postValue lets
        // the callback run off the main thread, and the value is delivered to observers on the
        // main thread.
        return object : ConnectionListener<CompleteResponse<T>> {

            override fun onFailure() {
                callback.postValue(null)
            }

            override fun onSuccess(response: CompleteResponse<T>) {
                callback.postValue(response.data)
            }

        }
    }

    /**
     * Read from shared preferences on every request, so a changed user id applies to the next
     * call.
     */
    private fun getUserId() : String {
        return UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).ltdUserId
    }

    /**
     * Only this request is keyed by sku rather than by the user id.
     */
    fun getCourseDetailsWithMedia(sku : String, callback: MutableLiveData<CourseData>) {
        val call = apiService.getCourseDetailsWithMedia(sku)
        call.enqueue(RetrofitCallback(getConnectionListener(callback)))
    }

    fun getCourses(callback: MutableLiveData<CoursesPageData>) {
        val call = apiService.getCoursesForSelf(getUserId())
        call.enqueue(RetrofitCallback(getConnectionListener(callback)))
    }

    fun getPurchasableCourses(callback: MutableLiveData<PurchasableCourseData<PurchasableGiftCourse>>) {
        val call = apiService.getPurchasableGiftCourses(getUserId())
        call.enqueue(RetrofitCallback(getConnectionListener(callback)))
    }

    fun getPurchasedCourses(callback: MutableLiveData<PurchasableCourseData<PurchasedCourse>>) {
        val call = apiService.getPurchasedGiftCourses(getUserId())
        call.enqueue(RetrofitCallback(getConnectionListener(callback)))
    }

    fun getReceivedCourses(callback: MutableLiveData<List<CourseData>>) {
        val call = apiService.getReceivedCourses(getUserId())
        call.enqueue(RetrofitCallback(getConnectionListener(callback)))
    }

    fun getSentCourses(callback : MutableLiveData<List<CourseReceiver>>) {
        val call = apiService.getSentGiftCourses(getUserId())
        call.enqueue(RetrofitCallback(getConnectionListener(callback)))
    }

}
