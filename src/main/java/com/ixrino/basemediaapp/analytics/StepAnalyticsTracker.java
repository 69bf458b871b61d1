/*
 * Logs course step events from a single shared tracker. Each public method only names an event and
 * an action. track builds the params from GiftCourseTracker's bundle for the step, sets the
 * category and adds the common user and market params before logging.
 */
package com.ixrino.basemediaapp.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ixrino.basemediaapp.model.courses.StepData;

/**
 * Firebase events for steps of the user's own courses, category "CourseStep". The params are
 * those of the gift course step events.
 */
public class StepAnalyticsTracker extends BaseFirebaseAnalyticsTracker {
    private static StepAnalyticsTracker instance;

    private StepAnalyticsTracker(Context context) {
        super(context);
    }

    public static synchronized StepAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StepAnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void trackCourseStepPlayedEvent(StepData step) {
        track(step, "courseStepPlayed", "Play");
    }

    public void trackCourseStepstreamEvent(StepData step) {
        track(step, "courseStepLivestream", "Livestream");
    }

    public void trackCourseStepStartedEvent(StepData step) {
        track(step, "courseStepStarted", "Started");
    }

    public void trackCourseStepDocumentViewedEvent(StepData step) {
        track(step, "courseStepDocumentViewed", "DocumentViewed");
    }

    public void trackCourseStepCompletedEvent(StepData step) {
        track(step, "courseStepCompleted", "Completed");
    }

    void track(StepData step, String event, String action) {
        Bundle params = GiftCourseTracker.INSTANCE.createEventBundle(step, action);
        // The category is put after the gift bundle is built, so it replaces any category that
        // bundle set. addCommonEventParams runs after that, so its userId and marketCode win over
        // any the bundle holds.
        params.putString("category", "CourseStep");
        addCommonEventParams(params);
        logEvent(event, params);
    }
}
