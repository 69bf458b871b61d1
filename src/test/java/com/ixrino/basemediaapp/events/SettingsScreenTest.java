/*
 * Opens Settings and checks the member name, id and version shown. It checks that the
 * loop-playlist toggle and the download-queue limit are stored where the rest of the app reads
 * them. It then confirms the cache clear through its dialog and opens the build-notes page, whose
 * URL carries the app name, platform and version.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings show the member and version, keep the choices made, open the build notes and clear the cache. */
public class SettingsScreenTest extends EventsApp {

    @Test
    public void showsMemberVersionAndKeepsChoices() throws Exception {
        Activity settings = Device.open(more("Settings"));
        // The version text holds two spaces between Version and 1.0.
        assertTrue(Device.visibleTexts(settings).containsAll(List.of("demo", "1001", "Version  1.0 local")));
        settings.findViewById(R.id.ui_setting_loop_playlist_allow_button).performClick();
        // The toggle is read back from UtilitySharedPreference, not just from the button.
        assertTrue(UtilitySharedPreference.getInstance(settings).getLoopPlaylistStatus());
        Button limit = settings.findViewById(R.id.ui_setting_downloading_queue_miltiple_limits);
        limit.performClick();
        // Index 2 of the limit list sets the limit to 3, shown on the button and returned by
        // DownloadingQueueManager.getMaxLimit.
        dialog().getListView().performItemClick(null, 2, 2);
        assertEquals("3", limit.getText().toString());
        assertEquals(3, DownloadingQueueManager.getMaxLimit(settings));

        settings.findViewById(R.id.ui_settings_ll_clear_cache).performClick();
        // The cache is cleared only after the confirmation dialog's positive button is pressed.
        ok();
        // Ten passes give the clear time to finish before its toast is read.
        for (int i = 0; i < 10; i++) {
            Device.settle();
        }
        assertEquals(settings.getString(R.string.msg_setting_cache_data_cleared), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.ui_setting_icon_build_notes).performClick();
        // The build-notes button starts a screen whose web view loads this URL.
        assertEquals("http://127.0.0.1:8765/versioned_applications/show_build_notes?name=ltdmedia&platform=android&version=1.0",
                page(Device.open(next())));
    }
}
