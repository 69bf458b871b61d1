/*
 * Picks the attribute at index 2 in the language chip and checks the Leadership channel's filtered
 * list. It then types into the search box to check that search covers only what the filter kept.
 * The search box is reached through its holder view, and its text is set directly, with the
 * results read back from the search list view.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;

/** The language chip filters the audio channels by attribute; the search box searches what the filter keeps. */
public class SearchFilterTest extends AppTest {

    @Test
    public void filtersByAttributeAndSearches() throws Exception {
        Activity home = signIn("demo", "demo1234");
        // Index 2 in the dialog is EAttitude, as the chip text confirms.
        Media.pickLanguage(home, 2);
        assertEquals("EAttitude", Media.text(home, R.id.language_text_view));
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, "Leadership");
        assertEquals(List.of("Leadership Bundle", "Listening First"), Media.titles(home, R.id.ui_audios_parent_mp3MusicList));
        home.onBackPressed();
        Device.settle();

        Media.click(home, R.id.ui_audios_channel_audio_search_holder);
        ((EditText) home.findViewById(R.id.ui_search_list_edit_text)).setText("TALKS");
        // The upper-case query still finds the bundle.
        assertEquals(List.of("Leadership Bundle"), Media.titles(home, R.id.ui_search_list_view));
        ((EditText) home.findViewById(R.id.ui_search_list_edit_text)).setText("purpose");
        // Leading with Purpose is not among the titles the EAttitude filter kept, so searching for
        // it shows the no-result view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ui_search_list_no_result).getVisibility());
    }
}
