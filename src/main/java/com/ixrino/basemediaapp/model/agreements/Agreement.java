/*
 * Agreement text that Gson reads from the id, description and check_box_text keys, plus a status
 * that is set through setStatus.
 */
package com.ixrino.basemediaapp.model.agreements;

import com.google.gson.annotations.SerializedName;

/**
 * One agreement page; the status ("accepted" or "skipped") comes from Firebase.
 */
public class Agreement {

    @SerializedName("id")
    private String id;
    @SerializedName("description")
    private String description;
    @SerializedName("check_box_text")
    private String checkBoxText;
    /**
     * Starts as an empty string, so an agreement whose status has never been set reads as empty,
     * not null.
     */
    private String status = "";

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
