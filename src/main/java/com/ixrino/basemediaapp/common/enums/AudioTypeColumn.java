/*
 * Maps each audio item constant to a fixed column name string, and can join all of those names, in
 * declaration order, into one comma-separated string. Each constant stores its name once through
 * the constructor, and getValue and the static joiner only read it.
 */
package com.ixrino.basemediaapp.common.enums;

public enum AudioTypeColumn {
    ID("_id"),
    CATEGORY_NAME("categoryName"),
    CATEGORY_THUMBNAIL_URL("categoryThumbURL"),
    AVAILABILITY("availability"),
    DESCRIPTION("description"),
    IMAGE_URL("imageURL"),
    PRODUCT_NAME("productName"),
    SKU("sku"),
    PRODUCT_PRICE("productPrice"),
    FILE_SAVED("isFileSaved"),
    PURCHASED("is_purchased"),
    IMAGE_BUCKET("imageBucket"),
    IMAGE_FOLDER("imageFolder"),
    IMAGE_NAME("imageName"),
    STREAM_BUCKET("streamBucket"),
    STREAM_FOLDER("streamFolder"),
    STREAM_NAME("streamName"),
    IS_CEP("isCep"),
    IS_REDEEMABLE("isRedeemable"),
    CREDITS_TO_REDEEM("credistToRedeem"),
    RELEASE_DATE("releaseDate"),
    ACQUIRED_DATE("acquiredDate"),
    ACQUIRED_BY("acquiredBy");
    public String columnName;

    AudioTypeColumn(String value) {
        this.columnName = value;
    }

    /**
     * Appends every name in values() order and adds a comma after each one except the last, since
     * count always equals i + 1. With these 23 constants the result starts "_id,categoryName," and
     * ends ",acquiredBy", with no trailing comma.
     */
    public static String getCommaSeparatedAllColumnValues() {
        String allColumns = "";
        int count = 0;
        for (int i = 0; i < AudioTypeColumn.values().length; i++) {
            allColumns = allColumns + AudioTypeColumn.values()[i].getValue();
            count++;
            if (count != AudioTypeColumn.values().length) {
                allColumns = allColumns + ",";
            }
        }

        return allColumns;
    }

    public String getValue() {
        return this.columnName;
    }
}
