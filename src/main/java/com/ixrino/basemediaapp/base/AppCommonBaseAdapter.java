/*
 * Gives list adapters defaults: no item object, the position as the item id, and a helper that
 * inflates a row layout against its parent.
 */
package com.ixrino.basemediaapp.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters.
 */
public abstract class AppCommonBaseAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View inflateView(ViewGroup parent, int layoutResId) {
        // With false the view is not attached; the parent only supplies layout params, and the
        // list adds the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }
}
