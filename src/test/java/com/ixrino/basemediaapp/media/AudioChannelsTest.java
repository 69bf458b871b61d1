/*
 * Signs in as demo and walks the Audios tab through the Media helpers. A channel with sub
 * categories lists them, and My audios shows the items the member owns. An audio not bought shows
 * its price in place of Listen now. Playing a bought one puts a Recently played entry second in
 * the channel list, and that entry holds the audio.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;

/** Rules: sub categories split a channel; My audios keeps what the member owns; played audios lead under Recently played. */
public class AudioChannelsTest extends AppTest {

    @Test
    public void channelsFollowCategoriesPurchasesAndPlays() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Business Basics");
        // Business Basics opens its sub categories rather than audios.
        assertEquals(List.of("Finance", "Sales"), Media.titles(home, R.id.ui_audios_channel_audio_chanel_list));
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Sales");
        assertEquals(List.of("First Sales Call"), Media.titles(home, R.id.ui_audios_parent_mp3MusicList));
        // Two backs return from the Sales audios to the root channel list, and settling lets the
        // fragment changes finish.
        home.onBackPressed();
        home.onBackPressed();
        Device.settle();

        Media.click(home, R.id.ui_audios_channel_tab_audio_main_btn_my_audios);
        assertEquals(List.of("CEP", "Leading with Purpose", "Other Audios", "Budgeting Basics", "Leadership Bundle"),
                Media.titles(home, R.id.ui_audios_parent_section_list_view));
        // Returns to the all view before browsing channels again.
        Media.click(home, R.id.ui_tab_audio_main_btn_all);

        // An audio not bought shows its price instead of Listen now; a bought one played leads under Recently played.
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Leadership");
        Media.tap(home, R.id.ui_audios_parent_mp3MusicList, "Listening First");
        // isShown is false when the button or any of its parents is hidden.
        assertFalse(home.findViewById(R.id.ui_audio_details_btn_watch_instantly).isShown());
        assertEquals("$2.99", Media.text(home, R.id.ui_audio_details_downloadBtn).trim());
        // Only one back, so the Leadership audio list stays current for the next tap.
        home.onBackPressed();
        Device.settle();
        Media.tap(home, R.id.ui_audios_parent_mp3MusicList, "Leading with Purpose");
        // Listen now plays the owned audio, which the Recently played list then shows.
        Media.click(home, R.id.ui_audio_details_btn_watch_instantly);
        home.onBackPressed();
        home.onBackPressed();
        Device.settle();
        // Index 1 holds the new Recently played entry, second in the channel list.
        assertEquals(home.getString(R.string.tab_recently_played), Media.titles(home, R.id.ui_audios_channel_audio_chanel_list).get(1));
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, home.getString(R.string.tab_recently_played));
        assertEquals(List.of("Leading with Purpose"), Media.titles(home, R.id.ui_audios_parent_mp3MusicList));
    }
}
