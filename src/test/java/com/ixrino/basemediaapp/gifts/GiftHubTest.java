package com.ixrino.basemediaapp.gifts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import org.junit.Test;

public class GiftHubTest extends AppTest {

    @Test
    public void hub() throws Exception {
        long t = System.currentTimeMillis();
        Activity home = signIn("demo", "demo1234");
        System.out.println("HOME " + home + " " + (System.currentTimeMillis() - t));
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(com.ixrino.basemediaapp.base.ActivityMainView.MORE_TAG_NAME);
        Device.settle();
        System.out.println("TEXTS " + Device.visibleTexts(home));
        ListView more = home.findViewById(R.id.more_item_list);
        for (int i = 0; i < more.getCount(); i++) {
            System.out.println("ROW " + i + " " + more.getItemAtPosition(i));
        }
    }
}
