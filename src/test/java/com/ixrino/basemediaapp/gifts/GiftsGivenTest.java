package com.ixrino.basemediaapp.gifts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;

/** J22: the gifts given, listed by receiver in the gift hub; a receiver's gifts open in a dialog. */
public class GiftsGivenTest extends GiftTest {

    @Test
    public void listsGiftsGivenByReceiver() throws Exception {
        Activity hub = hub("sam", "sam12345");
        hub.findViewById(R.id.ui_gift_home_given).performClick();
        wait(8);
        ListView given = hub.findViewById(R.id.ui_gift_home_given_list);
        System.out.println("GIVEN " + rows(given));
        click(given, "Demo");
        wait(5);
        AlertDialog gifts = (AlertDialog) dialog();
        System.out.println("TITLE " + shadowOf(gifts).getTitle() + " " + rows(gifts.getListView()));
    }
}
