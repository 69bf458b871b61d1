/*
 * Drives a signed-in member through a course quiz and checks each answer's feedback against what
 * the quiz writes to Firebase. The path runs through the More tab, the purchased courses, the
 * second listed course and one of its steps, whose Open button starts the quiz. A wrong first try
 * must leave zero correct and one wrong. The retake must raise the question's attempts to two and
 * mark it passed. Finishing the quiz closes its screen and marks the step completed.
 */
package com.ixrino.basemediaapp.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;
import firebase.mobile.client.FirebaseClient;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Taking a course quiz and the quiz attempt rule: the quiz of a received course (My Courses → course → step → Open) checks
 * each answer; every attempt reaches the Firebase tree and is read back as the member's result.
 */
public class CourseQuizTest extends AppTest {

    /**
     * Picks the answer by index within the RadioGroup that is the first child of the answers
     * container, then taps submit, so one call both chooses and checks; a later submit tap moves
     * on to the next screen.
     */
    private static void answer(Activity quiz, int option) {
        ((RadioGroup) ((LinearLayout) quiz.findViewById(R.id.ui_quiz_answers)).getChildAt(0)).getChildAt(option).performClick();
        quiz.findViewById(R.id.ui_quiz_submit).performClick();
    }

    @Test
    public void takesQuiz() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Courses.openList(home);
        home.findViewById(R.id.ui_courses_purchased).performClick();
        // Waits, at most 80 settles and without failing, until the list shows the course title and
        // no longer shows the price text, so the purchased list has replaced the one shown before.
        Courses.until(() -> Device.visibleTexts(home).contains("Getting Started") && !Device.visibleTexts(home).contains("$9.99"));
        CourseDetails details = Courses.open(home, 1);
        details.stepsList.performItemClick(null, 4, 4);
        Activity step = Device.open(Device.nextStarted(details));
        step.findViewById(R.id.ui_step_detail_btn_open).performClick();
        Activity quiz = Device.open(Device.nextStarted(step));
        assertTrue(Device.visibleTexts(quiz).containsAll(List.of("Question 1 of 1", "How many steps has this course?", "Four", "Two")));

        quiz.findViewById(R.id.ui_quiz_submit).performClick();
        assertEquals("Choose an answer.", ShadowToast.getTextOfLatestToast());
        answer(quiz, 1);
        assertTrue(Device.visibleTexts(quiz).contains("Wrong answer."));
        quiz.findViewById(R.id.ui_quiz_submit).performClick();
        assertTrue(Device.visibleTexts(quiz).containsAll(List.of("0 of 1 correct", "Retake")));
        StepData.QuizResult result = Courses.progress(quiz, "CRS-002").steps.get("CRS-002-S4").quizResult;
        assertEquals(List.of(0L, 1L, 1L), List.of(result.getCorrectAnswers(), result.getWrongAnswers(), result.getTotalQuestions()));

        quiz.findViewById(R.id.ui_quiz_retake).performClick();
        answer(quiz, 0);
        assertTrue(Device.visibleTexts(quiz).contains("Correct!"));
        JSONObject[] attempt = new JSONObject[1];
        new FirebaseClient(quiz, "basemedia").readData("courses/1001/CRS-002/steps/CRS-002-S4/questions/Q1", v -> attempt[0] = (JSONObject) v);
        // Compared as text, so the node must hold exactly these keys in this order; the wrong try
        // and the retake make two attempts.
        assertEquals("{\"attempts\":2,\"attemptState\":1,\"passed\":1}", attempt[0].toString());
        assertEquals(1L, Courses.progress(quiz, "CRS-002").steps.get("CRS-002-S4").quizResult.getCorrectAnswers());

        quiz.findViewById(R.id.ui_quiz_submit).performClick();
        quiz.findViewById(R.id.ui_quiz_next).performClick();
        // Lets pending work run so the quiz screen can finish and the completion can reach
        // Firebase before progress is read.
        Device.settle();
        assertTrue(quiz.isFinishing());
        CourseAnalytics progress = Courses.progress(quiz, "CRS-002");
        assertNotNull(progress.steps.get("CRS-002-S4").completed);
    }
}
