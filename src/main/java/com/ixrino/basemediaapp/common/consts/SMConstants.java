/*
 * Holds the speed labels offered for playback and three sort type keys for the reversed sort
 * orders.
 */
package com.ixrino.basemediaapp.common.consts;

public class SMConstants {

    // Playback speed labels, parallel to AppAudioPlayerActivity.speedOptions
    public static final String[] ITEMS = {"0.5X", "1.0X", "1.25X", "1.5X", "2.0X", "2.5X", "3.0X"};

    public static final String SORT_TYPE_AZ_REVERSE = "az_reverse";
    public static final String SORT_TYPE_RELEASE_DATE_REVERSE = "release_reverse";
    public static final String SORT_TYPE_ACQUIRED_DATE_REVERSE = "acquired_reverse";
}
