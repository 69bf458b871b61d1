/*
 * Shows the favorite audios as a list built on the audio sub-channel screen, and opens a detail
 * screen when an item is tapped. Setup follows the lifecycle order: onCreateView reads whether the
 * screen was launched as its own activity and sets up the action bar, then onActivityCreated
 * registers for favorite change events, marks the screen as favorite and loads the favorite list
 * from the shared audio data. A tap maps the adapter row back to an index in the full audio list,
 * then either starts a display activity or swaps in FavAudioDetailsFragment, depending on
 * asActivity.
 */
package com.ixrino.basemediaapp.fragments.favorites;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.BaseSearchFragment;
import com.ixrino.basemediaapp.fragments.audios.AudiosSubChannelFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;

/**
 * @Description: Represents the favorites of Audio data.
 */
@SuppressLint("ValidFragment")
public class AudiosFavFragment extends AudiosSubChannelFragment
        implements ChangeObserver
{
    /**
     * Boolean variable used to determine whether audios were opened as activity
     * or fragment
     */
    public boolean asActivity;

    /**
     * Opens the details of item selected from favorite audios list.
     *
     * @param position position of the item selected
     */
    public final void openFavoriteDetail(final int position)
    {
        // set the bundle data to pass.
        final Bundle dataBundle = new Bundle();
        // The adapter holds only favorites, so the tapped row's item is looked up in the full
        // audio list to get the index sent on; for example, row 0 may be item 5 of the full list.
        // If the item is not in the full list, indexOf yields -1.
        dataBundle.putInt("position",
                getmSharedAudioData().getAllDataList().indexOf(getmAudiosAdapter().getItem(position)));
        dataBundle.putInt("type", 2);
        dataBundle.putBoolean("isFavorite", true);
        // asActivity is set in onCreateView, so it already reflects the launching intent by the
        // time a tap arrives.
        if (asActivity)
        {
            startActivity(
                    SMUtility.createIntentForDisplayActivity(FavAudioDetailsFragment.class.getName(),
                            getmContext(), dataBundle, 0));
        }
        else
        {
            openDetailFragment(dataBundle);
        }

    }

    /**
     * This method helps to open the details screen with appropriate data.
     * This will set required data to screen only.
     *
     * @param dataBundle bundle of data to show.
     */
    public final void openDetailFragment(Bundle dataBundle)
    {
        Fragment fragment = new FavAudioDetailsFragment();
        fragment.setArguments(dataBundle);
        replaceFragment(fragment, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // An inflate failure here ends the application rather than leaving the screen half set up.
        try
        {
            setmContext(getActivity());
            CommonListeners.getInstance().addListeners(this, ObjectType.FAVORITES);
            setmIndicator(6);
            setIsFavorite(true);
            showData();
        }
        catch (InflateException e)
        {
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View favoriteView = super.onCreateView(inflater, container, savedInstanceState);
        CommonListeners.getInstance().addListeners(this, ObjectType.FAVORITES);
        // Read before setupActionBar, whose title choice depends on this flag.
        asActivity = SMUtility.openedAsActivity(getActivity().getIntent());
        setupActionBar();
        // Pull to refresh is turned off because the list is filled in showData from data already
        // held, not by a fetch.
        swipeRefreshLayout.setEnabled(false);
        return favoriteView;
    }

    @Override
    public void onDestroy()
    {
        // Unregisters from favorite change events so the shared listener registry stops calling
        // this fragment once it is destroyed.
        CommonListeners.getInstance().removeListeners(this, ObjectType.FAVORITES);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        openFavoriteDetail(position);
    }

    @Override
    public void openSearchActivity()
    {
        new BaseSearchFragment().setShowKeyboard(true);
        // The search screen is launched as a display activity with audio as its object type and no
        // preloaded data to search.
        final Bundle bundle = new Bundle();
        bundle.putInt("indicator", 7);
        bundle.putSerializable("intent_object_type", ObjectType.AUDIO);
        bundle.putSerializable("DATA_TO_SEARCH", null);
        startActivity(
                SMUtility.createIntentForDisplayActivity(BaseSearchFragment.class.getName(),
                        getmContext(), bundle));

    }

    /**
     *  Method to show required  title options for action bar
     */
    public final void setupActionBar()
    {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(asActivity ? R.string.header_more_favorite_audios
                : R.string.header_main_favorite_audios));
        actionBar.setIcon(R.drawable.fav_yes);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void showData()
    {
        // Replaces the inherited audio list with only the favorites before the inherited sort step
        // runs on it.
        setmAudios(getmSharedAudioData().getFavoriteDataList());
        sortResultantData(getmAudios());
    }

}
