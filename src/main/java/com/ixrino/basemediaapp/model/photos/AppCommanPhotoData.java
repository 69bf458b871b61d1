package com.ixrino.basemediaapp.model.photos;

import java.io.Serializable;

/**
 * Common type of the photo list items: categories, galleries and photos.
 */
public abstract class AppCommanPhotoData implements Serializable {

    private final String thumbnailurl;

    protected AppCommanPhotoData(String thumbnailurl) {
        this.thumbnailurl = thumbnailurl;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }
}
