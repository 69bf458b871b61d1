/*
 * Exercises DBAdapter against the stub server's audio and course files. Audios are stored and read
 * back, marked purchased and saved, and replaced after the list expires. Favourites and playlists
 * are kept per member through the user-id preference. The checks cover playlist items, reordering
 * and deletion, and courses with their steps and quiz questions. A gift's quantity rises on
 * purchase and falls on send. The steps share one database and preference store, so their order
 * matters: the later checks rely on rows written earlier.
 */
package com.ixrino.basemediaapp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.google.gson.Gson;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.CoursesPageData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBAdapter: each table family stored and read back; each member's favourites and playlists apart; delete and expiry. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    /**
     * The Robolectric application context; both DBAdapter and the preferences are reached through
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The single DBAdapter instance every step writes to.
     */
    private final DBAdapter db = DBAdapter.getInstance(context);

    @Test
    public void storesReadsSeparatesAndDeletes() throws Exception {
        // The current member id must be set before favourites are touched, because the favourite
        // flag read back depends on it.
        member("1001");
        // The stub file holds only the data array, so it is wrapped in a status object for
        // parseData.
        List<AppCommonData> audios = SharedAudioData.getInstance().parseData(new JSONObject("{\"status\":true,\"data\":"
                + Files.readString(Paths.get("stubs/server/data/media/audios.json")) + "}"));
        assertTrue(db.insertDataIntoDB(audios, true));
        // Mode 0 returns every stored audio, five from the stub.
        assertEquals(5, db.getCommonData(new AudioData(), 0).size());
        assertEquals("Leading with Purpose", db.getSpecficAudioFromDb("A101").getTitle());
        // A103 is stored with its two media entries, which the expiry refresh later removes with
        // it.
        assertEquals(2, db.getSpecficAudioFromDb("A103").getMedia().size());
        AppCommonData listening = db.getSpecficAudioFromDb("A102");
        listening.setPurchased(true);
        // The purchase flag and the saved flag are written by separate updates.
        db.updateFilePurchaseStatusInDB(listening);
        listening.setSaved(true);
        db.updateFileExistanceStatusInDB(listening);
        // After both updates, A102 is first in the mode 2 list and is also in the mode 1 list.
        assertEquals("A102", db.getCommonData(new AudioData(), 2).get(0).getSku());
        assertTrue(db.getCommonData(new AudioData(), 1).contains(listening));

        // A refresh after the list expired replaces the stored rows, with their media.
        SharedAudioData.getInstance().expireListAudio(context);
        assertTrue(SharedAudioData.getInstance().isListTimeExpired(context));
        assertTrue(db.insertDataIntoDB(audios.subList(0, 2), true));
        assertNull(db.getSpecficAudioFromDb("A103"));
        assertEquals(2, db.getCommonData(new AudioData(), 0).size());
        // Renewing the expiry ends the expired state, as the next assertion checks.
        SharedAudioData.getInstance().updateListExpiry(context);
        assertFalse(SharedAudioData.getInstance().isListTimeExpired(context));

        // Favourites and playlists of each member stay apart.
        assertTrue(db.getSpecficAudioFromDb("A101").updateFavouriteAndDB(context));
        // Member 1001 owns playlist 1 and member 1002 owns playlist 2.
        db.createPlayList("1001", "Morning", 1, 0);
        db.createPlayList("1002", "Gym", 2, 0);
        member("1002");
        // Seen as member 1002, the audio is not a favourite; switching back to 1001 shows it
        // again.
        assertFalse(db.getSpecficAudioFromDb("A101").isFavorite());
        assertEquals("Gym", db.getAllPlayLists("1002").get(0).getTitle());
        // Member 1002 cannot rename playlist 1, which belongs to 1001.
        assertFalse(db.updatePlayList("1002", "Mine", 1));
        member("1001");
        assertTrue(db.getSpecficAudioFromDb("A101").isFavorite());
        assertEquals(1, db.getAllPlayLists("1001").size());

        // Items keep insertion order, so A102, added first, is read back first.
        assertTrue(db.addPlayListItem(1, "A102") && db.addPlayListItem(1, "A101"));
        assertEquals("2", String.valueOf(db.getPlayList("1").getItemsCount()));
        List<AppCommonData> items = db.getItemforPlayList("1");
        assertEquals("A102", items.get(0).getSku());
        Collections.reverse(items);
        // Saving the reversed list as the new positions puts A101 first.
        db.updatePlaylistPositions(items, "1");
        assertEquals("A101", db.getItemforPlayList("1").get(0).getSku());
        assertTrue(db.deletePlayListItem("1", "A101") && db.isPlaylistItemAlreadyExists("1", "A102"));
        // Deleting the playlist also leaves it with no items, while member 1002's playlist stays.
        assertTrue(db.deletePlayList("1"));
        assertEquals(0, db.getPlaylistItemCount(1));
        assertEquals(1, db.getAllPlayLists("1002").size());

        // Courses with their steps and quiz questions; steps deleted per course.
        CourseData course = new Gson().fromJson(Files.readString(Paths.get("stubs/server/data/courses.json")), CoursesPageData.class)
                .getCourses().get(0);
        // The first course from the stub is stored alone, then each of its steps is stored against
        // it.
        db.insertCourses(Collections.singletonList(course));
        assertEquals(course.getTitle(), db.getCourses(0).get(0).getTitle());
        for (StepData step : course.getSteps()) {
            db.insertIntoStepsTable(step, course);
        }
        List<StepData> steps = db.getSteps(course.getSku());
        assertEquals(course.getSteps().size(), steps.size());
        // The last step's first question reads back with its three options.
        assertEquals(3, steps.get(steps.size() - 1).getQuestions().get(0).getOptions().size());
        // Steps are deleted by course SKU, so the count for that course drops to 0.
        db.deleteCourseSteps(course.getSku());
        assertEquals(0, db.getStepsCount(course.getSku()));

        // Gifts bought add to the quantity; sending takes one, never below zero.
        GiftAudioData gift = new GiftAudioData();
        gift.setSku("G1");
        // Worked numbers: buying 2 gives 2, the three sends stop at 0 instead of -1, and buying 1
        // leaves 1.
        assertTrue(db.updateGiftQuantityOnPurchaseInLocalDB(gift, 2));
        db.updateGiftQuantityOnSendInLocalDB(new ArrayList<>(List.of(gift, gift, gift)));
        assertTrue(db.updateGiftQuantityOnPurchaseInLocalDB(gift, 1));
        assertEquals(1, ((GiftAudioData) db.getAllGiftData().get(0)).getQuantity());
    }

    /**
     * Sets the member id preference that the favourite and playlist lookups read.
     */
    private void member(String id) {
        UtilitySharedPreference.getInstance(context).savePerefference("CLOUD_MLM_USER_ID", id);
    }
}
