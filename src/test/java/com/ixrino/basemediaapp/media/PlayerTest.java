/*
 * Streams one audio through the in-app player screen and AppPlayerService. It checks the
 * foreground notification and pausing and playing from both the screen and the notification. It
 * also checks that leaving the player stops the service, removes the notification and keeps how
 * far playback got. Media.runPlayer follows each action so that queued intents reach the service.
 */
package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.AppPlayerService;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerStates;
import java.time.Duration;
import org.junit.Test;

/** The player screen and its background service stream an audio, with a notification to control it. */
public class PlayerTest extends AppTest {

    @Test
    public void streamsAnAudioInTheBackgroundWithANotification() throws Exception {
        // Media lasts 60 s, so the 10-second idle below stays inside it.
        Media.minuteLongMedia();
        Activity home = signIn("demo", "demo1234");
        AppCommonData audio = SharedAudioData.getInstance().getSpecificContentFromSku("A101");
        SMUtility.playAudioVideo(audio, true, home, null);
        Activity screen = Device.open(Device.nextStarted(home));
        AppPlayerService service = Media.runPlayer();
        assertEquals(PlayerStates.PLAYING, service.getPlayerState());
        // Action index 1 is play/pause, and its title follows the player state.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Channel-1", notification.getChannelId());
        assertEquals("Pause", notification.actions[1].title);
        // Ten seconds are played before pausing, which the duration check at the end relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Media.click(screen, R.id.ui_audio_player_play_pause);
        Media.runPlayer();
        assertEquals(PlayerStates.PAUSED, service.getPlayerState());
        // On pause, notification id 1 is reissued with a Play action.
        notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Play", notification.actions[1].title);
        // Sending the action's pending intent goes to the service, so runPlayer must deliver it
        // before the state changes.
        notification.actions[1].actionIntent.send();
        Media.runPlayer();
        assertEquals(PlayerStates.PLAYING, service.getPlayerState());
        // The content intent reopens the same player screen class.
        notification.contentIntent.send();
        assertEquals(screen.getClass().getName(), Media.nextOuterIntent().getComponent().getClassName());

        // Leaving the player stops the service, takes the notification away and keeps how far the member got.
        Media.click(screen, R.id.ui_player_exit);
        // Null from runPlayer means the service stopped itself and was destroyed.
        assertNull(Media.runPlayer());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        // getDurationPlayed is a string of milliseconds, and it must keep at least the 10000
        // played.
        assertTrue(Integer.parseInt(audio.getDurationPlayed()) >= 10000);
    }
}
