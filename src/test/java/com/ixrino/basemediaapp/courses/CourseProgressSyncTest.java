/*
 * Opens the first course, reads its record from the Firebase tree, and writes step completions
 * into the tree as another device would, then checks that the open screen follows. It shows 75%
 * after three of four steps, then 100%, a completed date and Completed once the last step's quiz
 * is passed on this screen.
 */
package com.ixrino.basemediaapp.courses;

import static com.ixrino.basemediaapp.courses.Courses.isOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;
import firebase.mobile.client.FirebaseClient;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Opening a course records it in the Firebase tree; steps completed on another device reach the open
 * course screen; completing the last step here marks the course completed.
 */
public class CourseProgressSyncTest extends AppTest {

    @Test
    public void syncsProgress() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Courses.openList(home);
        CourseDetails details = Courses.open(home, 0);
        FirebaseClient tree = new FirebaseClient(details, "basemedia");
        JSONObject[] course = new JSONObject[1];
        // The record is used at once on the next lines, so the read delivers its value before
        // returning.
        tree.readData("courses/1001/CRS-001", v -> course[0] = (JSONObject) v);
        assertEquals("Getting Started", course[0].getString("courseName"));
        assertEquals(4, course[0].getInt("totalSteps"));
        assertTrue(course[0].has("opened"));

        for (int i = 1; i <= 3; i++) {
            // Completed times for steps 1 to 3 of 4, written straight into the tree.
            tree.writeData("courses/1001/CRS-001/steps/CRS-001-S" + i + "/completed", 1700000000L + i);
        }
        // Three of four steps gives 75%.
        Courses.showing(details, "75% ");
        assertTrue(isOpen(details, 3));

        // Index 3 is the fourth and last step, now unlocked.
        details.stepsAdapter.getView(3, null, details.stepsList).findViewById(R.id.ui_step_row_open).performClick();
        Activity quiz = Device.open(Device.nextStarted(details));
        quiz.findViewById(R.id.ui_quiz_next).performClick();
        Courses.showing(details, "100% ");
        // The course's completed date is set once its last step is done.
        CourseAnalytics progress = Courses.progress(details, "CRS-001");
        assertNotNull(progress.completedDate);
        assertTrue(Device.visibleTexts(details).contains("Completed"));
    }
}
