/*
 * Checks that the gift hub shows all five options, and that four of them start the right screen.
 * Each option is clicked and the next started intent is compared by class name; the activity
 * itself is never opened. The two purchase options start the same screen, and only the
 * "isprospect" extra tells them apart.
 */
package com.ixrino.basemediaapp.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.gifts.GiftReceived;
import com.ixrino.basemediaapp.activities.gifts.PurchaseNewGift;
import com.ixrino.basemediaapp.activities.gifts.SendGift;
import java.util.List;
import org.junit.Test;

/** The gift hub, from More, leads to buying (for members and prospects), sending and received gifts. */
public class GiftHubTest extends GiftTest {

    @Test
    public void hubLeadsToEachGiftScreen() throws Exception {
        Activity hub = hub("demo", "demo1234");
        assertTrue(Device.visibleTexts(hub).containsAll(List.of("Purchase gifts", "Purchase gifts for prospects",
                "Send gifts", "Gifts received", "Gifts given")));
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra also fails.
        assertEquals(false, opens(hub, R.id.ui_gift_home_purchase, PurchaseNewGift.class).getBooleanExtra("isprospect", true));
        assertEquals(true, opens(hub, R.id.ui_gift_home_purchase_prospect, PurchaseNewGift.class).getBooleanExtra("isprospect", false));
        opens(hub, R.id.ui_gift_home_send, SendGift.class);
        opens(hub, R.id.ui_gift_home_received, GiftReceived.class);
    }

    /**
     * Clicks an option, takes the intent the hub started, and asserts its target class; the intent
     * is returned so callers can check its extras.
     */
    static Intent opens(Activity hub, int option, Class<?> screen) throws Exception {
        hub.findViewById(option).performClick();
        Intent intent = Device.nextStarted(hub);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
