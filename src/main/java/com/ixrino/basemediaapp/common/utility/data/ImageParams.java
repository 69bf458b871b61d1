package com.ixrino.basemediaapp.common.utility.data;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * A thumbnail: local cache name and folder, URL, placeholder and S3 location. No view is kept
 * (callers pass null).
 */
public class ImageParams implements Serializable {

    private final String thumbnailName;
    private final String thumbnailFolderPath;
    private final String thumbnailURL;
    private final int defaultDrawable;
    private UrlParams bucketParam;

    public ImageParams(ImageView imageView, String thumbnailName, String thumbnailFolderPath, String thumbnailURL,
                       int defaultDrawable) {
        this.thumbnailName = thumbnailName;
        this.thumbnailFolderPath = thumbnailFolderPath;
        this.thumbnailURL = thumbnailURL;
        this.defaultDrawable = defaultDrawable;
    }

    public void setBucketParam(UrlParams bucketParam) {
        this.bucketParam = bucketParam;
    }
}
