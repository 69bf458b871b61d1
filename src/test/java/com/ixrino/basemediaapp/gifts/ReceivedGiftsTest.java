/*
 * Covers received gifts from two ways in. The first is a gift push opened through LoaderActivity.
 * While signed out, the loader sends the push to SplashActivity. After sign-in it is checked
 * through the received list's audio, video and course tabs, and the audio gift's detail screen.
 * Then the push service builds a notification from the same payload. Its content intent goes
 * through the loader to a FragmentDisplayActivity that shows the pushed video. The stored gifts
 * afterwards must hold both the earlier audio gift and the pushed video as received.
 */
package com.ixrino.basemediaapp.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.FragmentDisplayActivity;
import com.ixrino.basemediaapp.activities.LoaderActivity;
import com.ixrino.basemediaapp.activities.SplashActivity;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.pushnotification.SNSPushService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The gifts received (audio, video, course), and a gift push opening its gift through LoaderActivity. */
public class ReceivedGiftsTest extends GiftTest {

    /**
     * The gift push payload: its alert text is the notification text, and its extra names the gift
     * SKU and the sender.
     */
    static final String PUSH = "{\"ntype\":\"50\",\"alert\":\"Sam Sponsor sent you a gift\",\"extra\":{\"sub_nType\":1,"
            + "\"skus\":[\"GFT-VID-001\"],\"sender_id\":\"1002\",\"sender_first_name\":\"Sam\",\"sender_last_name\":\"Sponsor\","
            + "\"received_date\":\"2026-12-16\",\"received_date_time\":\"1797400000\"}}";

    @Test
    public void showsReceivedGiftsAndOpensAGiftPush() throws Exception {
        // The loader gets the gift extras while no one is signed in.
        Intent signedOut = new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class)
                .putExtra("gift_receive", PUSH).putExtra("sub_nType", "1");
        // Signed out, the loader sends the push to the splash screen instead of to the gift.
        assertEquals(SplashActivity.class.getName(), Device.nextStarted(Device.open(signedOut)).getComponent().getClassName());

        Activity received = tap(hub("demo", "demo1234"), R.id.ui_gift_home_received);
        wait(5);
        ListView list = received.findViewById(R.id.purchase_new_gift_list);
        assertEquals(List.of("Gift: Morning Motivation|(GFT-AUD-001)|A short audio to give.|From Sam Sponsor|2024-06-01"), rows(list));
        tab(received, 1);
        // The video tab is empty before the push, so the video found later comes only from the
        // push.
        assertTrue(Device.visibleTexts(received).contains("You have not received any gifts."));
        tab(received, 2);
        wait(5);
        assertEquals(List.of("Building Your Business"), rows(list));
        tab(received, 0);
        click(list, "Morning Motivation");
        // The detail screen names both the gift and its sender.
        assertTrue(Device.visibleTexts(next(received)).containsAll(List.of("Gift: Morning Motivation", "Sent by: Sam Sponsor")));

        // The push is delivered as the service's start intent, with the payload as its body, after
        // the service is created.
        Robolectric.buildService(SNSPushService.class, new Intent().putExtra("from", "sns").putExtra("body", PUSH)).create().startCommand(0, 1);
        Notification push = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Sam Sponsor sent you a gift", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's pending intent is opened as the loader, as a tap on the notification
        // would open it.
        Activity loader = Device.open(shadowOf(push.contentIntent).getSavedIntent());
        Intent next = Device.nextStarted(loader);
        // The loader may start other screens first, so started intents are consumed until the gift
        // display appears.
        while (!next.getComponent().getClassName().equals(FragmentDisplayActivity.class.getName())) {
            next = Device.nextStarted(loader);
        }
        assertTrue(Device.visibleTexts(Device.open(next)).contains("Gift: Success Stories"));

        // Opening the pushed gift adds it to the gifts received and keeps the others.
        wait(5);
        // Received gifts are read straight from the local database, not from a screen.
        List<String> receivedSkus = new ArrayList<>();
        for (AppCommonData gift : DBAdapter.getInstance(loader).getAllGiftData()) {
            if (gift.isReceived()) {
                receivedSkus.add(gift.getSku());
            }
        }
        // The assertion message is the found SKU list, so a failure shows what was stored.
        assertTrue(receivedSkus.toString(), receivedSkus.containsAll(List.of("GFT-AUD-001", "GFT-VID-001")));
    }
}
