/*
 * Checks the photo gallery reached through the More tab: offline it shows a retry dialog, and once
 * the network is back the retry loads the top level. From there the test goes down one category
 * and one album and expects two images in the grid. It then opens the first image in a dialog
 * holding an ImageView.
 */
package com.ixrino.basemediaapp.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The SmugMug folders, albums and images of the gallery, from the SmugMug stand-in. */
public class PhotosTest extends AppTest {

    @Test
    public void browsesFoldersAlbumsAndImages() throws Exception {
        Activity home = signIn("demo", "demo1234");
        // Offline, the gallery offers to try again; once online, trying again loads it.
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        // Kept so the same network info can be restored before retrying; setting null makes the
        // app see no network.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity top = Docs.more(home, "Photos");
        Docs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.error_msg_network_not_reachable), shadowOf(retry).getMessage().toString());
        shadowOf(network).setActiveNetworkInfo(online);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Docs.until(() -> Device.visibleTexts(top).contains("Highlights"));
        assertTrue(Device.visibleTexts(top).containsAll(List.of("Categories", "Events", "Galleries", "Highlights")));

        Activity events = Docs.tap(top, R.id.ui_photo_category_list, "Events");
        assertTrue(Device.visibleTexts(events).contains("Annual Meeting"));
        // The top-level text Categories is absent here, so this screen lists only what Events
        // holds.
        assertFalse(Device.visibleTexts(events).contains("Categories"));
        Activity album = Docs.tap(events, R.id.ui_photo_category_list, "Annual Meeting");
        GridView grid = album.findViewById(R.id.ui_photo_category_grid);
        // Images arrive after the screen opens, so the test waits, at most 60 settles, before
        // counting them.
        Docs.until(() -> grid.getCount() > 0);
        assertEquals(2, grid.getCount());
        // Tapping the first cell opens a dialog rather than starting a screen, so it is read back
        // through ShadowDialog.
        grid.performItemClick(null, 0, 0);
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertTrue(((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }
}
