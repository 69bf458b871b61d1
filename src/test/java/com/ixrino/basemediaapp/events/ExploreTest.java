package com.ixrino.basemediaapp.events;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

public class ExploreTest extends AppTest {
    @Test
    public void explore() throws Exception {
        long t = System.currentTimeMillis();
        Activity home = signIn("demo", "demo1234");
        System.out.println("EXPL home " + home + " " + (System.currentTimeMillis() - t));
        System.out.println("EXPL texts " + Device.visibleTexts(home));
        ActivityMainView main = (ActivityMainView) home;
        main.tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        Device.settle();
        System.out.println("EXPL more " + Device.visibleTexts(home));
        ListView list = home.findViewById(R.id.more_item_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, 0);
            Device.settle();
            Intent next = Device.nextStarted(home);
            System.out.println("EXPL row " + i + " -> " + next + " " + (next == null ? "" : next.getExtras()));
            if (next != null && next.getComponent() != null) {
                try {
                    Activity a = Device.open(next);
                    System.out.println("EXPL   texts " + Device.visibleTexts(a));
                    Intent n2 = Device.nextStarted(a);
                    System.out.println("EXPL   next " + n2);
                } catch (Throwable e) { System.out.println("EXPL   fail " + e); e.printStackTrace(System.out); }
            }
        }
        System.out.println("EXPL done " + (System.currentTimeMillis() - t));
    }
}
