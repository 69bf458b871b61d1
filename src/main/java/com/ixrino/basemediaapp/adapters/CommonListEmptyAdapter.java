/*
 * Always reports a single row, built from the empty-row layout; the row is inflated only when no
 * recycled view is passed in, so an empty list shows one notice.
 */
package com.ixrino.basemediaapp.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;

/**
 * One row saying that the list has no items.
 */
public class CommonListEmptyAdapter extends AppCommonBaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent, R.layout.ui_common_list_empty_row);
        }
        return convertView;
    }
}
