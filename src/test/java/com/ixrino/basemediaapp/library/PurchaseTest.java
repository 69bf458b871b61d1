/*
 * Buys and redeems from an audio detail and from a gift screen reached through the Gifts hub. It
 * reads the answer each attempt shows and the member's credits and gift stock from the server.
 * While MlmServer.paid is false, every attempt gets a not-completed answer and credits, stock and
 * purchase flags stay as they were. Once the test sets it to true, a redemption that needs more
 * credits than the member holds is refused. The others succeed, lowering credits and raising the
 * remaining gift count, and a card purchase leaves credits alone.
 */
package com.ixrino.basemediaapp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import java.util.List;
import org.junit.Test;
import stubs.server.MlmServer;

/**
 * Buying or redeeming an audio or a gift answers unpaid; once the test sets the server paid, they succeed,
 * a redemption taking the item's credits times the quantity and refused when the member has fewer.
 */
public class PurchaseTest extends Library {

    /**
     * Asks for the remaining count of one gift SKU; the answer object is keyed by that SKU.
     */
    private static final String GIFTS_LEFT = "oauth/gifting-app/get-gifts-remaining-quantity?skus=GFT-AUD-001";

    @Test
    public void buyAndRedeemAnswerUnpaidUntilPaid() throws Exception {
        AppCommonData listening = openAudio("Listening First", "Leadership").getLtdCommonDataOfDetail();
        // A null quantity is passed because an audio redemption asks for none.
        assertEquals("Redemption not completed: the credits were not applied", redeem(home, null));
        assertEquals("Payment was not completed: no payment was made for this order.", buy("$3.73"));
        assertFalse(listening.isPurchased() || DBAdapter.getInstance(home).getSpecficAudioFromDb("A102").isPurchased());
        Activity hub = more("Gifts");
        hub.findViewById(R.id.ui_gift_home_purchase).performClick();
        Activity gifts = Device.follow(Device.nextStarted(hub));
        tap(gifts.findViewById(R.id.purchase_new_gift_list), "Gift: Morning Motivation");
        Activity gift = Device.follow(Device.nextStarted(gifts));
        // The starting stock, so later checks compare against it rather than a fixed number.
        int left = giftsLeft();
        assertEquals("Redemption not completed: the credits were not applied", redeem(gift, "2"));
        assertEquals(left, giftsLeft());
        // Demo starts with 5 credits, and the failed attempts leave them unchanged.
        assertEquals(5, credits());

        // From here on the server treats orders as paid.
        MlmServer.paid = true;
        // A gift costs 2 credits, as the step from 3 to 1 below shows, so three gifts need 3 × 2 =
        // 6, which is more than the 5 held.
        assertEquals("Not enough credits", redeem(gift, "3"));
        assertEquals(left, giftsLeft());
        AppCommonData sales = openAudio("First Sales Call", "Business Basics", "Sales").getLtdCommonDataOfDetail();
        // The detail shows this audio's credit price of 2, which the next redemption takes: 5 − 2
        // = 3.
        assertTrue(Device.visibleTexts(home).contains("Credits: 2"));
        assertEquals("Purchase successful.", redeem(home, null));
        assertTrue(sales.isPurchased() && purchased("A202"));
        assertEquals(3, credits());
        // One gift takes 2 credits (3 − 2 = 1) and raises the remaining count by one.
        assertEquals("Purchase successful.", redeem(gift, "1"));
        assertEquals(left + 1, giftsLeft());
        assertEquals(1, credits());
        openAudio("Listening First", "Leadership");
        // The total matches the earlier unpaid attempt, and now the purchase flags are set both in
        // memory and in the database.
        assertEquals("Thank you, your purchase is complete.", buy("$3.73"));
        assertTrue(listening.isPurchased() && DBAdapter.getInstance(home).getSpecficAudioFromDb("A102").isPurchased());
        assertEquals(1, credits());
    }

    /** Taps the screen's buy button, then the dialog's credits button (and enters the quantity); returns the answer shown. */
    private static String redeem(Activity screen, String quantity) throws Exception {
        screen.findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        idle(5);
        // The purchase dialog offers both routes, and this helper takes the credit button.
        dialog().findViewById(R.id.ui_dialog_purchase_token_credit_btn).performClick();
        idle(3);
        // Gift redemptions ask for a quantity in a follow-up dialog; audio redemptions pass null
        // and skip it.
        if (quantity != null) {
            answer(quantity);
        }
        return message();
    }

    /** Taps the audio's buy button, then purchase, checks the cart's total and confirms; returns the answer shown. */
    private String buy(String total) throws Exception {
        home.findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        idle(2);
        dialog().findViewById(R.id.ui_dialog_purchase_token_purchase_btn).performClick();
        idle(5);
        Dialog cart = dialog();
        // The cart total must match before confirming, so a wrong price fails here.
        assertEquals(total, ((TextView) cart.findViewById(R.id.ui_purchase_confirm_txt_grand_total)).getText().toString());
        cart.findViewById(R.id.ui_purchase_confirm_btn_buy).performClick();
        return message();
    }

    private static int credits() throws Exception {
        return server("oauth/credit-report").getAsJsonObject().get("creddits").getAsInt();
    }

    private static int giftsLeft() throws Exception {
        return server(GIFTS_LEFT).getAsJsonObject().get("GFT-AUD-001").getAsInt();
    }

    private static boolean purchased(String sku) throws Exception {
        // Pairs each sku_id with is_purchased by position across two reads of the same list; an
        // unknown sku gives index -1, and get then throws.
        List<String> skus = values("media-service/content?content_type=audio", "sku_id");
        return values("media-service/content?content_type=audio", "is_purchased").get(skus.indexOf(sku)).equals("true");
    }
}
