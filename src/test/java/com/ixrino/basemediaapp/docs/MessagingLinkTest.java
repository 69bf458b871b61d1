package com.ixrino.basemediaapp.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.activities.LoaderActivity;
import com.ixrino.basemediaapp.activities.SplashActivity;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A media link from a messaging app opens the shared audio for the member it was sent to. */
public class MessagingLinkTest extends AppTest {

    static Intent open(String member, String type, String media) throws Exception {
        Activity loader = Device.open(new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class).putExtra("fromMessaging", true)
                .putExtra("member_id", member).putExtra("attachment_type", type).putExtra("media_link_id", media));
        assertTrue(loader.isFinishing());
        return Device.nextStarted(loader);
    }

    @Test
    public void opensTheSharedAudioForItsMemberOnly() throws Exception {
        assertEquals(SplashActivity.class.getName(), open("1001", "MP3", "A101").getComponent().getClassName());

        Activity home = signIn("demo", "demo1234");
        assertTrue(Device.visibleTexts(Device.open(open("1001", "MP3", "A101"))).contains("Leading with Purpose"));

        Device.open(open("1002", "MP3", "A101"));
        assertEquals("This link was sent to member 1002, not to the member logged in.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Media not in the local list: the list is marked stale and the main view opens on the link's tab.
        UtilitySharedPreference prefs = UtilitySharedPreference.getInstance(home);
        assertNotEquals(0L, prefs.getLong("AUDIOS_LIST_EXPIRY_TIME_PREF_NAME"));
        ActivityMainView main = (ActivityMainView) Device.open(open("1001", "Video", "V999"));
        assertEquals(ActivityMainView.VIDEO_TAG_NAME, main.tabHost.getCurrentTabTag());
        assertEquals(0L, prefs.getLong("AUDIOS_LIST_EXPIRY_TIME_PREF_NAME"));

        // Links tapped while the app is not running (no tab kept from before). An audio published after the local
        // list was loaded opens once the Audios tab has loaded the list; one the member has no access to shows the message.
        List<AppCommonData> older = new ArrayList<>(SharedAudioData.getInstance().getAllDataList());
        older.removeIf(audio -> audio.getSku().equals("A102"));
        DBAdapter.getInstance(home).insertDataIntoDB(older, true);
        SharedAudioData.getInstance().setAllDataList(older);
        ActivityMainView.navigation.clear();
        ActivityMainView audios = (ActivityMainView) Device.open(open("1001", "MP3", "A102"));
        assertEquals(ActivityMainView.AUDIO_TAG_NAME, audios.tabHost.getCurrentTabTag());
        Docs.until(() -> Device.visibleTexts(audios).contains("Listening First"));
        assertTrue(Device.visibleTexts(audios).contains("Listening First"));

        ActivityMainView.navigation.clear();
        Device.open(open("1001", "MP3", "A999"));
        Docs.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have no access to this content.", ShadowToast.getTextOfLatestToast());
    }
}
