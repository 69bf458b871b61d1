/*
 * Walks a member through the buy screens from the gift hub. It checks the audio, video and
 * priced-course tabs, then buys an audio gift. A quantity of zero is rejected, two are confirmed,
 * and the purchase ends unpaid. It then checks the prospect screen, which has no course tab, and
 * redeems credits for a prospect audio, which is not applied. Each step settles the device a few
 * times so that list loads and dialogs appear before the assertions read them.
 */
package com.ixrino.basemediaapp.gifts;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.ixrino.basemediaapp.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying gifts for members (audio, video, priced courses) and for prospects; purchase and redemption answer unpaid. */
public class BuyGiftTest extends GiftTest {

    @Test
    public void buyingGiftsAnswersUnpaid() throws Exception {
        Activity hub = hub("demo", "demo1234");
        Activity buy = tap(hub, R.id.ui_gift_home_purchase);
        // Settle before reading the list, which fills only after its data loads.
        wait(5);
        ListView list = buy.findViewById(R.id.purchase_new_gift_list);
        // Each row is the visible texts of its views joined with "|", so this pins the title, SKU,
        // description, credits and price in screen order.
        assertEquals(List.of("Gift: Morning Motivation|(GFT-AUD-001)|A short audio to give.|Credits: 2|$2.99"), rows(list));
        tab(buy, 1);
        assertEquals(List.of("Gift: Success Stories|(GFT-VID-001)|A short video to give.|$4.99"), rows(list));
        tab(buy, 2);
        wait(5);
        assertEquals(List.of("Building Your Business|$9.99"), rows(list)); // the free course is no gift
        tab(buy, 0);
        // The row is matched by substring, so the title alone finds it.
        click(list, "Morning Motivation");
        next(buy).findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        wait(3);
        // The purchase button asks for a quantity, not the credit redemption used for prospects
        // further down.
        dialog().findViewById(R.id.ui_dialog_purchase_token_purchase_btn).performClick();
        wait(2);
        // The text goes into the quantity dialog that is now the latest one shown.
        type("0");
        press(BUTTON_POSITIVE);
        assertEquals("Please enter a whole number above zero.", ShadowToast.getTextOfLatestToast());
        // The zero was refused with only a toast, so the next quantity is typed into the latest
        // dialog again.
        type("2");
        press(BUTTON_POSITIVE);
        wait(5);
        // The total is found among all visible texts of the confirm dialog, not in one named view.
        assertTrue(texts(dialog().getWindow().getDecorView(), new ArrayList<>()).contains("$6.96"));
        dialog().findViewById(R.id.ui_purchase_confirm_btn_buy).performClick();
        wait(8);
        assertEquals("Payment was not completed: no payment was made for this order.", message());

        // The hub activity was never finished, so it can still start the prospect screen.
        Activity prospects = tap(hub, R.id.ui_gift_home_purchase_prospect);
        wait(5);
        assertEquals(2, ((AppCompatActivity) prospects).getSupportActionBar().getTabCount()); // no courses
        list = prospects.findViewById(R.id.purchase_new_gift_list);
        assertEquals(List.of("Prospect Gift: Why Join|(GFT-PAUD-001)|An audio for prospects.|Credits: 1|$1.99"), rows(list));
        click(list, "Why Join");
        next(prospects).findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        wait(5);
        // For the prospect gift the credit button is used, so this path ends in a redemption
        // message, not a payment one.
        dialog().findViewById(R.id.ui_dialog_purchase_token_credit_btn).performClick();
        wait(2);
        type("1");
        press(BUTTON_POSITIVE);
        wait(8);
        assertEquals("Redemption not completed: the credits were not applied", message());
    }
}
