/*
 * Checks the tab tagged ANDREA_TAG_NAME end to end: its list comes from the andrea.json object in
 * the media-andrea bucket, is filtered by the search box and is opened row by row. The test first
 * removes that object and expects the tab's error toast. It then puts the object back from the
 * local stubs tree and refreshes through the menu. A document arrives as a local file, a video as
 * a URL that is streamed, and an audio opens its player showing the title.
 */
package com.ixrino.basemediaapp.docs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.DocumentDisplayActivity;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.VideoPlayActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Andrea tab lists the media-andrea bucket's andrea.json; its rows open a document, a video and an audio. */
public class AndreaTest extends AppTest {

    /**
     * Set once the list has loaded; the helpers below read it, so they must not run before that.
     */
    RecyclerView list;

    /**
     * Reads only the child views currently laid out, not the adapter, so the titles are what is on
     * screen.
     */
    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i)));
        }
        return titles;
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    Intent open(Activity home, String title) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).equals(title)) {
                // No break follows, so every row with that title gets the tap.
                list.getChildAt(i).findViewById(R.id.main_layout).performClick();
            }
        }
        return Device.nextStarted(home);
    }

    @Test
    public void listsSearchesAndOpensAndreaMedia() throws Exception {
        Activity home = signIn("demo", "demo1234");
        // Without its list in the bucket the tab says so; the refresh menu loads it once it is back.
        SMUtility.getAWSInstance(home).deleteObject("media-andrea", "media-andrea-tab/andrea.json");
        ((ActivityMainView) home).tabHost.setCurrentTabByTag(ActivityMainView.ANDREA_TAG_NAME);
        // Waits at most 60 settles without failing; if no toast comes, the next assertion fails
        // instead.
        Docs.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        SMUtility.getAWSInstance(home).putObject("media-andrea", "media-andrea-tab/andrea.json",
                new File("stubs/server/data/s3/media-andrea/media-andrea-tab/andrea.json"));
        shadowOf(home).clickMenuItem(R.id.refresh);
        list = home.findViewById(R.id.andrea_list);
        Docs.until(() -> list.getChildCount() == 3);
        assertEquals(List.of("Welcome from Andrea", "Getting started", "Meeting highlights"), titles());

        EditText search = home.findViewById(R.id.andrea_search_edit_text);
        // "Getting started" does not contain the word, so the search matches on more than the
        // title.
        search.setText("GUIDE");
        Docs.until(() -> list.getChildCount() == 1);
        assertEquals(List.of("Getting started"), titles());
        home.findViewById(R.id.ui_search_btn_clear).performClick();
        Docs.until(() -> list.getChildCount() == 3);

        Intent document = open(home, "Getting started");
        assertEquals(DocumentDisplayActivity.class.getName(), document.getComponent().getClassName());
        assertArrayEquals(Docs.s3("media-andrea/TGMedia/documents/getting-started.pdf"),
                Files.readAllBytes(Paths.get(document.getStringExtra("filePath"))));
        Intent video = open(home, "Meeting highlights");
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The video path is a URL, so its bytes are read from a stream rather than from a file.
        try (InputStream stream = new URL(video.getStringExtra("filePath")).openStream()) {
            assertArrayEquals(Docs.s3("media-andrea/video/ANDREA-V1/highlights.mp4"), stream.readAllBytes());
        }
        Intent audio = open(home, "Welcome from Andrea");
        assertEquals(AppAudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertTrue(Device.visibleTexts(Device.open(audio)).contains("Welcome from Andrea"));
    }
}
