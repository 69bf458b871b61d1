/*
 * Sends gifts from the send screen in two ways. An audio is sent in multiple-selection mode to a
 * member id that is typed in and verified. A course is sent from its detail screen to a member
 * picked from a list. Each send asks for confirmation naming the receiver, reports success, and
 * lowers the SKU's quantity on screen by one.
 */
package com.ixrino.basemediaapp.gifts;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import com.ixrino.basemediaapp.R;
import java.util.List;
import org.junit.Test;

/** Sending gifts to a member: audios chosen several at a time to a member id typed in, a course to a member picked from the list. */
public class SendGiftTest extends GiftTest {

    @Test
    public void sendsGiftsToAMember() throws Exception {
        Activity send = tap(hub("demo", "demo1234"), R.id.ui_gift_home_send);
        wait(5);
        ListView list = send.findViewById(R.id.ui_send_gift_list);
        assertEquals(List.of("Gift: Morning Motivation|(GFT-AUD-001)|A short audio to give.|Quantity: 3"), rows(list));
        // The multiple-selection menu item shows a checkbox on each row.
        shadowOf(send).clickMenuItem(R.id.gift_multiple);
        // The checkbox is taken from a newly built view of row 0; its click still counts, as the
        // send bar's "1 selected" shows.
        View box = list.getAdapter().getView(0, null, list).findViewById(R.id.ui_audio_list_send_gift_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        wait(1);
        Button sendBar = send.findViewById(R.id.ui_send_gift_button);
        assertEquals("Send gifts (1 selected)", sendBar.getText().toString());
        sendBar.performClick();
        wait(3);
        ((EditText) dialog().findViewById(R.id.ui_member_select_id)).setText("1002");
        dialog().findViewById(R.id.ui_member_select_verify).performClick();
        wait(5);
        assertEquals("Send this audio to Sam Sponsor?", message());
        press(BUTTON_POSITIVE);
        wait(8);
        assertEquals("Gift sent to Sam Sponsor", message());
        // Sending one copy takes the audio's quantity from 3 to 2 without a refresh.
        assertEquals(List.of("Gift: Morning Motivation|(GFT-AUD-001)|A short audio to give.|Quantity: 2"), rows(list));

        // Tab 2 lists the courses that can be sent.
        tab(send, 2);
        wait(5);
        assertEquals(List.of("Building Your Business|Quantity: 2"), rows(list));
        click(list, "Building Your Business");
        // On the course detail screen this button sends the gift, not a purchase.
        next(send).findViewById(R.id.ui_course_detail_fragment_btn_buy).performClick();
        wait(5);
        // Picking a member from the list leads straight to the confirmation, with no id to verify.
        click(dialog().findViewById(R.id.ui_member_select_list), "Sam");
        wait(1);
        assertEquals("Send this course to Sam Sponsor?", message());
        press(BUTTON_POSITIVE);
        wait(8);
        // The course quantity drops from 2 to 1 in the same way as the audio's.
        assertEquals(List.of("Building Your Business|Quantity: 1"), rows(list));
    }
}
