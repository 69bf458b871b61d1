/*
 * Calls UtilityEventRegistrationAndWebcast directly, without any screen. It checks which file keys
 * count, the cut-off days for events and webcasts, what getTimeElapsed returns, webcast order and
 * the messages sendRegistrationMessage posts. Events and webcasts are parsed from minimal JSON
 * whose dates are relative to today, so the day boundaries hold whenever the test runs.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.WebcastData;
import com.ixrino.basemediaapp.model.webcast.WebcastEventBase;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the event and webcast lists: which files, events and webcasts count, their order and the list's message. */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    @Test
    public void keepsRecentEventsAndCurrentWebcastsAndTellsWhyTheListIsEmpty() {
        UtilityEventRegistrationAndWebcast events = UtilityEventRegistrationAndWebcast.getInstance(RuntimeEnvironment.getApplication());
        // Only a file directly under the prefix counts; a file one folder deeper does not.
        assertTrue(events.isDirectChild("events/tix/", "events/tix/summit.json"));
        assertFalse(events.isDirectChild("events/tix/", "events/tix/summit/1001.json"));
        assertEquals("summit.json", events.stripPrefix("events/tix/", "events/tix/summit.json"));
        // A key outside the prefix is rejected with IllegalArgumentException rather than returned
        // unchanged.
        assertThrows(IllegalArgumentException.class, () -> events.stripPrefix("events/tix/", "events/webcast/a.json"));

        // An event stays listed until a week after its end; a webcast until the end of its last day.
        assertTrue(events.isEventRecent(event(-6)));
        // Ending six days ago is still recent, seven days ago is not.
        assertFalse(events.isEventRecent(event(-7)));
        assertTrue(events.isNotExpired(webcast(0, 9, "A")));
        // A webcast ending today is still current; one that ended yesterday has expired.
        assertFalse(events.isNotExpired(webcast(-1, 9, "A")));
        // The result places now against the range. It is 1 inside it, 0 once the range is past,
        // and negative before it starts.
        assertEquals(1, events.getTimeElapsed("2025-01-01T00:00:00+0000", "2099-01-01T00:00:00+0000"));
        assertEquals(0, events.getTimeElapsed("2025-01-01T00:00:00+0000", "2025-01-02T00:00:00+0000"));
        assertTrue(events.getTimeElapsed("2099-01-01T00:00:00+0000", "2099-01-02T00:00:00+0000") < 0);

        // Expected order puts priority 1 first, then breaks the tie at priority 2 by description:
        // Z, A, B.
        List<WebcastEventBase> webcasts = new ArrayList<>(List.of(webcast(1, 2, "B"), webcast(1, 1, "Z"), webcast(1, 2, "A")));
        events.sortWebcasts(webcasts);
        List<String> order = new ArrayList<>();
        webcasts.forEach(w -> order.add(((WebcastData) w).getDescription()));
        assertEquals(List.of("Z", "A", "B"), order);

        List<Object> shown = new ArrayList<>();
        // The handler only collects each message's obj. Posted messages wait in the main looper
        // until it is idled, so nothing is seen before the idle call.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                shown.add(message.obj);
            }
        };
        // none is empty; one holds a single event that ends today.
        List<WebcastEventBase> none = Collections.emptyList(), one = List.of(event(0));
        // Three calls in a row, read against the three messages asserted below. With no events,
        // the message says there are none. With events but no registrations, it says the member is
        // not registered. With both, it is a single space.
        events.sendRegistrationMessage(handler, none, none);
        events.sendRegistrationMessage(handler, one, none);
        events.sendRegistrationMessage(handler, one, one);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("There are no events at this time.", "You are not registered for a current event.", " "), shown);
    }

    private static String day(int fromToday) {
        // Noon UTC on the given day, in the offset form the parser reads.
        return LocalDate.now().plusDays(fromToday) + "T12:00:00+0000";
    }

    private static EventData event(int endFromToday) {
        // Only the end date is set; that is all isEventRecent looks at.
        return Parser.parseEventData("{\"EventEndDateAndTime\":\"" + day(endFromToday) + "\"}", null);
    }

    /**
     * EndDate drives isNotExpired, while Priority and Description drive sortWebcasts.
     */
    private static WebcastData webcast(int endFromToday, int priority, String description) {
        return Parser.parseWebcastResponseFromS3("{\"EndDate\":\"" + day(endFromToday) + "\",\"Priority\":" + priority
                + ",\"Description\":\"" + description + "\"}", null);
    }
}
