/*
 * Models one category link of a content item and turns it into a database row. getColumnNames and
 * getRowData list the same seven fields in the same order, so the insert that joins them puts each
 * value in its column. getDeleteQuery returns null, so a clearing batch runs no delete of its own
 * for these rows.
 */
package com.ixrino.basemediaapp.common.data;

import com.ixrino.basemediaapp.common.db.DBQueryInterface;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;

import java.io.Serializable;

/**
 * Category of a content item; a row of table Category.
 */
public class CategoryData implements DBQueryInterface, Serializable {

    private String id;
    private String contentId;
    private String type;
    private String name;
    private String thumbnailUrl;
    private String subCategoryId;
    private String subCategoryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    @Override
    public String getTableName() {
        return "Category";
    }

    @Override
    public String getDeleteQuery() {
        // Null tells insertDataIntoDB to skip the delete step. That method clears the Category
        // rows of a table by their type instead.
        return null;
    }

    @Override
    public String getColumnNames() {
        return "id,content_id,type,name,thumbnail_url,sub_category_id,sub_category_name";
    }

    @Override
    public String getRowData() {
        // Values are added in the order of getColumnNames. A new field must be added at the same
        // place in both methods, or every later value shifts into the wrong column.
        DBRowDataGenerator row = new DBRowDataGenerator();
        row.add(id);
        row.add(contentId);
        row.add(type);
        row.add(name);
        row.add(thumbnailUrl);
        row.add(subCategoryId);
        row.add(subCategoryName);
        return row.getQueryRowData();
    }
}
