/*
 * Opens the Credits Report while off line and expects the network error dialog. It then goes back
 * on line before pressing the positive button, so the retry can reach the server and the report
 * fills in.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixrino.basemediaapp.Device;
import java.util.List;
import org.junit.Test;

/** The credits report; off line the app offers to try again. */
public class CreditsReportTest extends EventsApp {

    @Test
    public void showsCreditsAndExpiryTryingAgainOnceOnLine() throws Exception {
        home();
        online(false);
        Activity report = Device.open(more("Credits Report"));
        assertEquals("Network not reachable. Please check your internet connection and try again.", message());
        online(true);
        ok();
        // A fixed ten passes give the retried request time to finish; nothing on screen is polled.
        for (int i = 0; i < 10; i++) {
            Device.settle();
        }
        // The report shows the credits 5 and the expiry date 2027-12-31.
        assertTrue(Device.visibleTexts(report).containsAll(List.of("5", "2027-12-31")));
    }
}
