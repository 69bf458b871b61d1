/*
 * Drives the audio player screen: it binds the views, sends button taps to PlayerController or to
 * EventBus, and redraws itself from messages that the player service delivers through
 * progressListener. Each service callback becomes a Message on uiHandler, and handleUiAction
 * switches on its UIActions code to show the loading, error, decryption or control views and to
 * move the seek bar. PlaybackState holds the screen's copy of the player state, the duration, and
 * a seeking flag that stops service updates from moving the seek bar while the user drags it. The
 * static currentInstance and playbackSpeed fields outlive any one instance, and onCreate must bind
 * views before anything else touches them.
 */
package com.ixrino.basemediaapp.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.playlist.PlayListDetailActivity;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.consts.SMConstants;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;

import org.greenrobot.eventbus.EventBus;

import unnamed.PlayerController;
import unnamed.PlayerItem;
import unnamed.PlayerItemManager;
import unnamed.PlayerProgressListener;

/**
 * Activity for audio playback that also handles its own button clicks; every view field below
 * stays null until bindViews runs in onCreate.
 */
public class AppAudioPlayerActivity extends Activity
        implements View.OnClickListener {
    /**
     * Set in initFromIntent and cleared in onBackPressed and onDestroy.
     */
    public static AppAudioPlayerActivity currentInstance;
    /**
     * Label of the chosen speed, kept static so a new instance of the screen shows the last
     * choice; exitPlayer resets it to the normal-speed label.
     */
    public static String playbackSpeed = "1.0X";
    /**
     * Rates passed to the service, looked up by the same index as the labels in SMConstants.ITEMS,
     * so both arrays must keep the same order and at least as many rates as there are labels.
     */
    public final float[] speedOptions = {0.5F, 1.0F, 1.25F, 1.5F, 2.0F, 2.5F, 3.0F};

    /**
     * Read from the intent extras in readIntentFlags; when true, next or previous taps are posted
     * as EventBus events instead of going to PlayerController, and applyNextPreviousState keeps
     * that button enabled.
     */
    public boolean nextEnabled = false;
    public boolean previousEnabled = false;
    /**
     * Set in setupVolume and read by the volume seek bar listener and onKeyUp.
     */
    public AudioManager audioManager;

    public SeekBar volumeSeekBar;
    public SeekBar seekBar;
    /**
     * Created in initFromIntent, so it is null until that runs; methods that read it expect
     * onCreate to have finished.
     */
    public PlaybackState playbackState;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView titleText;
    public TextView messageText;
    public TextView errorMessageText;
    public LinearLayout messageBlock;
    public LinearLayout errorBlock;
    public LinearLayout seekBarButtonsBlock;

    //Buttons
    public ImageButton exitButton;
    public ImageButton optionMenuButton;
    public ImageButton playPauseButton;
    public ImageButton repeatButton;
    public ImageButton forwardTwoButton;
    public ImageButton rewindThirtyButton;
    public ImageButton forwardThirtyButton;
    public ImageButton rewindFifteenButton;
    public ImageButton nextButton;
    public ImageButton previousButton;
    public Button speedButton;
    public ImageButton volumeButton;
    /**
     * Listener handed to the service; each callback only queues a message on uiHandler, so the
     * view changes run on the thread that owns the handler rather than on whatever thread calls
     * back.
     */
    public PlayerProgressListener progressListener = new PlayerProgressListener() {

        @Override
        public void onSeekCompleted() {
            // Clears the seeking flag set when the user began dragging the seek bar, letting
            // progress updates move it again.
            getUiHandler(AppAudioPlayerActivity.this)
                    .sendEmptyMessage(AppPlayerUtility.UIActions.SEEK_COMPLETED.ordinal());
        }

        @Override
        public void onMessage(Message msg) {
            // Messages from the service are passed through unchanged, so their what codes must be
            // UIActions ordinals.
            getUiHandler(AppAudioPlayerActivity.this).sendMessage(msg);
        }

        @Override
        public void onProgressControl(int currentProgress, int totalDuration, boolean isPlaying) {
            postProgressControl(AppAudioPlayerActivity.this, currentProgress, totalDuration, isPlaying);
        }

        @Override
        public void onProgressUpdate(int currentProgress, boolean isPlaying) {
            postUpdateProgress(AppAudioPlayerActivity.this, currentProgress, isPlaying);
        }
    };
    /**
     * Built as a field initializer, so it is bound to the looper of the thread that creates the
     * activity, the main thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // If get returns null for an unknown code, the switch in handleUiAction throws
                // NullPointerException, which is caught below and logged, as is any other
                // NullPointerException raised while handling the action.
                final AppPlayerUtility.UIActions action = AppPlayerUtility.UIActions.get(msg.what);
                handleUiAction(msg, action);

            } catch (NullPointerException e) {
                DebugHelper.printException(e);
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Writes the system music volume only while the user drags; progress set from code, as in
     * onKeyUp, just updates the icon without writing the volume back.
     */
    public SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public boolean isTracking;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isTracking) {
                // FLAG_SHOW_UI also shows the system volume panel as the level changes.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_SHOW_UI);
            }
            // Progress 0 shows the mute icon; any other level, such as 1 of 15, shows the
            // high-volume icon.
            if (progress == 0)
                volumeButton.setImageResource(R.drawable.audio_player_btn_vol_mute);
            else
                volumeButton.setImageResource(R.drawable.audio_player_btn_vol_high);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
        }
    };

    /**
     * These static helpers only forward to the instance's fields or methods, letting the listener
     * and the seek bar listener reach the activity through a passed-in reference.
     */
    public static void postUpdateProgress(
            AppAudioPlayerActivity appAudioPlayerActivity, int currentProgress, boolean isPlaying) {
        appAudioPlayerActivity.sendUpdateProgressMessage(currentProgress, isPlaying);
    }

    public static void postProgressControl(
            AppAudioPlayerActivity appAudioPlayerActivity,
            int currentProgress, int totalDuration, boolean isPlaying) {
        appAudioPlayerActivity.sendProgressControlMessage(currentProgress, totalDuration, isPlaying);
    }

    public static Handler getUiHandler(AppAudioPlayerActivity appAudioPlayerActivity) {
        return appAudioPlayerActivity.uiHandler;
    }

    public static void dispatchUiAction(AppAudioPlayerActivity appAudioPlayerActivity,
                                        Message msg, AppPlayerUtility.UIActions action) {
        appAudioPlayerActivity.handleUiAction(msg, action);
    }

    public static AudioManager getAudioManager(AppAudioPlayerActivity appAudioPlayerActivity) {
        return appAudioPlayerActivity.audioManager;
    }

    public static ImageButton getVolumeButton(AppAudioPlayerActivity appAudioPlayerActivity) {
        return appAudioPlayerActivity.volumeButton;
    }

    public static void updateCurrentTime(
            AppAudioPlayerActivity appAudioPlayerActivity,
            int currentTime) {
        appAudioPlayerActivity.showCurrentTime(currentTime);
    }

    public static AppAudioPlayerActivity getInstance() {
        return AppAudioPlayerActivity.currentInstance;
    }

    public static PlaybackState getPlaybackState(AppAudioPlayerActivity appAudioPlayerActivity) {
        return appAudioPlayerActivity.playbackState;
    }

    public static SeekBar getSeekBar(AppAudioPlayerActivity appAudioPlayerActivity) {
        return appAudioPlayerActivity.seekBar;
    }

    /**
     * Dialog callback: which is the tapped row, used both for the label shown on the button and
     * for the rate sent to the service.
     */
    private void onSpeedSelected(DialogInterface dialog, int which) {
        setPlaybackSpeed(SMConstants.ITEMS[which]);
        applyPlaybackSpeed(speedOptions[which]);
    }

    /**
     * Shows the message block over the controls and detaches the speed button's click listener;
     * showControls attaches it again once playback is ready.
     */
    public final void showLoading() {
        messageBlock.setVisibility(LinearLayout.VISIBLE);
        seekBarButtonsBlock.setVisibility(LinearLayout.INVISIBLE);
        errorBlock.setVisibility(LinearLayout.INVISIBLE);

        speedButton.setOnClickListener(null);
        refreshPlaybackSpeed();

        // Streaming items say connecting and are tracked as streaming events; all others say
        // processing and are tracked as played events, both using the current item's content data.
        if (PlayerItemManager.getCurrentItem().isStreaming()) {
            messageText.setText(getString(R.string.at_msg_connecting));
            AnalyticsTracker.getInstance().trackStreamingEvent(getApplicationContext(), PlayerItemManager.getCurrentItem().getContent().getData());
        } else {
            messageText.setText(getString(R.string.at_msg_processing));
            AnalyticsTracker.getInstance().trackPlayedEvent(getApplicationContext(), PlayerItemManager.getCurrentItem().getContent().getData());
        }
    }

    /**
     * Does nothing while the service has no instance. The SERVICE_STARTED messages sent with
     * sendEmptyMessage carry an empty bundle, so the playing flag falls back to the current item's
     * flag, or false when there is no item.
     */
    public final void onServiceStarted(Message msg) {
        if (AppPlayerService.getInstance() != null) {
            AppPlayerService.getInstance().registerProgressListener(progressListener);
            final PlayerItem item = PlayerItemManager.getCurrentItem();
            setPlayingState(msg.getData().getBoolean("isPlaying", item != null && item.isPlaying()));
        }
    }

    /**
     * Shown after a player reset: controls are re-enabled, the error block replaces the rest, and
     * the STOPPED state makes a later play tap show loading first and a back press stop the
     * player.
     */
    public final void showResetState() {
        titleText.setText("" + PlayerItemManager.getCurrentItem().getContent().getTitle());
        setControlsEnabled(true);
        setNextPreviousEnabled(PlayerItemManager.getCurrentItem().isNavigationEnabled());
        setPlayingState(false);

        messageBlock.setVisibility(LinearLayout.GONE);
        seekBarButtonsBlock.setVisibility(LinearLayout.INVISIBLE);
        errorBlock.setVisibility(LinearLayout.VISIBLE);

        errorMessageText.setText(getString(R.string.error_msg_player_encountered_error));

        PlaybackState.setState(playbackState, AppPlayerUtility.PlayerStates.STOPPED);
    }

    /**
     * Alpha uses the 0 to 255 scale, so 100 dims disabled buttons to about 40 percent opacity. The
     * final applyNextPreviousState call re-enables next and previous when the intent flags allow,
     * even when enable is false.
     */
    public final void setControlsEnabled(boolean enable) {
        repeatButton.setEnabled(enable);
        previousButton.setEnabled(enable);
        nextButton.setEnabled(enable);

        playPauseButton.setEnabled(enable);
        volumeButton.setEnabled(enable);
        seekBar.setEnabled(enable);

        final int alpha = (enable) ? 255 : 100;
        repeatButton.setAlpha(alpha);
        previousButton.setAlpha(alpha);
        nextButton.setAlpha(alpha);
        playPauseButton.setAlpha(alpha);
        volumeButton.setAlpha(alpha);

        applyNextPreviousState();
    }

    /**
     * Like setControlsEnabled but limited to the two navigation buttons, with the same override
     * from the intent flags at the end.
     */
    public final void setNextPreviousEnabled(boolean enable) {
        previousButton.setEnabled(enable);
        nextButton.setEnabled(enable);

        final int alpha = (enable) ? 255 : 100;
        previousButton.setAlpha(alpha);
        nextButton.setAlpha(alpha);

        applyNextPreviousState();
    }

    /**
     * Updates the icon and stores the flag on the current item, skipping the item when there is
     * none.
     */
    public final void setRepeatState(boolean status) {
        if (status) {
            repeatButton
                    .setImageResource(R.drawable.ico_repeat_pressed);
        } else {
            repeatButton
                    .setImageResource(R.drawable.ico_repeat);
        }
        if (PlayerItemManager.getCurrentItem() != null) {
            PlayerItemManager.getCurrentItem().setRepeatEnabled(status);
        }
    }

    /**
     * Only true changes PlaybackState, to PLAYING; false leaves the stored state as it was, so a
     * STOPPED or PAUSED state survives a pause icon update.
     */
    public final void setPlayingState(boolean status) {
        if (status) {
            PlaybackState.setState(playbackState, AppPlayerUtility.PlayerStates.PLAYING);
            playPauseButton.setImageResource(R.drawable.audio_player_btn_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.audio_player_btn_play);
        }
        if (PlayerItemManager.getCurrentItem() != null) {
            PlayerItemManager.getCurrentItem().setPlaying(status);
        }
    }

    /**
     * The speed button is left out on purpose here; showSpeedButton and showControls attach it
     * when it should respond.
     */
    public final void setClickListeners() {
        playPauseButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        forwardTwoButton.setOnClickListener(this);
        rewindThirtyButton.setOnClickListener(this);
        forwardThirtyButton.setOnClickListener(this);
        rewindFifteenButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        optionMenuButton.setOnClickListener(this);
    }

    /**
     * Only ever turns buttons on, so it can follow a disable call without undoing an enable call.
     */
    public final void applyNextPreviousState() {
        if (this.nextEnabled) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(255);
        }
        if (this.previousEnabled) {
            previousButton.setEnabled(true);
            previousButton.setAlpha(255);
        }
    }

    /**
     * Asks the service for the current speed, passing the stored label, and shows the returned
     * label; runs only on Android 6.0 (API 23) and later, matching showSpeedButton, and logs and
     * tracks an IllegalStateException instead of letting it propagate.
     */
    public final void refreshPlaybackSpeed() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (AppPlayerService.getInstance() != null) {
                    setPlaybackSpeed(AppPlayerService.getInstance().getCurrentlyPlayingAudioPlayBackSpeed(playbackSpeed));
                }
            }
        } catch (IllegalStateException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    /**
     * Seek bar units are whatever the service reports for duration; the same values are used as
     * current positions, so progress must stay within 0 to duration.
     */
    public final void setupSeekBar(int progress, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Called for changes from code as well as from touch, so every progress update from
            // the service also refreshes the current time text.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateCurrentTime(AppAudioPlayerActivity.this, progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks seeking so setProgressOfPlayer stops moving the thumb while the user drags
                // it; the flag is cleared only by a SEEK_COMPLETED message.
                PlaybackState.setSeeking(getPlaybackState(AppAudioPlayerActivity.this), true);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Holds the position where the user released the thumb, not a duration; the seek
                // is sent to the controller and the thumb is pinned there.
                final int totalDuration = seekBar.getProgress();
                PlayerController.seekTo(totalDuration, getApplicationContext());
                getSeekBar(AppAudioPlayerActivity.this).setProgress(totalDuration);
            }
        });

        // Stored before formatting, because showCurrentTime formats each position against this
        // duration, which is -1 until setupSeekBar runs.
        PlaybackState.setDuration(playbackState, duration);
        final String timeText = AppPlayerUtility.TimeUtility.getTimeString(duration, duration);
        PlaybackState.setTimeText(playbackState, timeText);
        totalTimeText.setText(PlaybackState.getTimeText(playbackState));
    }

    /**
     * The bundle keys must match those read back in handleProgressControl; a missing int key would
     * read back as 0.
     */
    public final void sendProgressControlMessage(int currentProgress, int totalDuration, boolean isPlaying) {

        Message msg = new Message();
        msg.what = AppPlayerUtility.UIActions.SET_PROGRESS_CONTROL.ordinal();
        Bundle data = new Bundle();
        data.putInt("currentProgress", currentProgress);
        data.putInt("totalDuration", totalDuration);
        data.putBoolean("isPlaying", isPlaying);

        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    /**
     * On Android 6.0 and later the speed button takes the volume button's place; on older versions
     * the layout's own visibility stays in force.
     */
    public final void showSpeedButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedButton.setVisibility(Button.VISIBLE);
            speedButton.setOnClickListener(this);
            volumeButton.setVisibility(ImageButton.GONE);

        }
    }

    /**
     * Guarded because it can run before bindViews has set speedButton; in that case the static
     * label is not updated either.
     */
    public final void setPlaybackSpeed(String speed) {
        if (speedButton != null) {
            AppAudioPlayerActivity.playbackSpeed = speed;
            speedButton.setText(speed);
        }
    }

    public final void setVolumeBarVisible(boolean visible) {
        if (visible) {
            // Brought to the front so the bar draws over sibling views that overlap it.
            volumeSeekBar.bringToFront();
            volumeSeekBar.setVisibility(SeekBar.VISIBLE);
        } else {
            volumeSeekBar.setVisibility(SeekBar.INVISIBLE);
        }
    }

    /**
     * The volume bar mirrors the music stream: its maximum and starting level come from the
     * AudioManager, so progress counts volume steps, not a percentage.
     */
    public final void setupVolume() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Registers MediaBroadcastReceiver as the component that receives media button events.
        audioManager.registerMediaButtonEventReceiver(
                new ComponentName(this, MediaBroadcastReceiver.class));
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
    }

    /**
     * Ignored unless the message carries a message string; otherwise the error block replaces the
     * controls and shows that text.
     */
    public final void showErrorMessage(Message msg) {
        if (msg.getData().containsKey("message")) {
            String message = msg.getData().getString("message");

            setControlsEnabled(true);
            setNextPreviousEnabled(PlayerItemManager.getCurrentItem().isNavigationEnabled());

            messageBlock.setVisibility(LinearLayout.GONE);
            seekBarButtonsBlock.setVisibility(LinearLayout.INVISIBLE);
            errorBlock.setVisibility(LinearLayout.VISIBLE);

            errorMessageText.setText(message);
        }
    }

    /**
     * Opens the playlist screen only when the current item has a non-empty playlist id; the title
     * and id are read from the database record for that id, and the id is passed with a leading
     * comma.
     */
    public final void openPlayList() {
        Intent n = new Intent(this, PlayListDetailActivity.class);
        final PlayerItem item = PlayerItemManager.getCurrentItem();
        if (item != null) {
            final String name = item.getPlayListId();
            if (name != null && name.length() > 0) {

                DBAdapter db = DBAdapter.getInstance(this);

                AppPlayList selectedPlayList = db.getPlayList(item.getPlayListId());

                n.putExtra("pname", selectedPlayList.getTitle());
                n.putExtra("pid", "," + selectedPlayList.getId());

                startActivity(n);
            }
        }
    }

    /**
     * Central dispatcher for every UI message, always run on uiHandler's thread; codes with no
     * case are ignored.
     */
    public final void handleUiAction(Message msg, AppPlayerUtility.UIActions action) {

        switch (action) {
            case SERVICE_STARTED:
                onServiceStarted(msg);
                break;
            case RETRIEVE_ERROR_MESSAGE:
                showErrorMessage(msg);
                break;
            case UPDATE_PROGRESS:
                handleUpdateProgress(msg);
                break;
            case SET_PROGRESS_CONTROL:
                handleProgressControl(msg);
                break;
            case SEEK_COMPLETED:
                PlaybackState.setSeeking(playbackState, false);
                break;
            case DECRYPTION_UPDATE_PROGRESS:
                showDecryptionProgress(msg);
                break;
            case DECRYPTION_COMPLETE:
                // INVISIBLE keeps the message block's space in the layout, while restorePlayback
                // passes GONE to remove it.
                showControls(View.INVISIBLE);
                break;
            case CONFIGURING_NEXT_ITEM:
            // Both cases fall through to the same loading view.
            case PROCESSING:
                showLoading();
                break;
            case DECRYPTION_FAILED:
                showDecryptionFailed();
                break;
            case RESET_PLAYER:
                showResetState();
                break;
            default:
                break;

        }

    }

    /**
     * Rebuilds the whole screen from a snapshot sent by the service: seek bar range and position,
     * play and repeat icons, title, and enabled buttons, then swaps in the controls.
     */
    public final void restorePlayback(int currentProgress, boolean isPlaying, int totalDuration) {
        setupSeekBar(currentProgress, totalDuration);
        setPlayingState(isPlaying);
        setRepeatState(PlayerItemManager.getCurrentItem().isRepeatEnabled());
        titleText.setText("" + PlayerItemManager.getCurrentItem().getContent().getTitle());

        setControlsEnabled(true);
        setNextPreviousEnabled(PlayerItemManager.getCurrentItem().isNavigationEnabled());
        showControls(View.GONE);
    }

    public final void applyPlaybackSpeed(float speed) {
        if (AppPlayerService.getInstance() != null) {
            AppPlayerService.getInstance().updatePlayBackSpeed(speed);
        }
    }

    /**
     * Unpacks the SET_PROGRESS_CONTROL bundle built in sendProgressControlMessage.
     */
    public final void handleProgressControl(Message msg) {
        final int currentProgress = msg.getData().getInt("currentProgress");
        final int totalDuration = msg.getData().getInt("totalDuration");
        final boolean isPlaying = msg.getData().getBoolean("isPlaying");
        restorePlayback(currentProgress, isPlaying, totalDuration);
    }

    /**
     * Same pattern as sendProgressControlMessage, without the duration, for the frequent progress
     * ticks handled in handleUpdateProgress.
     */
    public final void sendUpdateProgressMessage(int currentProgress, boolean isPlaying) {
        Message msg = new Message();
        msg.what = AppPlayerUtility.UIActions.UPDATE_PROGRESS.ordinal();
        Bundle data = new Bundle();
        data.putInt("currentProgress", currentProgress);
        data.putBoolean("isPlaying", isPlaying);

        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    public final void handleUpdateProgress(Message msg) {
        final int currentProgress = msg.getData().getInt("currentProgress");
        final boolean isPlaying = msg.getData().getBoolean("isPlaying");
        updateProgress(currentProgress, isPlaying);
    }

    /**
     * The play state is applied first, so the icon follows the service even while a drag keeps the
     * thumb still.
     */
    public final void updateProgress(int currentProgress, boolean isPlaying) {
        setPlayingState(isPlaying);
        setProgressOfPlayer(currentProgress);
    }

    /**
     * Example: with duration stored by setupSeekBar, each position is formatted by getTimeString
     * with that duration as its second argument, the same call shape setupSeekBar uses for the
     * total.
     */
    public final void showCurrentTime(int progress) {
        final String timeText = AppPlayerUtility.TimeUtility.getTimeString(progress, PlaybackState.getDuration(playbackState));
        currentTimeText.setText(timeText);
    }

    public PlayerProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Lists the SMConstants.ITEMS labels; choosing one calls onSpeedSelected, and cancel changes
     * nothing.
     */
    public final void showSpeedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dlg_title_audio_playback_speed))
                .setItems(SMConstants.ITEMS, (dialog, which) -> onSpeedSelected(dialog, which))
                .setNegativeButton(getString(R.string.btn_cancel), null)
                .create().show();
    }

    /**
     * The SERVICE_STARTED message is only queued here, so it is handled after onCreate returns, by
     * which time playbackState below has been created.
     */
    public final void initFromIntent() {
        AppAudioPlayerActivity.currentInstance = this;
        uiHandler.sendEmptyMessage(AppPlayerUtility.UIActions.SERVICE_STARTED.ordinal());
        playbackState = new PlaybackState();
        Intent intent = getIntent();
        // A missing action extra defaults to PLAY_NEW_TRACK, so a plain launch starts playback.
        AppPlayerUtility.PlayerActions playerAction = AppPlayerUtility.PlayerActions.get(
                intent.getIntExtra("action",
                        AppPlayerUtility.PlayerActions.PLAY_NEW_TRACK.ordinal()));

        // Only a new track shows the item's title and starts the controller; any other action just
        // registers the instance and leaves playback as it is.
        if (playerAction == AppPlayerUtility.PlayerActions.PLAY_NEW_TRACK) {
            if (PlayerItemManager.getCurrentItem() != null
                    && PlayerItemManager.getCurrentItem().getContent() != null) {
                titleText.setText(PlayerItemManager.getCurrentItem().getContent().getTitle());
            }
            PlayerController.start(getApplicationContext());
        }
    }

    /**
     * Ignored unless the message carries a message string; the error block is left as it was.
     */
    public final void showDecryptionProgress(Message msg) {
        if (msg.getData().containsKey("message")) {
            String message = msg.getData().getString("message");
            messageBlock.setVisibility(LinearLayout.VISIBLE);
            seekBarButtonsBlock.setVisibility(LinearLayout.INVISIBLE);
            messageText.setText(message);
        }
    }

    /**
     * Missing extras or keys give false for both flags, so navigation then goes through
     * PlayerController.
     */
    public final void readIntentFlags() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.nextEnabled = bundle.getBoolean("NEXT_ENABLED");
            this.previousEnabled = bundle.getBoolean("PREVIOUS_ENABLED");
        }
    }

    /**
     * Every lookup returns null if the layout lacks that id, and the other methods use these
     * fields without checks, so this must run right after setContentView.
     */
    public final void bindViews() {

        volumeSeekBar = findViewById(R.id.ui_audio_player_player_volume_seekbar);

        seekBar = findViewById(R.id.ui_audio_player_player_seekbar);
        currentTimeText = findViewById(R.id.ui_audio_player_progress_text_current);
        totalTimeText = findViewById(R.id.ui_audio_player_player_progress_text_total);
        titleText = findViewById(R.id.ui_audio_player_audio_title);

        messageBlock = findViewById(R.id.ui_audio_player_message_block);
        messageText = findViewById(R.id.ui_audio_player_message);

        errorBlock = findViewById(R.id.ui_audio_player_error_block);
        errorMessageText = findViewById(R.id.ui_audio_player_error_message);

        seekBarButtonsBlock = findViewById(R.id.ui_audio_player_seekbar_btns);

        exitButton = findViewById(R.id.ui_player_exit);

        optionMenuButton = findViewById(R.id.ui_audio_player_option_menu);
        playPauseButton = findViewById(R.id.ui_audio_player_play_pause);
        repeatButton = findViewById(R.id.ui_audio_player_repeat);
        forwardTwoButton = findViewById(R.id.ui_audio_player_forward_two);
        rewindThirtyButton = findViewById(R.id.ui_audio_player_rewind_thirty);
        forwardThirtyButton = findViewById(R.id.ui_audio_player_forward_thirty);
        rewindFifteenButton = findViewById(R.id.ui_audio_player_rewind_fifteen);
        nextButton = findViewById(R.id.ui_audio_player_next);
        previousButton = findViewById(R.id.ui_audio_player_previous);
        speedButton = findViewById(R.id.ui_audio_player_speed_playback);
        volumeButton = findViewById(R.id.ui_audio_player_player_vol);
    }

    /**
     * Stops playback on the way out only when the player is STOPPED or the error block is showing;
     * otherwise the service keeps playing after the screen closes, with its progress listener
     * removed.
     */
    @Override
    public void onBackPressed() {
        if (AppPlayerService.getInstance() != null) {
            AppPlayerService.getInstance().unregisterProgressListener();

            if ((playbackState != null && PlaybackState.getState(playbackState) == AppPlayerUtility.PlayerStates.STOPPED)
                    || errorBlock.getVisibility() == ImageButton.VISIBLE) {
                PlayerController.stop(getApplicationContext());
            }
        }

        AppAudioPlayerActivity.currentInstance = null;
        super.onBackPressed();
    }

    /**
     * Seek amounts are passed to rewind and fastForward as-is, in the same units as the seek bar;
     * for example forward two adds 120000.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ui_audio_player_play_pause) {
            togglePlayPause();
        } else if (v.getId() == R.id.ui_audio_player_rewind_thirty) {
            this.rewind(30000);
        } else if (v.getId() == R.id.ui_audio_player_rewind_fifteen) {
            this.rewind(15000);
        } else if (v.getId() == R.id.ui_audio_player_forward_thirty) {
            this.fastForward(30000);
        } else if (v.getId() == R.id.ui_audio_player_forward_two) {
            this.fastForward(120000);
        } else if (v.getId() == R.id.ui_audio_player_next) {
            playNext();
        } else if (v.getId() == R.id.ui_audio_player_previous) {
            playPrevious();
        } else if (v.getId() == R.id.ui_audio_player_repeat) {
            toggleRepeat();
        } else if (v.getId() == R.id.ui_audio_player_option_menu) {
            openPlayList();
        } else if (v.getId() == R.id.ui_audio_player_player_vol) {
            toggleVolumeBar();
        } else if (v.getId() == R.id.ui_audio_player_speed_playback) {
            showSpeedDialog();
        } else if (v.getId() == R.id.ui_player_exit) {
            exitPlayer();
        }
    }

    /**
     * Order matters: views are bound first, the speed label is read before the speed button is
     * shown, volume is set up, and the intent is read last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_ltd_audio_player);

        bindViews();

        setClickListeners();

        refreshPlaybackSpeed();
        showSpeedButton();
        setupVolume();

        initFromIntent();
        readIntentFlags();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this instance is still the registered one, so destroying an older
        // screen does not unregister a newer one.
        if (AppAudioPlayerActivity.currentInstance == this) {
            AppAudioPlayerActivity.currentInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than the volume keys go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
            return super.onKeyUp(keyCode, event);

        // Re-reads the stream volume after a volume key so the bar matches it; returning true
        // consumes the key-up event.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the title on return to the screen in case the current item changed while it
        // was hidden.
        if (PlayerItemManager.getCurrentItem() != null) {
            titleText.setText("" + PlayerItemManager.getCurrentItem().getContent().getTitle());
        }
    }

    /**
     * The argument sets the message block's visibility; the error block is removed, the controls
     * are shown, and the speed button responds again.
     */
    public final void showControls(int listView) {
        messageBlock.setVisibility(listView);
        errorBlock.setVisibility(LinearLayout.GONE);
        seekBarButtonsBlock.setVisibility(LinearLayout.VISIBLE);
        speedButton.setOnClickListener(this);
    }

    /**
     * Shows the generic player error in the message block rather than the error block, so
     * onBackPressed does not treat this state as an error.
     */
    public final void showDecryptionFailed() {
        seekBarButtonsBlock.setVisibility(LinearLayout.INVISIBLE);
        messageBlock.setVisibility(LinearLayout.VISIBLE);
        messageText.setText(getString(R.string.error_msg_player_encountered_error));
    }

    /**
     * Resets the shared speed label, stops the controller, reports playback as not playing through
     * the service, and closes the screen.
     */
    public final void exitPlayer() {
        AppAudioPlayerActivity.playbackSpeed = "1.0X";
        PlayerController.stop(getApplicationContext());
        this.updateContentInfo(false);
        this.finish();
    }

    public void serviceStarted() {
        this.uiHandler.sendEmptyMessage(AppPlayerUtility.UIActions.SERVICE_STARTED.ordinal());
    }

    /**
     * Secondary progress uses the seek bar's units, so rate must be on the same scale as the
     * duration, not a percentage unless the duration is 100.
     */
    public void setBufferingRate(int rate) {
        seekBar.setSecondaryProgress(rate);
    }

    /**
     * Skipped while the user drags, so service ticks do not pull the thumb away from the finger.
     */
    public void setProgressOfPlayer(int currentProgress) {
        if (!PlaybackState.isSeeking(playbackState)) {
            seekBar.setProgress(currentProgress);
        }
    }

    public void stopAudioPlayer() {
        this.finish();
        if (AppPlayerService.getInstance() != null) {
            PlayerController.stop(this);
        }
    }

    /**
     * Example: at 20000 a 30000 rewind gives -10000, which becomes 0; at 40000 it gives 10000,
     * which is sent as-is.
     */
    public final void rewind(int milliSec) {
        final int progress = seekBar.getProgress() - milliSec;
        // Positions at or close to the start jump to the beginning
        PlayerController.seekTo(
                (progress <= 15) ? 0 : progress,
                getApplicationContext());
    }

    /**
     * Example: with a max of 100000, 90000 plus 30000 gives 120000, which is not below the max, so
     * no seek is sent; 50000 plus 30000 seeks to 80000.
     */
    public final void fastForward(int milliSec) {
        final int progress = seekBar.getProgress() + milliSec;
        if (progress < seekBar.getMax()) {
            PlayerController.seekTo(
                    progress,
                    getApplicationContext());
        }
    }

    public void updateContentInfo(boolean isPlaying) {
        if (AppPlayerService.getInstance() != null) {
            AppPlayerService.getInstance().updateContentInfo(isPlaying);
        }
    }

    /**
     * Sends the flipped flag to the controller, then shows and stores the flip of the flag as read
     * again after that call.
     */
    public final void toggleRepeat() {

        if (PlayerItemManager.getCurrentItem() != null) {
            PlayerController.setRepeat(!PlayerItemManager.getCurrentItem().isRepeatEnabled(), getApplicationContext());
            setRepeatState(!PlayerItemManager.getCurrentItem().isRepeatEnabled());
        }
    }

    /**
     * Controls are disabled first to block repeat taps, though applyNextPreviousState keeps next
     * enabled when the intent flag is set. With the flag, the move is left to EventBus
     * subscribers; without it, the loading view is queued and the controller is asked for the next
     * item.
     */
    public final void playNext() {
        setControlsEnabled(false);
        if (nextEnabled) {
            PlayerEvent event = new PlayerEvent();
            event.setPlayerType(PlayerEvent.PlayerType.AUDIO);
            event.setPlayerEventType(PlayerEvent.PlayerEventType.NEXT);
            EventBus.getDefault().post(event);
        } else {
            uiHandler.sendEmptyMessage(AppPlayerUtility.UIActions.CONFIGURING_NEXT_ITEM.ordinal());
            PlayerController.playNext(getApplicationContext(), true);
        }
    }

    /**
     * Does nothing without a current item. Pausing marks PAUSED and posts a PAUSE event; playing
     * from STOPPED first queues PROCESSING so the loading view appears. The last line sets the
     * icon from the item's playing flag as read after the controller call.
     */
    public final void togglePlayPause() {
        if (PlayerItemManager.getCurrentItem() != null) {
            if (PlayerItemManager.getCurrentItem().isPlaying()) {
                PlayerController.pause(getApplicationContext());
                PlaybackState.setState(playbackState, AppPlayerUtility.PlayerStates.PAUSED);
                PlayerEvent event = new PlayerEvent();
                event.setPlayerType(PlayerEvent.PlayerType.AUDIO);
                event.setPlayerEventType(PlayerEvent.PlayerEventType.PAUSE);
                EventBus.getDefault().post(event);
            } else {
                if (playbackState!=null && PlaybackState.getState(playbackState) == AppPlayerUtility.PlayerStates.STOPPED) {
                    Message msg = new Message();
                    msg.what = AppPlayerUtility.UIActions.PROCESSING.ordinal();
                    uiHandler.sendMessage(msg);
                }
                PlayerController.play(getApplicationContext());
            }
            setPlayingState(!PlayerItemManager.getCurrentItem().isPlaying());
        }
    }

    /**
     * Mirrors playNext, except the controller path also refreshes the speed label before moving.
     */
    public final void playPrevious() {
        setControlsEnabled(false);

        if (previousEnabled) {
            PlayerEvent event = new PlayerEvent();
            event.setPlayerType(PlayerEvent.PlayerType.AUDIO);
            event.setPlayerEventType(PlayerEvent.PlayerEventType.PREVIOUS);
            EventBus.getDefault().post(event);
        } else {
            refreshPlaybackSpeed();
            uiHandler.sendEmptyMessage(AppPlayerUtility.UIActions.CONFIGURING_NEXT_ITEM.ordinal());
            PlayerController.playPrevious(getApplicationContext(), true);
        }
    }

    public final void toggleVolumeBar() {
        setVolumeBarVisible(volumeSeekBar.getVisibility() != SeekBar.VISIBLE);
    }

    /**
     * Mutable view of the player as this screen knows it, with static accessors that take the
     * instance; each setter returns the value it stored.
     */
    public static class PlaybackState {

        /**
         * Starts as PLAYING, so only showResetState and togglePlayPause change it to STOPPED or
         * PAUSED.
         */
        public AppPlayerUtility.PlayerStates state = AppPlayerUtility.PlayerStates.PLAYING;
        /**
         * -1 until setupSeekBar stores the real duration.
         */
        public int duration = -1;
        public String timeText;
        /**
         * True from the start of a seek bar drag until SEEK_COMPLETED arrives.
         */
        public boolean seeking;

        public static int getDuration(PlaybackState state) {
            return state.duration;
        }

        public static int setDuration(PlaybackState state, int duration) {
            state.duration = duration;
            return state.duration;
        }

        public static String getTimeText(PlaybackState state) {
            return state.timeText;
        }

        public static String setTimeText(PlaybackState state, String timeText) {
            state.timeText = timeText;
            return state.timeText;
        }

        public static AppPlayerUtility.PlayerStates getState(PlaybackState state) {
            return state.state;
        }

        public static AppPlayerUtility.PlayerStates setState(PlaybackState state, AppPlayerUtility.PlayerStates playerState) {
            state.state = playerState;
            return state.state;
        }

        public static boolean isSeeking(PlaybackState state) {
            return state.seeking;
        }

        public static boolean setSeeking(PlaybackState state, boolean seeking) {
            state.seeking = seeking;
            return state.seeking;
        }
    }

}
