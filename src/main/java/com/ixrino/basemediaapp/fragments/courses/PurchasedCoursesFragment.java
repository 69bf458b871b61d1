package com.ixrino.basemediaapp.fragments.courses;

/**
 * Courses that are free or purchased.
 */
public class PurchasedCoursesFragment extends CoursesBaseFragment {

    @Override
    public int getCoursesType() {
        return 1;
    }
}
