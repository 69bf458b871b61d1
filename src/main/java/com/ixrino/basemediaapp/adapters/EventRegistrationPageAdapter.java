/*
 * Builds a pager of registration detail pages, one per user found in the event data carried by the
 * arguments bundle. The constructor runs initPages, which loads the user list before
 * swapPageTitles reads its count and first entry, then creates both fragments whatever the count.
 * Both fragments get the same event data and differ only in the position argument, 0 or 1.
 */
package com.ixrino.basemediaapp.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.webcast.MyEventRegistrationDetailFragment;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.EventUserData;

import java.util.List;

public class EventRegistrationPageAdapter extends FragmentPagerAdapter {

    public String[] pageTitles;
    public Context context;
    public MyEventRegistrationDetailFragment primaryFragment;
    public MyEventRegistrationDetailFragment secondaryFragment;
    public Bundle arguments;
    public List<EventUserData> eventUserDataList;
    /**
     * Starts at 2, but loadEventUserData replaces it with the number of users, or 0 when the
     * bundle holds no event data.
     */
    public int pageCount = 2;

    public EventRegistrationPageAdapter(FragmentManager fragmentManager, Context context, Bundle arguments) {
        super(fragmentManager);
        this.context = context;
        this.arguments = arguments;
        pageTitles = new String[]{context.getString(R.string.tab_primary_user), context.getString(R.string.tab_secondary_user)};
        initPages();
    }

    public final void loadEventUserData() {
        EventData eventData = (EventData) arguments.getSerializable("eventData");
        eventUserDataList = eventData != null ? ((EventData)arguments.getSerializable("eventData")).getEventUserData() : null;
        // For example, one user gives one page, so only the primary fragment is shown.
        pageCount = eventUserDataList != null ? eventUserDataList.size(): 0;
    }


    public final boolean isFirstUserSpouse() {
        // The spouse id is the current user id with the configured suffix appended, so an id of 42
        // becomes 42 followed by that suffix.
        String spouseUserId = String.format("%s%s", TabController.getCurrentUserId(), AppConfig.EVENT_REGISTRATION_SPOUSE_ID);
        return eventUserDataList.get(0).getUserId().equals(spouseUserId);
    }

    @RequiresApi(api = 19)
    public final void initPages() {
        try {
            loadEventUserData();
            swapPageTitles();
            createPrimaryFragment();
            createSecondaryFragment();
        } catch (InstantiationException | IllegalAccessException e) {
            DebugHelper.printAndTrackException(e);
        }

    }

    public final void createPrimaryFragment() throws InstantiationException, IllegalAccessException {
        primaryFragment = MyEventRegistrationDetailFragment.class.newInstance();
        // The primary fragment keeps the original bundle, so position 0 is written into the
        // caller's arguments.
        arguments.putInt("position", 0);
        primaryFragment.setArguments(arguments);
    }

    public final void createSecondaryFragment() throws InstantiationException, IllegalAccessException {
        secondaryFragment = MyEventRegistrationDetailFragment.class.newInstance();
        // Copies the bundle so setting position 1 does not overwrite the primary fragment's
        // position 0.
        Bundle args = new Bundle(arguments);
        args.putInt("position", 1);
        secondaryFragment.setArguments(args);
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int pos) {
        if (pos == 0) {
            return primaryFragment;
        } else if (pos == 1) {
            return secondaryFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    public final void swapPageTitles() {
        // Only a lone user who is the spouse swaps the titles, so that single page is labelled as
        // the secondary user; the count check runs first, so isFirstUserSpouse only sees a
        // non-empty list.
        if (pageCount == 1 && isFirstUserSpouse()) {
            pageTitles = new String[]{context.getString(R.string.tab_secondary_user), context.getString(R.string.tab_primary_user)};
        }
    }

}
