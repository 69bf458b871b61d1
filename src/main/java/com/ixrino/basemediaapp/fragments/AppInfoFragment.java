/*
 * Lists the three app-info pages by their localised titles. A tap opens the URL at the same index
 * in the web view, with a network error message to show if loading fails. The urls and titles
 * arrays are parallel, and the tapped position indexes both.
 */
package com.ixrino.basemediaapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.base.AppFragment;

/**
 * App info: the terms and conditions, end-user licence and event disclosure pages, each opened in
 * the web view.
 */
public class AppInfoFragment extends AppFragment {

    /**
     * urls[i] must stay paired with titles[i]; adding a page means adding to both arrays at the
     * same index.
     */
    private final String[] urls = {AppConfig.TERMS_AND_CONDITIONS_URL, AppConfig.END_USER_LICENSE_URL, AppConfig.EVENT_REGISTRATION_DISCLOSURE};
    private final int[] titles = {R.string.tab_terms_and_conditions, R.string.tab_end_user_license, R.string.tab_event_disclosure};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_more_ui_sync, container, false);
        // Must be set before the adapter below, which reads the context back through getmContext.
        setmContext(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.more_app_info);
        // Resolves the ids to strings in order, so three ids give three row labels whose positions
        // match urls.
        String[] names = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            names[i] = getString(titles[i]);
        }
        ListView list = view.findViewById(R.id.more_item_list);
        list.setAdapter(new ArrayAdapter<>(getmContext(), android.R.layout.simple_list_item_1, names));
        // Taps are handled by this fragment's own onItemClick override.
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SMUtility.getInstance(getmContext()).openWebView(getmContext(), urls[position], getString(titles[position]),
                getString(R.string.error_msg_network_not_reachable));
    }
}
