/*
 * Reads and writes a member's course progress through the Firebase client, under one path per
 * course built from the configured courses node, the user id and the course SKU. Writes go one
 * value per child path, with times as whole Unix seconds from now(). Reads and subscriptions pass
 * the course node to parse, which turns it into a CourseAnalytics with per-step progress and quiz
 * counts. trackCourseUpdate reads the node back to stamp the completed date once enough steps are
 * completed. getInstance returns one shared instance, and every call gets the client through
 * client(), which sets it up when it is missing.
 */
package com.ixrino.basemediaapp.adapters.courses;

import android.content.Context;

import com.ixrino.basemediaapp.adapters.FirebaseAdapter;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.consts.ConstantName;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.model.courses.QuizData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalyticsListener;

import org.json.JSONObject;

import java.util.Iterator;

import firebase.mobile.client.FirebaseClient;

/**
 * The member's course progress in the Firebase realtime database, under
 * COURSES_NODE/userId/courseSku: course fields, and steps/stepSku with the step's times (seconds),
 * played position and quiz answers.
 */
public class CoursesFirebaseAdapter extends FirebaseAdapter {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static CoursesFirebaseAdapter instance;

    public static synchronized CoursesFirebaseAdapter getInstance() {
        if (instance == null) {
            instance = new CoursesFirebaseAdapter();
        }
        return instance;
    }

    /** The client, set up on first use when the member logged in after the app started. */
    private FirebaseClient client() {
        // Every read and write below comes through here, so no caller has to set up the client
        // first.
        if (getFirebaseClient() == null) {
            initializeFireBaseClientWithAOauth(AppMediaApplication.getInstance());
        }
        return getFirebaseClient();
    }

    private static String coursePath(String userId, String courseSku) {
        // For example, a node "courses", user "u1" and SKU "c9" give "courses/u1/c9".
        return BuildConfigrations.getInstance().getStringProperty(ConstantName.COURSES_NODE) + "/" + userId + "/" + courseSku;
    }

    private static String stepPath(String userId, StepData step) {
        // A step nests under its own course, taken from the step's course SKU; for example, step
        // "s3" of course "c9" gives "courses/u1/c9/steps/s3".
        return coursePath(userId, step.getCourseSku()) + "/steps/" + step.getSku();
    }

    private static Long now() {
        // Milliseconds divided down to whole seconds; for example, 12 345 ms becomes 12.
        return System.currentTimeMillis() / 1000;
    }

    private static Long number(JSONObject node, String key) {
        // Tells a missing key (null) apart from a stored 0, which optLong alone would not do.
        return node.has(key) ? node.optLong(key) : null;
    }

    /** An empty analytics object for a course with no progress yet. */
    private static CourseAnalytics parse(Object value) {
        CourseAnalytics analytics = new CourseAnalytics();
        // Anything but a JSON object, such as nothing stored at the path, returns the fresh object
        // as it is.
        if (!(value instanceof JSONObject)) {
            return analytics;
        }
        JSONObject course = (JSONObject) value;
        analytics.totalSteps = number(course, "totalSteps");
        analytics.purchasedState = number(course, "purchasedState");
        analytics.completedDate = number(course, "completedDate");
        JSONObject steps = course.optJSONObject("steps");
        // The iterator stays null when there is no steps object, so the loop body is skipped.
        for (Iterator<String> keys = steps == null ? null : steps.keys(); keys != null && keys.hasNext(); ) {
            String sku = keys.next();
            JSONObject step = steps.optJSONObject(sku);
            CourseAnalytics.StepAnalytics progress = new CourseAnalytics.StepAnalytics();
            progress.opened = number(step, "opened");
            progress.completed = number(step, "completed");
            progress.currentDuration = number(step, "currentDuration");
            progress.totalDuration = number(step, "totalDuration");
            JSONObject questions = step.optJSONObject("questions");
            if (questions != null) {
                // A question counts as correct only when its passed value is 1; any other value,
                // or none, counts as wrong. For example, passed values 1, 0 and 1 give 2 correct
                // and 1 wrong.
                long correct = 0;
                long wrong = 0;
                for (Iterator<String> ids = questions.keys(); ids.hasNext(); ) {
                    if (questions.optJSONObject(ids.next()).optLong("passed") == 1) {
                        correct++;
                    } else {
                        wrong++;
                    }
                }
                // The total is the totalQuestions that trackQuizOpened stores, falling back to the
                // number of answered questions. For example, three answers and no stored total
                // give 3.
                progress.quizResult = new StepData.QuizResult(correct, wrong, step.optLong("totalQuestions", questions.length()));
            }
            analytics.steps.put(sku, progress);
        }
        return analytics;
    }

