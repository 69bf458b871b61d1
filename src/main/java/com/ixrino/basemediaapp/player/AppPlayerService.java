/*
 * Plays audio through one static MediaPlayer kept for the service's lifetime, driven by start
 * intents whose integer "action" extra onStart maps to a PlayerActions value for dispatchAction to
 * route. A playerState field is updated next to each player call and decides which handlers act,
 * while the MediaPlayer listeners move it through INITIALIZED, PLAYING, COMPLETED and ERROR.
 * Progress goes out two ways: a background thread calls the registered ProgressListener each
 * second, and a main-thread Handler posts PROGRESS events to EventBus every five seconds during
 * playback. A new track either prepares its local path at once or starts decryption, and a later
 * DECRYPTION_COMPLETE action reloads the source. Phone calls, headphone events, a Wi-Fi lock and a
 * notification follow the play, pause and stop transitions.
 */
package com.ixrino.basemediaapp.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerActions;
import com.ixrino.basemediaapp.player.AppPlayerUtility.PlayerStates;
import com.ixrino.basemediaapp.player.AppPlayerUtility.UIActions;
import com.ixrino.basemediaapp.player.PlayerEvent.PlayerEventType;
import com.ixrino.basemediaapp.player.PlayerEvent.PlayerType;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import unnamed.PlayerHelper;
import unnamed.PlaylistManager;
import unnamed.ProgressListener;

/**
 * Headset callbacks arrive through HeadSetChangeListener, whose two methods near the end pause or
 * toggle playback.
 */
