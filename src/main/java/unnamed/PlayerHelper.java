/*
 * Gathers helpers that the player service and the controls share. command builds the service
 * intents. The two register methods hook up call-state listening and headset or media-button
 * broadcasts. The playback helpers delegate to PlayerController.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixrino.basemediaapp.player.AppPlayerService;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerActions;
import com.ixrino.basemediaapp.player.HeadSetChangeListener;
import com.ixrino.basemediaapp.player.MediaBroadcastReceiver;

/**
 * Service-side helpers of the audio player.
 */
public abstract class PlayerHelper {

    /**
     * An intent that hands the action to AppPlayerService.
     */
    static Intent command(Context context, PlayerActions action) {
        // The action travels as its enum ordinal, so reordering PlayerActions changes the number
        // the service receives.
        return new Intent(context, AppPlayerService.class).putExtra("action", action.ordinal());
    }

    public static void resumeFromPosition(int position, Context context) {
        PlayerController.seekTo(position, context);
    }

    public static TelephonyManager registerPhoneStateListener(Context context, PhoneStateListener listener) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only call-state changes are listened for; the manager is returned so the caller keeps
        // the one the listener is registered with.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        return manager;
    }

    public static MediaBroadcastReceiver registerMediaReceiver(Context context, HeadSetChangeListener listener) {
        MediaBroadcastReceiver receiver = new MediaBroadcastReceiver(listener);
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        // One filter covers headset plugs and media buttons; the receiver is returned so the
        // caller can unregister it.
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * Starts the next item; after the last one only when loop is set.
     */
    public static void playNextItem(Context context, boolean loop) {
        PlaylistManager manager = PlaylistManager.getInstance();
        // Example: with three items at index 2, moveToNext(false) returns false and nothing plays;
        // moveToNext(true) sets index 0, and start plays that item.
        if (manager != null && manager.moveToNext(loop)) {
            PlayerController.start(context);
        }
    }

    public static void pausePlayer(Context context) {
        PlayerController.pause(context);
    }

    public static void resumePlayer(Context context) {
        PlayerController.play(context);
    }
}
