package com.ixrino.basemediaapp.fragments.audios;

import android.annotation.SuppressLint;

import unnamed.AudioListBaseFragment;

/**
 * Class Name: AudiosSavedFragment
 * Description: Fragment Extended from AudioListBaseFragment which is used to display saved audios
 * Argument: Tab indicator value
 */

@SuppressLint("ValidFragment")
public class AudiosSavedFragment extends AudioListBaseFragment {

    /**
     * Passes the tab indicator to the base.
     */
    public AudiosSavedFragment(int indicator) {
        super(indicator);
    }

    /**
     * A no-argument constructor lets the framework recreate the fragment.
     */
    public AudiosSavedFragment() {
    }

}
