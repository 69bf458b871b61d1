/*
 * Drives one member through downloading in the library screens. With the active network info
 * cleared, a download tap only queues the audio, the queue screen lists it, and a second request
 * meets the queue limit message. Restoring the network and running the scheduler job's start
 * completes the queued download. A later download is stored with bytes that differ from the served
 * file, and playing it makes the player service write a hidden copy that matches the source.
 */
package com.ixrino.basemediaapp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.JobSchedulerService;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.download.DownloadRequest;
import com.ixrino.basemediaapp.common.download.DownloadingQueueAdapter;
import com.ixrino.basemediaapp.common.download.DownloadingStatus;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.AppPlayerService;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A download waits in the queue while offline, resumes when the network job runs, is kept encrypted and plays decrypted. */
public class DownloadTest extends Library {

    @Test
    public void downloadQueuesEncryptsAndPlaysDecrypted() throws Exception {
        // The detail's data object is kept so its saved flag can be checked after the background
        // job has run.
        AppCommonData budgeting = openAudio("Budgeting Basics", "Business Basics", "Finance").getLtdCommonDataOfDetail();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network info makes the app see no connection, so the tap below can
        // only queue; the original info is kept to restore later.
        shadowOf(network).setActiveNetworkInfo(null);
        home.findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        idle(5);
        Activity queue = more("Downloading Queue");
        ListView rows = queue.findViewById(R.id.ui_downloading_queue_list);
        assertEquals(1, rows.getCount());
        assertTrue(has(rows.getAdapter().getView(0, null, rows), "Budgeting Basics"));
        // A paused row is filled in too.
        DownloadRequest paused = new DownloadRequest("paused", ObjectType.AUDIO.ordinal(), DownloadingStatus.PAUSED.ordinal(), 1, 10, 4, null);
        paused.setRequestedObject(budgeting);
        // Builds an adapter directly over one paused request, so the paused branch of the row view
        // is checked without driving the app into that state.
        View pausedRow = new DownloadingQueueAdapter(queue, List.of(paused), null).getView(0, null, rows);
        assertTrue(has(pausedRow, "Budgeting Basics") && has(pausedRow, DownloadingStatus.PAUSED.message()));
        queue.finish();

        AppCommonData leading = openAudio("Leading with Purpose", "Leadership").getLtdCommonDataOfDetail();
        home.findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        // Budgeting Basics is still waiting in the queue, so a second download gets the queue
        // limitation message; message() also dismisses that alert.
        assertEquals(home.getString(R.string.dlg_title_queue_limitation_msg), message());

        shadowOf(network).setActiveNetworkInfo(online);
        // Calls onStartJob directly, with no job parameters, instead of waiting for a scheduled
        // run; the network info has to be restored before this call.
        Robolectric.setupService(JobSchedulerService.class).onStartJob(null);
        idle(10);
        assertTrue(budgeting.isSaved());
        // Leading with Purpose is still the detail shown, and with the queue now empty this tap
        // downloads it.
        home.findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        idle(10);
        // The stored file must differ from these served bytes, while the copy decrypted for
        // playback at the end must equal them.
        byte[] source = Files.readAllBytes(Paths.get("stubs/server/data/s3/basemedia-media/audios/a101.mp3"));
        Path saved = Paths.get(leading.getLocalFilePath());
        assertTrue(leading.isSaved());
        assertFalse(Arrays.equals(source, Files.readAllBytes(saved)));

        // Every media file reports a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare the file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(file -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // On an audio that is already saved, the same button opens the player instead of
        // downloading.
        home.findViewById(R.id.ui_audio_details_downloadBtn).performClick();
        Activity player = Device.open(Device.nextStarted(home));
        assertTrue(player instanceof AppAudioPlayerActivity);
        // Robolectric only records started services and does not run them, so one service instance
        // is created and each recorded start intent is delivered to it by hand.
        ServiceController<AppPlayerService> service = Robolectric.buildService(AppPlayerService.class).create();
        for (int i = 0; i < 10; i++) {
            // Drains every start intent recorded since the last pass, using the pass number as the
            // start id.
            for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                service.withIntent(start).startCommand(0, i);
            }
            // Settles between passes so that work posted by one start, including further starts,
            // is delivered in the next pass; ten passes bound the wait.
            idle(1);
        }
        // Decryption for playback writes to the hidden path, and those bytes must equal the served
        // source.
        assertTrue(Arrays.equals(source, Files.readAllBytes(Paths.get(leading.getHiddenFilePath()))));
    }
}
