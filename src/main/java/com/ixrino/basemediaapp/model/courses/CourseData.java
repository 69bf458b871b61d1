/*
 * Represents a course and its steps as Gson reads it, and as one database row. getColumnNames and
 * getRowData must stay in the same order, because the row is matched to the columns by position.
 * The update queries pick Courses or CourseGift through isGift. The copy constructor lets a
 * subclass such as CourseProspectGiftData be built from an existing course. equals and hashCode
 * are final and delegate to ContentData, so every subclass shares one equality rule.
 */
package com.ixrino.basemediaapp.model.courses;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.ixrino.basemediaapp.model.ContentData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course with its steps; a row of Courses, or of CourseGift when it is a gift.
 */
public class CourseData extends ContentData {

    /**
     * Image of the course JSON, copied into the image fields by initForDisplay.
     */
    public static class Image implements Serializable {
        @SerializedName("image_bucket_name")
        private String imageBucketName;
        @SerializedName("image_file_name")
        private String imageFileName;
        @SerializedName("image_url_postfix")
        private String imageUrlPostfix;

        public String getImageBucketName() {
            return imageBucketName;
        }

        public String getImageFileName() {
            return imageFileName;
        }

        public String getImageUrlPostfix() {
            return imageUrlPostfix;
        }
    }

    @SerializedName("steps")
    private List<StepData> steps = new ArrayList<>();
    @SerializedName("image")
    private Image image;
    @SerializedName("completed_date")
    private String completedDate;
    /**
     * Boxed, with a default of 0, so a course read without percentage_completed reports 0 rather
     * than null.
     */
    @SerializedName("percentage_completed")
    private Integer percentageCompleted = 0;
    @SerializedName("display_mode")
    private int displayMode;
    @SerializedName("is_sequence_on")
    private boolean isSequenceOn;
    /**
     * Stays 0 when the JSON has no quantity.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("sender_first_name")
    private String senderFirstNameFromServer;
    @SerializedName("sender_last_name")
    private String senderLastNameFromServer;
    @SerializedName("received_date")
    private long receivedDateFromServer;

    public CourseData() {
        // Passes the course file folder prefix to ContentData; the copy constructor passes the
        // same one.
        super("coursefiles/");
    }

    public CourseData(CourseData data) {
        super(data, "coursefiles/");
        // Plain reference copies: the new course shares the source's steps list and Image object.
        // A step added through either course is therefore visible in both.
        steps = data.steps;
        image = data.image;
        completedDate = data.completedDate;
        percentageCompleted = data.percentageCompleted;
        displayMode = data.displayMode;
        isSequenceOn = data.isSequenceOn;
        quantity = data.quantity;
        senderFirstNameFromServer = data.senderFirstNameFromServer;
        senderLastNameFromServer = data.senderLastNameFromServer;
        receivedDateFromServer = data.receivedDateFromServer;
    }

    /**
     * Equal by sku, also for subclasses.
     */
    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Final together with equals, so no subclass can break the rule that equal courses have equal
     * hashes in sets and maps.
     */
    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    public List<StepData> getSteps() {
        return steps;
    }

    public void setSteps(List<StepData> steps) {
        this.steps = steps;
    }

    public Image getImage() {
        return image;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public Integer getPercentageCompleted() {
        return percentageCompleted;
    }

    public void setPercentageCompleted(Integer percentageCompleted) {
        this.percentageCompleted = percentageCompleted;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public boolean getIsSequenceOn() {
        return isSequenceOn;
    }

    public void setIsSequenceOn(boolean isSequenceOn) {
        this.isSequenceOn = isSequenceOn;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSenderFirstNameFromServer() {
        return senderFirstNameFromServer;
    }

    public String getSenderLastNameFromServer() {
        return senderLastNameFromServer;
    }

    public long getReceivedDateFromServer() {
        return receivedDateFromServer;
    }

    /**
     * 1 when purchased, else 0.
     */
    public Long getPurchasedState() {
        return isPurchased() ? 1L : 0L;
    }

    public boolean getPurchased() {
        return isPurchased();
    }

    public boolean getReceived() {
        return isReceived();
    }

    public void setGift(boolean gift) {
        setIsGift(gift);
    }

    public boolean isPublishedFree() {
        // Accepts "1" or "true" in any letter case. A null value, "0", "false" or any other text
        // counts as not free.
        return ("1".equals(getPublishFree()) || "true".equalsIgnoreCase(getPublishFree()));
    }

    @Override
    public String getTableName() {
        return "Courses";
    }

    @Override
    public ObjectType getType() {
        return ObjectType.COURSE;
    }

    /** A course's type on the server, as in its gift and acquired-date records. */
    @Override
    public String getContentCategoryTypeName() {
        return "GiftCourse";
    }

    @Override
    public String getColumnNames() {
        // Lists 21 columns, and the add calls in getRowData fill them in the same order. For
        // example, the 15th column, completed, receives completedDate, and the 18th,
        // isCourseSaved, receives isSaved().
        return "skuId,title,publishFree,releaseDate,nid,acquiredBy,acquiredDate,contentPrice,isPurchased,description,"
                + "imageBucketName,imageFileName,imageUrlPostfix,isRedeemAbleByTokens,completed,playedDuration,lastPlayedTime,"
                + "isCourseSaved,displayMode,isSequenceOn,creditsToRedeem";
    }

    @Override
    public String getRowData() {
        DBRowDataGenerator row = new DBRowDataGenerator();
        row.add(getSku());
        row.add(getTitle());
        // The publishFree column gets the boolean from isPublishedFree, not the raw string.
        row.add(isPublishedFree());
        row.add(getReleaseDate());
        // The key is written to the nid column.
        row.add(getKey());
        row.add(getAcquiredBy());
        row.add(getAcquiredDate());
        row.add(getProductPrice());
        row.add(isPurchased());
        row.add(getDescription());
        row.add(getImageBucket());
        row.add(getImageName());
        row.add(getImageFolder());
        row.add(getIsRedeemable());
        row.add(completedDate);
        row.add(getDurationPlayed());
        row.add(getLastPlayedDate());
        row.add(isSaved());
        row.add(displayMode);
        row.add(isSequenceOn);
        row.add(getCreditsToredeem());
        return row.getQueryRowData();
    }

    @Override
    public String getUpdateQueryIsFilePurchased() {
        return "UPDATE Courses set isPurchased = 1 where skuId = " + q(getSku());
    }

    @Override
    public String getUpdateQueryIsFileSaved() {
        // The saved flag goes to CourseGift.isCourseGiftSaved for gifts and to
        // Courses.isCourseSaved otherwise, as 1 or 0. For example, a saved gift gives UPDATE
        // CourseGift set isCourseGiftSaved = 1 where skuId = followed by the quoted sku.
        return isGift() ? "UPDATE CourseGift set isCourseGiftSaved = " + (isSaved() ? 1 : 0) + " where skuId = " + q(getSku())
                : "UPDATE Courses set isCourseSaved = " + (isSaved() ? 1 : 0) + " where skuId = " + q(getSku());
    }
}
