package com.ixrino.basemediaapp.courses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.MoreListAdapter;
import com.ixrino.basemediaapp.base.ActivityMainView;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** More → Courses lists the member's courses; My Courses adds the received gift course; Saved is empty;
 * a member with no received course still sees All listed. */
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

        // Sam, with no received course, signs in after demo logs out (More → Log out): All still lists the courses
        // without the empty text. (The app's singletons outlive a test, so a second sign-in needs this log out.)
        for (int list = 0; list < 3; list++) {
            home.onBackPressed(); // Saved, My Courses, All: back to the More list
        }
        Device.settle();
        ListView more = home.findViewById(R.id.more_item_list);
        for (int i = 0; i < more.getCount(); i++) {
            if (((MoreListAdapter) more.getAdapter()).items.get(i).getTabId() == 13) {
                more.performItemClick(null, i, i);
            }
        }
        Device.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main view the app restarts with EXIT logs out and finishes in onCreate, then opens the login screen.
        Activity exit = Robolectric.buildActivity(ActivityMainView.class, Device.nextStarted(home)).create().get();
        Activity login = Device.open(shadowOf(exit).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.ui_login_user_name)).setText("sam");
        ((EditText) login.findViewById(R.id.ui_login_password)).setText("sam12345");
        login.findViewById(R.id.ui_login_btn).performClick();
        Device.follow(Device.nextStarted(login)).findViewById(R.id.ui_agreements_activity_btn_skip).performClick();
        Activity sams = ActivityMainView.getActivityMainViewContext();
        Courses.openList(sams);
        Courses.showing(sams, "No courses available."); // gives the received courses (none) time to land
        List<String> samsAll = Device.visibleTexts(sams);
        assertTrue(samsAll.toString(), samsAll.contains("Getting Started"));
        assertFalse(samsAll.toString(), samsAll.contains("No courses available."));
    }
}
