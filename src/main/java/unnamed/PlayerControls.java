package unnamed;

import android.content.Context;

import com.ixrino.basemediaapp.player.AppPlayerService;

/**
 * Player commands from the notification and from outside the player screen.
 */
public abstract class PlayerControls {

    public static void pause(Context context) {
        PlayerController.pause(context);
    }

    /**
     * Plays the item that is now current, while the player service is running.
     */
    public static void resume(Context context) {
        if (AppPlayerService.getInstance() != null) {
            PlayerController.start(context);
        }
    }

    public static void play(Context context) {
        PlayerController.play(context);
    }

    public static void next(Context context, boolean loop) {
        PlayerController.playNext(context, loop);
    }

    public static void previous(Context context, boolean loop) {
        PlayerController.playPrevious(context, loop);
    }
}
