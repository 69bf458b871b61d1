/*
 * Hosts a single fragment picked at runtime: the launching intent names its class under
 * "FRAGMENT_TAG_NAME". The class is created by reflection, given the whole extras bundle as
 * arguments and added to the container. The same fragment fills the options menu and handles every
 * item except home, which acts as back. Attaching to the window starts a version update check.
 */
package com.ixrino.basemediaapp.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.fragments.base.AppFragment;

@SuppressLint("HandlerLeak")
public class FragmentDisplayActivity extends AppCompatActivity
{
    private AppFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.ui_fragment_container);

        // Read fragment data and show
        // fragment.
        readFragmentArgs();
    }

    /**
     * Reads arguments that were set by other Activity and matches appropriate
     * fragment by reading the bundle
     */
    private void readFragmentArgs()
    {
        // With no extras, nothing is added and the container stays empty.
        Bundle extra = this.getIntent().getExtras();

        if(extra != null)
        {
            showFragmentFromBundle(extra);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private AppFragment instantiateFragment(String fragClass)
    {
        DebugHelper.printData(fragClass);
        Object fragObj;
        AppFragment fr = null;
        try
        {
            // Needs a fully qualified class name for a class with a public no-argument
            // constructor.
            Class<?> frClz = Class.forName(fragClass);
            fragObj = frClz.newInstance();
            if(fragObj instanceof Fragment)
            {
                fr = (AppFragment) fragObj;
            }
        }
        catch(ClassNotFoundException | InstantiationException | IllegalAccessException e)
        {
            // A lookup or construction failure is only logged, and the method returns null.
            DebugHelper.printException("TAG", e);
        }
        return fr;
    }

    /**
     * set fragment argument
     *
     * @param extras fragment argument
     */
    private void showFragmentFromBundle(Bundle extras)
    {
        final String fragClass = extras.getString("FRAGMENT_TAG_NAME");
        if(fragClass != null)
        {
            currentFragment = instantiateFragment(fragClass);
            if(currentFragment != null)
            {
                // The fragment gets the full extras, including the "FRAGMENT_TAG_NAME" entry
                // itself.
                currentFragment.setArguments(extras);
            }
            // A null fragment is passed on as well; addFragmentToContainer then adds nothing.
            addFragmentToContainer(currentFragment);
        }
    }

    /**
     * include fragment in layout
     *
     * @param fragment the fragment to include in layout
     */
    private void addFragmentToContainer(Fragment fragment)
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // For null, the transaction is begun but never committed, so nothing is shown.
        if(fragment != null)
        {
            transaction.add(R.id.ui_fragment_container_main_container, fragment);
            transaction.commit();
        }
    }

    /**
     * check for app update
     */
    @Override
    public void onAttachedToWindow()
    {
        // Runs on every window attach, before super.onAttachedToWindow.
        AppMediaApplication.checkForVersionUpdate(this, false);
        super.onAttachedToWindow();
    }

    /**
     * provide inflated option menu to FragmentActivity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        // Clearing first keeps repeated menu builds from adding the fragment's items twice.
        menu.clear();
        // With no extras or a failed instantiation, currentFragment is null here and no items
        // are added.
        if(currentFragment != null)
        {
            currentFragment.onCreateOptionsMenu(menu, menuInflater);
        }
        return true;
    }

    /**
     * manage option menu item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button behaves like back instead of going to the fragment.
        if(item.getItemId() == android.R.id.home)
        {
            super.onBackPressed();
        }
        else
        {
            // Every other item is passed to the fragment, and true is returned whatever the
            // fragment does with it.
            currentFragment.onOptionsItemSelected(item);
        }
        return true;
    }
}
