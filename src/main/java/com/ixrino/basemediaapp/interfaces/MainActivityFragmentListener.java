package com.ixrino.basemediaapp.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Lets a tab's fragment place another fragment in the main screen.
 */
public interface MainActivityFragmentListener {
    void placeFragment(Fragment fragment, boolean addToBackStack);
}
