/*
 * Turns player-screen actions into intents for AppPlayerService, built by PlayerHelper.command and
 * sent with startService; stop goes through OutsideCommunicator instead. start reads the current
 * PlayerItem and packs the track's paths, stream flag, navigation, repeat and saved position as
 * extras. playPrevious, and playNext through PlayerHelper, first move the shared playlist index
 * through PlaylistManager and call start only when the index moved.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.player.AppPlaylistItem;
import com.ixrino.basemediaapp.player.OutsideCommunicator;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerActions;

/**
 * Transport commands of the player screen, sent to AppPlayerService.
 */
public abstract class PlayerController {

    /**
     * Plays the current playlist item from its saved position.
     */
    public static void start(Context context) {
        // Null when there is no playlist or it is empty; nothing is sent then.
        PlayerItem item = PlayerItemManager.getCurrentItem();
        if (item == null) {
            return;
        }
        AppPlaylistItem track = item.getContent();
        // The duration extra carries the saved play position, which PlaylistFactory sets to "0"
        // for completed items, so they play from the start.
        Intent intent = PlayerHelper.command(context, PlayerActions.PLAY_NEW_TRACK)
                .putExtra("isStream", track.isStream())
                .putExtra("isPlaylist", item.isNavigationEnabled())
                .putExtra("isLooping", item.isRepeatEnabled())
                .putExtra("localPath", track.getFilePath())
                .putExtra("savedPath", track.getSavedPath())
                .putExtra("productName", track.getProductName())
                .putExtra("duration", track.getDurationPlayed());
        // The track's title is stored before the service receives the command.
        UtilitySharedPreference.getInstance(context).saveEncryptedPreference(
                "PREFERENCE_CURRENTLY_PLAYING_AUDIO", track.getTitle());
        context.startService(intent);
    }

    public static void play(Context context) {
        context.startService(PlayerHelper.command(context, PlayerActions.PLAY));
    }

    public static void pause(Context context) {
        context.startService(PlayerHelper.command(context, PlayerActions.PAUSE));
    }

    public static void stop(Context context) {
        OutsideCommunicator.actionStopService(context);
    }

    public static void seekTo(int position, Context context) {
        // The position travels as the progress extra.
        context.startService(PlayerHelper.command(context, PlayerActions.SEEK_TO).putExtra("progress", position));
    }

    public static void setRepeat(boolean repeat, Context context) {
        context.startService(PlayerHelper.command(context, PlayerActions.SET_LOOPING).putExtra("isLooping", repeat));
    }

    public static void playNext(Context context, boolean loop) {
        PlayerHelper.playNextItem(context, loop);
    }

    /**
     * Starts the previous item; before the first one only when loop is set.
     */
    public static void playPrevious(Context context, boolean loop) {
        PlaylistManager manager = PlaylistManager.getInstance();
        // The manager is null before any playlist is built. moveToPrevious returns false when the
        // index stays, for example at index 0 without loop, and then nothing plays.
        if (manager != null && manager.moveToPrevious(loop)) {
            start(context);
        }
    }
}
