package unnamed;

/**
 * Keeps the PlayerItem of the current playlist item; the repeat setting carries over to the next
 * item.
 */
public abstract class PlayerItemManager {

    private static PlayerItem currentItem;

    /**
     * Null while there is no playlist or it is empty.
     */
    public static PlayerItem getCurrentItem() {
        Playlist playlist = Playlist.getInstance();
        if (playlist == null || playlist.isEmpty()) {
            return null;
        }
        if (currentItem == null || currentItem.getContent() != playlist.getCurrentItem()) {
            currentItem = new PlayerItem(playlist.getCurrentItem(), playlist.size() > 1,
                    playlist.getPlaylistId(), currentItem != null && currentItem.isRepeatEnabled());
        }
        return currentItem;
    }
}
