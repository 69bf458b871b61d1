/*
 * Gson fills the capitalized JSON keys into private fields that the getters expose read-only. Only
 * the local authorization flag can change after parsing. Being a WebcastEventBase, every instance
 * is Serializable.
 */
package com.ixrino.basemediaapp.model.webcast;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one webcast file in the events bucket.
 */
public class WebcastData extends WebcastEventBase {

    @SerializedName("IsActive")
    private boolean isActive;
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("Description")
    private String description;
    @SerializedName("Priority")
    private int priority;
    @SerializedName("FolderName")
    private String folderName;
    @SerializedName("WebcastUrl")
    private String webcastUrl;
    @SerializedName("WebcastPassword")
    private String webcastPassword;
    /**
     * Not annotated, so it is not read from the capitalized JSON keys. It starts false, and the
     * setter takes a primitive, so shown code never stores null in it.
     */
    private Boolean userAuthorized = false;

    public boolean getIsActive() {
        return isActive;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getWebcastUrl() {
        return webcastUrl;
    }

    public String getWebcastPassword() {
        return webcastPassword;
    }

    /**
     * Boxed return, but it holds the initial false until setUserAuthorized runs.
     */
    public Boolean getUserAuthorized() {
        return userAuthorized;
    }

    public void setUserAuthorized(boolean userAuthorized) {
        this.userAuthorized = userAuthorized;
    }
}
