/*
 * VideoData is a video content record that builds SQL strings for the Videos and Favourite tables,
 * turns its fields into one database row in VideoColumn order, and derives local, hidden and
 * thumbnail file paths from the base path. Two methods fill the object: init takes values read
 * from the database and reverts stored text, while setVariables normalizes a record whose category
 * name is already set into a single category, plus image, price and stream data. Each method
 * completes its work only when the stream bucket, folder and name are all non-empty. On that path
 * both finish with createFileNames and then initImageParams, which turns the image bucket fields
 * into a thumbnail URL and image parameters.
 */
package com.ixrino.basemediaapp.model.videos;

import android.content.Context;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.CategoryData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.ixrino.basemediaapp.common.db.DBUtility;
import com.ixrino.basemediaapp.common.enums.VideoColumn;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.data.ImageParams;
import com.ixrino.basemediaapp.common.utility.data.UrlParams;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoData extends AppCommonData
{
	/**
	 * Starts as an empty string rather than null, so a record that never receives keywords still
	 * has a value to write to the row.
	 */
	@SerializedName("keywords")
	@Expose
	private String keywords = "";

	@SerializedName("is_cep")
	@Expose
	private boolean isCep;

	/**
	 * Has no Gson annotations and is not written by getRowData, so it exists only on the in-memory
	 * object.
	 */
	private String status;

	public static final String ONE = "1";
	public static final String DELETE_FROM_FAVOURITE = "DELETE FROM Favourite ";
	/**
	 * Computed once when the class loads; getRowData adds values in VideoColumn.values() order, so
	 * those values line up with these names only while both follow that order.
	 */
	private static final String COL_NAMES = VideoColumn.getCommaSeparatedAllColumnValues();
	/**
	 * Closes one quoted literal and opens the next, so key, "Videos" and user id become
	 * 'k','Videos','u'.
	 */
	public static final String COMMA = "','";

	/**
	 * Sets the folder that getFileLocalFolderPath joins to the base path, giving basePath +
	 * "/videofiles/".
	 */
	public VideoData()
	{
		setLocalFolderPath("videofiles/");
	}

	/**
	 * Doubles every occurrence of the given quote character so the value can be placed
	 * safely inside an SQL literal delimited by that character.
	 */
	private static String escapeSql(String value, String quote)
	{
		// With quote "'" the value O'Brien becomes O''Brien; a null value stays null and is later
		// concatenated as the text null.
		return value == null ? null : value.replace(quote, quote + quote);
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.VIDEO;
	}

	@Override
	public String getTableName()
	{
		return "Videos";
	}

	@Override
	public String getDeleteQuery()
	{
		return "DELETE from " + getTableName();
	}

	@Override
	public String getUpdateQueryIsFilePurchased()
	{
		return "UPDATE Videos set \"is_purchased\" = 1 where \"sku\"="
				+ "\"" + escapeSql(getSku(), "\"") + "\"";
	}

	@Override
	public String getUpdateQueryIsFileSaved()
	{
		String updateQueryIsFilePurchased = "UPDATE Videos set isFileSaved = ";
		// The order of checks matters: if both the saved and partial flags are set, code 1 wins.
		// These codes match the savedCode values that init decodes.
		if (isSaved())
		{
			updateQueryIsFilePurchased = updateQueryIsFilePurchased + "1 where \"sku\"=";
		}
		else if (isPartialDownloaded())
		{
			updateQueryIsFilePurchased = updateQueryIsFilePurchased + "2 where \"sku\"=";
		}
		else
		{
			updateQueryIsFilePurchased = updateQueryIsFilePurchased + "0 where \"sku\"=";
		}
		updateQueryIsFilePurchased = updateQueryIsFilePurchased + "\"" + escapeSql(getSku(), "\"") + "\"";
		return updateQueryIsFilePurchased;
	}

	@Override
	public String getLocalFilePath()
	{
		// The folder path already ends in "/", so base "/data" and file "a.mp4" give
		// "/data/videofiles/a.mp4".
		String localFilePath = getFileLocalFolderPath() + getFileNameLocal();
		return localFilePath;
	}

	@Override
	public String getHiddenFilePath()
	{
		String hiddenFilePath = getHiddenPath() + getFileNameLocal();
		return hiddenFilePath;
	}

	@Override
	public String getFileLocalFolderPath()
	{
		String fileLocalFolderPath = getBasePath() + "/" + getLocalFolderPath();
		return fileLocalFolderPath;
	}

	@Override
	public String getRemoveFavouriteQuery()
	{
		return "DELETE FROM Favourite WHERE fileName = " + "'" + escapeSql(getKey(), "'") + "'" + " AND type = '" + getTableName() + "'";
	}

	@Override
	public String getInsertFavouriteQuery(Context context)
	{
		// INSERT OR REPLACE replaces a conflicting row instead of failing, so favouriting the same
		// video again does not raise an error.
		String insertQuery = "INSERT OR REPLACE INTO Favourite (fileName,type,userId) values" + " (" + "'" + escapeSql(getKey(), "'") + COMMA + getTableName() + COMMA + escapeSql(UtilitySharedPreference.getInstance(context).getLTDUserId(), "'") + "')";
		return insertQuery;
	}

	@Override
	public String getRemoveAllFavouriteQuery()
	{
		// Filters only by type, so it removes video favourites for every user id, not just the
		// current one.
		return DELETE_FROM_FAVOURITE + "WHERE type = " + "'" + getTableName() + "'";
	}

	@Override
	public String getColumnNames()
	{
		return COL_NAMES;
	}

	@Override
	public String getRowData()
	{
		DBRowDataGenerator dbData = new DBRowDataGenerator();
		// Adds one value per VideoColumn constant; the default branch and the category and type
		// cases add "" so the value count always matches the column count.
		addValuesForColumns(dbData, VideoColumn.values());
		return dbData.getQueryRowData();
	}

	private void addValuesForColumns(DBRowDataGenerator dbData, VideoColumn[] videoColumn)
	{
		for (int i = 0; i < videoColumn.length; i++)
		{
			switch (videoColumn[i])
			{
			case VIDEO_ID:
				dbData.add(getKey());
				break;
			case TITLE:
				dbData.add(getTitle());
				break;
			case LENGTH:
				dbData.add(getLength());
				break;
			case THUMBNAIL_URL:
				dbData.add(getThumbnailURL());
				break;
			case VIDEO_URL:
				dbData.add(getFileURL());
				break;
			case DESCRIPTION:
				dbData.add(getDescription());
				break;
			case KEYWORDS:
				dbData.add(keywords);
				break;
			case FILE_SAVED:
				dbData.add(getSavedCode());
				break;
			case STREAM_BUCKET:
				dbData.add(getStreamBucket());
				break;
			case STREAM_FOLDER:
				dbData.add(getStreamFolder());
				break;
			case STREAM_NAME:
				dbData.add(getStreamName());
				break;
			case IMAGE_BUCKET:
				dbData.add(getImageBucket());
				break;
			case IMAGE_FOLDER:
				dbData.add(getImageFolder());
				break;
			case IMAGE_NAME:
				dbData.add(getImageName());
				break;
			case CATEGORY_THUMBNAIL_URL:
				dbData.add("");
				break;
			case CATEGORY_NAME:
				dbData.add("");
				break;
			case PRODUCT_PRICE:
				dbData.add(getProductPrice());
				break;
			case PURCHASED:
				dbData.add(isPurchased());
				break;
			case SKU:
				dbData.add(getSku());
				break;
			case TYPE:
				dbData.add("");
				break;
			case IS_CEP:
				dbData.add(isCep());
				break;
			case CREDITS_TO_REDEEM:
				dbData.add(getCreditsToredeem());
				break;
			case IS_REDEEMABLE:
				dbData.add(getIsRedeemable());
				break;
			case RELEASE_DATE:
				dbData.add(getReleaseDate());
				break;
			case ACQUIRED_DATE:
				dbData.add(getAcquiredDate());
				break;
			case ACQUIRED_BY:
				dbData.add(getAcquiredBy());
				break;
			default:
				dbData.add("");
				break;
			}
		}
	}

	public boolean init(List<CategoryData> categories, String description, String keywords, String length, String thumbnailUrl, String title,
			String videoUrl, String id, int savedCode, String imageBucket,String imageFolder,String imageName, String streamBucket,
			String streamFolder,String streamName, String sku, float productPrice,boolean isPurchased, int iceCep, int isRedeemable,int creditsToredeem,String releaseDate,String acquiredDate)
	{
		// When any stream field is null or empty, nothing is assigned, the object keeps its
		// previous state, and false is returned.
		boolean isvalidStreamPrioperties = isValidStreamPrioperties(streamBucket, streamFolder, streamName);
		if (isvalidStreamPrioperties)
		{
			setCategories(categories);
			// Only the free-text fields (description, keywords and title) pass through
			// getStringWithRevertedChars; URLs, ids and bucket names are stored as given.
			setDescription(DBUtility.getStringWithRevertedChars(description));
			this.keywords = DBUtility.getStringWithRevertedChars(keywords);
			setLength(length);
			setThumbnailURL(thumbnailUrl);
			setTitle(DBUtility.getStringWithRevertedChars(title));
			setFileURL(videoUrl);
			// Both the local and the server file name start as the full video URL; createFileNames
			// runs later from this state.
			setFileNameLocal(getFileURL());
			setFileNameServer(getFileURL());
			setKey(id);
			// A savedCode of 1 means saved and 2 means partially downloaded; any other value
			// clears both flags.
			setSaved(savedCode == 1);
			this.isCep = iceCep == 1;
			setPartialDownloaded(savedCode == 2);
			// The thumbnail name is built from the key, so setKey must run first; key "v7" gives
			// "v7thumb.jpg".
			setThumbnailName(getKey() + "thumb.jpg");
			initImageParams(imageBucket, imageFolder, imageName);
			initStreamParams(streamBucket, streamFolder, streamName);
			setSku(sku);
			setProductPrice(productPrice);
			setPurchased(isPurchased);
			setIsRedeemable(isRedeemable);
			setCreditsToredeem(creditsToredeem);
			setReleaseDate(releaseDate);
			setAcquiredDate(acquiredDate);
			// These calls come last because initImageParams reads the image fields and the
			// thumbnail name set above.
			createFileNames();
			initImageParams();
		}
		return isvalidStreamPrioperties;
	}

	private void initImageParams(String imageBucket,String imageFolder,String imageName)
	{
		setImageBucket(imageBucket);
		setImageFolder(imageFolder);
		setImageName(imageName);
	}

	private void initStreamParams(String streamBucket, String streamFolder, String streamName)
	{
		setStreamBucket(streamBucket);
		setStreamFolder(streamFolder);
		setStreamName(streamName);
	}

	public String getKeywords()
	{
		return keywords;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public boolean isCep()
	{
		return isCep;
	}

	public void setCep(boolean cep)
	{
		isCep = cep;
	}

	@Override
	public String toString()
	{
		return "VideoData [categoryName=" + getCategoryName() + ", categoryThumbURL=" + getCategoryThumbURL() + ", keywords=" + keywords + "]";
	}

	@Override
	public String getThumbnailFolderPath()
	{
		String thumbnailFolderPath = getBasePath() + "/" + UtilityConstantReader.getInstance().getConstantValue("THUMB_FOLDER") + "videofiles/";
		return thumbnailFolderPath;
	}

	@Override
	public String getThumbnailPath()
	{
		String thumbnailPath = getBasePath() + "/" + getStreamFolder() + UtilityConstantReader.getInstance().getConstantValue("THUMB_FOLDER") + getThumbnailName();
		return thumbnailPath;
	}

	@Override
	public String getStatus()
	{
		return status;
	}

	@Override
	public void setStatus(String status)
	{
		this.status = status;
	}

	public boolean setVariables()
	{
		boolean isStreamPropertiesSet = false;
		if (isValidCategory())
		{
			// Runs only when a category name is present; otherwise the method does nothing and
			// returns false.
			setCategoryName(DBUtility.getStringOfOnlySupportedChars(this.getCategoryName()));
			CategoryData category = new CategoryData();
			category.setId(this.getCategoryId());
			category.setContentId(this.getKey());
			category.setType(this.getTableName());
			category.setName(this.getCategoryName());
			category.setThumbnailUrl(this.getCategoryThumbURL());
			category.setSubCategoryId(this.getSubCategoryId());
			category.setSubCategoryName(this.getSubCategoryTitle());
			// Replaces any existing category list with a fresh list holding this one category.
			setCategories(new ArrayList<>());
			getCategories().add(category);
			if (isValidData(getDescription()))
			{
				setDescription(DBUtility.getStringOfOnlySupportedChars(this.getDescription()));
			}
			if (isValidData(this.keywords))
			{
				this.keywords = DBUtility.getStringOfOnlySupportedChars(this.keywords);
			}
			if (isValidData(getTitle()))
			{
				setTitle(DBUtility.getStringOfOnlySupportedChars(this.getTitle()));
			}
			setImageData();
			setPriceData();
			// The return value reflects only the stream check; image and price data are already
			// applied even when this returns false.
			isStreamPropertiesSet = setStreamAndThumbnailData();
			setLocalFolderPath("videofiles/");
		}
		return isStreamPropertiesSet;
	}
	private boolean setStreamAndThumbnailData()
	{
		if(isValidStreamPrioperties(getStreamBucket(), getStreamFolder(), getStreamName()))
		{
			// Appends "/" each time it runs, so calling setVariables twice would double the slash.
			// getThumbnailPath joins the stream folder directly to the THUMB_FOLDER value.
			setStreamFolder(getStreamFolder() + "/");
			setThumbnailName(getKey() + "thumb.jpg");
			createFileNames();
			initImageParams();
			// Reads recently played info by SKU and "video" through the main activity context, so
			// that context must be available when this runs.
			var recentlyPlayed = DBAdapter.getInstance(ActivityMainView.getActivityMainViewContext()).getRecentlyPlayedInfo(getSku(), "video");
			initRecentlyPlayedInfo(recentlyPlayed);
			return true;
		}
		return false;
		
	}

	private boolean isValidData(String data)
	{
		// Rejects only null and the empty string; a string of spaces counts as valid.
		return (data != null && !"".equalsIgnoreCase(data));
	}

	private boolean isValidStreamPrioperties(String streamBucket, String streamFolder, String streamName)
	{
		return (isValidData(streamBucket))
				&& isValidData(streamFolder)
				&& isValidData(streamName);
	}

	private boolean isValidCategory()
	{
		return (this.getCategoryName() != null && !this.getCategoryName().equalsIgnoreCase(""));
	}

	private void setPriceData()
	{
		// A price of 0 sets publishFree to "1", which isContentPurchased then accepts, so free
		// content is marked as purchased in the same call.
		if (getProductPrice() == 0)
		{
			setPublishFree("1");
		}
		if (isContentPurchased())
		{
			setPurchased(true);
		}
	}

	private boolean isContentPurchased()
	{
		// Accepts "true" in any letter case, or "1"; any other value leaves the purchased flag
		// unchanged.
		return getPublishFree() != null && ("true".equalsIgnoreCase(getPublishFree()) || ONE.equalsIgnoreCase(getPublishFree()));
	}

	private void setImageData()
	{
		if (isValidData(getImageFolder()))
		{
			// Adds the trailing slash only when a folder is present, so an empty folder stays
			// empty rather than becoming "/".
			setImageFolder(getImageFolder() + "/");
		}
		if(!isValidData(getImageBucket())){
			// An empty or null bucket falls back to "test-mlm" so UrlParams always receives a
			// bucket name.
			setImageBucket("test-mlm");
		}
	}

	@Override
	public void initImageParams()
	{
		// Built from the current image fields, so in setVariables it depends on setImageData
		// having already added the folder slash.
		UrlParams bucketParams = new UrlParams(getImageBucket(),getImageFolder(),getImageName());
		setThumbnailURL(bucketParams.getSignedUrl());
		// The thumbnail URL passed in here is the one just produced by getSignedUrl, and the file
		// goes under the shared videofiles thumbnail folder.
		ImageParams thumbParams = new ImageParams(null, getThumbnailName(), getThumbnailFolderPath(), getThumbnailURL(), R.drawable.video_thumb_large);
		setImageParams(thumbParams);
		getImageParams().setBucketParam(bucketParams);
	}

	@Override
	public void updateRecentlyPlayedContentInfo(Context context, String newRecentlyPlayedString)
	{
		// The steps run in this order: mark the SKU in shared data, store the new string in the
		// database, notify VIDEO listeners, and then reload the recently played list.
		SharedVideoData.getInstance().updateContentRecentlyPlayed(getSku());
		DBAdapter.getInstance(context).insertDataIntoRecentlyPlayed(context, getSku(), newRecentlyPlayedString);
		CommonListeners.getInstance().notifyDataRecived(ObjectType.VIDEO);
		SharedVideoData.getInstance().getRecentlyPlayedContents(false);
	}

}
