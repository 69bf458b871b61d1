/*
 * Checks the webcast detail screen: the live webcast shows its password and opens the stream in a
 * screen kept awake. Inactive, unregistered or not-yet-started webcasts show why and hide the
 * stream button. A refresh broadcast must not reopen an unauthorized webcast. Each test logs out
 * afterwards, because the sign-in and tab stacks outlive a single test.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.fragments.webcast.WebcastFragment;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.webcast.WebcastData;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The webcast list and its live stream; a webcast inactive, not registered for or not started shows why. */
public class WebcastTest extends EventsApp {

    /** The tab stacks and the saved sign-in outlive a test: log out as the app does on the server's word, so each test signs in anew. */
    @After
    public void logOut() {
        // Logs out through the main view's own logout handler, the path the app takes when the
        // server ends the session.
        ActivityMainView.getActivityMainViewContext().onSuccessfulLogout();
    }

    @Test
    public void watchesTheLiveWebcastAndTellsWhyOthersCannotBeWatched() throws Exception {
        // Opens Webcasts from More and then the live webcast row.
        Activity webcast = Device.open(tap(Device.open(more("Webcasts")), "Leadership Summit Live"));
        assertTrue(Device.visibleTexts(webcast).containsAll(List.of("The webcast has started.", "Password: summit")));
        webcast.findViewById(R.id.ui_webcast_livestream_button).performClick();
        Activity live = Device.open(next());
        // The stream URL carries both the member id and the access token.
        assertEquals("http://127.0.0.1:8765/webcast/view/summit-2030?member_id=1001&access_token=" + token(), page(live));
        // The stream screen keeps the display on.
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Each row gives IsActive, start year, whether the member is authorized and the text
        // expected.
        String[][] cases = {{"false", "2025", "true", "There is no webcast at this time."},
                {"true", "2025", "false", "You are not registered for this webcast."},
                {"true", "2029", "true", "The webcast starts in"}};
        for (String[] c : cases) {
            // Every case ends at the end of 2030; only activity, start and authorization differ.
            WebcastData data = Parser.parseWebcastResponseFromS3("{\"IsActive\":" + c[0] + ",\"StartDate\":\"" + c[1]
                    + "-01-01T00:00:00+0000\",\"EndDate\":\"2030-12-31T23:59:59+0000\",\"Description\":\"Other\"}", null);
            // Authorization is set after parsing, so it does not come from the JSON.
            data.setUserAuthorized(Boolean.parseBoolean(c[2]));
            Bundle bundle = new Bundle();
            bundle.putSerializable("webcastData", data);
            // The webcast goes to WebcastFragment in the bundle under the key webcastData.
            Activity other = Device.open(SMUtility.createIntentForDisplayActivity(WebcastFragment.class.getName(), RuntimeEnvironment.getApplication(), bundle));
            assertTrue(c[3], Device.visibleTexts(other).contains(c[3]));
            // In every case the stream button is hidden.
            assertFalse(c[3], other.findViewById(R.id.ui_webcast_livestream_button).isShown());
        }
    }

    @Test
    public void memberNotRegisteredForTheWebcastGetsNeitherPasswordNorStream() throws Exception {
        // sam is first shown the agreement screen, and skipping it leads on to home.
        signIn("sam", "sam12345").findViewById(R.id.ui_agreements_activity_btn_skip).performClick();
        // signIn returned the agreement screen, so home is taken from the main view's static
        // accessor.
        ActivityMainView home = ActivityMainView.getActivityMainViewContext();
        // Tab 4 is More.
        home.tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        Device.settle();
        Activity webcast = Device.open(tap(Device.open(tap(home, "Webcasts")), "Leadership Summit Live"));
        List<String> texts = Device.visibleTexts(webcast);
        assertTrue(texts.toString(), texts.contains("You are not registered for this webcast."));
        // An unregistered member sees no password.
        assertFalse(texts.toString(), texts.contains("Password: summit"));
        assertFalse(webcast.findViewById(R.id.ui_webcast_livestream_button).isShown());
    }

    @Test
    public void webcastRefreshKeepsAnUnauthorizedWebcastClosed() throws Exception {
        // Signs in as demo before the webcast screen opens.
        home();
        // The password is distinct so any leak of it is easy to spot.
        WebcastData data = Parser.parseWebcastResponseFromS3("{\"IsActive\":true,\"StartDate\":\"2025-01-01T00:00:00+0000\","
                + "\"EndDate\":\"2030-12-31T23:59:59+0000\",\"Description\":\"Other\",\"WebcastPassword\":\"other\"}", null);
        data.setUserAuthorized(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("webcastData", data);
        Activity other = Device.open(SMUtility.createIntentForDisplayActivity(WebcastFragment.class.getName(), RuntimeEnvironment.getApplication(), bundle));
        // The refresh broadcast reaches the open webcast screen. After it, the screen must still
        // show the unregistered text and hide both the password and the stream button.
        CommonListeners.getInstance().broadCastEvent(ObjectType.WEBCAST, ChangeEvents.REFRESH, "");
        Device.settle();
        List<String> texts = Device.visibleTexts(other);
        assertTrue(texts.toString(), texts.contains("You are not registered for this webcast."));
        assertFalse(texts.toString(), texts.contains("Password: other"));
        assertFalse(other.findViewById(R.id.ui_webcast_livestream_button).isShown());
    }
}
