package com.ixrino.basemediaapp.model.courses;

/**
 * A course bought as a gift to send (with quantity and credits); stored in CourseGift.
 */
public class CourseProspectGiftData extends CourseData {

    public CourseProspectGiftData() {
    }

    public CourseProspectGiftData(CourseProspectGiftData data) {
        super(data);
    }
}
