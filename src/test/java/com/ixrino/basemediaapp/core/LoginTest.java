/*
 * Drives the login screen end to end against the local stub server. With no session, a fresh
 * launch opens the login screen, which creates the notification channels, stores the
 * crash-reporting key and starts its session. The market picker, the empty-user, empty-password
 * and wrong-password dialogs, and the forgot-password and sign-up links are then checked before a
 * real sign-in reaches the main view, whose analytics and crash logs carry the user id 1001. A
 * second test applies two post-login configs in turn and checks which stored values the second one
 * changes.
 */
package com.ixrino.basemediaapp.core;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.widget.TextView;
import com.google.gson.Gson;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.LoginActivity;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.GsonConfigDataUserInfoAndKeys;
import com.ixrino.basemediaapp.config.SetKeys;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import stubs.server.StandIns;

/** Launch and session routing, log in (with the empty-field and wrong-password rules), analytics and crash records. */
public class LoginTest extends Screens {

    /**
     * True when any log line under the tag contains the text; the analytics and crash libraries
     * are checked only through their logs.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void opensLoginWithoutSessionSignsInAndReopensHome() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        // Channel-1 to Channel-4 exist at launch, before any sign-in.
        for (int i = 1; i <= 4; i++) {
            assertNotNull(login.getSystemService(NotificationManager.class).getNotificationChannel("Channel-" + i));
        }
        assertEquals("local-bugsense-key", UtilitySharedPreference.getInstance(login).getEncryptedPreference("KEY_BUGSENSE_API_KEY"));
        assertTrue(logged("Mint", "session started"));

        login.findViewById(R.id.ui_login_market).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("United States", ((TextView) login.findViewById(R.id.ui_login_market)).getText().toString());

        // Each failed try shows a dialog that must be dismissed before the next try can raise its
        // own.
        logIn(login, "", "demo1234");
        assertEquals(login.getString(R.string.error_msg_enter_user_name), message());
        press(BUTTON_POSITIVE);
        logIn(login, "demo", "");
        assertEquals(login.getString(R.string.error_msg_enter_password), message());
        press(BUTTON_POSITIVE);
        logIn(login, "demo", "wrong");
        assertEquals("Invalid username or password", message());
        press(BUTTON_POSITIVE);

        String server = "http://127.0.0.1:" + StandIns.MLM_PORT;
        login.findViewById(R.id.ui_login_forgot_password).performClick();
        // Both links open a screen that is given the full server address as its uri extra.
        assertEquals(server + "/forgot-password", shadowOf(login).getNextStartedActivity().getStringExtra("uri"));
        login.findViewById(R.id.ui_login_sign_up).performClick();
        assertEquals(server + "/signup", shadowOf(login).getNextStartedActivity().getStringExtra("uri"));

        logIn(login, "demo", "demo1234");
        assertTrue(Device.follow(Device.nextStarted(login)) instanceof ActivityMainView);
        assertTrue(logged("FirebaseAnalytics", "appLaunched") && logged("FirebaseAnalytics", "userId=1001"));
        assertTrue(logged("Mint", "user 1001"));
        // With the session now saved, a new launch skips login and opens the main view.
        assertTrue(launch() instanceof ActivityMainView);
    }

    @Test
    public void laterConfigStoresEachChangedGalleryAndDocumentValue() throws Exception {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(launch());
        String config = "{'smugmug_api_key': 'local-smugmug-key', 'smugmug_nick': '%s', 'doc_bucket': 'basemedia-documents',"
                + " 'doc_filename': 'all_documents.json', 'doc_filepath': '%s'}";
        new SetKeys().setPostLoginConfigs(new Gson().fromJson(String.format(config, "basemedia", "documents/"), GsonConfigDataUserInfoAndKeys.class));
        // The second config changes the nick and gives a path without a trailing slash; the stored
        // path gains the slash and becomes archive/, while the unchanged bucket stays as first
        // stored.
        new SetKeys().setPostLoginConfigs(new Gson().fromJson(String.format(config, "events", "archive"), GsonConfigDataUserInfoAndKeys.class));
        assertEquals("events", preference.getEncryptedPreference("KEY_SMUGMUG_NICK"));
        assertEquals("archive/", preference.getSharedPreferences().getString("KEY_DOCUMENT_FILEPATH", ""));
        assertEquals("basemedia-documents", preference.getSharedPreferences().getString("KEY_DOCUMENT_BUCKET", ""));
    }
}
