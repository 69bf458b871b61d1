/*
 * Reuses the audio channel layout with its search box hidden and pull-to-refresh disabled, so this
 * screen only shows a list and never fetches. It reads the action-bar title from the "title"
 * argument, so the arguments must be set. A tap builds an AudiosSubChannelFragment marked as a sub
 * channel and puts it in place of this one in the tab.
 */
package com.ixrino.basemediaapp.fragments.audios;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.ChannelAdapter;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;

/**
 * The sub channels SharedAudioData.setSubAudioChannels prepared for the channel "title"; a tap
 * opens that sub channel's audios.
 */
public class AudioSubCategoriesFragment extends AppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_audios_channel, container, false);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        // getArguments() is dereferenced without a null check, so the fragment must be created
        // with arguments.
        actionBar.setTitle(getArguments().getString("title"));
        // Search and refresh are switched off here, so the list shown is whatever the singleton
        // held when the view was built.
        view.findViewById(R.id.ui_audios_channel_audio_search_holder).setVisibility(View.GONE);
        view.findViewById(R.id.pullToRefresh).setEnabled(false);
        ListView listView = view.findViewById(R.id.ui_audios_channel_audio_chanel_list);
        listView.setAdapter(new ChannelAdapter(SharedAudioData.getInstance().getSubAudioChannels()));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudiosSubChannelFragment fragment = new AudiosSubChannelFragment();
        Bundle args = new Bundle();
        // The position indexes the same sub channel list that AudiosSubChannelFragment passes to
        // getSubChannelData, so that list must keep its order until the next screen loads.
        args.putInt("position", position);
        args.putBoolean("sub", true);
        // The tapped sub channel's name becomes the next screen's title, which there takes
        // precedence over a lookup by position.
        args.putString("title", ((ChannelAdapter) parent.getAdapter()).getItem(position).getName());
        fragment.setArguments(args);
        replaceFragment(fragment, false);
    }
}
