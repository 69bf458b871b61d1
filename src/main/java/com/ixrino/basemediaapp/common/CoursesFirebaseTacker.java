/*
 * Course analytics gateway that forwards course, step and quiz events to CoursesFirebaseAdapter
 * only when both Firebase flags in AppConfig are on. Each tracking method reads the stored user
 * id, sends its event-specific call and then a trackCourseUpdate for the same course, so the
 * course record is touched after every event. When disabled, the read and subscribe calls still
 * answer their listener with null, while tracking calls do nothing. One lazily created instance is
 * shared through getInstance.
 */
package com.ixrino.basemediaapp.common;

import android.content.Context;
import android.os.Bundle;

import com.ixrino.basemediaapp.adapters.courses.CoursesFirebaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.courses.QuizData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalyticsListener;

public class CoursesFirebaseTacker {
    public static CoursesFirebaseTacker instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CoursesFirebaseTacker getInstance() {
        if (instance == null) {
            instance = new CoursesFirebaseTacker();
        }
        return instance;
    }

    /**
     * Both flags must be true; static so app startup can check it without creating the tracker.
     */
    public static boolean isFirebaseEnabled() {
        return AppConfig.IS_FIREBASE_ENABLED && AppConfig.IS_COURSE_FIREBASE_LOGGING_ENABLED;
    }

    public void getCourseAnalytics(Context context, String course_sku, CourseAnalyticsListener listener) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            CoursesFirebaseAdapter.getInstance().getCourseAnalytics(context, userId, course_sku, listener);
        } else {
            // When disabled the listener is called at once, on the calling thread, with null, so
            // callers must treat null as no data.
            listener.onCourseRetrieved(null);
        }
    }

    public void subscribeToCourseAnalytics(Context context, String course_sku, CourseAnalyticsListener listener) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            CoursesFirebaseAdapter.getInstance().subscribeToCourseAnalytics(context, userId, course_sku, listener);
        } else {
            // Same null answer as getCourseAnalytics, so a disabled subscription still completes
            // once.
            listener.onCourseRetrieved(null);
        }
    }

    public void unSubscribeToCourseAnalytics(Context context, String course_sku) {
        // Unlike reads, there is no listener to answer, so a disabled tracker simply does nothing.
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            CoursesFirebaseAdapter.getInstance().unSubscribeToCourseAnalytics(userId, course_sku);
        }
    }

    public void trackCourseOpened(Context context, String course_sku, String courseName, Long duration, boolean isGridView) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            // The step count comes from the local database; a course with zero steps sends
            // nothing, not even the course update.
            int totalSteps = DBAdapter.getInstance(context).getStepsCount(course_sku);
            if (totalSteps == 0) {
                // don't send analytics for empty course
                return;
            }
            CoursesFirebaseAdapter.getInstance().trackCourseOpened(userId, course_sku, courseName, totalSteps, duration, isGridView);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, course_sku);
        }
    }

    public void updateCoursePurchasedState(Context context, String course_sku, Long purchasedState) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            // The purchased state is passed through unchanged, followed by the course update.
            CoursesFirebaseAdapter.getInstance().updateCoursePurchasedState(userId, course_sku, purchasedState);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, course_sku);
        }
    }

    public void trackQuizOpened(Context context, StepData stepData) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            // stepData must be non-null, because its course sku is read for the follow-up update.
            CoursesFirebaseAdapter.getInstance().trackQuizOpened(userId, stepData);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, stepData.getCourseSku());
        }
    }

    public void trackDocumentViewed(Context context, StepData stepData) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            CoursesFirebaseAdapter.getInstance().trackDocumentViewed(userId, stepData);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, stepData.getCourseSku());
        }
    }


    public void trackStepCompleted(Context context, StepData stepData) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            // Like the other step events, completion is followed by a course update keyed by the
            // step's course sku.
            CoursesFirebaseAdapter.getInstance().trackStepCompleted(userId, stepData);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, stepData.getCourseSku());
        }
    }

    public void trackStepOpened(Context context, StepData stepData) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            CoursesFirebaseAdapter.getInstance().trackStepOpened(userId, stepData);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, stepData.getCourseSku());
        }
    }

    public void trackStepPlayed(Context context, StepData stepData) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            CoursesFirebaseAdapter.getInstance().trackStepPlayed(userId, stepData);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, stepData.getCourseSku());
        }
    }

    public void trackStepProgress(Context context, AppCommonData candidateData, Bundle bundle) {
        long currentDurationInMilli = 0;
        long totalDuration = 0;
        if (bundle != null) {
            // Both durations are stored as ints in milliseconds; Bundle.getInt yields 0 for a
            // missing key, and a null bundle leaves both at 0.
            totalDuration = bundle.getInt("TOTAL_DURATION");
            currentDurationInMilli = bundle.getInt("CURRENT_DURATION");
        }

        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            // candidateData must be a StepData; any other type throws ClassCastException here, but
            // only when Firebase is on. Both durations are converted to seconds before sending.
            CoursesFirebaseAdapter.getInstance().trackStepProgress(userId, (StepData) candidateData, AppUtil.milliSecondsToSeconds(currentDurationInMilli),
                    AppUtil.milliSecondsToSeconds(totalDuration));
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, ((StepData) candidateData).getCourseSku());
        }
    }

    public void trackQuizQuestion(Context context, StepData stepData, QuizData questionData,
                                  Long attempts, Long attemptState, Long passed) {
        if (isFirebaseEnabled()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            // Attempt count, attempt state and pass value are sent as given, then the course
            // update follows.
            CoursesFirebaseAdapter.getInstance().trackQuizQuestion(userId, stepData, questionData, attempts, attemptState, passed);
            CoursesFirebaseAdapter.getInstance().trackCourseUpdate(userId, stepData.getCourseSku());
        }
    }

}
