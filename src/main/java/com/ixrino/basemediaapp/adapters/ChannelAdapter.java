/*
 * Shows channel names in a list, one inflated row per channel, drawn in a typeface loaded once at
 * construction. The constructor keeps its own copy of the given list, but setUpdatedData later
 * swaps in the caller's list itself.
 */
package com.ixrino.basemediaapp.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.Channel;
import com.ixrino.basemediaapp.common.utility.SMUtility;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends AppCommonBaseAdapter {
    public List<Channel> channels;
    public Typeface typeface;

    public ChannelAdapter(List<Channel> channels) {
        // Copying here means later changes to the caller's list do not reach the rows until
        // setUpdatedData is called; a null list throws at addAll.
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
        this.typeface  = SMUtility.getFileStreamTypeface(AppMediaApplication.getInstance());
    }

    public void clear() {
        if (this.channels != null) {
            this.channels.clear();
        }
    }

    @Override
    public int getCount() {
        // The null checks matter only after setUpdatedData(null), since the constructor always
        // leaves a list.
        return this.channels != null ? this.channels.size() : 0;
    }

    @Override
    public Channel getItem(int position) {
        return this.channels != null ? this.channels.get(position) : null;
    }

    @Override
    public View getView(int position, View recycledView,
                        ViewGroup parent) {

        //if recycledView is null we inflate the video list row
        if (recycledView == null) {
            recycledView = inflateView(parent, R.layout.ui_video_channel_list_row);
        }

        TextView channelName = (TextView)recycledView.findViewById(R.id.ui_video_list_chanel_row_title_of_channel);
        String name =  channels.get(position).getName();

        // A null or empty name clears the recycled row's earlier text and leaves its typeface as it was.
        if (name != null && name.length() > 0) {
            channelName.setTypeface(typeface);
            channelName.setText(name);
        } else {
            channelName.setText("");
        }
        return recycledView;
    }


    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits by the caller
     * reach the adapter directly.
     */
    public void setUpdatedData(List<Channel> updateData) {
        this.channels = updateData;
    }


}
