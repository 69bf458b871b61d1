/*
 * Fire-and-forget background jobs on a shared IO coroutine scope. Each public method launches a
 * coroutine and returns at once, so callers get no result or completion signal. The work goes
 * through the DBAdapter singleton, Glide's disk cache, or a synchronous network call whose result
 * is written to the database.
 */
package com.ixrino.basemediaapp.common.utility.utilities

import com.bumptech.glide.Glide
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.data.ObjectType
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.networkoperations.ServiceGenerator
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.config.AppConfig
import com.ixrino.basemediaapp.listeners.CommonListeners
import com.ixrino.basemediaapp.model.courses.CourseData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DataUtility {

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Resolved once, when the object is first touched, and reused by every job.
     */
    private val appContext = AppMediaApplication.getInstance()

    @JvmStatic
    fun clearBundlesFromDownloadQueue() {
        scope.launch {
            DBAdapter.getInstance(appContext).removeBundlesFromDownloadQueue()
        }
    }

    @JvmStatic
    fun clearGlideCache() {
        scope.launch {
            Glide.get(appContext).clearDiskCache()
        }
    }

    @JvmStatic
    fun fetchPurchasableGiftCourses() {
        if (AppConfig.COURSE_GIFTING_ON) {
            scope.launch {
                val ltdId = UtilitySharedPreference.getInstance(appContext).ltdUserId
                val apiService = ServiceGenerator().createAPIService(true)
                val response =
                        apiService.getPurchasableGiftCourses(ltdId).execute().body()
                response?.let {
                    DBAdapter.getInstance(appContext).insertGiftCourses(response.data.courses)
                }
            }
        }
    }

    @JvmStatic
    fun setSavedFlagForCourse(course: CourseData) {
        scope.launch {
            DBAdapter.getInstance(appContext).setSavedForCourse(course)
            // Runs after the DB write in the same coroutine, so list listeners reload with the
            // saved flag already stored.
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.COURSE)
        }
    }
}
