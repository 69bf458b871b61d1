/*
 * Maps each video item constant to a column name string and joins all 26 names into a
 * comma-separated list. Declaration order sets the order of names in that list, which starts with
 * "type" rather than an id column.
 */
package com.ixrino.basemediaapp.common.enums;

public enum VideoColumn {
    TYPE("type"),
    CATEGORY_NAME("categoryName"),
    CATEGORY_THUMBNAIL_URL("categoryThumbURL"),
    DESCRIPTION("description"),
    KEYWORDS("keywords"),
    LENGTH("length"),
    THUMBNAIL_URL("thumbnailURL"),
    TITLE("title"),
    VIDEO_URL("videoUrl"),
    VIDEO_ID("videoId"),
    FILE_SAVED("isFileSaved"),
    IMAGE_BUCKET("imageBucket"),
    IMAGE_FOLDER("imageFolder"),
    IMAGE_NAME("imageName"),
    STREAM_BUCKET("streamBucket"),
    STREAM_FOLDER("streamFolder"),
    STREAM_NAME("streamName"),
    PRODUCT_PRICE("productPrice"),
    PURCHASED("is_purchased"),
    SKU("sku"),
    IS_CEP("isCep"),
    IS_REDEEMABLE("isRedeemable"),
    CREDITS_TO_REDEEM("credistToRedeem"),
    RELEASE_DATE("releaseDate"),
    ACQUIRED_DATE("acquiredDate"),
    ACQUIRED_BY("acquiredBy");


    public String columnName;

    VideoColumn(String value) {
        this.columnName = value;
    }

    /**
     * Uses the same joining loop as the other column enums: count tracks how many names have been
     * added, and a comma follows each name until count reaches values().length. The result,
     * "type,categoryName,...,acquiredBy", therefore has exactly 25 commas.
     */
    public static String getCommaSeparatedAllColumnValues() {
        String allColumns = "";
        int count = 0;
        for (int i = 0; i < VideoColumn.values().length; i++) {
            allColumns = allColumns + VideoColumn.values()[i].getValue();
            count++;
            if (count != VideoColumn.values().length) {
                allColumns = allColumns + ",";
            }
        }

        return allColumns;
    }


    public String getValue() {
        return this.columnName;
    }
}
