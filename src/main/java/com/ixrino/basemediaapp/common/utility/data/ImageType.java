/*
 * Maps the two supported image formats to their dotted file extensions.
 */
package com.ixrino.basemediaapp.common.utility.data;

public enum ImageType {JPG(".jpg"), PNG(".png");
    public String extension;
    ImageType(String extension) {
        this.extension = extension;
    }
    public String value() {
        return this.extension;
    }
}
