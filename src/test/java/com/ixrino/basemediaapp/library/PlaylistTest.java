/*
 * Signs in and works the Playlist screen from start to finish, reading the server's playlist names
 * back after each change. A playlist is created through the new-menu dialog and renamed in edit
 * mode. Two audios are added from their detail screens through the chooser dialog. Their order is
 * then swapped by a simulated drag between two taps of one menu item, and the server's items for
 * playlist 2 are compared after each step. Finally the row icon starts the player on the first
 * item, and in edit mode it deletes the playlist after confirmation.
 */
package com.ixrino.basemediaapp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import java.util.Arrays;
import org.junit.Test;

/** A playlist is created, renamed, filled from audio screens, reordered, played and deleted, each change reaching the server. */
public class PlaylistTest extends Library {

    @Test
    public void playlistChangesReachServer() throws Exception {
        // This test signs in itself so that more() has a main screen before any audio is opened.
        home = (ActivityMainView) signIn("demo", "demo1234");
        Activity playlists = more("Playlist");
        shadowOf(playlists).clickMenuItem(R.id.option_menu_new);
        // Creating asks for a name in a dialog; message() then reads and closes the confirmation.
        answer("Evening");
        assertEquals("The playlist was created.", message());
        shadowOf(playlists).clickMenuItem(R.id.option_menu_edit);
        // In edit mode the row's edit image opens the rename dialog.
        rowIcon(playlists, "Evening", R.id.ui_playlist_audio_edit_image);
        answer("Night");
        // Morning already exists for the demo member, and names come back in server order.
        assertEquals("[Morning, Night]", values("media-service/playlists", "playlist_name").toString());
        playlists.finish();

        openAudio("Leading with Purpose", "Leadership");
        addTo("Night");
        openAudio("Budgeting Basics", "Business Basics", "Finance");
        addTo("Night");
        // Items carry their nid in the order they were added: 101, then 201.
        assertEquals("[101, 201]", values("media-service/playlists/items?playlist_id=2", "nid").toString());

        playlists = more("Playlist");
        tap(playlists.findViewById(R.id.ui_playlist_item_list_view), "Night");
        Activity night = Device.follow(Device.nextStarted(playlists));
        // The drag falls between two taps of this menu item, and only after the second tap and a
        // settle does the server show the new order.
        shadowOf(night).clickMenuItem(R.id.gift_multiple);
        ListView rows = night.findViewById(R.id.ui_playlist_list_view_for_details);
        drag(rows, 0, 1);
        shadowOf(night).clickMenuItem(R.id.gift_multiple);
        idle(5);
        assertEquals("[201, 101]", values("media-service/playlists/items?playlist_id=2", "nid").toString());
        night.finish();
        idle(3);

        // The row title now carries the item count in brackets.
        rowIcon(playlists, "Night (2)", R.id.ui_playlist_audio_row_image);
        Activity player = Device.open(Device.nextStarted(playlists));
        // After the reorder Budgeting Basics comes first, so it is the audio the player shows.
        assertTrue(player instanceof AppAudioPlayerActivity && Device.visibleTexts(player).contains("Budgeting Basics"));
        player.finish();

        shadowOf(playlists).clickMenuItem(R.id.option_menu_edit);
        rowIcon(playlists, "Night (2)", R.id.ui_playlist_audio_row_image);
        // A null answer types nothing and just confirms the dialog that the icon opens in edit
        // mode.
        answer(null);
        assertEquals("[Morning]", values("media-service/playlists", "playlist_name").toString());
        // Only the Morning row remains on screen.
        assertEquals(1, ((ListView) playlists.findViewById(R.id.ui_playlist_item_list_view)).getCount());
    }

    /** Taps the icon of the playlist row titled title. */
    private static void rowIcon(Activity playlists, String title, int icon) throws Exception {
        ListView rows = playlists.findViewById(R.id.ui_playlist_item_list_view);
        // The icon is looked up in a freshly built row view for the matching row and clicked
        // there.
        rows.getAdapter().getView(row(rows, title), null, rows).findViewById(icon).performClick();
        idle(5);
    }

    /** Taps "add to playlist" on the audio shown and chooses the playlist titled name. */
    private void addTo(String name) throws Exception {
        home.findViewById(R.id.ui_audio_details_audio_playlist_add_btn).performClick();
        idle(5);
        AlertDialog chooser = (AlertDialog) dialog();
        // Chooses the item by its label; indexOf returns -1 when no playlist has that name.
        shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf(name));
        idle(5);
    }

    /** Drags row from by its grabber onto row to. */
    private static void drag(ListView rows, int from, int to) throws Exception {
        idle(2);
        // Uses the children on screen, so from and to must be visible rows; the settle above lays
        // them out first.
        View grabber = rows.getChildAt(from).findViewById(R.id.ui_playlist_audio_row_image_graber);
        // x is the grabber's horizontal centre within its row.
        float x = grabber.getLeft() + grabber.getWidth() / 2f;
        // y adds the row's top to the grabber's top so the touch lands on the grabber in list
        // coordinates; for example, a row at 100 with a grabber at 10 and height 40 gives 130.
        float y = rows.getChildAt(from).getTop() + grabber.getTop() + grabber.getHeight() / 2f;
        float end = rows.getChildAt(to).getTop() + rows.getChildAt(to).getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sends down on the grabber, one move to the middle of the target row, then up there, all
        // stamped with the same time.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, end}, {MotionEvent.ACTION_UP, end}}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) e[0], x, e[1], 0));
        }
        idle(2);
    }
}
