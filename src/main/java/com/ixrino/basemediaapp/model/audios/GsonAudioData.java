/*
 * Holds one audio item of the favourites and playlist JSON as Gson reads it. Each field takes the
 * key named in its SerializedName annotation. The class offers only getters, so this code sets the
 * values solely through Gson's reflection.
 */
package com.ixrino.basemediaapp.model.audios;

import com.google.gson.annotations.SerializedName;

/**
 * Audio item of the favourites and playlist JSON.
 */
public class GsonAudioData {

    @SerializedName("sku_id")
    private String skuId;
    @SerializedName("nid")
    private String nid;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Read as a float. When the key is missing it stays 0, just as the missing is_purchased and
     * is_favourite flags stay false.
     */
    @SerializedName("content_price")
    private float contentPrice;
    @SerializedName("length")
    private String length;
    @SerializedName("image_bucket_name")
    private String imageBucketName;
    @SerializedName("image_url_postfix")
    private String imageUrlPostfix;
    @SerializedName("image_file_name")
    private String imageFileName;
    @SerializedName("is_purchased")
    private boolean purchased;
    /**
     * Kept as the raw JSON string rather than a boolean like the two flags around it, so each
     * caller has to interpret the value itself.
     */
    @SerializedName("publish_free")
    private String publishFree;
    @SerializedName("is_favourite")
    private boolean favourite;

    public String getSkuId() {
        return skuId;
    }

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getContentPrice() {
        return contentPrice;
    }

    public String getLength() {
        return length;
    }

    public String getImageBucketName() {
        return imageBucketName;
    }

    public String getImageUrlPostfix() {
        return imageUrlPostfix;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getPublishFree() {
        return publishFree;
    }

    public boolean isFavourite() {
        return favourite;
    }
}
