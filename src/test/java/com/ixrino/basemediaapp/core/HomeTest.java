/*
 * Signs in and walks the home shell: the tab labels and the tab bar's placement, the first and
 * last rows of the More list, the About dialog, and a refresh of the audios tab. The update check
 * then lowers the installed version name so that a newer version is offered, and checks that
 * accepting opens the download link on the local stub server.
 */
package com.ixrino.basemediaapp.core;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TabWidget;
import android.widget.TextView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import stubs.server.StandIns;

/** Home shell (tab bar, More hub, About, refresh) and version upgrade check. */
public class HomeTest extends Screens {

    @Test
    public void showsTabsMoreAboutRefreshAndOffersANewerVersion() throws Exception {
        ActivityMainView home = (ActivityMainView) signIn("demo", "demo1234");
        TabWidget tabs = home.tabHost.getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A positive width shows each tab was laid out, not just created.
            assertTrue(tabs.getChildTabViewAt(i).getWidth() > 0);
            names.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.ui_tab_name_tv)).getText().toString());
        }
        assertEquals(List.of("Audios", "Videos", "Andrea", "Links", "More"), names);
        // The tab bar's bottom meeting the host's height places it at the bottom edge.
        assertTrue(tabs.getHeight() > 0 && tabs.getBottom() == home.tabHost.getHeight());

        List<String> more = moreRows(home);
        assertEquals(List.of("Favorites", "Playlist", "Downloading Queue"), more.subList(0, 3));
        // Only the head and tail of the list are pinned; the rows between are not checked.
        assertEquals(List.of("Settings", "Log out"), more.subList(more.size() - 2, more.size()));

        shadowOf(home).clickMenuItem(R.id.about);
        AlertDialog about = dialog();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.ui_dialog_about_version_name)).getText().toString().trim());
        about.findViewById(R.id.ui_dialog_about_ok_btn).performClick();
        assertFalse(about.isShowing());

        tab(home, 0);
        shadowOf(home).clickMenuItem(R.id.refresh);
        assertTrue(ActivityMainView.getCallInProgress().contains(ActivityMainView.AUDIO_TAG_NAME));
        // Refresh marks the audio call as running; settling up to 20 times gives the stub server's
        // reply time to clear it.
        for (int i = 0; i < 20 && ActivityMainView.getCallInProgress().contains(ActivityMainView.AUDIO_TAG_NAME); i++) {
            Device.settle();
        }
        assertFalse(ActivityMainView.getCallInProgress().contains(ActivityMainView.AUDIO_TAG_NAME));

        Context app = home.getApplicationContext();
        // 0.9.1 is older than the 1.0 that the download link names, so the update menu offers it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.1";
        shadowOf(home).clickMenuItem(R.id.update);
        assertEquals(home.getString(R.string.msg_normal_updates_are_available), message());
        press(BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:" + StandIns.MLM_PORT + "/downloads/basemedia-1.0.apk",
                shadowOf(home).getNextStartedActivity().getDataString());
    }
}
