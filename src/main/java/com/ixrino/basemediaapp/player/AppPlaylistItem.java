/*
 * Holds one playlist entry: its paths, product data, title, SKU, gift and completed flags, played
 * duration and a streaming flag. The fields are public, so callers can bypass the accessors.
 */
package com.ixrino.basemediaapp.player;

import com.ixrino.basemediaapp.common.data.AppCommonData;

public class AppPlaylistItem {
    public String filePath;
    public String productName;
    public String sku;
    public String title;
    public String savedPath;
    public AppCommonData data;
    public boolean gift;
    public boolean completed;
    public int durationPlayed;
    /**
     * A new item counts as streamed until setIsStream(false) is called.
     */
    public boolean stream = true;

    public AppCommonData getData() {
        return data;
    }

    public void setData(AppCommonData data) {
        this.data = data;
    }

    public int getDurationPlayed() {
        return durationPlayed;
    }

    /**
     * Takes the value as text. Null leaves the old value unchanged, and text that is not a decimal
     * int throws NumberFormatException from Integer.parseInt.
     */
    public void setDurationPlayed(String durationPlayed) {
        if (durationPlayed != null)
            this.durationPlayed = Integer.parseInt(durationPlayed);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * isStream and getIsStream read the same field; the second pairs with setIsStream under the
     * getIs/setIs naming.
     */
    public boolean isStream() {
        return stream;
    }

    public boolean getIsStream() {
        return stream;
    }

    public void setIsStream(boolean stream) {
        this.stream = stream;
    }

    public final String getSavedPath() {
        return savedPath;
    }

    public final void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }
}
