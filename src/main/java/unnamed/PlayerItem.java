/*
 * Wraps one playlist item with the flags the player screen needs. Navigation and playlist id are
 * fixed when it is created, while repeat and playing can change afterwards.
 */
package unnamed;

import com.ixrino.basemediaapp.player.AppPlaylistItem;

/**
 * The current playlist item as the player screen shows it.
 */
public class PlayerItem {

    /**
     * PlayerItemManager compares this reference with the playlist's current item to decide whether
     * a new PlayerItem is needed.
     */
    private final AppPlaylistItem content;
    /**
     * Set from whether the playlist held more than one item when PlayerItemManager built this.
     */
    private final boolean navigationEnabled;
    private final String playListId;
    private boolean repeatEnabled;
    private boolean playing;

    PlayerItem(AppPlaylistItem content, boolean navigationEnabled, String playListId, boolean repeatEnabled) {
        this.content = content;
        this.navigationEnabled = navigationEnabled;
        this.playListId = playListId;
        this.repeatEnabled = repeatEnabled;
    }

    public AppPlaylistItem getContent() {
        return content;
    }

    /**
     * Reads through content, so content must not be null.
     */
    public boolean isStreaming() {
        return content.isStream();
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public String getPlayListId() {
        return playListId;
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public void setRepeatEnabled(boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
