/*
 * Shows the tracks of an audio bundle as rows, one per entry of the list passed to the
 * constructor, and reuses a recycled row when the list view hands one back. Each row's mark shows
 * the playing image for the track now playing and the play image otherwise. The mark is visible
 * only for the playing track or the most recently played one.
 */
package com.ixrino.basemediaapp.adapters.audios;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;

import java.util.List;

/**
 * The tracks of an audio bundle: title, with the playing or most recently played track marked.
 */
public class AudioBundleListAdapter extends AppCommonBaseAdapter {

    /**
     * Stored as given rather than copied, so changes the caller makes to this list show up once
     * the list view redraws.
     */
    private final List<AppCommonData> mediaList;

    public AudioBundleListAdapter(List<AppCommonData> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public AppCommonData getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent, R.layout.ui_audio_bundle_row);
        }
        AppCommonData track = getItem(position);
        ((TextView) convertView.findViewById(R.id.ui_audio_bundle_row_title)).setText(track.getTitle());
        ImageView mark = convertView.findViewById(R.id.ui_audio_bundle_row_playing);
        // isCurrentlyAudioPlaying is asked twice, once here for the image and once for the
        // visibility below. INVISIBLE rather than GONE keeps the mark's space in the row, so a
        // hidden mark does not shift the layout.
        mark.setImageResource(track.isCurrentlyAudioPlaying(parent.getContext()) ? R.drawable.btn_playlist_playing : R.drawable.btn_playlist_play);
        mark.setVisibility(track.isCurrentlyAudioPlaying(parent.getContext()) || track.isMostRecentlyPlayed() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
