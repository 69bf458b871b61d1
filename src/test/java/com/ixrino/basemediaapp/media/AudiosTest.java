/*
 * Signs in and checks that the Audios tab lists the Leadership and Business Basics channels. It
 * opens Leadership and its audio Leading with Purpose, then checks the SKU on the detail. Tapping
 * Listen now starts the audio player screen with the title shown. The current item's file path is
 * then read as a URL, and its bytes must equal the served file.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import unnamed.PlayerItemManager;

/** The Audios tab lists the channels; a channel its audios; an audio's detail plays it. */
public class AudiosTest extends AppTest {

    @Test
    public void browsesAChannelAndPlaysAnAudio() throws Exception {
        Activity home = signIn("demo", "demo1234");
        assertTrue(Media.titles(home, R.id.ui_audios_channel_audio_chanel_list).containsAll(List.of("Leadership", "Business Basics")));
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Leadership");
        // The Leadership channel lists its three audios in exactly this order.
        assertEquals(List.of("Leadership Bundle", "Leading with Purpose", "Listening First"), Media.titles(home, R.id.ui_audios_parent_mp3MusicList));
        Media.tap(home, R.id.ui_audios_parent_mp3MusicList, "Leading with Purpose");
        assertEquals("A101", Media.text(home, R.id.ui_audio_details_common_sku_title));

        Media.click(home, R.id.ui_audio_details_btn_watch_instantly);
        Activity player = Device.open(Device.nextStarted(home));
        assertTrue(player instanceof AppAudioPlayerActivity);
        assertEquals("Leading with Purpose", Media.text(player, R.id.ui_audio_player_audio_title));
        // It streams the audio's file from S3.
        try (var stream = new URL(PlayerItemManager.getCurrentItem().getContent().getFilePath()).openStream()) {
            // Compares byte for byte with the file the local server serves for a101.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/s3/basemedia-media/audios/a101.mp3")), stream.readAllBytes());
        }
    }
}
