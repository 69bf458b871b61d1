/*
 * Lists the audios of one bundle, found by the CONTENT_ID intent extra, and shows the bundle title
 * in a text view and in the action bar. Views are bound once in onCreate, but the bundle and its
 * list, including recently played info, are reloaded on every resume. Tapping an item either
 * brings the existing player screen forward or starts the player on the bundle list at that
 * position and records recently played data.
 */
package com.ixrino.basemediaapp.activities.audios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.audios.AudioBundleListAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.AppPlayerFactory;
import com.ixrino.basemediaapp.player.AppPlayerUtility;

import java.util.List;

/**
 * This class implements audio bundle functionality where
 * audios list is loaded into List view but including bundle title
 */

public class AudioBundleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public TextView titleView;
    public ListView listView;
    public AppCommonData bundle;
    public List<AppCommonData> mediaList;

    /**
     * Requires intent extras that contain CONTENT_ID. If the lookup returns null, nothing is
     * updated and mediaList keeps its previous value.
     */
    public final void loadBundle() {
        String contentId = getIntent().getExtras()
                .getString("CONTENT_ID");
        bundle = SharedAudioData.getInstance().getSpecificAudioBundle(contentId);
        if (bundle != null) {
            titleView.setText(bundle.getTitle());
            getSupportActionBar().setTitle(bundle.getTitle());
            mediaList = bundle.getMediaDataWithRecentlyPlayedInfo(this);
            AudioBundleListAdapter listAdapter = new AudioBundleListAdapter(mediaList);
            listView.setAdapter(listAdapter);
        }
    }

    public void initViews() {

        titleView = findViewById(R.id.ui_audio_bundle_text_view_title);
        listView = findViewById(R.id.ui_audio_bundle_list_view);
        // This activity handles item taps through its own onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.Theme_MyTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_audio_bundle);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rebuilds the adapter, so returning from the player shows current recently
        // played data.
        loadBundle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // If this item is already playing, the player activity is reused through SINGLE_TOP and
        // CLEAR_TOP and given the DO_NOTHING action ordinal instead of a new playback request.
        if (mediaList.get(position).isCurrentlyAudioPlaying(this)) {
            Intent intent = new Intent(this, AppAudioPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("action", AppPlayerUtility.PlayerActions.DO_NOTHING.ordinal());
            startActivity(intent);
        } else {
            // Passes the whole list and the tapped position, then records the bundle and the
            // tapped item's SKU as recently played audio.
            AppPlayerFactory.startLTDAudioPlayer(mediaList, this, position);
            bundle.updateRecentlyPlayedContentInfo(getApplicationContext(), "audio");
            bundle.updateRecentlyPlayedContentBundleInfo(getApplicationContext(), mediaList.get(position).getSku(), "audio");
        }
    }
}
