/*
 * Represents a downloadable document as a Documents row. getRowData writes the key, title,
 * description, saved code and profile-success flag in the order of getColumnNames. The saved-state
 * update uses the same key to find the row through its id column.
 */
package com.ixrino.basemediaapp.model.documents;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.ixrino.basemediaapp.model.ContentData;
import com.google.gson.annotations.SerializedName;

/**
 * A downloadable document; a row of table Documents. Profile-success documents have their own tab.
 */
public class DocumentsData extends ContentData {

    /**
     * Stays false when the JSON has no is_profile_success key.
     */
    @SerializedName("is_profile_success")
    private boolean profileSuccess;

    public DocumentsData() {
        super("documentfiles/");
    }

    public boolean isProfileSuccess() {
        return profileSuccess;
    }

    public void setProfileSuccess(boolean profileSuccess) {
        this.profileSuccess = profileSuccess;
    }

    @Override
    public String getTableName() {
        return "Documents";
    }

    @Override
    public ObjectType getType() {
        return ObjectType.DOCUMENT;
    }

    @Override
    public String getColumnNames() {
        // Five columns, matched by position to the five add calls in getRowData.
        return "id,name,description,isFileSaved,isProfileSuccess";
    }

    @Override
    public String getRowData() {
        DBRowDataGenerator row = new DBRowDataGenerator();
        row.add(getKey());
        row.add(getTitle());
        row.add(getDescription());
        // Writes getSavedCode rather than isSaved, and getUpdateQueryIsFileSaved writes the same
        // code, so the column always holds that code.
        row.add(getSavedCode());
        row.add(profileSuccess);
        return row.getQueryRowData();
    }

    /**
     * Documents are free: there is no purchase flag to update.
     */
    @Override
    public String getUpdateQueryIsFilePurchased() {
        return null;
    }

    @Override
    public String getUpdateQueryIsFileSaved() {
        return "UPDATE Documents set isFileSaved = " + getSavedCode() + " where id = " + q(getKey());
    }
}
