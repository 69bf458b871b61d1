/*
 * Base of the audio and video gift types. Subclasses supply the table name, the ObjectType and a
 * copy of themselves, and this class builds the row, the update queries and the per-track items. A
 * row is built by walking every GiftAudioTypeColumn in declaration order, the same enum that
 * yields the column names, so names and values line up. inializeValues turns one media entry of a
 * bundle into its own item. It does this by copying the gift and overriding the title, stream
 * location, sku and position.
 */
package com.ixrino.basemediaapp.model.gifts;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.ixrino.basemediaapp.common.enums.GiftAudioTypeColumn;
import com.ixrino.basemediaapp.model.ContentData;
import com.ixrino.basemediaapp.model.audios.MediaData;
import com.google.gson.annotations.SerializedName;

/**
 * Audio or video gift ("GiftMP3"/"GiftVideo", prospects "GiftProsMP3"/"GiftProsVideo"); a row of
 * a table with the GiftAudioTypeColumn columns.
 */
public abstract class GiftContentData extends ContentData {

    @SerializedName("content_item_type_name")
    private String contentCategoryTypeName = "";
    @SerializedName("quantity")
    private int quantity;

    protected GiftContentData() {
        super("giftfiles/");
    }

    protected GiftContentData(GiftContentData data) {
        super(data, "giftfiles/");
        contentCategoryTypeName = data.contentCategoryTypeName;
        quantity = data.quantity;
        // Carries the categories, media and bundle flag into the copy, so each track made by
        // inializeValues keeps the bundle's categories and media list.
        setCategories(data.getCategories());
        setMedia(data.getMedia());
        setIsBundle(data.isBundle());
    }

    protected abstract GiftContentData copy();

    @Override
    public String getContentCategoryTypeName() {
        return contentCategoryTypeName;
    }

    public void setContentCategoryTypeName(String contentCategoryTypeName) {
        this.contentCategoryTypeName = contentCategoryTypeName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    protected boolean isVideo() {
        // String.valueOf turns null into the text null instead of throwing. For example,
        // GiftProsVideo gives true, while GiftMP3 or null gives false.
        return String.valueOf(contentCategoryTypeName).endsWith("Video");
    }

    /**
     * One track of a bundle, keyed by its stream name.
     */
    @Override
    public AppCommonData inializeValues(int index) {
        // index must be a valid position in getMedia(); the copy below gets the fields of that
        // single track.
        MediaData media = getMedia().get(index);
        GiftContentData track = copy();
        track.setTitle(media.getMediaTitle());
        track.setStreamBucket(media.getMediaBucketName());
        // Appends a slash to the postfix, so abc becomes abc/.
        track.setStreamFolder(media.getMediaUrlPostfix() + "/");
        track.setStreamName(media.getMediaFileName());
        // The media file name becomes the track's sku. That is the value getUpdateQueryIsFileSaved
        // matches against MultipleUrl.media_file_name for bundles.
        track.setSku(media.getMediaFileName());
        track.setPosition(Integer.valueOf(media.getPosition()));
        track.createFileNames();
        return track;
    }

    @Override
    public String getColumnNames() {
        return GiftAudioTypeColumn.getCommaSeparatedAllColumnValues();
    }

    @Override
    public String getRowData() {
        DBRowDataGenerator row = new DBRowDataGenerator();
        for (GiftAudioTypeColumn column : GiftAudioTypeColumn.values()) {
            switch (column) {
            case ID: row.add(getKey()); break;
            case CATEGORY_NAME: row.add(getCategoryName()); break;
            case CATEGORY_THUMBNAIL_URL: row.add(getCategoryThumbURL()); break;
            // Every gift row is written as available.
            case AVAILABILITY: row.add("1"); break;
            case DESCRIPTION: row.add(getDescription()); break;
            case IMAGE_URL: row.add(getThumbnailURL()); break;
            case PRODUCT_NAME: row.add(getTitle()); break;
            case SKU: row.add(getSku()); break;
            case PRODUCT_PRICE: row.add(getProductPrice()); break;
            case FILE_SAVED: row.add(getSavedCode()); break;
            case PURCHASED: row.add(isPurchased()); break;
            case IMAGE_BUCKET: row.add(getImageBucket()); break;
            case IMAGE_FOLDER: row.add(getImageFolder()); break;
            case IMAGE_NAME: row.add(getImageName()); break;
            case STREAM_BUCKET: row.add(getStreamBucket()); break;
            case STREAM_FOLDER: row.add(getStreamFolder()); break;
            case STREAM_NAME: row.add(getStreamName()); break;
            case TYPE: row.add(contentCategoryTypeName); break;
            case IS_REDEEMABLE: row.add(getIsRedeemable()); break;
            case CREDITS_TO_REDEEM: row.add(getCreditsToredeem()); break;
            // Any column without its own case receives the release date. A newly added enum
            // constant therefore gets the release date unless a case is added for it.
            default: row.add(getReleaseDate()); break;
            }
        }
        return row.getQueryRowData();
    }

    @Override
    public String getUpdateQueryIsFilePurchased() {
        // Uses the subclass's table, for example GiftAudio or GiftProspectAudio.
        return "UPDATE " + getTableName() + " set is_purchased = 1 where sku = " + q(getSku());
    }

    @Override
    public String getUpdateQueryIsFileSaved() {
        // Bundle tracks keep their saved state in MultipleUrl, keyed by media file name. Single
        // gifts keep it in their own table, keyed by sku.
        return isBundle() ? "UPDATE MultipleUrl set is_file_saved = " + getSavedCode() + " where media_file_name = " + q(getSku())
                : "UPDATE " + getTableName() + " set isFileSaved = " + getSavedCode() + " where sku = " + q(getSku());
    }
}
