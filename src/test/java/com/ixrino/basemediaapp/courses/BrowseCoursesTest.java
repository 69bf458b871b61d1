package com.ixrino.basemediaapp.courses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;

/** J14: More → Courses lists the member's courses; My Courses adds the received gift course; Saved is empty. */
public class BrowseCoursesTest extends AppTest {

    @Test
    public void browsesCourses() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Courses.openList(home);
        List<String> all = Device.visibleTexts(home);
        assertTrue(all.toString(), all.containsAll(List.of("Getting Started", "Building Your Business", "$9.99")));

        home.findViewById(R.id.ui_courses_purchased).performClick();
        Courses.until(() -> Device.visibleTexts(home).contains("Getting Started") && !Device.visibleTexts(home).contains("$9.99"));
        List<String> mine = Device.visibleTexts(home);
        assertTrue(mine.toString(), mine.containsAll(List.of("Getting Started", "Building Your Business")));
        assertFalse(mine.toString(), mine.contains("$9.99"));

        home.findViewById(R.id.ui_courses_saved).performClick();
        Courses.showing(home, "No courses available.");
        assertTrue(Device.visibleTexts(home).contains("No courses available."));
        assertFalse(Device.visibleTexts(home).contains("Getting Started"));
    }
}
