package com.ixrino.basemediaapp.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabHost;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.model.MoreData;
import org.junit.Test;

/** J14: More → Courses lists the member's courses; All / My Courses / Saved switch the list. */
public class BrowseCoursesTest extends AppTest {

    @Test
    public void browsesCourses() throws Exception {
        Activity home = signIn("demo", "demo1234");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ActivityMainView.MORE_TAG_NAME);
        Device.settle();
        ListView more = home.findViewById(R.id.more_item_list);
        for (int i = 0; i < more.getCount(); i++) {
            if (((MoreData) more.getItemAtPosition(i)).getTabId() == 19) {
                more.performItemClick(null, i, i);
            }
        }
        Device.nextStarted(home);
        System.out.println("TEXTS " + Device.visibleTexts(home));
        home.findViewById(R.id.ui_courses_purchased).performClick();
        Device.nextStarted(home);
        System.out.println("TEXTS " + Device.visibleTexts(home));
        home.findViewById(R.id.ui_courses_saved).performClick();
        Device.nextStarted(home);
        System.out.println("TEXTS " + Device.visibleTexts(home));
    }
}
