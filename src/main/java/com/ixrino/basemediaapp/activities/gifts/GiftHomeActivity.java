/*
 * Hosts GiftHomeFragment full screen under the gifts title. The toolbar refresh is passed on as a
 * GIFT_AUDIO REFRESH broadcast, with this class name as the sender.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.fragments.gifts.GiftHomeFragment;
import com.ixrino.basemediaapp.listeners.CommonListeners;

/**
 * The gift hub opened from More: GiftHomeFragment; refresh is broadcast to it as on the tab.
 */
public class GiftHomeActivity extends AppCommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.tab_gifts);
        // The fragment is added only on a fresh start; after a recreation the fragment manager
        // restores it, and adding it again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GiftHomeFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            CommonListeners.getInstance().broadCastEvent(ObjectType.GIFT_AUDIO, ChangeEvents.REFRESH, getClass().getName());
        }
        return super.onOptionsItemSelected(item);
    }
}
