/*
 * Binds audio entries to detail cells through an AudioListViewHolder kept in each row's tag, so a
 * recycled row is refilled without looking its views up again. The list and the sort type are set
 * from outside, and the sort type is handed to the holder on every bind. The static bind is shared
 * with AudioListAdapterForSection, so both lists fill a cell the same way.
 */
package com.ixrino.basemediaapp.adapters.audios;

import android.view.View;
import android.view.ViewGroup;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.viewholder.AudioListViewHolder;

import java.util.List;

/**
 * Audio rows: thumbnail, title, price or credits, saved / favourite / gift marks and the date of
 * the sort type.
 */
public class AudioListAdapter extends AppCommonBaseAdapter {

    private List<AppCommonData> audios;
    private String sortType;

    public AudioListAdapter(List<AppCommonData> audios) {
        this.audios = audios;
    }

    /**
     * Replaces only the reference; rows change after the list view is told the data changed.
     */
    public void setNewAudiosData(List<AppCommonData> audios) {
        this.audios = audios;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return audios == null ? 0 : audios.size();
    }

    @Override
    public AppCommonData getItem(int position) {
        return audios.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent, R.layout.ui_audio_list_cell_detail);
            // A holder is made only for a freshly inflated row; a recycled row already carries one
            // in its tag.
            convertView.setTag(new AudioListViewHolder(convertView));
        }
        bind((AudioListViewHolder) convertView.getTag(), getItem(position), sortType);
        return convertView;
    }

    /**
     * Prepares the item's image parameters first, then lets the holder fill its views for the sort
     * type. It loads the thumbnail only when the cell has a thumbnail view.
     */
    static void bind(AudioListViewHolder holder, AppCommonData audio, String sortType) {
        audio.initImageParams();
        holder.updateViews(sortType, audio);
        if (holder.getChannelThumb() != null) {
            BindingUtilityKt.loadAudioImage(holder.getChannelThumb(), audio.getThumbnailURL());
        }
    }
}
