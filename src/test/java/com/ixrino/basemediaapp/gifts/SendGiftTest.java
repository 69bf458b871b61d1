package com.ixrino.basemediaapp.gifts;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import org.junit.Test;

/** J20: sending gifts to a member: several audios at once to a member id typed in, a course to a member picked from the list. */
public class SendGiftTest extends GiftTest {

    @Test
    public void sendsGiftsToAMember() throws Exception {
        Activity send = tap(hub("demo", "demo1234"), R.id.ui_gift_home_send);
        wait(5);
        ListView list = send.findViewById(R.id.ui_send_gift_list);
        System.out.println("AUDIO " + rows(list));
        shadowOf(send).clickMenuItem(R.id.gift_multiple);
        wait(1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ui_audio_list_send_gift_checkbox).performClick();
        wait(1);
        System.out.println("BAR " + Device.visibleTexts(send));
        send.findViewById(R.id.ui_send_gift_button).performClick();
        wait(3);
        ((android.widget.EditText) dialog().findViewById(R.id.ui_member_select_id)).setText("1002");
        dialog().findViewById(R.id.ui_member_select_verify).performClick();
        wait(5);
        System.out.println("CONFIRM " + message());
        press(BUTTON_POSITIVE);
        wait(8);
        System.out.println("SENT " + message());
        System.out.println("AUDIO2 " + rows(list));

        tab(send, 2);
        wait(5);
        System.out.println("COURSES " + rows(list));
        click(list, "Building");
        Activity course = next(send);
        System.out.println("COURSE " + Device.visibleTexts(course));
        course.findViewById(R.id.ui_course_detail_fragment_btn_buy).performClick();
        wait(5);
        click(dialog().findViewById(R.id.ui_member_select_list), "Sam");
        wait(1);
        System.out.println("CONFIRM2 " + message());
        press(BUTTON_POSITIVE);
        wait(8);
        System.out.println("SENT2 " + message() + " " + course.isFinishing());
        System.out.println("COURSES2 " + rows(list));
    }
}
