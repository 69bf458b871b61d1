/*
 * Opens the recommendations screen from its row in the Audios tab and waits for its list to fill.
 * It then taps a recommendation and checks that the detail and audio player screens open, with
 * that audio as PlayerItemManager's current item. Finally it calls onAppStart to check that the
 * screen opens by itself for MP3 content. The screen is built with a Robolectric controller so it
 * can be paused, stopped and destroyed before the automatic launch.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.FragmentDisplayActivity;
import com.ixrino.basemediaapp.activities.RecommendationsActivity;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import unnamed.PlayerItemManager;

/** The member's recommended audios open from the Audios tab, and by themselves when the app comes to the front. */
public class RecommendationsTest extends AppTest {

    @Test
    public void showsAndPlaysRecommendations() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Media.tap(home, R.id.ui_audios_channel_audio_chanel_list, home.getString(R.string.tab_recommendations));
        // The screen is built through a controller, not Device.open, so its lifecycle can be ended
        // at the close of the first part.
        var controller = Robolectric.buildActivity(RecommendationsActivity.class, Device.nextStarted(home)).setup();
        Activity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recommendations_list);
        // The list fills in the background, so the loop settles up to 20 times until two rows are
        // attached.
        for (int i = 0; i < 20 && list.getChildCount() < 2; i++) {
            Device.settle();
        }
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Media.texts(list.getChildAt(i)));
        }
        // Only the first text of each of the first two rows is compared.
        assertEquals(List.of("Listening First", "Budgeting Basics"), List.of(rows.get(0).get(0), rows.get(1).get(0)));

        list.getChildAt(1).findViewById(R.id.btn_recommendation).performClick();
        List<String> opened = new ArrayList<>();
        // Drains every activity started; nextOuterIntent returns null after 20 settles with
        // nothing new.
        for (Intent next; (next = Media.nextOuterIntent()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.containsAll(List.of(FragmentDisplayActivity.class.getName(), AppAudioPlayerActivity.class.getName())));
        // The tapped second row, not the first, becomes the current item.
        assertEquals("Budgeting Basics", PlayerItemManager.getCurrentItem().getContent().getTitle());
        controller.pause().stop().destroy();

        // Back in the front, the app opens the new recommendations by itself.
        AppMediaApplication.getInstance().onAppStart();
        Intent auto = Media.nextOuterIntent();
        assertEquals(RecommendationsActivity.class.getName(), auto.getComponent().getClassName());
        // The automatic launch carries MP3 as its contentType extra.
        assertEquals("MP3", auto.getStringExtra("contentType"));
    }
}
