/*
 * Declares the Retrofit endpoints for gift courses, recommendations, the member's own courses,
 * gift payment details and course detail with media. Each method returns an unexecuted Call whose
 * payload is wrapped in the generic CompleteResponse envelope. Path placeholders are filled from
 * the memberId or courseSku argument, and Query arguments are appended to the URL. Callers run the
 * Call themselves, for example by enqueueing it with RetrofitCallback.
 */
package com.ixrino.basemediaapp.interfaces.retrofitInterfaces

import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.CoursesPageData
import com.ixrino.basemediaapp.model.courses.gifts.CourseReceiver
import com.ixrino.basemediaapp.model.courses.gifts.PurchasableGiftCourse
import com.ixrino.basemediaapp.model.courses.gifts.PurchasedCourse
import com.ixrino.basemediaapp.model.recommendations.Recommendation
import com.ixrino.basemediaapp.model.response.AcquiredGiftResponse
import com.ixrino.basemediaapp.model.response.CompleteResponse
import com.ixrino.basemediaapp.model.response.PurchasableCourseData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * This class declares all the useful api paths
 */
interface APIService {

    @GET("users/{memberId}/member-gift-courses")
    fun getPurchasableGiftCourses(
        @Path("memberId") memberID: String
    ): Call<CompleteResponse<PurchasableCourseData<PurchasableGiftCourse>>>

    @GET("users/{memberId}/purchased-gift-courses")
    fun getPurchasedGiftCourses(
        @Path("memberId") memberID: String
    ): Call<CompleteResponse<PurchasableCourseData<PurchasedCourse>>>

    @GET("users/{memberId}/sent-gift-courses")
    fun getSentGiftCourses(@Path("memberId") memberID: String): Call<CompleteResponse<List<CourseReceiver>>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path, unlike the other endpoints.
     */
    @GET("/users/{memberId}/received-gift-courses")
    fun getReceivedCourses(
        @Path("memberId") memberID: String
    ): Call<CompleteResponse<List<CourseData>>>

    @GET("user/{memberId}/ibo-recommendations")
    fun getRecommendations(@Path("memberId") memberID: String,@Query("content_type") contentType:String): Call<CompleteResponse<List<Recommendation>>>

    @GET("course/member/{memberId}")
    fun getCoursesForSelf(
        @Path("memberId") memberID: String
    ): Call<CompleteResponse<CoursesPageData>>

    /**
     * Paged listing: pageOffset and pageSize pick the window, and when sincePaymentDate is null
     * Retrofit leaves that query parameter out of the URL entirely.
     */
    @GET("users/{memberId}/gifts-payment-details")
    fun getAcquiredDates(
        @Path("memberId") memberID: String,
        @Query("content_type") contentType: String,
        @Query("page_offset") pageOffset: Int,
        @Query("page_size") pageSize: Int,
        @Query("since_payment_date") sincePaymentDate: String?
    ): Call<CompleteResponse<AcquiredGiftResponse>>

    @GET("course/detailWithMedia/{courseSku}")
    fun getCourseDetailsWithMedia(
        @Path("courseSku") courseSku: String
    ): Call<CompleteResponse<CourseData>>


}
