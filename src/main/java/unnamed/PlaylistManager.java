package unnamed;

import com.ixrino.basemediaapp.player.AppPlaylistItem;

/**
 * Moves through the current playlist.
 */
public class PlaylistManager {

    private static final PlaylistManager INSTANCE = new PlaylistManager();

    /**
     * Null while no playlist was built.
     */
    public static PlaylistManager getInstance() {
        return Playlist.getInstance() == null ? null : INSTANCE;
    }

    public AppPlaylistItem getCurrentItem() {
        Playlist playlist = Playlist.getInstance();
        return playlist.isEmpty() ? null : playlist.getCurrentItem();
    }

    public boolean hasNextItem() {
        Playlist playlist = Playlist.getInstance();
        return playlist.getCurrentIndex() < playlist.size() - 1;
    }

    /**
     * Selects the next item, wrapping to the first when loop is set. False when nothing changed.
     */
    boolean moveToNext(boolean loop) {
        Playlist playlist = Playlist.getInstance();
        if (hasNextItem()) {
            playlist.setCurrentIndex(playlist.getCurrentIndex() + 1);
        } else if (loop && !playlist.isEmpty()) {
            playlist.setCurrentIndex(0);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Selects the previous item, wrapping to the last when loop is set. False when nothing changed.
     */
    boolean moveToPrevious(boolean loop) {
        Playlist playlist = Playlist.getInstance();
        if (playlist.getCurrentIndex() > 0) {
            playlist.setCurrentIndex(playlist.getCurrentIndex() - 1);
        } else if (loop && !playlist.isEmpty()) {
            playlist.setCurrentIndex(playlist.size() - 1);
        } else {
            return false;
        }
        return true;
    }
}