public class AppPlayerService extends Service
        implements HeadSetChangeListener {

    public static final String LISTENER_IS_NULL = "listener is null";

    /**
     * Static so that isMediaPlayerRunning can be answered without an instance; null until
     * createMediaPlayer, and set back to null by forceStop and onDestroy.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set in onCreate and cleared by shutdownService and onDestroy; the progress thread's loop
     * runs only while this is non-null.
     */
    private static AppPlayerService instance = null;
    /**
     * Set only when a call paused active playback, so a call ending resumes only what the call
     * itself paused.
     */
    private boolean pausedByCall;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    protected Bundle mBundle;
    private boolean isLooping;
    private ProgressListener progressListener;
    /**
     * Built during field initialisation, so it posts to the looper of the thread that constructs
     * the service.
     */
    private Handler progressHandler = new Handler();
    private WifiManager.WifiLock wifiLock;
    private MediaBroadcastReceiver receiver;
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run()
        {
            // The runnable reposts itself only while the player is playing, so the five-second
            // chain ends by itself after a pause, stop or completion.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                final Bundle b = new Bundle();
                // totalDuration stays -1 until the first onPrepared has run.
                b.putInt("TOTAL_DURATION", totalDuration);
                b.putInt("CURRENT_DURATION", mediaPlayer.getCurrentPosition());
                PlayerEvent event = new PlayerEvent();
                event.setPlayerType(PlayerType.AUDIO);
                event.setPlayerEventType(PlayerEventType.PROGRESS);
                event.setEventDataBundle(b);
                EventBus.getDefault().post(event);

                progressHandler.postDelayed(progressRunnable, 5 * 1000);
            }
        }
    };

    private boolean isStream;
    private boolean isPlaylist;
    private String localPath;
    private String savedPath;
    /**
     * The resume position from the start bundle; onPrepared compares it with totalDuration to
     * decide whether to seek.
     */
    private int bundleDuration;
    private AsyncDecryptFileForService decryptTask;
    private MediaNotificationManager notificationManager;

    // Reports the current position to the listener every second while the service exists
    private final Thread progressThread = new Thread(new Runnable() {

        @Override
        public void run()
        {
            try
            {
                // This check is the only exit from the loop, and a finished Thread cannot be
                // started again, so the listener thread runs once per service.
                while (instance != null)
                {
                    if (progressListener != null)
                    {
                        if (mediaPlayer != null)
                        {
                            // IDLE and ERROR are skipped because no source is prepared in those
                            // states and the position query would not be meaningful.
                            if (playerState != PlayerStates.IDLE &&
                                    playerState != PlayerStates.ERROR)
                            {
                                // The player can be reset or released on the main thread between
                                // the checks above and this call, so IllegalStateException is
                                // caught for each tick and the loop keeps going.
                                try
                                {
                                    progressListener.onProgressUpdate(
                                            mediaPlayer.getCurrentPosition(),
                                            mediaPlayer.isPlaying());
                                }
                                catch (IllegalStateException es)
                                {
                                    DebugHelper.printAndTrackException(es);
                                }

                            }
                        }
                    }
                    Thread.sleep(1000);
                }
            }
            catch (InterruptedException e)
            {
                DebugHelper.printAndTrackException(e);
            }
            catch (IllegalStateException es)
            {
                DebugHelper.printAndTrackException(es);
            }
        }
    });
    /**
     * Stays -1 until the first prepare; registerProgressListener only replays preparation when
     * this is above zero.
     */
    private int totalDuration = -1;
    private PlayerStates playerState = PlayerStates.IDLE;
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // Preparing always leads straight into playback, so every prepareAsync call in this
            // class also starts the track.
            mediaPlayer.start();
            progressHandler.postDelayed(progressRunnable, 5 * 1000);
            playerState = PlayerStates.PLAYING;
            showNotification();

            // The lock is not reference counted, so this acquire on every prepare is undone by a
            // single release when playback pauses, stops or completes.
            wifiLock.acquire();
            // Read after start; the duration is also handed to the listener and compared with
            // bundleDuration below.
            totalDuration = mediaPlayer.getDuration();
            if (progressListener != null)
            {
                progressListener.onPlaybackPrepared(mediaPlayer.getCurrentPosition(),
                        totalDuration, mediaPlayer.isPlaying());

            }
            // The saved position is applied only when it differs from the full length, e.g. bundle
            // 60000 ms against a 180000 ms track resumes at 60000; updateContentInfo sets
            // bundleDuration to totalDuration on completion, so a finished track starts from the
            // beginning.
            if (bundleDuration != totalDuration)
            {
                PlayerHelper.resumeFromPosition(bundleDuration, getApplicationContext());
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = (mp, percent) -> handleBufferingUpdate(mp, percent);

    /**
     * Turns the buffered percentage into milliseconds for the activity's buffer bar, e.g. 40
     * percent of a 200000 ms track gives 80000; it does nothing unless playing and the activity
     * instance exists.
     */
    private void handleBufferingUpdate(MediaPlayer mp, int percent) {
        if (playerState == PlayerStates.PLAYING) {
            if (AppAudioPlayerActivity.getInstance() != null) {
                double ratio = percent / 100.0;
                int bufferingLevel =
                        (int) (mp.getDuration() * ratio);
                AppAudioPlayerActivity.getInstance().setBufferingRate(bufferingLevel);
            }
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer arg0)
        {

            // COMPLETED is set before anything else, so actionPlay sees it and reloads the source
            // instead of calling start.
            playerState = PlayerStates.COMPLETED;
            wifiLock.release();
            // The position is saved before the loop or next-item step, because reloading resets
            // the player and the position is lost.
            updateContentInfo(true);
            if (isLooping)
            {
                reloadCurrentSource();
            }
            else if (isPlaylist)
            {
                configureNextItem();
            }
            DebugHelper.printData("InCompleted", "Playback completed");
            // For a stream with no network the listener gets an error message, and no notification
            // or COMPLETE event is sent; the loop or next-item step above has already run.
            if (isNetworkUnavailableForStream())
            {
                return;
            }
            showNotification();

            PlayerEvent event = new PlayerEvent();
            event.setPlayerType(PlayerType.AUDIO);
            event.setPlayerEventType(PlayerEventType.COMPLETE);
            EventBus.getDefault().post(event);
        }
    };

    /**
     * ERROR is set so that the next actionPlay goes through reloadCurrentSource.
     */
    private void reportSourceUnavailable()
    {
        playerState = PlayerStates.ERROR;
        if (progressListener != null)
        {
            Message msg = new Message();
            // The listener is sent the enum ordinal, so reordering UIActions changes the codes it
            // receives.
            msg.what = UIActions.RETRIEVE_ERROR_MESSAGE.ordinal();
            Bundle b = new Bundle();
            b.putString("message", "Unable to load the audio source");
            msg.setData(b);
            progressListener.onMessage(msg);
        }
    }

    /**
     * Reports the failure only; playerState is left unchanged.
     */
    private void reportNetworkUnavailable()
    {
        DebugHelper.printData("network", "Network is not available");
        if (progressListener != null)
        {
            Message msg = new Message();

            Bundle b = new Bundle();
            msg.what = UIActions.RETRIEVE_ERROR_MESSAGE.ordinal();
            b.putString("message", getString(R.string.error_msg_unable_to_perform_streaming_network_not_available));
            msg.setData(b);
            progressListener.onMessage(msg);
        }
        else
        {
            DebugHelper.printData("network", "listener is null");
        }
    }

    public static AppPlayerService getInstance()
    {
        return instance;
    }

    public static boolean isMediaPlayerRunning()
    {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returns false for local files whatever the network; for a stream with no network it messages
     * the listener and returns true.
     */
    private boolean isNetworkUnavailableForStream()
    {
        if (isStream
                && !SMNetworkUtility.isNetworkAvailable(this))
        {
            DebugHelper.printData("network", "Network is not available");
            if (progressListener != null)
            {
                DebugHelper.printData("network", "listener is not  null");
                Message msg = new Message();
                msg.what = UIActions.RETRIEVE_ERROR_MESSAGE.ordinal();
                Bundle b = new Bundle();
                b.putString("message", "Network not reachable, player can't perform streaming");
                msg.setData(b);
                progressListener.onMessage(msg);
            }
            else
            {
                DebugHelper.printData("network", "listener is null");
            }
            return true;
        }
        return false;
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            DebugHelper.printData("InError", "MediaPlayer in error State");
            playerState = PlayerStates.ERROR;
            if (mediaPlayer == null) {
                createMediaPlayer();
            }
            // reset returns the player to Idle, which setDataSource in resetSource needs.
            mediaPlayer.reset();
            playerState = PlayerStates.IDLE;

            resetSource();
            // ERROR replaces the INITIALIZED set by resetSource, so a later actionPlay takes the
            // reload path that prepares again.
            playerState = PlayerStates.ERROR;

            return true;
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer arg0)
        {
            if (progressListener != null)
            {
                // Fires after seekTo calls from seekPlayerTo complete.
                progressListener.onSeekComplete();
            }
        }
    };

    /**
     * Both paths end in prepareAsync, and onPrepared then starts playback; the first creates a
     * player with its listeners, and the second reuses the existing one.
     */
    private void prepareTrack()
    {
        if (mediaPlayer == null)
        {
            createMediaPlayer();
            try
            {
                mediaPlayer.setDataSource(localPath);
                playerState = PlayerStates.INITIALIZED;
                mediaPlayer.prepareAsync();
            }
            catch (IOException e)
            {
                DebugHelper.printAndTrackException(e);
                // An unreadable source leaves the player unprepared and the state at ERROR.
                reportSourceUnavailable();
            }
        }
        else
        {
            // a new bundle received so now reset the player and again call setDataSource
            reloadCurrentSource();
        }
    }

    private void reloadCurrentSource()
    {
        if (mediaPlayer == null)
        {
            createMediaPlayer();
        }
        // reset is needed before setDataSource on a player already used; with a null localPath the
        // player stays IDLE and nothing is prepared.
        mediaPlayer.reset();
        playerState = PlayerStates.IDLE;
        try
        {
            if (localPath != null)
            {
                mediaPlayer.setDataSource(localPath);
                playerState = PlayerStates.INITIALIZED;
                mediaPlayer.prepareAsync();
            }
        }
        catch (IOException e)
        {
            DebugHelper.printAndTrackException(e);
            reportSourceUnavailable();
        }
    }

    /**
     * Seeks are ignored in any state other than PLAYING or PAUSED, where the player has a prepared
     * source.
     */
    private void seekPlayerTo(int bookmark)
    {
        if (playerState == PlayerStates.PLAYING ||
                playerState == PlayerStates.PAUSED)
        {
            mediaPlayer.seekTo(bookmark);
        }
    }

    /**
     * After stop the player must be prepared again, which actionPlay does through
     * reloadCurrentSource for STOPPED; unlike pause, the notification is removed here.
     */
    private void stopPlayback()
    {
        if (playerState == PlayerStates.PLAYING ||
                playerState == PlayerStates.PAUSED)
        {
            playerState = PlayerStates.STOPPED;
            wifiLock.release();
            hideNotification();
            mediaPlayer.seekTo(0); // rewind to start
            mediaPlayer.stop();
        }
    }

    /**
     * setVolume takes gains from 0.0 to 1.0 for each channel, and the whole-number extra is used
     * for both; -1 means the extra was absent.
     */
    private void adjustVolume(Intent intent)
    {
        int volume = intent.getIntExtra("volume", -1);
        if (volume != -1)
        {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void showNotification()
    {
        notificationManager.startNotification();

    }

    /**
     * Missing booleans read as false and a missing duration as 0; this must run before any step
     * that reads localPath or isStream.
     */
    private void loadBundleSettings(Bundle data)
    {
        setmBundle(data);
        isStream = data.getBoolean("isStream");
        isPlaylist = data.getBoolean("isPlaylist");
        isLooping = data.getBoolean("isLooping");
        localPath = data.getString("localPath");
        savedPath = data.getString("savedPath");
        bundleDuration = data.getInt("duration", 0);
    }

    /**
     * Each PlayerActions value calls one handler; the intent is passed along for the handlers that
     * read their own extras.
     */
    private void dispatchAction(Intent intent, PlayerActions intentAction)
    {
        switch (intentAction)
        {
            case PLAY_NEW_TRACK:
                playNewTrack(intent.getExtras());
                break;

            case PLAY:
                actionPlay();
                break;

            case PAUSE:
                pausePlayback();
                break;

            case STOP_PLAYER:
                stopPlayback();
                break;

            case STOP_SERVICE:
                shutdownService();
                break;

            case STOP_OLD_TASK:
                forceStop();
                break;

            case SET_LOOPING:
                setLoopingFromIntent(intent);
                break;

            case SEEK_TO:
                seekFromIntent(intent);
                break;

            case ADJUST_VOLUME:
                adjustVolume(intent);
                break;

            case DECRYPTION_UPDATE_PROGRESS:
                reportDecryptionProgress(intent);
                break;

            case DECRYPTION_COMPLETE:
                onDecryptionComplete();
                break;

            case DECRYPTION_FAILED:
                onDecryptionFailed();
                break;
        }
    }

    private void hideNotification()
    {
        notificationManager.stopNotification();
    }

    /**
     * Clearing the reference keeps cancelDecryption from acting on a task that has finished; no
     * reload happens after a failure.
     */
    private void onDecryptionFailed()
    {
        decryptTask = null;
        if (progressListener != null)
        {
            Message msg = new Message();
            msg.what = AppPlayerUtility.UIActions.DECRYPTION_FAILED.ordinal();
            Bundle b = new Bundle();
            b.putString("message", "DECRYPTION_FAILED");
            msg.setData(b);
            progressListener.onMessage(msg);
        }
    }

    /**
     * The listener is told first, then the source at localPath is reset and prepared, which also
     * starts playback.
     */
    private void onDecryptionComplete()
    {
        if (progressListener != null)
        {
            Message msg = new Message();
            msg.what = AppPlayerUtility.UIActions.DECRYPTION_COMPLETE.ordinal();
            Bundle b = new Bundle();
            b.putString("message", "DECRYPTION_COMPLETE");
            msg.setData(b);
            progressListener.onMessage(msg);
        }
        reloadCurrentSource();
    }

    /**
     * Expects a player already reset to Idle; it sets the data source without preparing and asks
     * the listener to reset its UI.
     */
    private void resetSource()
    {
        try
        {
            if (localPath != null)
            {
                mediaPlayer.setDataSource(localPath);
                playerState = PlayerStates.INITIALIZED;
                if (progressListener != null)
                {
                    Message msg = new Message();
                    msg.what = AppPlayerUtility.UIActions.RESET_PLAYER.ordinal();
                    progressListener.onMessage(msg);
                }
            }
        }
        catch (IOException e)
        {
            DebugHelper.printAndTrackException(e);
        }
    }

    private void seekFromIntent(Intent intent)
    {
        // The "progress" extra is the target position in milliseconds; -1 means it was absent.
        int bookmark = intent.getIntExtra("progress", -1);
        if (bookmark != -1)
        {
            if (playerState == PlayerStates.PLAYING ||
                    playerState == PlayerStates.PAUSED)
            {
                seekPlayerTo(bookmark);
            }
        }
    }

    private void setLoopingFromIntent(Intent intent)
    {
        // A missing extra turns looping off.
        boolean loop = intent.getBooleanExtra("isLooping", false);
        setLooping(loop);
    }

    /**
     * Every listener is attached before any data source is set, so callbacks from the first
     * prepare onwards reach this service.
     */
    private void createMediaPlayer()
    {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnInfoListener(infoListener);
    }

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            // Returning false reports the info event as not handled.
            return false;
        }
    };

    private void cancelDecryption()
    {
        if (decryptTask != null)
        {
            // decrypt AsyncTask is running
            // now shutdown it
            DebugHelper.printData("network", "Decryption is cancelled");
            // cancel(true) also interrupts the AsyncTask worker if it is running; the reference is
            // then cleared, so repeat calls do nothing.
            decryptTask.forceCancel();
            decryptTask.cancel(true);
            decryptTask = null;
        }
    }

    /**
     * Clearing instance ends the progress thread's loop, and stopSelf leads to onDestroy, which
     * releases the player.
     */
    private void shutdownService()
    {
        instance = null;
        progressListener = null;
        stopSelf();
    }

    /**
     * Builds text such as "42% : " followed by the vault string for a progress of 42; -1 or a
     * missing listener sends nothing.
     */
    private void reportDecryptionProgress(Intent intent)
    {
        int progress = intent.getIntExtra("progress", -1);
        if (progress != -1 && progressListener != null)
        {
            Message msg = new Message();
            msg.what = UIActions.DECRYPTION_UPDATE_PROGRESS.ordinal();
            Bundle b = new Bundle();
            b.putInt("progress", progress);
            b.putString("message", progress + "% : " + getResources().getString(R.string.at_msg_retrieving_from_secure_vault));
            msg.setData(b);
            progressListener.onMessage(msg);
        }
    }

    /**
     * PAUSED resumes in place without preparing; STOPPED, COMPLETED and ERROR reload and prepare,
     * and onPrepared starts playback; PLAYING, IDLE and INITIALIZED do nothing.
     */
    public void actionPlay()
    {
        if (playerState == PlayerStates.STOPPED)
        {
            reloadCurrentSource();
        }
        else if (playerState == PlayerStates.PAUSED)
        {
            mediaPlayer.start();
            wifiLock.acquire();
            // Pending callbacks are removed before reposting, so only one five-second progress
            // chain runs.
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler.postDelayed(progressRunnable, 5 * 1000);
            playerState = PlayerStates.PLAYING;
            showNotification();
        }
        else if (playerState == PlayerStates.COMPLETED)
        {
            DebugHelper.printData("play-completed", "starting player");
            reloadCurrentSource();
            showNotification();
        }
        else if (playerState == PlayerStates.ERROR)
        {
            reloadCurrentSource();
        }
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Binding is not supported; clients send start intents and reach the running service
        // through getInstance.
        return null;
    }

    @Override
    public void onCreate()
    {
        DebugHelper.printData(AppMediaApplication.getTAG(), "Player Service onCreate");

        // Set first so the activity's serviceStarted call and the progress thread can already see
        // this instance.
        instance = this;

        notificationManager = new MediaNotificationManager(this);
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                DebugHelper.printData(AppMediaApplication.getTAG(), "onCallStateChanged");
                switch (state)
                {
                    // Only the return to idle resumes, and only if a call caused the pause; any
                    // other call state pauses live playback.
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null && pausedByCall)
                        {
                            actionPlay();
                            pausedByCall = false;
                        }
                        break;
                    default:
                        if (mediaPlayer != null && mediaPlayer.isPlaying())
                        {
                            pausePlayback();
                            pausedByCall = true;
                        }
                        break;
                }
            }
        };
        telephonyManager = PlayerHelper.registerPhoneStateListener(this, phoneStateListener);
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(AppMediaApplication.getTAG());
        // Not reference counted, so one release undoes any number of acquires made on prepare and
        // resume.
        wifiLock.setReferenceCounted(false);
        if (AppAudioPlayerActivity.getInstance() != null)
        {
            AppAudioPlayerActivity.getInstance().serviceStarted();
        }
        receiver = PlayerHelper.registerMediaReceiver(this, this);
    }

    /**
     * Releases the static player, the Wi-Fi lock, the phone listener and the receiver, then
     * overwrites the saved currently-playing preference.
     */
    @Override
    public void onDestroy()
    {
        DebugHelper.printData(AppMediaApplication.getTAG(), "Player Service onDestroy");
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (wifiLock != null)
        {
            wifiLock.release();
            wifiLock = null;
        }
        hideNotification();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        instance = null;
        if (receiver != null)
            unregisterReceiver(receiver);

        UtilitySharedPreference.getInstance(this).saveEncryptedPreference(
                "PREFERENCE_CURRENTLY_PLAYING_AUDIO", "");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startid)
    {
        // Runs once per start request, because the default Service.onStartCommand called below
        // delivers to onStart.
        super.onStart(intent, startid);

        // Sticky restarts can hand back a null intent, which is ignored here.
        if (intent == null)
        {
            return;
        }
        Bundle data = intent.getExtras();
        // A missing action extra reads as 0 and is passed to PlayerActions.get like any other
        // value.
        int intentActionValue = data.getInt("action");

        PlayerActions intentAction = PlayerActions.get(intentActionValue);

        dispatchAction(intent, intentAction);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which is where
        // the null intents above come from.
        return START_STICKY;
    }

    /**
     * Can be called again while PAUSED; the notification is refreshed rather than hidden, and the
     * progress runnable stops because the player no longer reports playing.
     */
    private void pausePlayback()
    {
        if (playerState == PlayerStates.PLAYING ||
                playerState == PlayerStates.PAUSED)
        {
            playerState = PlayerStates.PAUSED;
            mediaPlayer.pause();
            wifiLock.release();
            showNotification();
        }
    }

    /**
     * The flag is stored even without a player and is also applied to the current one when it
     * exists.
     */
    private void setLooping(boolean shouldLoop)
    {
        isLooping = shouldLoop;
        if (mediaPlayer != null)
        {
            mediaPlayer.setLooping(shouldLoop);
        }
    }

    @SuppressLint("NewApi")
    private void playNewTrack(Bundle data)
    {
        // Settings are loaded and any decryption still running is cancelled before a path is
        // chosen, so an older task cannot compete with the new track.
        loadBundleSettings(data);

        cancelDecryption();

        if (isStream)
        {
            // check network availability and then prepare track
            if (!SMNetworkUtility.isNetworkAvailable(this))
            {
                reportNetworkUnavailable();
            }
            else
            {
                prepareTrack();
            }
        }
        else
        {
            // When AppFolders.isSaved accepts localPath it is prepared directly; otherwise
            // anything at localPath inside the hidden folder is removed and the file is decrypted
            // from savedPath into localPath.
            if (AppFolders.isSaved(localPath))
            {
                prepareTrack();
            }
            else
            {
                // file is still encrypted, decrypt the audio file to unencrypted folder
                if (localPath != null &&
                        localPath.contains(SMNetworkUtility.getHiddenFolderPath()))
                {
                    AppFolders.removeDirectory(localPath);
                }

                if (!AppFolders.isSaved(localPath))
                {
                    decryptTask = new AsyncDecryptFileForService(
                            getApplicationContext(), savedPath, localPath);
                    // Runs on the thread pool executor so it is not queued behind other AsyncTasks
                    // on the serial executor.
                    decryptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Moves on only when the shared playlist-loop preference is on or the manager has a next item;
     * otherwise the state stays COMPLETED.
     */
    private void configureNextItem()
    {
        PlaylistManager plm = PlaylistManager.getInstance();
        boolean loopPlaylist = UtilitySharedPreference.getInstance(getApplicationContext())
                .getLoopPlaylistStatus();
        if (loopPlaylist || plm.hasNextItem())
        {
            if (progressListener != null)
            {
                Message msg = new Message();
                msg.what = UIActions.CONFIGURING_NEXT_ITEM.ordinal();

                progressListener.onMessage(msg);
            }

            PlayerHelper.playNextItem(getApplicationContext(), loopPlaylist);
        }
    }

    public void setmBundle(Bundle mBundle)
    {

        this.mBundle = mBundle;

    }

    public Bundle getmBundle()
    {

        return mBundle;
    }

    public boolean isPlaying()
    {
        // Checks through getInstance, so it returns false once the service has been shut down,
        // even when called on this object.
        return getInstance() != null && getInstance().getPlayerState() == PlayerStates.PLAYING;
    }

    /**
     * @return the playerState
     */
    public PlayerStates getPlayerState()
    {
        return playerState;
    }

    public void registerProgressListener(ProgressListener l)
    {
        progressListener = l;
        // A listener registered after preparation gets the position and duration right away;
        // totalDuration above zero shows a prepare has already happened.
        if (l != null && mediaPlayer != null && playerState != PlayerStates.IDLE && playerState != PlayerStates.ERROR && totalDuration > 0)
        {
            progressListener.onPlaybackPrepared(mediaPlayer.getCurrentPosition(),
                    totalDuration, mediaPlayer.isPlaying());
        }

        // A Thread can be started only once, so the state check keeps later registrations from
        // starting it again.
        if (progressThread.getState() == Thread.State.NEW)
        {
            progressThread.start();
        }
        else
        {
            synchronized (progressThread)
            {
                progressThread.notify();
            }
        }
    }

    public void unregisterProgressListener()
    {

        // The progress thread keeps running but skips its callback until a listener is registered
        // again.
        progressListener = null;
    }

    /**
     * Releases the media player.
     */
    public void forceStop()
    {
        DebugHelper.printData(AppMediaApplication.getTAG(), "Player Service forceStop");
        // Releases and clears the shared static player and returns playerState to IDLE. The next
        // prepareTrack creates a fresh player.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerState = PlayerStates.IDLE;
    }

    /**
     * Returns the current playback speed with an "X" suffix, or the given default value.
     *
     * @param defaultValue value returned when no speed is available
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String getCurrentlyPlayingAudioPlayBackSpeed(String defaultValue)
    {
        // The default is returned when there is no player or the speed is zero; a speed of 1.5
        // gives "1.5X".
        String playbackSpeed = defaultValue;
        if (mediaPlayer != null)
        {
            String currentlyPlayingSpeed = String.valueOf(mediaPlayer.getPlaybackParams().getSpeed());
            if (!currentlyPlayingSpeed.equals("0.0"))
            {
                playbackSpeed = currentlyPlayingSpeed + "X";
            }
            else
            {
                playbackSpeed = defaultValue;
            }
        }
        return playbackSpeed;
    }

    @Override
    public void onHeadphoneButtonPressed()
    {
        // A button press toggles playback based on the PLAYING state.
        if (isPlaying())
        {
            PlayerHelper.pausePlayer(this);
        }
        else
        {
            PlayerHelper.resumePlayer(this);
        }
    }

    @Override
    public void onHeadphoneUnplugged()
    {
        // Unplugging only pauses; it never resumes.
        if (isPlaying())
        {
            PlayerHelper.pausePlayer(this);
        }
    }

    /**
     * Saves the current item's position through SharedAudioData and records the played duration as
     * a millisecond string on the playlist item.
     */
    public void updateContentInfo(boolean playbackCompleted)
    {

        if (mediaPlayer != null && PlaylistManager.getInstance() != null &&
                PlaylistManager.getInstance().getCurrentItem() != null)
        {
            SharedAudioData.getInstance()
                    .updateContentInfo(getApplicationContext(),
                            PlaylistManager.getInstance().getCurrentItem().getSku(),
                            mediaPlayer.getCurrentPosition(), playbackCompleted);

            // When the flag agrees with the state, the item's completed mark is set to the flag;
            // bundleDuration is also set to the full length, so the next onPrepared does not seek.
            if (isPlaybackCompleted(playbackCompleted))
            {
                PlaylistManager.getInstance().getCurrentItem().setCompleted(playbackCompleted);
                bundleDuration = totalDuration;
            }
            PlaylistManager.getInstance().getCurrentItem()
                    .setDurationPlayed("" + mediaPlayer.getCurrentPosition());
        }

    }

    /**
     * Changes the playback speed of the media player.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void updatePlayBackSpeed(float speed)
    {
        try
        {
            PlaybackParams playbackParams = new PlaybackParams();
            playbackParams.setSpeed(speed);
            mediaPlayer.setPlaybackParams(playbackParams);
        }
        catch (Exception exception)
        {
            DebugHelper.printAndTrackException(exception);
            UtilityToastAndDialog.showLongToast(this, getString(R.string.error_msg_playback_speed_for_bluetooth));
        }
    }

    /**
     * True when the flag agrees with the state: COMPLETED with true gives true, PLAYING with false
     * gives true, while COMPLETED with false or PAUSED with true gives false.
     */
    public boolean isPlaybackCompleted(boolean playbackCompleted)
    {
        return (getPlayerState() == PlayerStates.COMPLETED && playbackCompleted) ||
                (getPlayerState() != PlayerStates.COMPLETED && !playbackCompleted);
    }

}
