package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;

import com.ixrino.basemediaapp.Device;
import org.junit.Test;

/** Profile Success shows the member's remote-login page of that name. */
public class ProfileSuccessTest extends EventsApp {

    @Test
    public void showsTheMembersProfileSuccessPage() throws Exception {
        String page = page(Device.open(more("Profile Success")));
        assertEquals("http://127.0.0.1:8765/sso/remote-login/" + token() + "/profile-success", page);
    }
}
