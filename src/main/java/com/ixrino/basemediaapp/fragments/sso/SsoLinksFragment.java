/*
 * Reuses the More screen's list, but fills it with only the More-tab configuration rows whose tab
 * id is 10 or 18, sorted, and shows its own title.
 */
package com.ixrino.basemediaapp.fragments.sso;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.MoreListAdapter;
import com.ixrino.basemediaapp.config.MoreTabConfig;
import com.ixrino.basemediaapp.fragments.more.MoreFragment;
import com.ixrino.basemediaapp.model.MoreData;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SSO links tab: the More rows that open sso/remote-login pages (VG options, Physical CEP partner),
 * handled as in More.
 */
public class SsoLinksFragment extends MoreFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.tab_sso_links);
        // A new list is built on each view creation, so rows are not added twice when the view is
        // recreated.
        moreItems = new ArrayList<>();
        for (MoreData item : new MoreTabConfig(getActivity()).getMoreTabConfig()) {
            // Only tab ids 10 and 18 are kept; a row with any other id is left out.
            if (item.getTabId() == 10 || item.getTabId() == 18) {
                moreItems.add(item);
            }
        }
        // Collections.sort uses MoreData's natural ordering, so MoreData must be Comparable.
        Collections.sort(moreItems);
        listView.setAdapter(new MoreListAdapter(moreItems));
    }
}
