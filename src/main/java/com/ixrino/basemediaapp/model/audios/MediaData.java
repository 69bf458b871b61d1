/*
 * Describes one media file of a content item: bucket, URL postfix and prefix, file name, title and
 * position, read from JSON through the Gson names. It also holds a content id, a type and a save
 * state that are set through setters. As a DBQueryInterface it writes itself as a MultipleUrl row,
 * where getColumnNames lists nine columns and getRowData adds nine values in the same order
 * through DBRowDataGenerator. AudioData reads these getters to fill stream fields for single and
 * bundled items.
 */
package com.ixrino.basemediaapp.model.audios;

import com.ixrino.basemediaapp.common.db.DBQueryInterface;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaData implements DBQueryInterface, Serializable 
{
	private String contentId;
	private String id;

    public String getContentId() {
        return contentId;
    }

    public String getId() {
		return id;
	}

	@Expose
    @SerializedName("media_bucket_name")
    private String mediaBucketName;
	@Expose
    @SerializedName("media_file_name")
    private String mediaFileName;
	@Expose
    @SerializedName("media_title")
    private String mediaTitle;
	@Expose
    @SerializedName("media_url_postfix")
    private String mediaUrlPostfix;
	@Expose
    @SerializedName("media_url_prefix")
    private String mediaUrlPrefix;
	/**
	 * The position arrives as a string. AudioData.inializeValues parses it with Integer.valueOf,
	 * so a null or non-numeric value throws NumberFormatException there.
	 */
	@Expose
    @SerializedName("position")
    private String position;

    private String type;
    /**
     * Written to the is_file_saved column; AudioData's update queries put 0, 1 or 2 in that
     * column.
     */
    private int isFileSaved;

    public String getMediaBucketName() 
	{
		return mediaBucketName;
	}
	
	public String getMediaFileName() 
	{
		return mediaFileName;
	}
	
	public String getMediaTitle() 
	{
		return mediaTitle;
	}
	
	public String getMediaUrlPostfix() 
	{
		return mediaUrlPostfix;
	}
	
	public String getMediaUrlPrefix() 
	{
		return mediaUrlPrefix;
	}
	
	public String getPosition() 
	{
		return position;
	}

	public String getType() {
		return type;
	}
	
	public void setContentId(String contentId) 
	{
		this.contentId = contentId;
	}

    public void setFileSaved(int isFileSaved)
    {
        this.isFileSaved = isFileSaved;
    }

    public void setId(String id) 
	{
		this.id = id;
	}
	
	public void setMediaBucketName(String mediaBucketName) 
	{
		this.mediaBucketName = mediaBucketName;
	}
	
	public void setMediaFileName(String mediaFileName) 
	{
		this.mediaFileName = mediaFileName;
	}
	
	public void setMediaTitle(String mediaTitle) 
	{
		this.mediaTitle = mediaTitle;
	}
	
	public void setMediaUrlPostfix(String mediaUrlPostfix) 
	{
		this.mediaUrlPostfix = mediaUrlPostfix;
	}
	
	public void setMediaUrlPrefix(String mediaUrlPrefix) 
	{
		this.mediaUrlPrefix = mediaUrlPrefix;
	}
	
	public void setPosition(String position)
	{
		this.position = position;
	}
	
	public void setType(String type) 
	{
		this.type = type;
	}

    public int isFileSaved()
    {
        return isFileSaved;
    }

	@Override
	public String getDeleteQuery() 
	{
		return null;
	}

	@Override
	public String getTableName() 
	{
		return "MultipleUrl";
	}

	@Override
	public String getColumnNames() 
	{
		// This order must match the add calls in getRowData, because values are paired with
		// columns by position.
		return "content_id,type,media_title,media_bucket_name,media_file_name,media_url_postfix,media_url_prefix,position,is_file_saved";
	}

	@Override
	public String getRowData()
	{
		DBRowDataGenerator dbRowDataGenerator = new DBRowDataGenerator();
		
		dbRowDataGenerator.add(contentId);
		dbRowDataGenerator.add(type);
		dbRowDataGenerator.add(mediaTitle);
		dbRowDataGenerator.add(mediaBucketName);
		dbRowDataGenerator.add(mediaFileName);
		dbRowDataGenerator.add(mediaUrlPostfix);
		dbRowDataGenerator.add(mediaUrlPrefix);
		dbRowDataGenerator.add(position);
        // The saved state goes last, matching is_file_saved at the end of the column list.
        dbRowDataGenerator.add(isFileSaved);
        return dbRowDataGenerator.getQueryRowData();
	}
}
