package com.ixrino.basemediaapp.fragments.favorites;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.fragments.videos.VideosDetailsFragment;

/**
 * @Description: Represents the class of list of detail of the favorite videos.
 */
@SuppressLint("ValidFragment")
public class FavVideosDetailsFragment extends VideosDetailsFragment
{

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Set before super.onActivityCreated so the parent's setup already sees whether it runs as
        // an activity.
        setIsAsActivity(SMUtility.openedAsActivity(getActivity().getIntent()));
        super.onActivityCreated(savedInstanceState);
    }

}
