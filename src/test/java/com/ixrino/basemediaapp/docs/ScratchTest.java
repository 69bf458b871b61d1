package com.ixrino.basemediaapp.docs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import org.junit.Test;

public class ScratchTest extends AppTest {
    @Test
    public void explore() throws Exception {
        long t = System.currentTimeMillis();
        Activity home = signIn("demo", "demo1234");
        System.out.println("SCR home " + home + " " + (System.currentTimeMillis() - t));
        System.out.println("SCR " + Device.visibleTexts(home));
        ActivityMainView main = (ActivityMainView) home;
        main.tabHost.setCurrentTabByTag(ActivityMainView.MORE_TAG_NAME);
        Device.settle();
        System.out.println("SCR more " + Device.visibleTexts(home));
        ListView more = home.findViewById(R.id.more_item_list);
        for (int i = 0; i < more.getCount(); i++) System.out.println("SCR row " + i + " " + more.getItemAtPosition(i));
    }
}
