package com.ixrino.basemediaapp.model.courses.firebase;

import com.ixrino.basemediaapp.model.courses.StepData;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's progress in one course as stored in Firebase: course fields and one entry per
 * step sku.
 */
public class CourseAnalytics {

    /**
     * Progress of one step; durations in seconds.
     */
    public static class StepAnalytics {
        public Long opened;
        public Long completed;
        public Long currentDuration;
        public Long totalDuration;
        public StepData.QuizResult quizResult;
    }

    public Long totalSteps;
    public Long purchasedState;
    public Long completedDate;
    public Map<String, StepAnalytics> steps = new HashMap<>();
}
