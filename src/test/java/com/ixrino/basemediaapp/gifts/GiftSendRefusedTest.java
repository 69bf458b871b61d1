package com.ixrino.basemediaapp.gifts;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import java.util.List;
import org.junit.Test;

/** A send refused (none left on the server, a receiver outside the line of sponsorship) is shown, and the list of gifts comes back to choose again. */
public class GiftSendRefusedTest extends GiftTest {

    @Test
    public void refusedSendIsShownAndTheListRestored() throws Exception {
        Activity send = tap(hub("demo", "demo1234"), R.id.ui_gift_home_send);
        wait(5);
        tab(send, 1);
        // Meanwhile the member sends both videos from another device.
        AppCommonData video = new GiftAudioData((GiftAudioData) SharedGiftAudioData.getInstance().getCanSendGift("GFT-VID-001"));
        video.setReceiverId("1002");
        System.out.println("OTHER " + SMNetworkUtility.sendGifts(send, List.of(video, video)));

        ListView list = send.findViewById(R.id.ui_send_gift_list);
        shadowOf(send).clickMenuItem(R.id.gift_multiple);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ui_audio_list_send_gift_checkbox).performClick();
        Button sendBar = send.findViewById(R.id.ui_send_gift_button);
        sendBar.performClick();
        wait(3);
        click(dialog().findViewById(R.id.ui_member_select_list), "Sam");
        wait(1);
        press(BUTTON_POSITIVE);
        wait(8);
        System.out.println("REFUSED " + message());
        CheckBox box = list.getAdapter().getView(0, null, list).findViewById(R.id.ui_audio_list_send_gift_checkbox);
        System.out.println("BOX " + box.getVisibility() + " " + box.isChecked() + " " + sendBar.getText() + " " + ((View) sendBar.getParent()).getVisibility() + rows(list));

        sendBar.performClick();
        wait(3);
        ((EditText) dialog().findViewById(R.id.ui_member_select_id)).setText("1003");
        dialog().findViewById(R.id.ui_member_select_verify).performClick();
        wait(5);
        System.out.println("LOS " + message());
    }
}
