/*
 * Hosts a tab strip over a swipeable pager of event-registration pages. onCreateView inflates the
 * layout and hands the root view to initViews, which builds the page adapter from the activity's
 * fragment manager and this fragment's arguments, then binds the tabs to the pager.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.EventRegistrationPageAdapter;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.google.android.material.tabs.TabLayout;

public class MyEventRegistationTabbedFragment extends AppFragment {



    @Override
    public boolean onBackButtonPressed() {

        // Always reports false; no back-press handling is done here.
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.ui_event_registration_tabs, container, false);
        initViews(v);
        return v;
    }

    public final void initViews(View rootView) {

        // The fragment's own arguments pass straight to the adapter, so the bundle that opened
        // this screen reaches the pages.
        EventRegistrationPageAdapter adapter = new EventRegistrationPageAdapter(getActivity().getSupportFragmentManager(), getActivity(), getArguments());
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.ui_event_registration_tabs_viewpager);
        // Keeps one page on each side of the current one alive, so a neighbouring tab is built
        // before it is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.ui_event_registration_tabs_sliding_tabs);
        // Must come after setAdapter, because the tabs are created from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

}
