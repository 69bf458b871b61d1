/*
 * Checks how SharedStepData unlocks steps and computes course progress when Firebase step
 * analytics are merged, without any screen. Each test builds a four-step course into the shared
 * singleton and marks steps completed in a CourseAnalytics object. It then merges that object and
 * compares a short string of enabled flags and percentage. One test also listens on the default
 * EventBus and counts what is posted once every step is completed.
 */
package com.ixrino.basemediaapp.courses;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ixrino.basemediaapp.common.MessageEvent;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;
import com.ixrino.basemediaapp.model.shareddata.SharedStepData;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** The step sequence rule as SharedStepData merges the Firebase progress into the open course. */
public class StepSequenceTest {

    /**
     * Message keys received while this test is registered; JUnit makes a new instance for each
     * test, so it starts empty.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event.getMessageKey());
    }

    private static CourseData course(boolean sequence) {
        CourseData course = new Gson().fromJson("{\"sku_id\":\"C\",\"is_sequence_on\":" + sequence
                + ",\"steps\":[{\"sku_id\":\"S1\"},{\"sku_id\":\"S2\"},{\"sku_id\":\"S3\"},{\"sku_id\":\"S4\"}]}", CourseData.class);
        SharedStepData.getInstance().setCourse(course);
        SharedStepData.getInstance().setStepDataList(course.getSteps());
        return course;
    }

    /**
     * The result reads like "oo-- 25": one o or - per step for enabled or locked, then the
     * percentage. The analytics object is changed in place, so completions add up across calls
     * that share it.
     */
    private static String merge(CourseData course, CourseAnalytics analytics, String... completed) {
        for (String sku : completed) {
            analytics.steps.computeIfAbsent(sku, k -> new CourseAnalytics.StepAnalytics()).completed = 1L;
        }
        SharedStepData.getInstance().updateCourseDataAccordingToFirebaseAnalytics(null, analytics);
        StringBuilder enabled = new StringBuilder();
        for (StepData step : course.getSteps()) {
            enabled.append(step.isEnabled() ? 'o' : '-');
        }
        return enabled + " " + course.getPercentageCompleted();
    }

    @Test
    public void enablesAStepOnceTheOneBeforeIsCompleted() {
        CourseData course = course(true);
        CourseAnalytics analytics = new CourseAnalytics();
        assertEquals("o--- 0", merge(course, analytics));
        assertEquals("oo-- 25", merge(course, analytics, "S1"));
        assertEquals("ooo- 50", merge(course, analytics, "S2"));
        // A fresh course with only S3 completed: S1 opens as the first step and S2 stays locked.
        // S3 and S4 both open, and one step of four gives 25.
        assertEquals("o-oo 25", merge(course(true), new CourseAnalytics(), "S3"));
    }

    @Test
    public void leavesEveryStepOpenWithoutSequence() {
        assertEquals("oooo 25", merge(course(false), new CourseAnalytics(), "S2"));
    }

    @Test
    public void copiesPlayedTimeAndPostsCourseCompletedOnce() {
        CourseData course = course(true);
        CourseAnalytics analytics = new CourseAnalytics();
        CourseAnalytics.StepAnalytics played = new CourseAnalytics.StepAnalytics();
        played.currentDuration = 42L;
        analytics.steps.put("S1", played);
        EventBus.getDefault().register(this);
        merge(course, analytics);
        // A current duration of 42 becomes the text 42000, the value times 1000.
        assertEquals("42000", course.getSteps().get(0).getDurationPlayed());
        analytics.completedDate = 1700000000L;
        merge(course, analytics, "S1", "S2", "S3", "S4");
        merge(course, analytics);
        EventBus.getDefault().unregister(this);
        assertEquals("1700000000", course.getCompletedDate());
        // Two merges with all steps completed still yield a single event, with key 5.
        assertEquals(List.of(5), events);
    }
}
