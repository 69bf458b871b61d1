/*
 * Opens the Links tab and taps VG Options, which should start a browser intent with the member's
 * token in a remote-login URL. The test then reads back every row of the Links list.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.ixrino.basemediaapp.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The Links tab lists the SSO pages; VG Options opens the member's remote-login page in the browser. */
public class SsoLinksTest extends EventsApp {

    @Test
    public void opensVgOptionsSignedInFromTheLinksTab() throws Exception {
        // Tab index 3 is Links.
        Intent page = tab(3, "VG Options");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The token sits in the path, followed by the page name and the VG suffix.
        assertEquals("http://127.0.0.1:8765/sso/remote-login/" + token() + "/vg-options/VG", page.getDataString());
        ListView links = home().findViewById(R.id.more_item_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < links.getCount(); i++) {
            rows.addAll(texts(links.getAdapter().getView(i, null, links)));
        }
        // The list holds exactly these two rows, in this order.
        assertEquals(List.of("Physical CEP", "VG Options"), rows);
    }
}
