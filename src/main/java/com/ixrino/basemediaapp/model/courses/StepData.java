/*
 * Represents one course step as Gson reads it and as one database row. Gson fills the type, the
 * version, the media info list and the questions. courseSku and coursenid have no JSON key, so a
 * caller must set them before building the row, delete or update queries, since each of those uses
 * courseSku. getRowData writes the stream fields into the media columns. The delete query clears
 * every step of the parent course at once.
 */
package com.ixrino.basemediaapp.model.courses;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.ixrino.basemediaapp.model.ContentData;
import com.ixrino.basemediaapp.model.audios.MediaData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One step of a course ("MP3", "Video", "PDF" or "Quiz"); a row of table Steps.
 */
public class StepData extends ContentData {

    /**
     * Image and media of a step; only the first entry is used.
     */
    public static class MediaInfo implements Serializable {
        /**
         * Reuses the course Image type, so a step image has the same bucket, file name and postfix
         * fields.
         */
        @SerializedName("image")
        private CourseData.Image image;
        @SerializedName("media")
        private MediaData media;

        public CourseData.Image getImage() {
            return image;
        }

        public MediaData getMedia() {
            return media;
        }
    }

    /**
     * Quiz progress of the member, from course analytics.
     */
    public static class QuizResult implements Serializable {
        /**
         * Immutable: a new result replaces the old one through setQuizResultAnalytics rather than
         * being updated.
         */
        private final long correctAnswers;
        private final long wrongAnswers;
        private final long totalQuestions;

        public QuizResult(long correctAnswers, long wrongAnswers, long totalQuestions) {
            this.correctAnswers = correctAnswers;
            this.wrongAnswers = wrongAnswers;
            this.totalQuestions = totalQuestions;
        }

        public long getCorrectAnswers() {
            return correctAnswers;
        }

        public long getWrongAnswers() {
            return wrongAnswers;
        }

        public long getTotalQuestions() {
            return totalQuestions;
        }
    }

    @SerializedName("content_item_type_name")
    private String contentItemTypeName;
    @SerializedName("content_item_type_id")
    private String contentItemTypeId;
    @SerializedName("version")
    private String version;
    /**
     * Starts empty, so a step without media_info yields an empty list.
     */
    @SerializedName("media_info")
    private List<MediaInfo> mediaInfoList = new ArrayList<>();
    @SerializedName("questions")
    private List<QuizData> questions = new ArrayList<>();
    /**
     * Not part of the step JSON. It links the step to its course in the Steps row, in the delete
     * and update queries, and in the purchase update.
     */
    private String courseSku;
    private String coursenid;
    /**
     * New steps count as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * Defaults to all-zero counts, so a step with no analytics still has a result to read.
     */
    private QuizResult quizResultAnalytics = new QuizResult(0, 0, 0);

    public StepData() {
        super("coursefiles/");
    }

    public String getContentItemTypeName() {
        return contentItemTypeName;
    }

    public void setContentItemTypeName(String contentItemTypeName) {
        this.contentItemTypeName = contentItemTypeName;
    }

    public void setContentItemTypeId(String contentItemTypeId) {
        this.contentItemTypeId = contentItemTypeId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public List<QuizData> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuizData> questions) {
        this.questions = questions;
    }

    public String getCourseSku() {
        return courseSku;
    }

    public void setCourseSku(String courseSku) {
        this.courseSku = courseSku;
    }

    public String getCoursenid() {
        return coursenid;
    }

    public void setCoursenid(String coursenid) {
        this.coursenid = coursenid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public QuizResult getQuizResultAnalytics() {
        return quizResultAnalytics;
    }

    public void setQuizResultAnalytics(QuizResult quizResultAnalytics) {
        this.quizResultAnalytics = quizResultAnalytics;
    }

    @Override
    public String getTableName() {
        return "Steps";
    }

    @Override
    public ObjectType getType() {
        return ObjectType.STEP;
    }

    @Override
    public String getDeleteQuery() {
        // Keyed on courseSku alone, so it removes every step of the course, not just this one.
        return "DELETE FROM Steps WHERE courseSku = " + q(courseSku);
    }

    @Override
    public String getColumnNames() {
        // Holds 18 columns, matched by position to the 18 add calls in getRowData.
        // mediaBucketName, mediaFileName and mediaUrlPostfix receive the stream bucket, name and
        // folder.
        return "courseSku,stepSku,courseNid,stepNid,title,position,version,contentItemTypeId,contentItemTypeName,description,"
                + "imageBucketName,imageFileName,imageUrlPostfix,mediaBucketName,mediaFileName,mediaUrlPostfix,isStepSaved,isEnabled";
    }

    @Override
    public String getRowData() {
        DBRowDataGenerator row = new DBRowDataGenerator();
        row.add(courseSku);
        row.add(getSku());
        row.add(coursenid);
        row.add(getKey());
        row.add(getTitle());
        row.add(getPosition());
        row.add(version);
        row.add(contentItemTypeId);
        row.add(contentItemTypeName);
        row.add(getDescription());
        row.add(getImageBucket());
        row.add(getImageName());
        row.add(getImageFolder());
        row.add(getStreamBucket());
        row.add(getStreamName());
        row.add(getStreamFolder());
        row.add(isSaved());
        row.add(enabled);
        return row.getQueryRowData();
    }

    @Override
    public String getUpdateQueryIsFilePurchased() {
        // A step has no purchase flag of its own, so the purchase is recorded on the parent course
        // row in Courses.
        return "UPDATE Courses set isPurchased = 1 where skuId = " + q(courseSku);
    }

    @Override
    public String getUpdateQueryIsFileSaved() {
        // Targets a single row through the pair of courseSku and stepSku, and writes the saved
        // flag as 1 or 0.
        return "UPDATE Steps set isStepSaved = " + (isSaved() ? 1 : 0) + " where courseSku = " + q(courseSku) + " and stepSku = " + q(getSku());
    }
}
