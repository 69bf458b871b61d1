package com.ixrino.basemediaapp.model.courses.firebase;

/**
 * Receives a course's analytics; null when course analytics are off.
 */
public interface CourseAnalyticsListener {

    void onCourseRetrieved(CourseAnalytics courseAnalytics);

    void onError(String error);
}
