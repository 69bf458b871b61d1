/*
 * Shows the favorite audio detail screen by reusing the audio detail fragment, adding only a
 * record of whether it was opened as its own activity.
 */
package com.ixrino.basemediaapp.fragments.favorites;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;

/**
 * @Description: Represents the class of favorite audios detail screen.
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class FavAudioDetailsFragment extends AudioDetailsFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before calling the parent, so the flag is in place when the parent's onCreateView
        // runs.
        setIsAsActivity(SMUtility.openedAsActivity(getActivity().getIntent()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
