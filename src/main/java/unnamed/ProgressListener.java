package unnamed;

import android.os.Message;

/**
 * Receives playback progress and status messages from AppPlayerService.
 */
public interface ProgressListener {

    void onProgressUpdate(int position, boolean isPlaying);

    void onPlaybackPrepared(int position, int totalDuration, boolean isPlaying);

    void onMessage(Message msg);

    void onSeekComplete();
}
