/*
 * Shared player constants: three enums and a time formatter. Each enum's ordinal travels as an int
 * extra in intents, such as the "action" extra sent to AppPlayerService, and its get method turns
 * that int back into the constant.
 */
package com.ixrino.basemediaapp.player;

public abstract class AppPlayerUtility {

    public enum PlayerStates {
        IDLE,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR,
        COMPLETED,
        INITIALIZED;

        /**
         * Reverses ordinal(). An index outside the constant range throws
         * ArrayIndexOutOfBoundsException, and reordering constants changes what every sent int
         * means; the same holds for the other two enums.
         */
        public static PlayerStates get(int i) {
            return PlayerStates.values()[i];
        }
    }

    public enum UIActions {
        SERVICE_STARTED,
        UPDATE_PROGRESS,
        SET_PROGRESS_CONTROL,
        SEEK_COMPLETED,
        RETRIEVE_ERROR_MESSAGE,
        DECRYPTION_UPDATE_PROGRESS,
        DECRYPTION_COMPLETE,
        DECRYPTION_FAILED,
        CONFIGURING_NEXT_ITEM,
        RESET_PLAYER,
        PROCESSING;

        public static UIActions get(int i) {
            return UIActions.values()[i];
        }
    }

    public enum PlayerActions {
        PLAY_NEW_TRACK,
        PLAY,
        PAUSE,
        STOP_PLAYER,
        STOP_SERVICE,
        NEXT_TRACK,
        PREVIOUS_TRACK,
        SET_LOOPING,
        SEEK_TO,
        DO_NOTHING,
        ADJUST_VOLUME,
        DECRYPTION_UPDATE_PROGRESS,
        DECRYPTION_COMPLETE,
        DECRYPTION_FAILED,
        STOP_OLD_TASK;

        public static PlayerActions get(int i) {
            return PlayerActions.values()[i];
        }
    }

    public static class TimeUtility {
        public static final int HOUR_MILLISECONDS = 60 * 60 * 1000;
        public static final int MINUTE_MILLISECONDS = 60 * 1000;
        public static final int SECOND_MILLISECONDS = 1000;

        /**
         * The duration, not the progress, picks the layout, so all labels for one track share one
         * shape. For example, 3,725,000 ms with a two-hour duration gives h 1, m 2, s 5 and
         * "01:02:05". Under one hour the hours are dropped, so 125,000 ms gives "02:05".
         */
        public static String getTimeString(int progress, int duration) {
            int h, m, s;
            h = progress / HOUR_MILLISECONDS;
            m = (progress % (HOUR_MILLISECONDS)) / MINUTE_MILLISECONDS;
            s = (progress % (MINUTE_MILLISECONDS)) / SECOND_MILLISECONDS;
            if (duration >= HOUR_MILLISECONDS)
                return String.format("%02d:%02d:%02d", h, m, s);
            else
                return String.format("%02d:%02d", m, s);
        }
    }

}
