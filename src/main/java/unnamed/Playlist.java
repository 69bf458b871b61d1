/*
 * One static instance holds the playlist being played. PlaylistFactory sets it, and navigation and
 * the player screen read it.
 */
package unnamed;

import com.ixrino.basemediaapp.player.AppPlaylistItem;

import java.util.ArrayList;

/**
 * The items being played and the index of the current one. get(int) selects the item it returns.
 */
public class Playlist extends ArrayList<AppPlaylistItem> {

    protected static Playlist instance;
    private final String playlistId;
    private int currentIndex;

    Playlist(String playlistId) {
        this.playlistId = playlistId;
    }

    public static Playlist getInstance() {
        return instance;
    }

    @Override
    public AppPlaylistItem get(int index) {
        // The index is set before reading, so reading an item by position also makes it current.
        currentIndex = index;
        return super.get(index);
    }

    public AppPlaylistItem getCurrentItem() {
        // Goes to super.get so that reading the current item skips the overriding get.
        return super.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public String getPlaylistId() {
        return playlistId;
    }
}
