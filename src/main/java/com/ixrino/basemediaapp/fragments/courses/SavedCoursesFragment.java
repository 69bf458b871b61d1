package com.ixrino.basemediaapp.fragments.courses;

/**
 * Courses saved on the device.
 */
public class SavedCoursesFragment extends CoursesBaseFragment {

    @Override
    public int getCoursesType() {
        return 2;
    }
}
