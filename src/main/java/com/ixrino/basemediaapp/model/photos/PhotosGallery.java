/*
 * Immutable photo album item whose key, title and description are fixed at construction. The
 * thumbnail URL is kept in the AppCommanPhotoData base, the common type of the photo list items.
 */
package com.ixrino.basemediaapp.model.photos;

/**
 * A photo album; a row of table PhotoGallery.
 */
public class PhotosGallery extends AppCommanPhotoData {

    private final String key;
    private final String title;
    private final String description;

    public PhotosGallery(String key, String title, String description, String thumbnailurl) {
        super(thumbnailurl);
        this.key = key;
        this.title = title;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
