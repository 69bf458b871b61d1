/*
 * Shows one audio item from a playlist using the AudioDetailsFragment screen, with delete,
 * download, add-to-playlist and favorite buttons hidden. onCreateView reads the playlist id,
 * position and item from the host activity's intent through setdetailData. onResume then fills the
 * action bar and text fields from that item. Play starts the player at the stored playlist
 * position in a background worker, or brings an already playing player to the front.
 */
package com.ixrino.basemediaapp.fragments.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.AppPlayerFactory;

public class PlayListAudioDetailFragment extends AudioDetailsFragment {
    public Intent activityIntent;
    public String playlistId;
    /**
     * Index of this item in the playlist, read from the "position" extra with a default of 0, so a
     * missing extra starts playback at the first item.
     */
    public int position;
    public AppCommonData commonData;
    public View rootView;

    @Override
    public void initializeViews(View rootView) {
        super.initializeViews(rootView);
        // INVISIBLE keeps the space of delete, download and add-to-playlist in the layout, while
        // the favorite button uses GONE and gives its space up.
        getmBtnDelete().setVisibility(View.INVISIBLE);
        getmBtnDownloadAndPlay().setVisibility(View.INVISIBLE);
        getmBtnAddToPlaylist().setVisibility(View.INVISIBLE);
        getmBtnFavorite().setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already added to the shared menu and does not call super, so this screen
        // shows no options menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        activityIntent = getActivity().getIntent();
        // Registers for AUDIO change events; these arrive through onDataSetChanged.
        CommonListeners.getInstance().addListeners(PlayListAudioDetailFragment.this, ObjectType.AUDIO);
        // Must run after activityIntent is set, since setdetailData reads all its extras from it.
        setdetailData();
        return rootView;
    }

    @Override
    public void onDataSetChanged() {
        if (getLtdCommonDataOfDetail() != null) {
            // Replaces the detail data with the shared copy that has the same SKU, so the play
            // button text reflects the latest state; the commonData field used by setupDetailUi is
            // left unchanged.
            setLtdCommonDataOfDetail(SharedAudioData.getInstance().getSpecificContentFromSku(getLtdCommonDataOfDetail().getSku()));
        }
        // Posts the button update to the main thread because the change notice can arrive on
        // another thread and views may only be changed from the main thread.
        getActivity().runOnUiThread(this::updatePlayButtonText);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupDetailUi();
    }

    public final void setupDetailUi() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(commonData.getTitle());

        // An empty string stands in for a missing thumbnail URL when the image is loaded.
        String thumbnailURL = commonData.getThumbnailURL() != null ? commonData.getThumbnailURL() : "";
        BindingUtilityKt.loadAudioImage(getmThumbnailView(), thumbnailURL);

        if (null != getmTxtDescription()) {
            getmTxtDescription().setText(commonData.getDescription());
        }
        getmTxtSku().setText(commonData.getSku());
        String releaseDateTimeStamp = commonData.getReleaseDate();
        // The release date string is first parsed to a timestamp and then formatted with the full
        // month name.
        var releaseTimeMillis = UtilitySorting.convertStringToTimestamp(releaseDateTimeStamp);
        getReleaseDate().setText(AppUtil.convertDateToStringWithFullMonth(releaseTimeMillis));
        // Only gift audio items show the gift button, and for those the release date is hidden.
        if (commonData instanceof GiftAudioData && ((GiftAudioData) commonData).isGift()) {
            getmBtnGift().setVisibility(View.VISIBLE);
            getReleaseDate().setVisibility(View.GONE);
        }
        // Runs last so the button hiding is applied again after every resume, on top of the setup
        // done by the parent class.
        initializeViews(rootView);
    }

    /**
     * Static accessors let the anonymous worker in playAudio read the playlist id and position
     * from this instance.
     */
    public static String getPlaylistId(PlayListAudioDetailFragment playListAudioDetailFragment) {
        return playListAudioDetailFragment.playlistId;
    }

    public static int getPosition(PlayListAudioDetailFragment playListAudioDetailFragment) {
        return playListAudioDetailFragment.position;
    }

    private void updatePlayButtonText() {
        getmBtnWatchInstantly().setText(getPlayButtonText());
    }

    @Override
    public void setdetailData() {
        playlistId = activityIntent.getStringExtra("playListId");
        position = activityIntent.getIntExtra("position", 0);
        // The "playlist_item" extra must hold a serializable AppCommonData; initImageParams is
        // called on it straight away.
        commonData = (AppCommonData) activityIntent.getSerializableExtra("playlist_item");
        setLtdCommonDataOfDetail(commonData);
        getLtdCommonDataOfDetail().initImageParams();
    }


    @Override
    public void playAudio() {
        // The background step either starts the playlist player at the stored position and saves
        // the playlist id as the currently playing playlist in encrypted preferences, or brings
        // the running player forward. finalResult re-checks isCurrentlyAudioPlaying and records
        // the item as recently played audio only when nothing is reported as playing.
        BGWorkerDefiner backgroundWorker = new BGWorkerDefiner() {
            @Override
            public void finalResult() {
                if (!isCurrentlyAudioPlaying()) {
                    getLtdCommonDataOfDetail().updateRecentlyPlayedContentInfo(getmContext(), "audio");
                }
            }

            @Override
            public void callback(Object result) {
            }

            @Override
            public Object performInBackground() {
                if (!isCurrentlyAudioPlaying()) {
                    AppPlayerFactory.startLTDAudioPlayer(getPlaylistId(PlayListAudioDetailFragment.this), getmContext(), getPosition(PlayListAudioDetailFragment.this));
                    UtilitySharedPreference.getInstance(getmContext()).saveEncryptedPreference("PREFERENCE_CURRENTLY_PLAYING_PLAYLIST", getPlaylistId(PlayListAudioDetailFragment.this));
                } else {
                    bringPlayerToFront(getmContext());
                }
                return true;
            }
        };

        AsyncTask<BGWorkerDefiner, Context, Void> workerExecutor = new BGWorkerExecutor(backgroundWorker, getActivity(), getActivity().getString(R.string.at_msg_loading_playlist), true);

        // The worker is only started while the host activity is not finishing, so no loading
        // dialog is shown for a closing screen.
        if (!getActivity().isFinishing()) {
            workerExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void setButtonText() {
        getmBtnWatchInstantly().setText(getPlayButtonText());
    }

}
