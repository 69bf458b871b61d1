/*
 * Base activity that sets up the action bar with an up arrow and a title, inflates a refresh menu,
 * and swaps the refresh item's action view for a progress layout while loading. The refresh flag
 * is stored so that a menu created later still starts in the right state. setRefreshState may be
 * called from any thread, because the menu change is posted to the UI thread. setAdapter,
 * showData, setListeners, initViews and onItemClick are empty hooks here.
 */
package com.ixrino.basemediaapp.activities.base;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.DebugHelper;

/**
 * This class is the base class for all major activities required across major
 * activities for which menu view is required. This class handles the
 * functionality of menu options and inflates menu xml. It also sets up the
 * action bar navigation.
 */

public class AppCommonActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    // To update menu item at any stage
    public Menu optionsMenu;
    /**
     * The last requested loading state; onCreateOptionsMenu reads it so that a menu inflated after
     * loading started still shows progress.
     */
    public boolean refresh = false;
    public boolean favorite;

    /**
     * Invoke when refresh need to be done
     */
    public void setRefreshState(Boolean loadingState) {
        // The flag is set on the calling thread, while the menu view change runs through
        // runOnUiThread because views must be touched on the main thread. A null loadingState
        // would throw when it is unboxed here.
        setRefresh(loadingState);
        this.runOnUiThread(() -> updateRefreshButton(loadingState));
    }

    private void updateRefreshButton(Boolean loadingState) {
        setRefreshActionButtonState(loadingState);
    }

    public Menu getOptionsMenu() {
        return optionsMenu;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public void onAttachedToWindow() {
        // For version based update
        AppMediaApplication.checkForVersionUpdate(this, false);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a theme with an action bar; getSupportActionBar returns null otherwise.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
    }

    public void setAdapter() {
    }

    public void showData() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Need to save current menu options menu
            setOptionsMenu(menu);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.activity_refresh_menu, menu);
            setRefreshActionButtonState(refresh);
            return true;
        } catch (InflateException e) {
            DebugHelper.printException(e);
            return false;
        }
    }

    public void setIsFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setListeners() {
    }

    public void initViews() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up acts like back, but super.onBackPressed calls the AppCompatActivity version, so any
        // onBackPressed override in a subclass is bypassed here.
        if (item.getItemId() == android.R.id.home) {

            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setOptionsMenu(Menu optionsMenu) {
        this.optionsMenu = optionsMenu;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setRefreshActionButtonState(boolean refreshing) {
        // Does nothing until the menu exists or if it has no refresh item. True installs the
        // progress layout, and false removes the action view so the normal item shows again.
        if (getOptionsMenu() != null) {
            final MenuItem refreshItem = getOptionsMenu().findItem(R.id.refresh);
            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem.setActionView(R.layout.ui_actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }
}
