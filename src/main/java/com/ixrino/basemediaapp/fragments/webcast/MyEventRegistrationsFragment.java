/*
 * Lists the user's registered events through the WebcastEventsBaseFragment flow.
 * fetchWebcastEventData runs on the background worker and stores the registered-events result.
 * getBundle wraps a tapped event under "eventData", and startDetailActivity opens either the
 * tabbed registration screen or the single detail screen.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.webcast.WebcastEventBase;

import java.util.List;

public class MyEventRegistrationsFragment extends WebcastEventsBaseFragment implements AdapterView.OnItemClickListener {

    @Override
    @NonNull
    public Bundle getBundle(WebcastEventBase webcastEventBase) {
        Bundle bundle = new Bundle();
        // "eventData" is the key MyEventRegistrationDetailFragment reads back in getBundleData.
        bundle.putSerializable("eventData", webcastEventBase);
        return bundle;
    }

    @Override
    public List<WebcastEventBase> fetchWebcastEventData(Context context) {
        setEvents(UtilityEventRegistrationAndWebcast.getInstance(getmContext()).getRegisteredEvents(context, getHandler(), getBucketPath()));
        return getEvents();
    }

    @Override
    public void startDetailActivity(Bundle bundle) {

        // The flag picks which fragment class name the display activity receives, along with the
        // same bundle.
        String activityFragmentName = AppConfig.SUPPORTS_EVENT_REGISTRATION_TABBED_VIEW ? MyEventRegistationTabbedFragment.class.getName()
                : MyEventDetailFramgent.class.getName();

        startActivity(SMUtility.createIntentForDisplayActivity(activityFragmentName,
                getmContext(), bundle, 0));
    }

}
