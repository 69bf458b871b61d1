/*
 * Walks one audio through the player service's reactions to device events and settings in a single
 * ordered run. Headset unplug, the media button and phone calls toggle pause and play, and playing
 * past the end of the minute-long media completes the audio. A second audio replaces the first, an
 * allowed external player receives the stream, and offline streaming shows an error on the player
 * screen. Media.runPlayer follows each app action because it is what hands the queued service
 * intents to AppPlayerService. The service variable stays valid until the service stops itself.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.AppPlayerService;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerStates;
import com.ixrino.basemediaapp.player.OutsideCommunicator;
import java.time.Duration;
import org.junit.Test;

/** Rules: headset, media button and calls pause and resume; the end of a track; external player; no network. */
public class PlayerRulesTest extends AppTest {

    @Test
    public void playerFollowsTheDeviceAndItsSettings() throws Exception {
        // Every media source reports 60000 ms, so the 61-second idle below runs past the end.
        Media.minuteLongMedia();
        Activity home = signIn("demo", "demo1234");
        AppCommonData audio = SharedAudioData.getInstance().getSpecificContentFromSku("A101");
        SMUtility.playAudioVideo(audio, true, home, null);
        // The player screen opens from the intent the play call started, and runPlayer then
        // creates the service from its start intent.
        Activity screen = Device.open(Device.nextStarted(home));
        AppPlayerService service = Media.runPlayer();

        // A headset plug broadcast with state 0 means the headset was unplugged.
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Media.runPlayer();
        assertEquals(PlayerStates.PAUSED, service.getPlayerState());
        // A headset-hook key-down toggles playback back to playing.
        home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        Media.runPlayer();
        assertEquals(PlayerStates.PLAYING, service.getPlayerState());
        var phone = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
        // The call listener acts without runPlayer: ringing pauses at once, and idle resumes.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(PlayerStates.PAUSED, service.getPlayerState());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PlayerStates.PLAYING, service.getPlayerState());

        // Played to its end, the audio counts as completed and starts again from the beginning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Idling 61 s on the main looper passes the 60 s duration.
        assertEquals(PlayerStates.COMPLETED, service.getPlayerState());
        assertTrue(audio.isCompleted());
        Media.click(screen, R.id.ui_player_exit);
        Media.runPlayer();
        // A completed audio played again starts over.
        SMUtility.playAudioVideo(audio, true, home, null);
        screen = Device.open(Device.nextStarted(home));
        service = Media.runPlayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(PlayerStates.PLAYING, service.getPlayerState());
        // After 5 s the seekbar is at or below 5000 ms, which only holds if playback restarted
        // from zero.
        assertTrue(((SeekBar) screen.findViewById(R.id.ui_audio_player_player_seekbar)).getProgress() <= 5000);

        // Another audio releases the old player before its own is up; a headset unplugged meanwhile has nothing to pause.
        SMUtility.playAudioVideo(SharedAudioData.getInstance().getSpecificContentFromSku("A102"), true, home, null);
        // The unplug arrives while the new audio's screen is not open yet. runPlayer delivers both
        // intents, and the service sits IDLE with nothing to pause.
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Media.runPlayer();
        assertEquals(PlayerStates.IDLE, service.getPlayerState());
        // Only once its screen opens does the second audio come up and play.
        screen = Device.open(Device.nextStarted(home));
        Media.runPlayer();
        assertEquals(PlayerStates.PLAYING, service.getPlayerState());
        Media.click(screen, R.id.ui_player_exit);
        Media.runPlayer();

        // With external players allowed, the audio's stream goes to the player app the member has, if any.
        OutsideCommunicator.setIsExternalAudioPlayerAllowed(true, home);
        SMUtility.playAudioVideo(audio, true, home, null);
        // With no other player app installed, the app's own audio screen still opens.
        assertEquals(AppAudioPlayerActivity.class.getName(), Media.nextOuterIntent().getComponent().getClassName());
        Media.installPlayerApp(home, "audio/*");
        SMUtility.playAudioVideo(audio, true, home, null);
        Intent external = Media.nextOuterIntent();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // The view intent's data path points at this audio's file.
        assertEquals("/basemedia-media/audios/a101.mp3", external.getData().getPath());
        // Handing the stream to the other app starts no player service.
        assertNull(Media.runPlayer());
        // External play is switched off again so the offline check below goes through the in-app
        // player.
        OutsideCommunicator.setIsExternalAudioPlayerAllowed(false, home);

        // Streaming needs a network.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SMUtility.playAudioVideo(audio, true, home, null);
        screen = Device.open(Device.nextStarted(home));
        Media.runPlayer();
        // Offline, the player screen opens anyway and shows the streaming error in its message
        // view.
        assertEquals(home.getString(R.string.error_msg_unable_to_perform_streaming_network_not_available),
                Media.text(screen, R.id.ui_audio_player_error_message));
    }
}
