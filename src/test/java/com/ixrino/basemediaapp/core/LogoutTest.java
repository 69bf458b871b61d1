/*
 * Signs out in two ways and checks what is cleared each time. Log out from the More list asks for
 * confirmation, then the app restarts its main view with EXIT, which the helper opens and tears
 * down to reach the login screen; afterwards the saved user data is invalid and the push client's
 * member id is empty. The login screen's history then refills the user field. After signing in
 * again, an expired access token and a refresh token the server rejects make the next refresh log
 * out in the same way.
 */
package com.ixrino.basemediaapp.core;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.LoginActivity;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Log out (push unregistered) and forced logout when the session can no longer be refreshed; the user history of the login screen. */
public class LogoutTest extends Screens {

    /** Opens the main view the app restarts with EXIT: it logs out and finishes in onCreate, so (as on a device) it is destroyed unstarted. */
    static Intent exit(Activity home) throws Exception {
        ActivityController<ActivityMainView> exit = Robolectric.buildActivity(ActivityMainView.class, Device.nextStarted(home)).create();
        // The EXIT main view must finish during create; the login intent it started is read before
        // it is destroyed.
        assertTrue(exit.get().isFinishing());
        Intent next = shadowOf(exit.get()).getNextStartedActivity();
        exit.destroy();
        return next;
    }

    @Test
    public void logsOutFromMoreAndWhenTheSessionExpires() throws Exception {
        ActivityMainView home = (ActivityMainView) signIn("demo", "demo1234");
        more(home, "Log out");
        assertEquals(home.getString(R.string.msg_confirm_logout), message());
        press(BUTTON_POSITIVE);
        Activity login = Device.open(exit(home));
        assertTrue(login instanceof LoginActivity);
        UtilitySharedPreference prefs = UtilitySharedPreference.getInstance(login);
        assertFalse(prefs.getSavedUserData().isValidData());
        // Logging out rewrites the push client's custom data with an empty member id.
        assertTrue(login.getSharedPreferences("cloud_mobile_client", 0).getString("customData", "").contains("\"memberId\":\"\""));

        login.findViewById(R.id.ui_login_history).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        Activity history = Device.open(pick);
        ((ListView) history.findViewById(R.id.ui_user_history_list_view)).performItemClick(null, 0, 0);
        // The history screen's result, picked from row 0, is passed back to login, which fills the
        // user field with 1001.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertEquals("1001", ((TextView) login.findViewById(R.id.ui_login_user_name)).getText().toString());

        logIn(login, "1001", "demo1234");
        home = (ActivityMainView) Device.follow(Device.nextStarted(login));
        // An expiry of 0 marks the access token as expired, so refresh must fall back on the
        // refresh token, which the server does not know, and this forces a logout.
        prefs.savePerefference("CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME", 0L);
        prefs.saveEncryptedPreference("CLOUD_MLM_REFRESH_TOKEN_KEY_PREF_NAME", "unknown-to-the-server");
        shadowOf(home).clickMenuItem(R.id.refresh);
        assertEquals(LoginActivity.class.getName(), exit(home).getComponent().getClassName());
        assertFalse(prefs.getSavedUserData().isValidData());
    }
}
