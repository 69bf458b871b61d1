/*
 * Lists webcasts through the WebcastEventsBaseFragment flow. The background fetch loads the
 * webcast list from the bucket path and stores it. A tapped item is wrapped under "webcastData",
 * and WebcastFragment is opened to show it.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.model.webcast.WebcastEventBase;

import java.util.List;

public class WebcastListFragment extends WebcastEventsBaseFragment {

    @Override
    @NonNull
    public Bundle getBundle(WebcastEventBase webcastEventBase) {
        Bundle bundle = new Bundle();
        // "webcastData" is the key WebcastFragment.getBundleData reads back.
        bundle.putSerializable("webcastData", webcastEventBase);
        return bundle;
    }

    @Override
    public List<WebcastEventBase> fetchWebcastEventData(Context context) {
        // Stores the fetched list through setEvents, since the base class redraws from getEvents
        // and not from this return value.
        setEvents(UtilityEventRegistrationAndWebcast.getInstance(getmContext()).getListOfWebcastsFromS3(context, getHandler(), getBucketPath()));
        return getEvents();
    }

    @Override
    public void setActionBarOptions() {
        super.setActionBarOptions();
        // Only the title changes here; the base call already shows the bar and sets its display
        // options.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.tab_webcast));
    }

    @Override
    public void startDetailActivity(Bundle bundle) {
        startActivity(SMUtility.createIntentForDisplayActivity(WebcastFragment.class.getName(),
                getmContext(), bundle, 0));
    }

}
