/*
 * The VideoView is built in code and added at index 0 of the container, so the container's other
 * children, such as the progress indicator, draw over it. The controller and the prepared and
 * completion listeners are wired before the path is set, so playback begins only once the media is
 * prepared. A static instance reference lets other code reach the running player, for example to
 * toggle it from a headset button. Progress reporting is a self-rescheduling Runnable on this
 * activity's main-thread Handler: it starts on prepare and is removed on destroy.
 */
package com.ixrino.basemediaapp.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.player.PlayerEvent.PlayerEventType;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the video at the "filePath" extra (a stream URL or a decrypted local file). It posts VIDEO
 * PlayerEvents: PROGRESS every 5 seconds while playing, PAUSE, COMPLETE, and NEXT / PREVIOUS from
 * the controller buttons that the NEXT_ENABLED / PREVIOUS_ENABLED extras switch on.
 */
public class VideoPlayActivity extends Activity {

    private static VideoPlayActivity instance;
    private final Handler handler = new Handler();
    private VideoView videoView;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked on each tick, so paused video posts no PROGRESS while the loop keeps
            // running. For example, 12 s into a 60 s video it posts TOTAL_DURATION 60000 and
            // CURRENT_DURATION 12000.
            if (videoView.isPlaying()) {
                Bundle b = new Bundle();
                b.putInt("TOTAL_DURATION", videoView.getDuration());
                b.putInt("CURRENT_DURATION", videoView.getCurrentPosition());
                postEvent(PlayerEventType.PROGRESS, b);
            }
            // Reschedules itself on every run; only removeCallbacks in onDestroy ends the loop.
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * The running video player, or null.
     */
    public static VideoPlayActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_video_player);
        instance = this;
        // Overridden so that every pause posts PAUSE, whether it comes from the controller's
        // button or from onHeadphoneButtonPressed; start posts nothing.
        videoView = new VideoView(this) {
            @Override
            public void pause() {
                super.pause();
                postEvent(PlayerEventType.PAUSE, null);
            }
        };
        ((FrameLayout) findViewById(R.id.ui_video_player_container)).addView(videoView, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(this);
        boolean next = getIntent().getBooleanExtra("NEXT_ENABLED", false);
        boolean previous = getIntent().getBooleanExtra("PREVIOUS_ENABLED", false);
        // Listeners are installed only when at least one extra is true; the side whose extra is
        // false gets null.
        if (next || previous) {
            controller.setPrevNextListeners(next ? v -> postEvent(PlayerEventType.NEXT, null) : null,
                    previous ? v -> postEvent(PlayerEventType.PREVIOUS, null) : null);
        }
        videoView.setMediaController(controller);
        // Progress ticks are scheduled only here, so nothing is posted before the media is ready;
        // the first tick comes 5 s after playback starts.
        videoView.setOnPreparedListener(mp -> {
            findViewById(R.id.ui_video_player_progress).setVisibility(View.GONE);
            videoView.start();
            handler.postDelayed(progressRunnable, 5 * 1000);
        });
        videoView.setOnCompletionListener(mp -> postEvent(PlayerEventType.COMPLETE, null));
        videoView.setVideoPath(getIntent().getStringExtra("filePath"));
    }

    @Override
    protected void onDestroy() {
        // Ends the progress loop, which would otherwise keep running through the handler after the
        // activity is gone.
        handler.removeCallbacks(progressRunnable);
        // A newer player's onCreate may already have replaced the static reference, and that
        // reference must not be cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Toggles playback.
     */
    public void onHeadphoneButtonPressed() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /**
     * Every event from this activity is tagged VIDEO, so audio-only subscribers such as
     * StepProgressService ignore it.
     */
    private void postEvent(PlayerEventType type, Bundle data) {
        PlayerEvent event = new PlayerEvent();
        event.setPlayerType(PlayerEvent.PlayerType.VIDEO);
        event.setPlayerEventType(type);
        event.setEventDataBundle(data);
        EventBus.getDefault().post(event);
    }
}
