/*
 * Shows one registration's details as a page of the tabbed registration screen, reusing
 * MyEventDetailFramgent and narrowing what it shows. When the page becomes visible,
 * setUserVisibleHint reloads the arguments, the event and the user data. setEventUserData then
 * keeps only the entry at this page's position. hideExtraViews hides two header views and enlarges
 * the name and date text.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.enums.EventRegistration;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.EventUserData;

import java.util.ArrayList;
import java.util.List;

public class MyEventRegistrationDetailFragment extends MyEventDetailFramgent{

    /**
     * Index of this page, read from the "position" argument; it selects which user entry
     * setEventUserData keeps.
     */
    public int position;



    public final void applyLargeTextLayout(){

        // Set the bigger text for some fields of child class having common class with the calling class
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getEventName().getLayoutParams();
        // The same LayoutParams object is also given to the date view below, so both views share
        // the 65px left margin and weight 1.
        layoutParams.setMargins(65, 0, 0, 0);
        layoutParams.weight = 1.0f;
        getEventName().setLayoutParams(layoutParams);
        getEventName().setTextSize(18);
        getEventDate().setTextSize(18);
        getEventDate().setLayoutParams(layoutParams);
        getEventDate().setTextColor(getActivity().getResources().getColor(R.color.black));
        getUser().setText(R.string.tv_event_member);
    }

    @Override
    public void getBundleData() {

        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent, so a missing position selects the first entry.
        position = bundle.getInt("position");
        setEventData((EventData) bundle.getSerializable("eventData"));

    }

    @Override
    public void hideExtraViews() {
        super.hideExtraViews();

        hideViews(getEvent());
        hideViews(getHeaderSpouseName());

        applyLargeTextLayout();

    }


    @Override
    public void onResume() {

        super.onResume();
        // Only warns with a dialog; nothing is reloaded here when the network returns.
        if (!SMNetworkUtility.isNetworkAvailable(getActivity())) {
            UtilityToastAndDialog.showDialogMessage(getActivity(), getString(R.string.error_msg_network_not_reachable), this);
        }

    }

    @Override
    public void setEventUserData(List<EventUserData> eventUserData) {

        List<EventUserData> f = new ArrayList<>();
        // Example: with 3 entries and position 1, only the second entry is passed up. With
        // position 3 or more, the full list is passed up unchanged.
        if(eventUserData.size() > position) {
            f.add(eventUserData.get(position));
            super.setEventUserData(f);
        }
        else{
            super.setEventUserData(eventUserData);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            //init parameters
            getBundleData();
            // The bundle is read first, which sets the event and the position that
            // setEventUserData relies on.
            setEventData();
            getUserData();

            // The downloaded registration image is checked only when this feature flag is on.
            if (AppConfig.SUPPORTS_EVENT_REGISTRATION_IMAGE) {
                checkFileExistance(EventRegistration.IMAGE_DOWNLOADING.getCode(), false);
            }
        }
    }
}
