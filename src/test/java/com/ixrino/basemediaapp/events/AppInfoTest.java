package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixrino.basemediaapp.Device;
import java.util.List;
import org.junit.Test;

/** App Info lists the terms, the licence and the event disclosure, each opened in the web view. */
public class AppInfoTest extends EventsApp {

    @Test
    public void opensTheEventDisclosure() throws Exception {
        Activity info = Device.open(more("App Info"));
        assertTrue(Device.visibleTexts(info).containsAll(List.of("Terms and Conditions", "End User License Agreement")));
        Activity page = Device.open(tap(info, "Event Disclosure"));
        assertEquals("http://127.0.0.1:8765/event-disclosure", page(page));
        assertTrue(Device.visibleTexts(page).contains("Event Disclosure"));
    }
}
