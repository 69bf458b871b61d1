package unnamed;

import android.content.Context;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.player.AppPlaylistItem;

import java.util.List;

/**
 * Builds the playlist to play and makes it the current one.
 */
public abstract class PlaylistFactory {

    /**
     * A saved item plays its decrypted copy in the hidden folder, any other item streams from its
     * S3 URL. A completed item starts again from the beginning.
     */
    public static Playlist createPlaylist(List<AppCommonData> contents, Context context, String playlistKey) {
        PhoneAudioPlayer playlist = new PhoneAudioPlayer(playlistKey);
        for (AppCommonData data : contents) {
            AppPlaylistItem item = new AppPlaylistItem();
            boolean saved = AppFolders.isSaved(data.getLocalFilePath());
            item.setData(data);
            item.setTitle(data.getTitle());
            item.setProductName(data.getTitle());
            item.setSku(data.getSku());
            item.setGift(data.isGift());
            item.setCompleted(data.isCompleted());
            item.setDurationPlayed(data.isCompleted() ? "0" : data.getDurationPlayed());
            item.setSavedPath(data.getLocalFilePath());
            item.setIsStream(!saved);
            item.setFilePath(saved ? data.getHiddenFilePath() : AppFolders.createFileUrl(context, data).toString());
            playlist.add(item);
        }
        Playlist.instance = playlist;
        return playlist;
    }
}
