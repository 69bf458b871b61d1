/*
 * Checks the limits on recommendations. The first onAppStart opens the recommendations screen and
 * saves a positive S3 fetch time. Once the launch count in preferences is set to 4, another start
 * opens nothing and leaves the fetch time unchanged. Offline, opening the recommendations row from
 * the Audios list gives a try-again dialog whose negative button finishes the screen.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules: S3 is read at most every two hours; at most four automatic showings; offline, a try-again dialog. */
public class RecommendationRulesTest extends AppTest {

    @Test
    public void recommendationsKeepTheirLimits() throws Exception {
        Activity home = signIn("demo", "demo1234");
        UtilitySharedPreference prefs = UtilitySharedPreference.getInstance(home);
        AppMediaApplication.getInstance().onAppStart();
        // The first start opens the recommendations screen.
        assertNotNull(Media.nextOuterIntent());
        long fetched = prefs.getLong("RECOMMENDATION_S3_FETCH_TIME");
        assertTrue(fetched > 0);
        // A launch count of 4 puts the counter at its limit, so the next start must show nothing.
        prefs.savePerefferenceInt("RECOMMENDATION_ON_LAUNCH_PREF_NAME", 4);
        AppMediaApplication.getInstance().onAppStart();
        assertNull(Media.nextOuterIntent());
        // The fetch time is unchanged, so the second start, soon after the first, did not read S3
        // again.
        assertEquals(fetched, prefs.getLong("RECOMMENDATION_S3_FETCH_TIME"));

        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, home.getString(R.string.tab_recommendations));
        Activity screen = Device.open(Device.nextStarted(home));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button offers to try again.
        assertEquals(home.getString(R.string.btn_try_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining the retry finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertTrue(screen.isFinishing());
    }
}
