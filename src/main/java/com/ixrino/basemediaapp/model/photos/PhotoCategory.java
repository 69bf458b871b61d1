package com.ixrino.basemediaapp.model.photos;

/**
 * A photo folder; a row of table PhotoCategory. Category id "-5" marks a heading row.
 */
public class PhotoCategory extends AppCommanPhotoData {

    private final String categoryId;
    private final String title;
    private final int galleryCount;

    public PhotoCategory(String categoryId, String title, int galleryCount, String thumbnailurl) {
        super(thumbnailurl);
        this.categoryId = categoryId;
        this.title = title;
        this.galleryCount = galleryCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public int getGalleryCount() {
        return galleryCount;
    }
}
