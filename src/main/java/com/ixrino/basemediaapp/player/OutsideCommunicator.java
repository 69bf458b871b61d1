/*
 * Static entry points that let other parts of the app query and change the audio player without
 * holding it. Queries read the PhoneAudioPlayer singleton and return false or null when there is
 * none. Removal edits its list while keeping the current track in place. Stopping goes through an
 * intent to AppPlayerService. The external-player and streaming flags live in shared preferences.
 */
package com.ixrino.basemediaapp.player;

import android.content.Context;
import android.content.Intent;

import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

import java.util.ArrayList;

import unnamed.MobilePlayer;
import unnamed.PhoneAudioPlayer;
import unnamed.PlayerControls;

public abstract class OutsideCommunicator {

    /**
     * Reports actual playback, unlike isPlayerPlaying, which only checks that the queue holds
     * items.
     */
    public static boolean getIsPlayerPlaying() {
        MobilePlayer mobilePlayerObject = PhoneAudioPlayer.getInstance();
        if (mobilePlayerObject != null) {
            return mobilePlayerObject.isPlaying();
        } else {
            return false;
        }
    }

    public static boolean hasAudioOfTitle(String audioTitle) {
        PhoneAudioPlayer phoneAudioPlayer = PhoneAudioPlayer.getInstance();
        if (phoneAudioPlayer != null) {
            return phoneAudioPlayer.containsTitle(audioTitle);
        } else {
            return false;

        }
    }

    public static String getTitleOfCurrentAudio() {
        MobilePlayer mobilePlayerObject = PhoneAudioPlayer.getInstance();
        if (mobilePlayerObject != null) {
            return mobilePlayerObject.getCurrentItem().getTitle();
        } else {
            return null;
        }
    }

    public static String getCurrentPlaylistId() {
        MobilePlayer mobilePlayerObject = PhoneAudioPlayer.getInstance();
        if (mobilePlayerObject != null) {
            return mobilePlayerObject.getPlaylistId();
        } else {
            return null;
        }
    }

    public static boolean isPlayerPlaying() {
        // PhoneAudioPlayer is used here as a list: the result is true when an instance exists with
        // at least one entry, whether or not it is playing.
        ArrayList phoneAudioPlayer = PhoneAudioPlayer.getInstance();
        return phoneAudioPlayer != null && phoneAudioPlayer.size() > 0;
    }

    public static boolean removeAndStopAudio(Context context, String audioTitle) {
        PhoneAudioPlayer phoneAudioPlayer = PhoneAudioPlayer.getInstance();
        if (phoneAudioPlayer != null) {
            boolean isSuccess;
            String currentAudioTitle = phoneAudioPlayer.getCurrentItem().getTitle();
            // Removing the current track, matched case-insensitively: with more items, the player
            // is paused, the entry removed and playback resumed. With nothing left, the service is
            // stopped and false is returned.
            if (currentAudioTitle.equalsIgnoreCase(audioTitle)) {
                if (phoneAudioPlayer.hasMoreItems()) {
                    PlayerControls.pause(context);
                    isSuccess = phoneAudioPlayer.removeByTitle(audioTitle);
                    PlayerControls.resume(context);
                } else {
                    exitPlayer(context);
                    isSuccess = false;
                }
            } else {
                // Entries after a removed one shift down by one, so for an entry before the
                // current index the index is lowered first. For example, with A, B, C and C
                // current at index 2, removing A lowers the index to 1, where C then sits. A title
                // that is not found (-1) removes nothing and returns false.
                int current = phoneAudioPlayer.indexOfTitle(audioTitle);
                int size = phoneAudioPlayer.getCurrentIndex();
                if (current != -1) {
                    if (current < size) {
                        phoneAudioPlayer.decrementCurrentIndex();
                    }
                    isSuccess = phoneAudioPlayer.removeByTitle(audioTitle);
                } else {
                    isSuccess = false;
                }
            }
            return isSuccess;
        } else {
            return false;

        }
    }

    public static boolean exitPlayer(Context context) {
        actionStopService(context);
        return true;
    }

    public static void actionStopService(Context context) {
        // The intent is sent only when a service instance exists, so calling this with no player
        // running does not start the service.
        if (AppPlayerService.getInstance() != null) {
            Intent serviceIntent = new Intent(context, AppPlayerService.class);
            serviceIntent.putExtra("action", AppPlayerUtility.PlayerActions.STOP_SERVICE.ordinal());
            context.startService(serviceIntent);
        }
    }

    public static boolean getIsExternalAudioPlayerAllowed(Context context) {
        UtilitySharedPreference sharedPreferences = UtilitySharedPreference.getInstance(context);
        // Both external-player flags read false until a setter writes them.
        return sharedPreferences.getSharedPreferences().getBoolean("PREFERENCE_ALLOW_EXTERNAL_AUDIO_PLAYER", false);
    }

    public static boolean getIsExternalVideoPlayerAllowed(Context context) {
        UtilitySharedPreference sharedPreferences = UtilitySharedPreference.getInstance(context);
        return sharedPreferences.getSharedPreferences().getBoolean("PREFERENCE_ALLOW_EXTERNAL_VIDEO_PLAYER", false);
    }

    public static void setIsExternalAudioPlayerAllowed(boolean isAllowed, Context context) {
        UtilitySharedPreference sharedPreferences = UtilitySharedPreference.getInstance(context);
        sharedPreferences.savePerefferenceBoolean("PREFERENCE_ALLOW_EXTERNAL_AUDIO_PLAYER", isAllowed);
    }

    public static void setIsExternalVideoPlayerAllowed(boolean isAllowed, Context context) {
        UtilitySharedPreference sharedPreferences = UtilitySharedPreference.getInstance(context);
        sharedPreferences.savePerefferenceBoolean("PREFERENCE_ALLOW_EXTERNAL_VIDEO_PLAYER", isAllowed);
    }

    public static boolean getIsStreamingForPlaylistAllowed(Context context) {
        return true;
    }

    public static void setIsStreamingForPlaylistAllowed(boolean isAllowed, Context context) {
        UtilitySharedPreference sharedPreferences = UtilitySharedPreference.getInstance(context);
        sharedPreferences.savePerefferenceBoolean("PREFERENCE_ALLOW_STREAMING_FOR_PLAYLIST", isAllowed);
    }
}
