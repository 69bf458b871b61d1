/*
 * Backs the gift-purchase screens for courses and for audio or video content. Courses come from
 * getPurchasableCourses, either straight from the local database or through a remote fetch into
 * purchasableCoursesResult; giftCoursesIntermediate observes that result, filters it into
 * CourseData and saves the raw courses to the database. Acquired-gift dates are loaded per content
 * type and collected from a database flow, then merged into whatever giftCourses or content
 * currently hold. Search, sort and reverse work from allCourses or allContent and post into
 * giftCourses or content. Dates attach only to lists already posted, so those should be filled
 * before getAcquiredDates runs.
 */
package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.consts.SMConstants
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.db.repository.AcquiredGiftDBRepository
import com.ixrino.basemediaapp.common.utility.initForDisplay
import com.ixrino.basemediaapp.common.utility.isFree
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.gifts.PurchasableGiftCourse
import com.ixrino.basemediaapp.model.recommendations.SingleLiveEvent
import com.ixrino.basemediaapp.model.response.AcquiredGift
import com.ixrino.basemediaapp.model.response.PurchasableCourseData
import com.ixrino.basemediaapp.repositories.AcquiredGiftRepository
import com.ixrino.basemediaapp.repositories.CourseRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class PurchaseMemberGiftsViewModel : ViewModel() {

    private val application = AppMediaApplication.getInstance()
    private val dbAdapter = DBAdapter.getInstance(application)
    /**
     * Caches per content-type group; an uninitialized one means that group has not received
     * acquired gifts yet.
     */
    private lateinit var acquiredAudios: List<AcquiredGift>
    private lateinit var acquiredVideos: List<AcquiredGift>
    private lateinit var acquiredCourses: List<AcquiredGift>
    private lateinit var allCourses: List<CourseData>
    lateinit var allContent: List<AppCommonData>
    /**
     * Set by getAcquiredDates and read by every acquired-list helper, so those helpers require at
     * least one prior getAcquiredDates call.
     */
    private lateinit var contentType: String
    private val purchasableCoursesResult = MutableLiveData<PurchasableCourseData<PurchasableGiftCourse>>()

    /**
     * Each value posted to purchasableCoursesResult is handed to processPurchasableCourses; as a
     * MediatorLiveData it forwards sources only while it has an active observer.
     */
    val giftCoursesIntermediate = MediatorLiveData<List<CourseData>>().apply {
        addSource(purchasableCoursesResult) {
            processPurchasableCourses(it)
        }
    }

    val giftCourses = SingleLiveEvent<List<CourseData>>()
    val content = SingleLiveEvent<List<AppCommonData>>()
    val contentWithAcquiredDates = SingleLiveEvent<List<AppCommonData>>()
    val coursesWithAcquiredDates = SingleLiveEvent<List<CourseData>>()
    private var acquiredDateJob: Job? = null
    private var acquiredDateDBJob: Job? = null
    private val acquiredGiftDBRepository = AcquiredGiftDBRepository()

    /**
     * Video types map to acquiredVideos, audio types to acquiredAudios, and every other type to
     * acquiredCourses; true means that list was never assigned.
     */
    private fun isAcquiredListEmpty(): Boolean {
        return when (contentType) {
            "GiftVideo",
            "GiftProsVideo" ->
                !::acquiredVideos.isInitialized
            "GiftProsMP3",
            "GiftMP3" ->
                !::acquiredAudios.isInitialized
            else ->
                !::acquiredCourses.isInitialized
        }
    }

    private fun getAcquiredListForContentType(): List<AcquiredGift> {
        return when (contentType) {
            "GiftVideo",
            "GiftProsVideo" ->
                acquiredVideos
            "GiftProsMP3",
            "GiftMP3" ->
                acquiredAudios
            else ->
                acquiredCourses
        }
    }

    private fun setAcquiredList(acquiredGifts: List<AcquiredGift>) {
        when (contentType) {
            "GiftVideo",
            "GiftProsVideo"  ->
                acquiredVideos = acquiredGifts
            "GiftProsMP3",
            "GiftMP3" ->
                acquiredAudios = acquiredGifts
            else ->
                acquiredCourses = acquiredGifts
        }
    }

    /**
     * A missing list or a forced call starts a fresh load; otherwise the cached list is re-applied
     * at once. Either way the database collector is restarted so it follows the new contentType.
     */
    fun getAcquiredDates(contentType: String, isForced: Boolean) {
        this.contentType = contentType
        acquiredDateJob?.cancel()
        if (isAcquiredListEmpty() || isForced) {
            acquiredDateJob = startAcquiredGiftsLoad(contentType, isForced)
        } else {
            applyAcquiredDates(getAcquiredListForContentType())
        }
        acquiredDateDBJob?.cancel()
        acquiredDateDBJob = collectAcquiredGifts()
    }

    private fun startAcquiredGiftsLoad(
        contentType: String,
        isForced: Boolean
    ): Job {
        // The returned Job wraps only this launch, which starts the repository's own
        // acquiredGiftsJob.
        return viewModelScope.launch {
            val acquiredGiftRepository =
                AcquiredGiftRepository(contentType, isForced)
            acquiredGiftRepository.acquiredGiftsJob.start()
        }
    }

    /**
     * Each database emission replaces the cached list for the current group and re-applies dates
     * to the shown items.
     */
    private fun collectAcquiredGifts() = viewModelScope.launch(Dispatchers.IO) {
        acquiredGiftDBRepository.getAcquiredDates(contentType).collect {
            setAcquiredList(it)
            applyAcquiredDates(it)
        }
    }

    private fun applyAcquiredDates(
        acquiredGifts: List<AcquiredGift>,
    ) = viewModelScope.launch(Dispatchers.Default) {
        // Only "GiftCourse" takes the course path; the results are cast back to CourseData for
        // coursesWithAcquiredDates.
        if (contentType == "GiftCourse") {
            val courseList = ArrayList<CourseData>()
            // Copies giftCourses into a new list; a null value yields an empty result.
            courseList.addAll(giftCourses.value ?: emptyList())
            assignAcquiredDates(courseList, acquiredGifts).map { it as CourseData }.let {
                coursesWithAcquiredDates.postValue(it)
            }
        } else {
            // Any other type applies dates to content, or to an empty list when content has no
            // value.
            contentWithAcquiredDates.postValue(assignAcquiredDates(content.value ?: emptyList(), acquiredGifts))
        }
    }

    private fun assignAcquiredDates(
        giftsToAssignDates: List<AppCommonData>,
        acquiredGifts: List<AcquiredGift>
    ): List<AppCommonData> {
        return AcquiredGiftRepository.assignAcquiredDates(giftsToAssignDates, acquiredGifts)
    }

    /**
     * The database copy is read first; when it is non-empty and no reload is forced it is posted
     * directly, skipping the remote fetch.
     */
    fun getPurchasableCourses(forceReload: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        allCourses = loadPurchasableGiftCourses()
        if (!forceReload && allCourses.isNotEmpty()) {
            giftCoursesIntermediate.postValue(allCourses)
        } else {
            // The result arrives through purchasableCoursesResult and so reaches
            // processPurchasableCourses.
            CourseRepository.getPurchasableCourses(purchasableCoursesResult)
        }
    }

    private fun processPurchasableCourses(purchasableCourses: PurchasableCourseData<PurchasableGiftCourse>?): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // A null or empty remote result falls back to the courses stored in the database.
            if (purchasableCourses == null || purchasableCourses.courses.isEmpty()) {
                giftCoursesIntermediate.postValue(loadPurchasableGiftCourses())
            } else {
                purchasableCourses.courses.run {
                    // Every fetched course is flagged as an unpurchased gift before filtering.
                    forEach { it.setPurchased(false); it.setIsGift(true) }
                    // Courses past their publish end date or counted as free are dropped; of five
                    // fetched courses with one expired and one free, three are shown.
                    val coursesToShow = filter { !it.isPublishDateEnded && !it.isFree() }.also {
                        it.forEach { course ->
                            course.initForDisplay()
                            course.setPurchased(false)
                        }
                    }
                    allCourses = coursesToShow.map { CourseData(it) }
                    giftCoursesIntermediate.postValue(allCourses)
                    // Saves the whole fetched list, including courses filtered out above.
                    dbAdapter.insertGiftCourses(this)
                }
            }
        }

    private fun loadPurchasableGiftCourses(): List<CourseData> {
        return dbAdapter.purchasableGiftCourses
    }

    /**
     * Does nothing until allCourses has been loaded.
     */
    fun searchCourses(query: String?) = viewModelScope.launch(Dispatchers.Default) {
        if (::allCourses.isInitialized) {
            filterByQuery(query, giftCourses, allCourses)
        }
    }

    fun searchAudiosOrVideos(query: String?) = viewModelScope.launch(Dispatchers.Default) {
        if (::allContent.isInitialized) {
            filterByQuery(query, content, allContent)
        }
    }

    private fun <T : AppCommonData> filterByQuery(
        query: String?,
        toBeFiltered: MutableLiveData<List<T>>,
        allContent: List<T>,
    ) {
        // A null or empty query restores the full list.
        if (query.isNullOrEmpty()) {
            toBeFiltered.postValue(allContent)
        } else {
            // Case-insensitive match on title or description; "yoga" matches a title "Morning
            // Yoga".
            val filteredData = allContent.filter {
                it.title.contains(query, true) || it.description.contains(query, true)
            }
            toBeFiltered.postValue(filteredData)
        }
    }

    fun sortData(
        sortType: String, showDirectlyInContent: Boolean
    ) = viewModelScope.launch(Dispatchers.Default) {
        // allContent must be assigned before this runs, since it is locked and sorted here.
        synchronized(allContent) {
            applySort(sortType, allContent)
            // Reverse variants of "az" and "release" are produced by flipping the sorted list; the
            // acquired-date sort receives its direction as a flag.
            if (isReverseSort(sortType)) {
                allContent = allContent.reversed()
            }
            if (showDirectlyInContent) {
                content.postValue(allContent)
            } else {
                // Keeps only items currently shown, such as search hits, but in the new order.
                postIntersection(content, allContent)
            }
        }
    }

    fun sortCourseData(sortType: String) = viewModelScope.launch(Dispatchers.Default) {
        synchronized(allCourses) {
            applySort(sortType, allCourses)
            if (isReverseSort(sortType)) {
                allCourses = allCourses.reversed()
            }
            postIntersection(giftCourses, allCourses)
        }
    }

    private fun applySort(sortType: String, contentList: List<AppCommonData>) {
        when {
            // Each branch covers a plain sort type and its reverse constant; any other sortType
            // leaves the order unchanged.
            sortType == "az" || sortType == SMConstants.SORT_TYPE_AZ_REVERSE ->
                UtilitySorting.sortItemsByTitle(contentList)
            sortType == "release" || sortType == SMConstants.SORT_TYPE_RELEASE_DATE_REVERSE ->
                UtilitySorting.reverseSortItemsByReleaseDate(contentList)
            sortType == "acquired" || sortType == SMConstants.SORT_TYPE_ACQUIRED_DATE_REVERSE -> {
                UtilitySorting.sortItemsByAcquiredDateWrapper(contentList, sortType.contains("reverse"))
            }
        }
        // Every item is marked as a gift after sorting.
        contentList.forEach { it.setIsGift(true) }
    }

    /**
     * "az" gives false; a type containing "reverse" gives true unless it also contains "acquired".
     */
    private fun isReverseSort(sort: String) =
        !sort.contains("acquired") && sort.contains("reverse")

    /**
     * Reverses only what is currently posted, not the full list; a null value posts an empty list.
     */
    fun reverseData(isResultForGiftCourses: Boolean) = viewModelScope.launch(Dispatchers.Default) {
        if (isResultForGiftCourses) {
            giftCourses.postValue(giftCourses.value?.reversed() ?: emptyList())
        } else {
            content.postValue(content.value?.reversed() ?: emptyList())
        }
    }

    // Posts only the items already shown, or all items when nothing is shown yet
    private fun <T> postIntersection(liveData: MutableLiveData<List<T>>, newValue: List<T>) {
        // Order follows newValue: shown [C, A] and new [A, B, C] posts [A, C]. Membership uses
        // contains, so items match by equality.
        liveData.value?.let { oldValue ->
            liveData.run {
                newValue.filter {
                    oldValue.contains(it)
                }.also {
                    this.postValue(it)
                }
            }
        } ?: run {
            liveData.postValue(newValue)
        }
    }

}
