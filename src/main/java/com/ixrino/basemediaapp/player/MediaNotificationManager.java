/*
 * Builds and maintains the player's foreground media notification and also receives its button
 * taps. The constructor prepares four broadcast PendingIntents and their labels and clears old
 * notifications. startNotification builds the notification from the service's bundle, registers
 * this receiver for the "Previous", "Play", "Pause" and "Next" actions, and puts the service in
 * the foreground; stopNotification undoes all three. Taps come back through onReceive and go to
 * PlayerControls along with the service. Notification id 1 is shared by startForeground, notify
 * and cancel.
 */
package com.ixrino.basemediaapp.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.config.AppConfig;

import unnamed.PlayerControls;

public class MediaNotificationManager extends BroadcastReceiver {

    /**
     * True only between a successful startNotification and the next stopNotification. It guards
     * the unregister call and is read by updateOngoingState.
     */
    public boolean active;
    public final AppPlayerService service;
    public final NotificationManager notificationManager;
    public String previousActionName;
    public String playActionName;
    public String pauseActionName;
    public String nextActionName;
    public PendingIntent previousIntent;
    public PendingIntent playIntent;
    public PendingIntent pauseIntent;
    public PendingIntent nextIntent;

    public MediaNotificationManager(AppPlayerService service) {
        this.service = service;
        notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        createBroadcastIntents();
        initActionNames();
        // Removes notifications this app posted earlier, so a stale player notification does not
        // linger beside the new one.
        notificationManager.cancelAll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // These strings must match the ones in createBroadcastIntents and the filter in
        // startNotification; unmatched actions are ignored. Next and Previous pass true to
        // PlayerControls.
        switch (action) {
            case "Pause":
                PlayerControls.pause(service);
                break;
            case "Play":
                PlayerControls.play(service);
                break;
            case "Next":
                PlayerControls.next(service, true);
                break;
            case "Previous":
                PlayerControls.previous(service, true);
                break;
        }

    }

    public void startNotification() {
        Notification notification = buildNotification();
        if (notification != null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("Next");
            filter.addAction("Pause");
            filter.addAction("Play");
            filter.addAction("Previous");
            // The receiver is registered only when a notification was built, and active is set
            // only here, so stopNotification unregisters only after this point.
            service.registerReceiver(this, filter);
            service.startForeground(1, notification);
            active = true;
        }
    }

    public void stopNotification() {
        if (active) {
            // Clearing the flag first makes a second call a no-op. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered; that is caught and
            // logged so stopForeground still runs.
            active = false;
            try {
                notificationManager.cancel(1);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                DebugHelper.printAndTrackException(service, ex);
            }
            service.stopForeground(true);

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final Notification buildNotification() {
        // Reads "productName", "localPath" and "isPlaylist" from the service's bundle. A missing
        // "isPlaylist" reads as false, which gives the single-item layout.
        Bundle bundle = service.getmBundle();

        String fileName = bundle.getString("productName");
        String description = AppConfig.TENANT_NAME + ":" + fileName;
        String localPath = bundle.getString("localPath");
        Boolean isPlaylist = bundle.getBoolean("isPlaylist");

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(service, "Channel-1");
        } else {
            builder = new NotificationCompat.Builder(service);
        }
        // Actions are added in the order previous, play/pause, next, and they appear in that order
        // in the notification.
        addSkipActions(isPlaylist, builder);

        configureContent(fileName, description, localPath, builder);

        return postNotification(builder);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void addSkipActions(Boolean isPlaylist, NotificationCompat.Builder builder) {

        // Outside a playlist, previous and next use the pressed icons with a null intent, so
        // tapping them sends nothing.
        if (isPlaylist) {
            builder.addAction(createAction(R.drawable.ico_prev, previousActionName, previousIntent));
        } else {
            builder.addAction(createAction(R.drawable.ico_prev_pressed, previousActionName, null));
        }
        addPlayPauseAction(builder);
        if (isPlaylist) {
            builder.addAction(createAction(R.drawable.ico_next, nextActionName, nextIntent));
        } else {
            builder.addAction(createAction(R.drawable.ico_fwd_pressed, nextActionName, null));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void addPlayPauseAction(NotificationCompat.Builder builder) {

        String label;
        int icon;
        PendingIntent intent;
        // Shows Pause while the service reports PLAYING, and Play in every other state or when no
        // service instance exists.
        if (AppPlayerService.getInstance() != null && AppPlayerService.getInstance().getPlayerState() == AppPlayerUtility.PlayerStates.PLAYING) {
            label = pauseActionName;
            icon = R.drawable.audio_player_btn_pause;
            intent = pauseIntent;
        } else {
            label = playActionName;
            icon = R.drawable.audio_player_btn_play;
            intent = playIntent;
        }
        builder.addAction(createAction(icon, label, intent));
    }

    public final NotificationCompat.Action createAction(int icon, CharSequence title,
                                                        PendingIntent intent) {
        return new NotificationCompat.Action.Builder(icon, title, intent).build();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void configureContent(String fileName, String description, String localPath,
                                       NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.stat_notify)
                .setContentTitle(AppConfig.PLAYER_NAME)
                .setContentText(description);

        updateOngoingState(builder);
        PendingIntent pendingIntent = createContentIntent(localPath, AppConfig.PLAYER_NAME, fileName);
        builder.setContentIntent(pendingIntent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final Notification postNotification(NotificationCompat.Builder builder) {

        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Posts under id 1 and returns the same object, which startNotification hands to
        // startForeground with the same id.
        notificationManager.notify(1, notification);
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void updateOngoingState(NotificationCompat.Builder builder) {
        // On the first build from startNotification, active is still false, so the else branch
        // calls stopForeground before startForeground runs. Once active, the notification is
        // non-dismissible only while playing.
        if (AppPlayerService.getInstance().getPlayerState() != null && active) {
            builder.setOngoing(AppPlayerService.getInstance().getPlayerState() == AppPlayerUtility.PlayerStates.PLAYING);
        } else {
            service.stopForeground(true);
        }
    }

    public final PendingIntent createContentIntent(String localPath, String title, String productName) {
        Intent openUI = new Intent(service, AppAudioPlayerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing player activity forward instead of stacking
        // a new one; the launch carries DO_NOTHING as its action.
        openUI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.putExtra("action", AppPlayerUtility.PlayerActions.DO_NOTHING.ordinal());
        openUI.putExtra("localPath", localPath);
        openUI.putExtra("title", title);
        openUI.putExtra("productName", productName);
        return PendingIntent.getActivity(service, 100, openUI,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void createBroadcastIntents() {
        final String pkg = service.getPackageName();

        // All four use request code 100 but differ in their action string, so they stay distinct
        // PendingIntents. setPackage keeps the broadcasts within this app, and FLAG_CANCEL_CURRENT
        // replaces any earlier one with the same action.
        pauseIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("Pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        playIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("Play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        previousIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("Previous").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        nextIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("Next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

    }

    public final void initActionNames() {
        // Labels are assigned only above API 23; at or below that level they stay null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            previousActionName = "Previous";
            playActionName = "Play";
            pauseActionName = "Pause";
            nextActionName = "Next";
        }
    }
}
