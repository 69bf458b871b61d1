/*
 * Logs the course opened event from a single shared tracker, using the shared item params with
 * category Course and action Open.
 */
package com.ixrino.basemediaapp.analytics;

import android.content.Context;

import com.ixrino.basemediaapp.model.courses.CourseData;

/**
 * Firebase events for the user's own courses, category "Course". Gift courses go to
 * GiftCourseTracker.
 */
public class CourseAnalyticsTracker extends BaseFirebaseAnalyticsTracker {
    private static CourseAnalyticsTracker instance;

    private CourseAnalyticsTracker(Context context) {
        super(context);
    }

    public static synchronized CourseAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the tracker holds no activity. Later calls
            // return this instance whatever context they pass.
            instance = new CourseAnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void trackCourseOpenedEvent(CourseData course) {
        logEvent("courseOpened", itemEventParams(course, "Course", "Open"));
    }
}
