package com.ixrino.basemediaapp.courses;

import static com.ixrino.basemediaapp.courses.Courses.isOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.PlayerEvent;
import com.ixrino.basemediaapp.player.VideoPlayActivity;
import java.io.File;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Taking a course and the step sequence rule: in a free course with sequence on only the first step opens; once the
 * player completes it, the next step is unlocked and opened; Resume reopens it; a step downloads; a course
 * whose steps are all saved is listed under Saved until they are deleted.
 */
public class TakeCourseTest extends AppTest {

    @Test
    public void takesCourseStepByStep() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Courses.openList(home);
        CourseDetails details = Courses.open(home, 0);
        assertTrue(Device.visibleTexts(details).toString(), Device.visibleTexts(details).containsAll(java.util.List.of("Getting Started", "Start", "0% ", "Welcome", "Member's guide", "Quiz",
                "A free first course: listen, watch, read the member's guide, then take the quiz.")));
        assertTrue(isOpen(details, 0));
        assertFalse(isOpen(details, 1) || isOpen(details, 2) || isOpen(details, 3));

        details.stepsAdapter.getView(0, null, details.stepsList).findViewById(R.id.ui_step_row_open).performClick();
        assertEquals(AppAudioPlayerActivity.class.getName(), Device.nextStarted(details).getComponent().getClassName());
        PlayerEvent completed = new PlayerEvent();
        completed.setPlayerType(PlayerEvent.PlayerType.AUDIO);
        completed.setPlayerEventType(PlayerEvent.PlayerEventType.COMPLETE);
        EventBus.getDefault().post(completed);
        Intent video = Device.nextStarted(details);
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("filePath").contains("/courses/media/lesson.mp4"));
        Courses.showing(details, "25% ");
        assertTrue(isOpen(details, 1));
        assertFalse(isOpen(details, 2));

        details.resumeButton.performClick();
        assertEquals(VideoPlayActivity.class.getName(), Device.nextStarted(details).getComponent().getClassName());

        StepData step = details.getStepManager().getStepList().get(1);
        details.stepsAdapter.getView(1, null, details.stepsList).findViewById(R.id.ui_step_row_download).performClick();
        Courses.until(step::isSaved);
        assertTrue(new File(step.getLocalFilePath()).length() > 0);

        // Once its last step is saved the course is listed under Saved; deleting its steps takes it off.
        home.findViewById(R.id.ui_courses_saved).performClick();
        for (int i : new int[]{0, 2}) {
            details.stepsAdapter.getView(i, null, details.stepsList).findViewById(R.id.ui_step_row_download).performClick();
            Courses.until(() -> details.getStepManager().getStepList().get(i).isSaved());
        }
        Courses.showing(home, "Getting Started");
        assertTrue(Device.visibleTexts(home).toString(), Device.visibleTexts(home).contains("Getting Started"));
        // The row states no progress that the list never computed.
        assertFalse(Device.visibleTexts(home).toString().contains("% completed"));
        details.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Courses.showing(home, "No courses available.");
        assertFalse(Device.visibleTexts(home).contains("Getting Started"));
    }
}
