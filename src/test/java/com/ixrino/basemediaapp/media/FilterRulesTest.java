/*
 * Drives the signed-in home screen through the Media helpers to check three rules of the language
 * chip. The audio and video lists each hold their own filter, picking the first entry lifts a
 * filter, and the chip refuses to filter once the shared audio attributes are gone. The steps form
 * one ordered run, and each one depends on the filter state the previous step left behind.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioAttributesData;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rules: audios and videos keep their own filter; All lifts it; no filtering before the attributes are loaded. */
public class FilterRulesTest extends AppTest {

    @Test
    public void filtersAreKeptPerListAndLifted() throws Exception {
        Activity home = signIn("demo", "demo1234");
        // Index 1 in the chip's dialog is saved as the audio language, which the next line reads
        // back from shared preferences.
        Media.pickLanguage(home, 1);
        assertEquals("pT", UtilitySharedPreference.getInstance(home).getSelectedAudioLanguage());
        Media.openTab(home, 1);
        // The Videos tab still shows ALL although the audios are filtered, so a choice on one list
        // does not carry over to the other.
        assertEquals("ALL", Media.text(home, R.id.language_text_view));
        Media.pickLanguage(home, 2);
        // With index 2 picked on the Videos tab, only these two videos remain.
        assertEquals(List.of("Getting Started", "Setting Goals"), Media.titles(home, R.id.ui_videos_channel_list));
        Media.openTab(home, 0);
        // Back on Audios, the chip shows its own earlier pick, untouched by the video choice.
        assertEquals("pT", Media.text(home, R.id.language_text_view));
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Leadership");
        assertEquals(List.of("Leading with Purpose", "Listening First"), Media.titles(home, R.id.ui_audios_parent_mp3MusicList));
        home.onBackPressed();
        Device.settle();
        // Index 0 lifts the filter: the same channel then lists three entries instead of two.
        Media.pickLanguage(home, 0);
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Leadership");
        assertEquals(3, Media.titles(home, R.id.ui_audios_parent_mp3MusicList).size());
        home.onBackPressed();
        Device.settle();

        // With the attributes wiped, tapping the chip gives a toast instead of opening its dialog.
        SharedAudioAttributesData.INSTANCE.destroyData();
        Media.click(home, R.id.language_text_view);
        assertEquals(home.getString(R.string.filtering_not_available_audios), ShadowToast.getTextOfLatestToast());
    }
}
