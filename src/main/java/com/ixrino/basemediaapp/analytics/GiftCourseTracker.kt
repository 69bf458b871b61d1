/*
 * Turns gift course and course step actions into analytics events. Each track method pairs a fixed
 * event name with an action label and hands the subject to createEventBundle, which writes ids,
 * title, category and action into a new Bundle. Question events add question fields on top through
 * createQuestionEventBundle, and the search and send events each add one extra key. sendEvent then
 * adds the base tracker's common parameters and logs the event. The object keeps no state of its
 * own; it is built on first use, and AppMediaApplication.instance is read at that moment for the
 * base constructor.
 */
package com.ixrino.basemediaapp.analytics

import android.os.Bundle

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.QuizData
import com.ixrino.basemediaapp.model.courses.StepData

object GiftCourseTracker : BaseFirebaseAnalyticsTracker(AppMediaApplication.instance) {
    /**
     * JvmStatic lets Java callers reach each tracker as a static method on GiftCourseTracker
     * instead of going through INSTANCE.
     */
    @JvmStatic
    fun trackCourseCompleted(course: CourseData) =
        sendEvent("giftCourseCompleted", createEventBundle(course, "Completed"))

    @JvmStatic
    fun trackCourseOpened(course: CourseData) =
        sendEvent("giftCourseOpened", createEventBundle(course, "Open"))

    @JvmStatic
    fun trackCoursePurchaseFailed(course: CourseData) =
        sendEvent("giftCoursePurchaseFailed", createEventBundle(course, "PurchaseFailed"))

    @JvmStatic
    fun trackCoursePurchaseRequested(course: CourseData) =
        sendEvent("giftCoursePurchaseRequested", createEventBundle(course, "PurchaseRequest"))

    @JvmStatic
    fun trackCoursePurchased(course: CourseData) =
        sendEvent("giftCoursePurchased", createEventBundle(course, "Purchase"))

    @JvmStatic
    fun trackCourseRedeemFailed(course: CourseData) =
        sendEvent("giftCourseRedeemFailed", createEventBundle(course, "RedeemFailed"))

    @JvmStatic
    fun trackCourseRedeemRequested(course: CourseData) =
        sendEvent("giftCourseRedeemRequested", createEventBundle(course, "RedeemRequest"))

    @JvmStatic
    fun trackCourseRedeemed(course: CourseData) =
        sendEvent("giftCourseRedeemed", createEventBundle(course, "Redeem"))

    /**
     * This sends the same bundle as a plain course event, with category GiftCourse and action
     * Search, plus the search query.
     */
    @JvmStatic
    fun trackCourseSearchOpened(course: CourseData, query: String) =
        sendEvent("searchGiftCourseOpened", createEventBundle(course, "Search").apply {
            putString("query", query)
        })

    /**
     * The receiver id is read from the course itself rather than passed in.
     */
    @JvmStatic
    fun trackCourseSent(course: CourseData) =
        sendEvent("giftCourseSent", createEventBundle(course, "GiftSent").apply {
            putString("receiverId", course.receiverId)
        })

    @JvmStatic
    fun trackCourseStepCompleted(step: StepData) =
        sendEvent("giftCourseStepCompleted", createEventBundle(step, "Completed"))

    @JvmStatic
    fun trackCourseStepDocumentViewed(step: StepData) =
        sendEvent("giftCourseStepDocumentViewed", createEventBundle(step, "DocumentViewed"))

    @JvmStatic
    fun trackCourseStepDownloadCancelled(step: StepData) =
        sendEvent("giftCourseStepDownloadCancelled", createEventBundle(step, "DownloadCancelled"))

    @JvmStatic
    fun trackCourseStepDownloadFailed(step: StepData) =
        sendEvent("giftCourseStepDownloadFailed", createEventBundle(step, "DownloadFailed"))

    @JvmStatic
    fun trackCourseStepDownloadFinished(step: StepData) =
        sendEvent("giftCourseStepDownloadFinished", createEventBundle(step, "DownloadFinished"))

