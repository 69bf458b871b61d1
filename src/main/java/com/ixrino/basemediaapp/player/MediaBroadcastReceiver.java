/*
 * Receives headset-plug and media-button broadcasts and routes them to player code. An unplug goes
 * to the HeadSetChangeListener given at construction. A button press goes to that listener when
 * one is set. Otherwise it goes to the running AppPlayerService and, through reflection on
 * ActivityThread, to the resumed activity when that is a VideoPlayActivity. The registered flag is
 * only stored here, for callers that register and unregister the receiver.
 */
package com.ixrino.basemediaapp.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixrino.basemediaapp.common.utility.DebugHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MediaBroadcastReceiver extends BroadcastReceiver {

    public String TAG = "MediaBroadcastReceiver";
    public HeadSetChangeListener headSetChangeListener;

    /**
     * Boxed, so it reads null until setIsRegistered is called.
     */
    public Boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {


        if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            handleHeadsetIntent(intent);
        } else if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
            handleMediaButtonIntent(intent);
        }
    }

    public final void handleHeadsetIntent(Intent intent) {
        // The "state" extra is 0 for unplugged and 1 for plugged. -1 is the fallback when the
        // extra is missing, and it falls to the default branch.
        int state = intent.getIntExtra("state", -1);
        switch (state) {
            case 0:
                notifyHeadphoneUnplugged();
                Log.d(TAG, "Headset is unplugged");
                break;

            case 1:
                Log.d(TAG, "Headset is plugged");
                break;

            default:
                Log.d(TAG, "I have no idea what the headset state is");
        }
    }

    public final void notifyHeadphoneUnplugged() {
        if (null != headSetChangeListener) {
            headSetChangeListener.onHeadphoneUnplugged();
        }
    }

    public final void handleMediaButtonIntent(Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the down event acts, so one press, which sends both a down and an up event,
        // triggers a single call.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            if (null != headSetChangeListener) {
                headSetChangeListener.onHeadphoneButtonPressed();
            } else {
                // With no listener, both targets may be notified: the service singleton if it
                // exists, and the resumed activity if it is a VideoPlayActivity.
                if (AppPlayerService.getInstance() != null) {
                    AppPlayerService.getInstance().onHeadphoneButtonPressed();
                }

                Activity activity = getActivity();
                if (activity instanceof VideoPlayActivity) {
                    VideoPlayActivity videoPlayActivity = (VideoPlayActivity) activity;
                    videoPlayActivity.onHeadphoneButtonPressed();
                }
            }

        }
    }

    // Finds the resumed activity through the private records of ActivityThread.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Activity getActivity() {
        try {
            @SuppressLint("PrivateApi") Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            // Null is returned when the map is absent, when no record is unpaused, or when any
            // caught reflective lookup fails; those failures are logged through DebugHelper, not
            // thrown.
            if (activities == null)
                return null;
            Activity activity = getActivityWithRecords(activities);
            if (activity != null) {
                return activity;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            DebugHelper.printAndTrackException(e);
        }
        return null;
    }

    @Nullable
    public static Activity getActivityWithRecords(Map<Object, Object> activities) throws NoSuchFieldException, IllegalAccessException {
        // Returns the first record whose private paused flag is false, so with several unpaused
        // records the map's iteration order decides. A record class lacking either field throws
        // NoSuchFieldException to the caller.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        }
        return null;
    }

    public Boolean getIsRegistered() {
        return registered;
    }

    public void setIsRegistered(Boolean isRegistered) {
        this.registered = isRegistered;
    }

    /**
     * Leaves the listener null, so button presses take the service and activity path. A receiver
     * declared in the manifest is created by the system through this no-argument constructor.
     */
    public MediaBroadcastReceiver() {

    }

    public MediaBroadcastReceiver(HeadSetChangeListener headSetChangeListener) {
        this.headSetChangeListener = headSetChangeListener;
    }

}
