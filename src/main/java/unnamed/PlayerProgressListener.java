package unnamed;

/**
 * ProgressListener for the player screen: prepared and seek callbacks arrive as
 * onProgressControl and onSeekCompleted.
 */
public abstract class PlayerProgressListener implements ProgressListener {

    public abstract void onProgressControl(int currentProgress, int totalDuration, boolean isPlaying);

    public abstract void onSeekCompleted();

    @Override
    public void onPlaybackPrepared(int position, int totalDuration, boolean isPlaying) {
        onProgressControl(position, totalDuration, isPlaying);
    }

    @Override
    public void onSeekComplete() {
        onSeekCompleted();
    }
}