    @JvmStatic
    fun trackCourseStepDownloadStarted(step: StepData) =
        sendEvent("giftCourseStepDownloadStarted", createEventBundle(step, "DownloadStarted"))

    @JvmStatic
    fun trackCourseStepLivestream(step: StepData) =
        sendEvent("giftCourseStepLivestream", createEventBundle(step, "Livestream"))

    @JvmStatic
    fun trackCourseStepOpened(step: StepData) =
        sendEvent("giftCourseStepOpened", createEventBundle(step, "Open"))

    @JvmStatic
    fun trackCourseStepPaused(step: StepData) =
        sendEvent("giftCourseStepPaused", createEventBundle(step, "Paused"))

    @JvmStatic
    fun trackCourseStepPlayed(step: StepData) =
        sendEvent("giftCourseStepPlayed", createEventBundle(step, "Play"))

    /**
     * Question events carry the full step bundle plus questionId and questionPosition, so they
     * need both the step and the question.
     */
    @JvmStatic
    fun trackCourseStepQuestionCompleted(step: StepData, question: QuizData) = sendEvent(
                "giftCourseStepQuestionCompleted", createQuestionEventBundle(step, question, "QuestionCompleted"))

    @JvmStatic
    fun trackCourseStepQuestionOpened(step: StepData, question: QuizData) =
        sendEvent("giftCourseStepQuestionOpened", createQuestionEventBundle(step, question, "QuestionOpened"))

    @JvmStatic
    fun trackCourseStepQuizCompleted(step: StepData) =
        sendEvent("giftCourseStepQuizCompleted", createEventBundle(step, "QuizCompleted"))

    @JvmStatic
    fun trackCourseStepQuizOpened(step: StepData) =
        sendEvent("giftCourseStepQuizOpened", createEventBundle(step, "QuizOpened"))

    @JvmStatic
    fun trackCourseStepResumed(step: StepData) =
        sendEvent("giftCourseStepResumed", createEventBundle(step, "Resumed"))

    @JvmStatic
    fun trackCourseStepStarted(step: StepData) =
        sendEvent("giftCourseStepStarted", createEventBundle(step, "Started"))

    /**
     * Builds the keys shared by course and step events. For example, a course gives skuId = sku,
     * nId = key and category GiftCourse. A step at position 3 gives position "3", skuId =
     * courseSku and nId = coursenid from its course, then stepSkuId = sku, stepNId = key and
     * category GiftCourseStep. Both kinds also carry contentTitle and action.
     */
    fun createEventBundle(data: AppCommonData, action: String): Bundle = Bundle().apply {
        // Each of the three keys is assigned exactly once in each branch below, and the compiler
        // checks this before they are read.
        val category: String
        val skuIdKey: String
        val nIdKey: String

        // Steps report their parent course under the plain keys and their own ids under step-specific keys
        if (data is StepData) {
            putString("position", data.position.toString())
            putString("skuId", data.courseSku)
            putString("nId", data.coursenid)
            skuIdKey = "stepSkuId"
            nIdKey = "stepNId"
            category = "GiftCourseStep"
        } else {
            category = "GiftCourse"
            skuIdKey = "skuId"
            nIdKey = "nId"
        }

        // These are written after the branch using the chosen keys, so a step's own ids never
        // replace its course's skuId and nId.
        putString(skuIdKey, data.sku)
        putString(nIdKey, data.key)
        putString("contentTitle", data.title)
        putString("category", category)
        putString("action", action)
    }

    fun createQuestionEventBundle(step: StepData, question: QuizData, action: String): Bundle = createEventBundle(step, action).apply {
        putString("questionId", question.id)
        // The position goes through toInt() before toString(), so the value sent is a whole
        // number.
        putString("questionPosition", question.position.toInt().toString())
    }

    /**
     * Common parameters are added to the same bundle before logging, so they travel with every
     * event sent here.
     */
    fun sendEvent(name: String, data: Bundle) {
        addCommonEventParams(data)
        logEvent(name, data)
    }
}
