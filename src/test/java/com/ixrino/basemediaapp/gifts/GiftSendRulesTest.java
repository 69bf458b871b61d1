/*
 * Sends one of the two video gifts to a member picked from a list. The quantity must drop to one
 * both on screen and after a refresh from the server. The gift must then appear in the sender's
 * gifts-given list, grouped by receiver. Finally the test signs out, signs in as the receiver, and
 * checks the video tab of the received gifts for the same gift from the sender, dated today.
 */
package com.ixrino.basemediaapp.gifts;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.gifts.SendGift;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import org.junit.Test;

/** A gift sent lowers what the sender has left to send (also on the server), and shows in the sender's gifts given and the receiver's gifts received. */
public class GiftSendRulesTest extends GiftTest {

    @Test
    public void sentGiftLowersQuantityAndReachesBothLists() throws Exception {
        // This prefix is the same on every screen that lists the video; only the suffix changes: a
        // quantity, a recipient with date and price, or a sender with date.
        String video = "Gift: Success Stories|(GFT-VID-001)|A short video to give.|";
        Activity hub = hub("demo", "demo1234");
        Activity send = tap(hub, R.id.ui_gift_home_send);
        wait(5);
        tab(send, 1);
        ListView list = send.findViewById(R.id.ui_send_gift_list);
        assertEquals(List.of(video + "Quantity: 2"), rows(list));
        click(list, "Success Stories");
        next(send).findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        wait(5);
        click(dialog().findViewById(R.id.ui_member_select_list), "Sam");
        wait(1);
        press(BUTTON_POSITIVE);
        wait(8);
        assertEquals("Gift sent to Sam Sponsor", message());
        // The success message is dismissed before the list is read again.
        press(BUTTON_POSITIVE);
        assertEquals(List.of(video + "Quantity: 1"), rows(list));
        ((SendGift) send).onRefresh();
        wait(8);
        assertEquals(List.of(video + "Quantity: 1"), rows(list));

        // The date of sending is taken in UTC to match the date printed on the sent and received
        // rows.
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        hub.findViewById(R.id.ui_gift_home_given).performClick();
        wait(8);
        ListView given = hub.findViewById(R.id.ui_gift_home_given_list);
        assertEquals(List.of("Sam |Sponsor|1002"), rows(given));
        click(given, "Sam");
        wait(5);
        assertEquals(List.of(video + "To Sam Sponsor|" + today + "|$4.99"), rows(((AlertDialog) dialog()).getListView()));

        // Sign-out tears down every opened screen, so the next hub is reached through a fresh
        // sign-in.
        logOut();
        Activity received = tap(hub("sam", "sam12345"), R.id.ui_gift_home_received);
        wait(5);
        tab(received, 1);
        assertEquals(List.of(video + "From Demo Member|" + today), rows(received.findViewById(R.id.purchase_new_gift_list)));
    }
}
