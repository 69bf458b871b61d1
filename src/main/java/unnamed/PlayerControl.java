package unnamed;

import android.content.Context;

import com.ixrino.basemediaapp.player.AppPlayerService;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerActions;
import com.ixrino.basemediaapp.player.OutsideCommunicator;

/**
 * Steps taken before a new playlist or an external player starts.
 */
public abstract class PlayerControl {

    /**
     * The running service is stopped, so only the external player plays.
     */
    public static void beforeExternalPlayback(Context context) {
        OutsideCommunicator.actionStopService(context);
    }

    /**
     * Releases the running player; the service stays for the new track.
     */
    public static void beforePlayerStart(Context context) {
        if (AppPlayerService.getInstance() != null) {
            context.startService(PlayerHelper.command(context, PlayerActions.STOP_OLD_TASK));
        }
    }
}
