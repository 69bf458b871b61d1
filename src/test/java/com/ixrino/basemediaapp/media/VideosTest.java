/*
 * Opens a video's detail from the Videos tab and watches it in VideoPlayActivity. It checks that
 * the URL given to the VideoView serves exactly the bytes of the V301 file under the stub server's
 * data folder.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.player.VideoPlayActivity;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

/** The Videos tab lists the videos by category; a video's detail streams it in the video player. */
public class VideosTest extends AppTest {

    @Test
    public void browsesVideosAndWatchesOne() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Media.openTab(home, 1);
        Media.tap(home, R.id.ui_videos_channel_list, "Welcome Tour");
        // The detail for Welcome Tour shows the SKU V301.
        assertEquals("V301", Media.text(home, R.id.ui_video_details_common_sku_title));
        Media.click(home, R.id.ui_video_details_btn_watch_instantly);
        Activity player = Device.open(Device.nextStarted(home));
        assertTrue(player instanceof VideoPlayActivity);
        // The VideoView is the player container's first child.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.ui_video_player_container)).getChildAt(0);
        // The bytes are read over the URL the player was given, so the check covers the whole path
        // from the server to the player.
        try (var stream = new URL(shadowOf(video).getVideoPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/s3/basemedia-media/videos/v301.mp4")), stream.readAllBytes());
        }
    }
}
