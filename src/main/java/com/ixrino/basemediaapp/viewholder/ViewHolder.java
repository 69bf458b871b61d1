package com.ixrino.basemediaapp.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;

import java.util.Date;

/**
 * Row holder kept as a list row's tag.
 */
public class ViewHolder {

    private final Context context;
    private final View itemView;

    public ViewHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
        initComponents(itemView);
    }

    public void initComponents(View itemView) {
    }

    public Context getmContext() {
        return context != null ? context : itemView.getContext();
    }

    /**
     * Shows the saved icon for a saved item, the purchased icon for a purchased one, else nothing.
     */
    public void setSavedPurchasedStatus(ImageView view, AppCommonData data) {
        if (data.isSaved()) {
            view.setImageResource(R.drawable.ic_list_saved);
        } else if (data.isPurchased()) {
            view.setImageResource(R.drawable.ic_list_purchased);
        } else {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the date the list is sorted by ("acquired", "release" or "played"); other sort types
     * hide it. Acquired and release dates are in seconds, played dates in milliseconds.
     */
    public void updateDateView(TextView view, String sortType, AppCommonData data) {
        int label;
        String date;
        long scale = 1000L;
        if ("acquired".equals(sortType)) {
            label = R.string.btn_acquired_date;
            date = data.getAcquiredDate();
        } else if ("release".equals(sortType)) {
            label = R.string.btn_released_date;
            date = data.getReleaseDate();
        } else if ("played".equals(sortType)) {
            label = R.string.btn_played_date;
            date = data.getLastPlayedDate();
            scale = 1L;
        } else {
            view.setVisibility(View.GONE);
            return;
        }
        if (UtilitySorting.isBlankDate(date)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(getmContext().getString(label) + ": "
                + AppUtil.convertDateToStringWithMonth(new Date(Long.parseLong(date) * scale)));
        view.setVisibility(View.VISIBLE);
    }
}
