/*
 * Marks an audio as a favourite from its detail header and checks that the server's favourite list
 * grows. It then removes the audio through the favourites screen and checks that both the server
 * list and the visible row count shrink. Next it removes an item on the server directly, so the
 * app's unfavourite tap is refused with a message. The local flag stays set until the dialog is
 * confirmed and the database copy is cleared. A bundle's detail hides the heart.
 */
package com.ixrino.basemediaapp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import org.junit.Test;

/** The heart on an audio changes the member's favourites on the server, then the favourites list. */
public class FavoritesTest extends Library {

    @Test
    public void heartChangesServerFavouritesAndList() throws Exception {
        AppCommonData listening = openAudio("Listening First", "Leadership").getLtdCommonDataOfDetail();
        home.findViewById(R.id.ui_detail_page_top_header_button_favorite).performClick();
        idle(5);
        assertTrue(listening.isFavorite() && home.findViewById(R.id.ui_detail_page_top_header_button_favorite).isSelected());
        // The new 102 is appended after the two favourites the demo member starts with, 101 and
        // 301.
        assertEquals("[101, 301, 102]", values("media-service/favorites", "nid").toString());

        Activity favorites = more("Favorites");
        tap(favorites.findViewById(R.id.ui_favorites_list), "Favourite audios");
        Activity audios = Device.follow(Device.nextStarted(favorites));
        ListView rows = audios.findViewById(R.id.ui_audios_parent_mp3MusicList);
        assertEquals(2, rows.getCount());
        tap(rows, "Listening First");
        Activity detail = Device.follow(Device.nextStarted(audios));
        detail.findViewById(R.id.ui_detail_page_top_header_button_favorite).performClick();
        idle(5);
        assertEquals("[101, 301]", values("media-service/favorites", "nid").toString());
        detail.finish();
        // The list drops the removed row only after the detail closes and the screen settles.
        idle(3);
        assertEquals(1, rows.getCount());
        audios.finish();
        favorites.finish();

        // Removed on another device: the server refuses, the app keeps it until it syncs after the message.
        server("media-service/favorites/remove", "nid=101");
        AppCommonData leading = openAudio("Leading with Purpose", "Leadership").getLtdCommonDataOfDetail();
        home.findViewById(R.id.ui_detail_page_top_header_button_favorite).performClick();
        idle(5);
        AlertDialog refused = (AlertDialog) dialog();
        assertEquals("This content is not a favourite.", shadowOf(refused).getMessage().toString());
        // Until the refusal is acknowledged, the in-memory object keeps its favourite flag.
        assertTrue(leading.isFavorite());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5);
        // After the positive button is tapped, the stored record for A101 is no longer a
        // favourite.
        assertFalse(DBAdapter.getInstance(home).getSpecficAudioFromDb("A101").isFavorite());

        openAudio("Leadership Bundle", "Leadership");
        // Bundles get no heart at all.
        assertEquals(View.GONE, home.findViewById(R.id.ui_detail_page_top_header_button_favorite).getVisibility());
    }
}
