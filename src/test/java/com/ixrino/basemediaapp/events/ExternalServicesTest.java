package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Shopping, calendar and the Physical-CEP partner open in the browser, signed in where the page needs it. */
public class ExternalServicesTest extends EventsApp {

    @Test
    public void opensShoppingCalendarAndPartnerPages() throws Exception {
        String shopping = more("Shopping").getDataString();
        assertEquals("http://127.0.0.1:8765/oauth/shopping/?access_token=" + token() + "&member_id=1001", shopping);
        assertEquals("http://127.0.0.1:8765/calendar", more("Calendar").getDataString());
        // The partner page gets a freshly refreshed token, after the member's partners are loaded.
        String partner = more("Physical CEP").getDataString();
        assertEquals("http://127.0.0.1:8765/sso/remote-login/" + token() + "/N21_PHYSICAL_CEP/physical-cep", partner);
        assertFalse(shopping.contains(token()));
    }
}
