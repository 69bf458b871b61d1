/*
 * Selects the all-courses listing by giving CoursesBaseFragment course type 0.
 */
package com.ixrino.basemediaapp.fragments.courses;

/**
 * All courses.
 */
public class AllCoursesFragment extends CoursesBaseFragment {

    @Override
    public int getCoursesType() {
        return 0;
    }
}
