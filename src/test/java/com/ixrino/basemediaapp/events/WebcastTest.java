package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.fragments.webcast.WebcastFragment;
import com.ixrino.basemediaapp.model.webcast.WebcastData;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J26: the webcast list and its live stream; a webcast inactive, not registered for or not started shows why. */
public class WebcastTest extends EventsApp {

    @Test
    public void watchesTheLiveWebcastAndTellsWhyOthersCannotBeWatched() throws Exception {
        Activity webcast = Device.open(tap(Device.open(more("Webcasts")), "Leadership Summit Live"));
        assertTrue(Device.visibleTexts(webcast).containsAll(List.of("The webcast has started.", "Password: summit")));
        webcast.findViewById(R.id.ui_webcast_livestream_button).performClick();
        Activity live = Device.open(next());
        assertEquals("http://127.0.0.1:8765/webcast/view/summit-2030?member_id=1001&access_token=" + token(), page(live));
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        String[][] cases = {{"false", "2025", "true", "There is no webcast at this time."},
                {"true", "2025", "false", "You are not registered for this webcast."},
                {"true", "2029", "true", "The webcast starts in"}};
        for (String[] c : cases) {
            WebcastData data = Parser.parseWebcastResponseFromS3("{\"IsActive\":" + c[0] + ",\"StartDate\":\"" + c[1]
                    + "-01-01T00:00:00+0000\",\"EndDate\":\"2030-12-31T23:59:59+0000\",\"Description\":\"Other\"}", null);
            data.setUserAuthorized(Boolean.parseBoolean(c[2]));
            Bundle bundle = new Bundle();
            bundle.putSerializable("webcastData", data);
            Activity other = Device.open(SMUtility.createIntentForDisplayActivity(WebcastFragment.class.getName(), RuntimeEnvironment.getApplication(), bundle));
            assertTrue(c[3], Device.visibleTexts(other).contains(c[3]));
            assertFalse(c[3], other.findViewById(R.id.ui_webcast_livestream_button).isShown());
        }
    }
}
