/*
 * Shows SectionListItem entries as video rows, each wrapping an AppCommonData item. getView
 * inflates a row once, stores a VideoListViewHolder in the row's tag for reuse, then lets the
 * holder fill the row using the current sortType and loads the channel thumbnail. The list can be
 * emptied in place with clear or replaced with setNewVideosData; both redraw.
 */
package com.ixrino.basemediaapp.adapters.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.SectionListItem;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.viewholder.VideoListViewHolder;

import java.util.List;

public class ChannelVideosAdapterForSection extends ArrayAdapter<SectionListItem> {
    public List<SectionListItem> items;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Passed to each holder's updateViews; setSortType does not redraw, so a new value shows only
     * from the next getView.
     */
    public String sortType;

    public ChannelVideosAdapterForSection(Context context, List<SectionListItem> items) {
        super(context, R.layout.ui_video_list_cell_detail, items);
        this.context = context;
        this.items = items;
        initInflater();
    }

    public final void initInflater() {
        if (context != null) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public void clear() {
        // Empties the caller's own list in place, then notifies.
        if (items != null) {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public SectionListItem getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoListViewHolder holder = null;
        if (convertView == null) {
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.ui_video_list_cell_detail, null);
                holder = new VideoListViewHolder(convertView);
                // The holder is kept in the row's tag, so a recycled row gets it back through
                // getTag.
                convertView.setTag(holder);
            }
        } else {
            holder = (VideoListViewHolder) convertView.getTag();
        }

        if (convertView instanceof LinearLayout) {


            SectionListItem sectionItem = items.get(position);
            // The cast assumes every section item wraps an AppCommonData; any other item type
            // throws ClassCastException.
            AppCommonData media = ((AppCommonData) sectionItem.getItem());
            media.initImageParams();

            holder.updateViews(sortType, media);

            if (holder.getChannelThumb() != null) {
                // The thumbnail loads only when the holder has a channel thumb view; a null URL is
                // passed through as is.
                BindingUtilityKt.loadVideoImage(holder.getChannelThumb(), media.getThumbnailURL());
            }
        }

        return convertView;
    }

    public void setNewVideosData(List<SectionListItem> newItems) {
        items = newItems;
        // Replaces the list reference and redraws at once.
        notifyDataSetChanged();
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

}
