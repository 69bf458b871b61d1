/*
 * Supplies a single heading row for a detail screen and shows the heading string in bold; the
 * position serves as both item and id.
 */
package com.ixrino.basemediaapp.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;

public class CommonDetailScreenHeadingAdapter extends AppCommonBaseAdapter{
    public String heading;

    public CommonDetailScreenHeadingAdapter(String heading){this.heading=heading;}

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the heading; a null heading still gives a row, with empty text.
        return 1;
    }

    @Override
    public View getView(int position, View recycledView,ViewGroup parent) {
        if (recycledView == null) {
            recycledView = inflateView(parent,
                    R.layout.ui_common_top_detail_heading_row);
        }

        TextView title_text = (TextView) recycledView.findViewById(R.id.ui_common_top_detail_heading_row_common_heading_title);
        // Passing null keeps the view's current font family and only applies the bold style.
        title_text.setTypeface(null, Typeface.BOLD);
        title_text.setText(heading);

        return recycledView;
    }
}
