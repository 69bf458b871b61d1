/*
 * Wraps the courses array of the course page JSON. The list starts empty, so a page without that
 * key yields an empty list rather than null.
 */
package com.ixrino.basemediaapp.model.courses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's course list page.
 */
public class CoursesPageData {

    @SerializedName("courses")
    private List<CourseData> courses = new ArrayList<>();

    public List<CourseData> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseData> courses) {
        this.courses = courses;
    }
}
