/*
 * Fills the same detail cell as AudioListAdapter for a sectioned list, unwrapping each
 * SectionListItem to its AppCommonData and binding it through AudioListAdapter.bind. It keeps its
 * own list reference beside the one given to ArrayAdapter, and getCount and getItem read that own
 * list. Because of this, setNewAudiosData changes what is shown while the list held by
 * ArrayAdapter stays the first one.
 */
package com.ixrino.basemediaapp.adapters.audios;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.SectionListItem;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.viewholder.AudioListViewHolder;

import java.util.List;

/**
 * Audio rows of the sectioned (CEP / other) list; each SectionListItem wraps an AppCommonData.
 */
public class AudioListAdapterForSection extends ArrayAdapter<SectionListItem> {

    private List<SectionListItem> items;
    private String sortType;

    public AudioListAdapterForSection(Context context, List<SectionListItem> items) {
        super(context, R.layout.ui_audio_list_cell_detail, items);
        this.items = items;
    }

    /**
     * Swaps only this class's reference; the list view redraws with it after a data change is
     * signalled.
     */
    public void setNewAudiosData(List<SectionListItem> items) {
        this.items = items;
    }

    /**
     * Stores whatever sort type string is given; it is passed to every bind, as in
     * AudioListAdapter.
     */
    public void setSortByAcquiredDate(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public SectionListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ui_audio_list_cell_detail, parent, false);
            convertView.setTag(new AudioListViewHolder(convertView));
        }
        // Each section item must wrap an AppCommonData, because the cast here takes that for
        // granted.
        AudioListAdapter.bind((AudioListViewHolder) convertView.getTag(), (AppCommonData) getItem(position).getItem(), sortType);
        return convertView;
    }
}
