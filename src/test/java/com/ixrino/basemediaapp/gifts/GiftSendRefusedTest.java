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
import com.ixrino.basemediaapp.common.asynctasks.AsynCommonSendGiftRequest;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import java.util.List;
import org.junit.Test;

/** A send refused (none left on the server, a receiver outside the line of sponsorship, the server refusing) is shown, and the gifts come back to choose again. */
public class GiftSendRefusedTest extends GiftTest {

    @Test
    public void refusedSendIsShownAndTheListRestored() throws Exception {
        Activity send = tap(hub("demo", "demo1234"), R.id.ui_gift_home_send);
        wait(5);
        tab(send, 1);
        // Meanwhile the member sends both videos from another device.
        AppCommonData video = new GiftAudioData((GiftAudioData) SharedGiftAudioData.getInstance().getCanSendGift("GFT-VID-001"));
        video.setReceiverId("1002");
        SMNetworkUtility.sendGifts(send, List.of(video, video));

        ListView list = send.findViewById(R.id.ui_send_gift_list);
        shadowOf(send).clickMenuItem(R.id.gift_multiple);
        box(list).performClick();
        Button sendBar = send.findViewById(R.id.ui_send_gift_button);
        sendBar.performClick();
        wait(3);
        click(dialog().findViewById(R.id.ui_member_select_list), "Sam");
        wait(1);
        press(BUTTON_POSITIVE);
        wait(8);
        assertEquals("Quantity not available for sku's: GFT-VID-001", message().trim());
        // The choice is back on screen as it was: the gift checked, the send bar showing.
        CheckBox box = box(list);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        assertTrue(send.findViewById(R.id.ui_send_gift_linear_layout).isShown());
        assertEquals("Send gifts (1 selected)", sendBar.getText().toString());

        sendBar.performClick();
        wait(3);
        ((EditText) dialog().findViewById(R.id.ui_member_select_id)).setText("1003");
        dialog().findViewById(R.id.ui_member_select_verify).performClick();
        wait(5);
        assertEquals("This member id is not in your line of sponsorship.\n(1003)", message());

        // The server's own refusal of a send is shown too, and the gifts come back to choose again.
        video.setReceiverId("1003");
        new AsynCommonSendGiftRequest(send, List.of(video)).execute();
        wait(8);
        assertEquals("No member with id 1003", message());
        assertEquals(View.VISIBLE, box(list).getVisibility());
    }

    static CheckBox box(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.ui_audio_list_send_gift_checkbox);
    }
}
