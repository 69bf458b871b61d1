package com.ixrino.basemediaapp.fragments.audios;

import android.annotation.SuppressLint;

import com.ixrino.basemediaapp.config.AppConfig;

import unnamed.AudioListBaseFragment;

/**
 * Description: This Class is used to handle my audios categories details
 */
@SuppressLint("ValidFragment")
public class AudiosPurchasedFragment extends AudioListBaseFragment {

    /**
     * Passes the tab indicator to the base and applies the app's default sort type.
     */
    public AudiosPurchasedFragment(int indicator) {
        super(indicator);
        setSortType(AppConfig.DEAFULT_AUDIO_VIDEO_SORTING_TYPE);
    }

    /**
     * A no-argument constructor lets the framework recreate the fragment.
     */
    public AudiosPurchasedFragment() {
    }

}
