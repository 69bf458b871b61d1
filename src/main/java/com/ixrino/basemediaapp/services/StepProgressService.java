/*
 * The service registers on the default EventBus in onCreate and unregisters in onDestroy, keeping
 * a static reference to itself in between. Each start command replaces the stored step from its
 * intent. Player events, delivered on the main thread, are filtered to audio PROGRESS and handed,
 * with their duration bundle, to the course tracker.
 */
package com.ixrino.basemediaapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.player.PlayerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports the progress events of the audio player as the progress of the course step it plays
 * ("AUDIO_DATA"), also when the course screen is gone. One instance runs at a time.
 */
public class StepProgressService extends Service {

    private static StepProgressService instance;
    private StepData step;

    public static StepProgressService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the current step unchanged.
        if (intent != null) {
            step = (StepData) intent.getSerializableExtra("AUDIO_DATA");
        }
        // NOT_STICKY: if the process is killed, the service is not recreated, so tracking stops
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        // Until a start command supplies a step, every event is ignored.
        if (step != null && event.getPlayerType() == PlayerEvent.PlayerType.AUDIO
                && event.getPlayerEventType() == PlayerEvent.PlayerEventType.PROGRESS) {
            CoursesFirebaseTacker.getInstance().trackStepProgress(this, step, event.getEventDataBundle());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
