package com.ixrino.basemediaapp.media;

import android.app.Activity;
import android.widget.ListView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import org.junit.Test;

public class ExploreMediaTest extends AppTest {
    @Test
    public void explore() throws Exception {
        long t = System.currentTimeMillis();
        Activity home = signIn("demo", "demo1234");
        System.out.println("EXPLORE screen " + home.getClass() + " in " + (System.currentTimeMillis() - t));
        for (int i = 0; i < 10; i++) Device.settle();
        System.out.println("EXPLORE texts " + Device.visibleTexts(home));
        ActivityMainView main = (ActivityMainView) home;
        System.out.println("EXPLORE frag " + main.getCurrentFragment());
        ListView list = home.findViewById(R.id.ui_audios_channel_audio_chanel_list);
        System.out.println("EXPLORE list " + (list == null ? null : list.getCount()));
    }
}
