/*
 * Maps each gift audio constant to a column name string, like the audio column enum but with a
 * type column and without the CEP and acquisition columns. The static method joins all 21 names in
 * declaration order.
 */
package com.ixrino.basemediaapp.common.enums;

public enum GiftAudioTypeColumn {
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
    TYPE("type"),
    IS_REDEEMABLE("isRedeemable"),
    CREDITS_TO_REDEEM("credistToRedeem"),
    RELEASE_DATE("releaseDate");
    public String columnName;

    GiftAudioTypeColumn(String value) {
        this.columnName = value;
    }

    /**
     * Builds the list by concatenation, putting a comma after each name except the last. Adding or
     * reordering constants therefore changes the string directly, and the result runs from "_id"
     * to "releaseDate".
     */
    public static String getCommaSeparatedAllColumnValues() {
        String allColumns = "";
        int count = 0;
        for (int i = 0; i < GiftAudioTypeColumn.values().length; i++) {
            allColumns = allColumns + GiftAudioTypeColumn.values()[i].getValue();
            count++;
            if (count != GiftAudioTypeColumn.values().length) {
                allColumns = allColumns + ",";
            }
        }

        return allColumns;
    }

    public String getValue() {
        return this.columnName;
    }
}
