package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.player.OutsideCommunicator;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rules: an unbought video offers its price, not watching; streaming needs a network; the external video player. */
public class VideoRulesTest extends AppTest {

    @Test
    public void watchingFollowsPurchaseNetworkAndSettings() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Media.openTab(home, 1);
        Media.tap(home, R.id.ui_videos_channel_list, "Setting Goals");
        // Setting Goals is not bought, so the purchase button shows and the after-purchase
        // container is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ui_video_details_btn_purchase).getVisibility());
        assertFalse(home.findViewById(R.id.ui_video_details_container_after_purchase).isShown());
        home.onBackPressed();
        Device.settle();
        // Welcome Tour's detail offers watching, which the steps below use.
        Media.tap(home, R.id.ui_videos_channel_list, "Welcome Tour");

        var network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Media.click(home, R.id.ui_video_details_btn_watch_instantly);
        assertEquals(home.getString(R.string.error_msg_network_not_reachable), ShadowToast.getTextOfLatestToast());
        // With the network missing, no activity is started.
        assertNull(Media.nextOuterIntent());
        // The network is restored so the external-player step can stream.
        network.setActiveNetworkInfo(online);

        Media.installPlayerApp(home, "video/*");
        OutsideCommunicator.setIsExternalVideoPlayerAllowed(true, home);
        Media.click(home, R.id.ui_video_details_btn_watch_instantly);
        Intent external = Media.nextOuterIntent();
        assertEquals("video/*", external.getType());
        // The data path points at this video's file.
        assertEquals("/basemedia-media/videos/v301.mp4", external.getData().getPath());
    }
}