    public void getCourseAnalytics(Context context, String userId, String courseSku, CourseAnalyticsListener listener) {
        // The listener receives the course node parsed by parse from the client's read callback.
        client().readData(coursePath(userId, courseSku), value -> listener.onCourseRetrieved(parse(value)));
    }

    public void subscribeToCourseAnalytics(Context context, String userId, String courseSku, CourseAnalyticsListener listener) {
        // Parses the same way as getCourseAnalytics, registered on the same path that
        // unSubscribeToCourseAnalytics passes to unsubscribe.
        client().subscribe(coursePath(userId, courseSku), value -> listener.onCourseRetrieved(parse(value)));
    }

    public void unSubscribeToCourseAnalytics(String userId, String courseSku) {
        client().unsubscribe(coursePath(userId, courseSku));
    }

    /**
     * Each field is its own writeData call, and the opened time is written last.
     */
    public void trackCourseOpened(String userId, String courseSku, String courseName, int totalSteps, Long duration, boolean isGridView) {
        String path = coursePath(userId, courseSku);
        client().writeData(path + "/courseName", courseName);
        client().writeData(path + "/totalSteps", totalSteps);
        client().writeData(path + "/duration", duration);
        client().writeData(path + "/isGridView", isGridView);
        client().writeData(path + "/opened", now());
    }

    /**
     * Stamps the update and, once every step is completed, the course's completed date.
     */
    public void trackCourseUpdate(String userId, String courseSku) {
        String path = coursePath(userId, courseSku);
        // lastUpdated is written first; the completed date is written only from the read callback
        // below.
        client().writeData(path + "/lastUpdated", now());
        client().readData(path, value -> {
            CourseAnalytics analytics = parse(value);
            int completed = 0;
            for (CourseAnalytics.StepAnalytics step : analytics.steps.values()) {
                completed += step.completed != null ? 1 : 0;
            }
            // Writes the date at most once per course: an existing completedDate, or a missing or
            // zero totalSteps, blocks it. For example, with totalSteps 4, four steps with a
            // completed time write it, but three do not.
            if (analytics.completedDate == null && analytics.totalSteps != null && analytics.totalSteps > 0
                    && completed >= analytics.totalSteps) {
                client().writeData(path + "/completedDate", now());
            }
        });
    }

    public void updateCoursePurchasedState(String userId, String courseSku, Long purchasedState) {
        client().writeData(coursePath(userId, courseSku) + "/purchasedState", purchasedState);
    }

    public void trackQuizOpened(String userId, StepData step) {
        client().writeData(stepPath(userId, step) + "/quizOpened", now());
        // parse uses this stored count as the quiz's total when it builds the result.
        client().writeData(stepPath(userId, step) + "/totalQuestions", step.getQuestions().size());
    }

    public void trackDocumentViewed(String userId, StepData step) {
        client().writeData(stepPath(userId, step) + "/documentViewed", now());
    }

    public void trackStepCompleted(String userId, StepData step) {
        client().writeData(stepPath(userId, step) + "/completed", now());
    }

    public void trackStepOpened(String userId, StepData step) {
        client().writeData(stepPath(userId, step) + "/opened", now());
    }

    public void trackStepPlayed(String userId, StepData step) {
        client().writeData(stepPath(userId, step) + "/played", now());
    }

    public void trackStepProgress(String userId, StepData step, Long currentSeconds, Long totalSeconds) {
        // parse reads these back as the step's currentDuration and totalDuration.
        client().writeData(stepPath(userId, step) + "/currentDuration", currentSeconds);
        client().writeData(stepPath(userId, step) + "/totalDuration", totalSeconds);
    }

    public void trackQuizQuestion(String userId, StepData step, QuizData question, Long attempts, Long attemptState, Long passed) {
        // Each question gets its own node under its id. parse counts one answer per node from its
        // passed value, so passed must be 1 for a correct answer.
        String path = stepPath(userId, step) + "/questions/" + question.getId();
        client().writeData(path + "/attempts", attempts);
        client().writeData(path + "/attemptState", attemptState);
        client().writeData(path + "/passed", passed);
    }
}
