package unnamed;

import com.ixrino.basemediaapp.player.AppPlaylistItem;

/**
 * The audio player as seen from outside the player screen.
 */
public interface MobilePlayer {

    boolean isPlaying();

    AppPlaylistItem getCurrentItem();

    String getPlaylistId();
}
