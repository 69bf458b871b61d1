/*
 * Shows one row per MoreData item, with the item's tab name as the text and its image id as the
 * row icon.
 */
package com.ixrino.basemediaapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.model.MoreData;

import java.util.List;

public class MoreListAdapter extends AppCommonBaseAdapter {

    public List<MoreData> items;
    public MoreListAdapter(List<MoreData> items)
    {
        // Keeps the caller's list by reference, so the caller's changes reach the adapter
        // directly.
        this.items = items;
    }
    @Override
    public int getCount()
    {
        return items.size();
    }
    @Override
    public View getView(int position, View recycledView,ViewGroup parent) {
        if(recycledView==null)
        {
            recycledView = inflateView(parent, R.layout.ui_more_list_row);
        }

        // A recycled row keeps its old views, so both are set again for every position.
        ImageView image = (ImageView) recycledView.findViewById(R.id.ui_more_list_row_img);
        TextView textView=(TextView)recycledView.findViewById(R.id.ui_more_list_row_text);
        textView.setText(items.get(position).getTabName());
        image.setImageResource(items.get(position).getImageId());
        return recycledView;
    }


}
