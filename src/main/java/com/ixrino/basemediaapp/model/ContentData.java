/*
 * Base for content items stored under a per-type folder that the constructor sets. The path
 * getters join the base path, that folder and the local file name. The favourite and delete
 * statements are SQL text built from the table name, with each value quoted by q.
 */
package com.ixrino.basemediaapp.model;

import android.content.Context;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

/**
 * Paths and favourite statements shared by the gift, course, step and document items: files live
 * in the local folder under the base path, favourites are keyed by sku.
 */
public abstract class ContentData extends AppCommonData {

    protected ContentData(String folder) {
        setLocalFolderPath(folder);
    }

    protected ContentData(AppCommonData data, String folder) {
        super(data);
        setLocalFolderPath(folder);
    }

    /**
     * Quotes a value as an SQL literal, doubling single quotes.
     */
    protected static String q(Object value) {
        // For example, O'Neil becomes 'O''Neil'. Because String.valueOf is used, a null value
        // becomes the literal text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public String getFileLocalFolderPath() {
        return getBasePath() + "/" + getLocalFolderPath();
    }

    @Override
    public String getLocalFilePath() {
        // The file name is appended directly, so a path is well formed only when the folder path
        // ends in a separator.
        return getFileLocalFolderPath() + getFileNameLocal();
    }

    @Override
    public String getHiddenFilePath() {
        return getHiddenPath() + getFileNameLocal();
    }

    @Override
    public String getThumbnailFolderPath() {
        // Joins the base path, the THUMB_FOLDER constant and the local folder without adding any
        // separators.
        return getBasePath() + UtilityConstantReader.getInstance().getConstantValue("THUMB_FOLDER") + getLocalFolderPath();
    }

    @Override
    public String getInsertFavouriteQuery(Context context) {
        // INSERT OR REPLACE replaces any existing row that conflicts on a unique constraint, so
        // marking an item again does not fail on that constraint.
        return "INSERT OR REPLACE INTO Favourite (fileName,type,userId) values (" + q(getSku()) + "," + q(getTableName()) + ","
                + q(UtilitySharedPreference.getInstance(context).getLTDUserId()) + ")";
    }

    @Override
    public String getRemoveFavouriteQuery() {
        return "DELETE FROM Favourite WHERE fileName = " + q(getSku()) + " AND type = " + q(getTableName());
    }

    @Override
    public String getRemoveAllFavouriteQuery() {
        // userId is not in the condition, so every user's favourites of this type are removed.
        return "DELETE FROM Favourite WHERE type = " + q(getTableName());
    }

    @Override
    public String getDeleteQuery() {
        // Deletes every row in this item's table, not only this item.
        return "DELETE FROM " + getTableName();
    }
}
