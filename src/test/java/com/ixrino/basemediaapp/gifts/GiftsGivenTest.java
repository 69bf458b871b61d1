/*
 * Signs in as the second account and opens its gifts-given list inside the hub. Each row shows the
 * receiver's first name, last name and member id. Tapping the receiver opens a titled dialog
 * listing both gifts given to them. Only the start of the first row is checked.
 */
package com.ixrino.basemediaapp.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;

/** The gifts given, listed by receiver in the gift hub; a receiver's gifts open in a dialog. */
public class GiftsGivenTest extends GiftTest {

    @Test
    public void listsGiftsGivenByReceiver() throws Exception {
        Activity hub = hub("sam", "sam12345");
        hub.findViewById(R.id.ui_gift_home_given).performClick();
        wait(8);
        ListView given = hub.findViewById(R.id.ui_gift_home_given_list);
        // The first name carries a trailing space in its own text view, so it joins as "Demo
        // |Member".
        assertEquals(List.of("Demo |Member|1001"), rows(given));
        click(given, "Demo");
        wait(5);
        AlertDialog gifts = (AlertDialog) dialog();
        assertEquals("Given to Demo Member", shadowOf(gifts).getTitle().toString());
        List<String> rows = rows(gifts.getListView());
        // Both gifts to this receiver are listed in one dialog, not one dialog per gift.
        assertEquals(2, rows.size());
        // startsWith leaves out the price shown after the date.
        assertTrue(rows.get(0).startsWith("Gift: Morning Motivation|(GFT-AUD-001)|A short audio to give.|To Demo Member|2024-06-01"));
    }
}
