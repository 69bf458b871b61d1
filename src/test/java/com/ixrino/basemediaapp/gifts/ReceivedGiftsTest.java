package com.ixrino.basemediaapp.gifts;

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
import com.ixrino.basemediaapp.common.utility.pushnotification.SNSPushService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J21: the gifts received, and a gift push opening the gift through LoaderActivity. */
public class ReceivedGiftsTest extends GiftTest {

    static final String PUSH = "{\"ntype\":\"50\",\"alert\":\"Sam Sponsor sent you a gift\",\"extra\":{\"sub_nType\":1,"
            + "\"skus\":[\"GFT-VID-001\"],\"sender_id\":\"1002\",\"sender_first_name\":\"Sam\",\"sender_last_name\":\"Sponsor\","
            + "\"received_date\":\"2026-12-16\",\"received_date_time\":\"1797400000\"}}";

    @Test
    public void showsReceivedGiftsAndOpensAGiftPush() throws Exception {
        Intent signedOut = new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class)
                .putExtra("gift_receive", PUSH).putExtra("sub_nType", "1");
        System.out.println("SIGNEDOUT " + Device.nextStarted(Device.open(signedOut)));
        Activity received = tap(hub("demo", "demo1234"), R.id.ui_gift_home_received);
        wait(5);
        ListView list = received.findViewById(R.id.purchase_new_gift_list);
        System.out.println("AUDIO " + rows(list));
        tab(received, 1);
        System.out.println("VIDEO " + rows(list) + Device.visibleTexts(received));
        tab(received, 2);
        wait(5);
        System.out.println("COURSE " + rows(list));
        tab(received, 0);
        click(list, "Morning Motivation");
        Activity gift = next(received);
        System.out.println("GIFT " + gift + Device.visibleTexts(gift));

        Robolectric.buildService(SNSPushService.class, new Intent().putExtra("from", "sns").putExtra("body", PUSH)).create().startCommand(0, 1);
        Notification push = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        System.out.println("PUSH " + push.extras);
        Activity loader = Device.open(shadowOf(push.contentIntent).getSavedIntent());
        for (Intent next = Device.nextStarted(loader); next != null; next = Device.nextStarted(loader)) {
            System.out.println("NEXT " + next + " " + next.getExtras());
            if (next.getComponent().getClassName().equals(FragmentDisplayActivity.class.getName())) {
                Activity shown = Device.open(next);
                System.out.println("SHOWN " + Device.visibleTexts(shown));
            }
        }
        System.out.println("VIDEO2 " + rows(list));
    }
}
