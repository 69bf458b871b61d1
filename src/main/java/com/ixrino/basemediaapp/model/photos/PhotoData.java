package com.ixrino.basemediaapp.model.photos;

/**
 * One photo of an album; a row of table Photos (thumbnail = tinyURL).
 */
public class PhotoData extends AppCommanPhotoData {

    private final String largeUrl;

    public PhotoData(String tinyUrl, String largeUrl) {
        super(tinyUrl);
        this.largeUrl = largeUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }
}
