/*
 * Checks SharedAudioData's list-expiry rules after sign-in. It looks at the saved expiry time, at
 * reads from the database while offline, at a forced refresh that needs the network, and at the
 * Audios tab asking the server only after expireListAudio. Connectivity is switched through the
 * Robolectric ConnectivityManager shadow. The online NetworkInfo is saved first so it can be put
 * back before the retry.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.fragments.audios.AudioChannelFragment;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** AppSharedData: a list is read from the database while fresh, and fetched from the server when expired or forced. */
public class ListExpiryTest extends AppTest {

    @Test
    public void listIsReadFromTheDatabaseWhileFreshAndFetchedWhenExpiredOrForced() throws Exception {
        ActivityMainView home = (ActivityMainView) signIn("demo", "demo1234");
        SharedAudioData audios = SharedAudioData.getInstance();
        long expiry = UtilitySharedPreference.getInstance(home).getLong(audios.getListExpiryTimePrefName());
        // Sign-in has just loaded the list, so its expiry must lie in the future but no more than
        // one list timeout from now.
        assertTrue(expiry > System.currentTimeMillis() && expiry <= System.currentTimeMillis() + audios.getListTimeOut());
        assertFalse(audios.needToRefreshList());

        // Offline, the fresh list still comes from the database; a forced one needs the server.
        var network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The online info is kept before it is cleared so the retry step later can bring the
        // network back.
        NetworkInfo online = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Not forced and still fresh, getFreshData answers NO_ERROR with no network at all, and
        // the database yields five audios.
        assertEquals(Errors.NO_ERROR, audios.getFreshData(home, false, null));
        assertEquals(5, audios.getAllDataList().size());
        // A forced refresh must reach the server, so the same offline call reports no network.
        assertEquals(Errors.NETWORK_NO_AVILABLE, audios.getFreshData(home, true, null));

        // The Audios tab asks the server only once the list has expired.
        AudioChannelFragment tab = (AudioChannelFragment) home.getCurrentFragment();
        // The reset stops a dialog left over from sign-in from making the null check below fail.
        ShadowAlertDialog.reset();
        tab.loadDataIfNeeded();
        Device.settle();
        // No dialog means the tab, with its list still fresh, never tried the offline server.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        audios.expireListAudio(home);
        assertTrue(audios.needToRefreshList());
        tab.loadDataIfNeeded();
        // The server attempt runs in the background, so the loop settles up to 20 times until its
        // error dialog appears.
        for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Device.settle();
        }
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(Errors.NETWORK_NO_AVILABLE.value()), shadowOf(retry).getMessage().toString());
        network.setActiveNetworkInfo(online);
        // The positive button retries with the network restored, and the loop waits until that
        // refresh resets the expiry.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20 && audios.needToRefreshList(); i++) {
            Device.settle();
        }
        assertFalse(audios.needToRefreshList());
    }
}
