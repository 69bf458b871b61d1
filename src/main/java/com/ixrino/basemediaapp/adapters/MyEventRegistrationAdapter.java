/*
 * Lists event and webcast items together, each row showing a title and a date range. Items are
 * either EventData or WebcastData, and the three getters pick the matching fields by testing for
 * EventData first and treating anything else as WebcastData.
 */
package com.ixrino.basemediaapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.WebcastData;
import com.ixrino.basemediaapp.model.webcast.WebcastEventBase;

import java.util.List;

public class MyEventRegistrationAdapter extends AppCommonBaseAdapter {
    /**
     * Dates are lowercased before splitting on this letter, so a value whose date and time are
     * joined by T keeps only the part before it.
     */
    public static final String SPLITING_CHARACTER = "t";
    public List<WebcastEventBase> events;

    public MyEventRegistrationAdapter(List<WebcastEventBase> events) {
        this.events = events;
    }



    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public View getView(int position, View recycledView,
                        ViewGroup parent) {

        if(recycledView == null)
            recycledView = inflateView(parent,R.layout.ui_event_registration_row);

        TextView eventTitle = (TextView)recycledView.findViewById(R.id.ui_event_registration_event);
        TextView title = (TextView)recycledView.findViewById(R.id.ui_event_registration_title);
        TextView myDateDetail = (TextView)recycledView.findViewById(R.id.ui_event_registration_date);
        ImageView arrowImage = (ImageView)recycledView.findViewById(R.id.ui_event_registration_next_arrow);
        View line = recycledView.findViewById(R.id.ui_event_registration_gray_line);
        LinearLayout layout = (LinearLayout)recycledView.findViewById(R.id.ui_event_registration_title_holder);
        // Each row gets new layout params: width wrap content, height match parent, weight 1.
        LinearLayout.LayoutParams parameter =new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f );

        // A value without the letter t passes through whole, since split returns the entire string
        // as its only element.
        String startDate = AppUtil.convertStringToDate(getStartDate(events.get(position)).toLowerCase().split(SPLITING_CHARACTER)[0]);
        String endDate = AppUtil.convertStringToDate(getEndDate(events.get(position)).toLowerCase().split(SPLITING_CHARACTER)[0]);

        // Rows are recycled, so visibility and colour are reset on every call rather than only
        // when a row is inflated.
        arrowImage.setVisibility(View.VISIBLE);
        eventTitle.setVisibility(View.GONE);
        //parent layout view
        layout.setLayoutParams(parameter);
        line.setVisibility(View.VISIBLE);

        title.setTextColor(AppMediaApplication.getInstance().getResources().getColor(R.color.actionbar_color));
        title.setText(getEventTitle(events.get(position)));
        // Shows both converted dates joined by the literal word to.
        myDateDetail.setText(startDate+" to "+endDate);

        return recycledView;

    }

    public final String getStartDate(final WebcastEventBase event){
        // Any item that is not EventData is cast to WebcastData, so another subtype would throw
        // ClassCastException.
        if(event instanceof EventData)
            return ((EventData)event).getEventStartDateAndTime();
        else
            return ((WebcastData)event).getStartDate();
    }
    public final String getEndDate(final WebcastEventBase event){
        if(event instanceof EventData)
            return ((EventData)event).getEventEndDateAndTime();
        else
            return ((WebcastData)event).getEndDate();
    }

    public final String getEventTitle(final WebcastEventBase event) {
        if(event instanceof EventData)
            return ((EventData)event).getEventName();
        else
            return ((WebcastData)event).getDescription();
    }
}
