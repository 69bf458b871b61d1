/*
 * Adds title lookup and removal to the shared playlist, and reports whether the player service is
 * running. indexOfTitle finds titles for containsTitle and removeByTitle. removeByTitle and
 * decrementCurrentIndex change the current index that navigation also reads.
 */
package unnamed;

import com.ixrino.basemediaapp.player.AppPlayerService;
import com.ixrino.basemediaapp.player.AppPlaylistItem;

/**
 * The current playlist as the running audio player.
 */
public class PhoneAudioPlayer extends Playlist implements MobilePlayer {

    PhoneAudioPlayer(String playlistId) {
        super(playlistId);
    }

    public static PhoneAudioPlayer getInstance() {
        // Null until PlaylistFactory has stored a playlist.
        return (PhoneAudioPlayer) instance;
    }

    @Override
    public boolean isPlaying() {
        return AppPlayerService.isMediaPlayerRunning();
    }

    public boolean containsTitle(String title) {
        return indexOfTitle(title) != -1;
    }

    /**
     * True only with at least two items.
     */
    public boolean hasMoreItems() {
        return size() > 1;
    }

    public int indexOfTitle(String title) {
        int i = 0;
        // Walks the list with its iterator instead of get(int), so the search leaves the current
        // index where it was.
        for (AppPlaylistItem item : this) {
            if (item.getTitle().equals(title)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Removing the current item makes the next one current, or the first when it was the last.
     */
    public boolean removeByTitle(String title) {
        int index = indexOfTitle(title);
        if (index == -1) {
            return false;
        }
        remove(index);
        // Example: with three items and index 2 current, any removal leaves size 2, so the index
        // wraps to 0.
        if (getCurrentIndex() >= size()) {
            setCurrentIndex(0);
        }
        return true;
    }

    public void decrementCurrentIndex() {
        setCurrentIndex(getCurrentIndex() - 1);
    }
}
