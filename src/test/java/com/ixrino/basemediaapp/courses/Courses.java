package com.ixrino.basemediaapp.courses;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TabHost;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.adapters.MoreListAdapter;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalyticsListener;
import java.util.function.BooleanSupplier;

/** The member's way to the courses (More tab, its Courses row, tab id 19) and what the course screens show. */
final class Courses {

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Device.settle();
        }
    }

    static void openList(Activity home) throws InterruptedException {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ActivityMainView.MORE_TAG_NAME);
        Device.settle();
        ListView more = home.findViewById(R.id.more_item_list);
        for (int i = 0; i < more.getCount(); i++) {
            if (((MoreListAdapter) more.getAdapter()).items.get(i).getTabId() == 19) {
                more.performItemClick(null, i, i);
            }
        }
        showing(home, "Getting Started");
    }

    /** Waits until the screen shows the text. */
    static void showing(Activity screen, String text) throws InterruptedException {
        until(() -> Device.visibleTexts(screen).contains(text));
    }

    /** Taps the course at the position of the shown list; returns its screen once the steps are shown. */
    static CourseDetails open(Activity home, int position) throws Exception {
        ((ListView) home.findViewById(R.id.ui_courses_list)).performItemClick(null, position, position);
        CourseDetails details = (CourseDetails) Device.open(Device.nextStarted(home));
        until(() -> details.stepsAdapter != null);
        Device.settle();
        return details;
    }

    /** Whether the step's row offers to open it (else it shows a lock). */
    static boolean isOpen(CourseDetails details, int step) {
        return details.stepsAdapter.getView(step, null, details.stepsList).findViewById(R.id.ui_step_row_open).isEnabled();
    }

    /** The member's progress in the course as the app reads it back from Firebase. */
    static CourseAnalytics progress(Context context, String sku) {
        CourseAnalytics[] read = new CourseAnalytics[1];
        CoursesFirebaseTacker.getInstance().getCourseAnalytics(context, sku, new CourseAnalyticsListener() {
            @Override
            public void onCourseRetrieved(CourseAnalytics analytics) {
                read[0] = analytics;
            }

            @Override
            public void onError(String error) {
            }
        });
        return read[0];
    }
}
