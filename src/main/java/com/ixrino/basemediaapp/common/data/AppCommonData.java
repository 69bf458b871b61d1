/*
 * Abstract base model for one content item (and, when it holds several media files, a bundle):
 * catalog and price data filled from JSON through Gson annotations, plus local file paths,
 * download state, playback history and gift send/receive details. Subclasses supply the table
 * name, SQL strings, folder paths and, through inializeValues, one child item per entry of media.
 * getMediaData builds those children, checks each one's files through AppFolders and folds the
 * counts into this item's saved, downloading and partial flags via markSaved. setStreamProperties
 * has to run after media is filled, because it sets the stream fields and bundle flag that
 * createFileNames and the path getters read. updateFavouriteAndDB writes the database first and
 * flips the in-memory flag only when that write succeeds.
 */
package com.ixrino.basemediaapp.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.db.DBQueryInterface;
import com.ixrino.basemediaapp.common.db.DBUtility;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.storage.ExternalStorageHandler;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.data.ImageParams;
import com.ixrino.basemediaapp.common.utility.data.UrlParams;
import com.ixrino.basemediaapp.model.RecentlyPlayedContent;
import com.ixrino.basemediaapp.model.audios.MediaData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two instances are equal when their sku values are equal, whatever their other fields hold, so
 * sets and list lookups treat items with the same sku as one item.
 */
public abstract class AppCommonData implements DBQueryInterface, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Serialized as "nid". setStreamProperties copies it into every media child as the content id,
	 * and createFileNames puts it in the local file name.
	 */
	@Expose
	@SerializedName("nid")
	private String key; // nid
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("content_category_id")
	private String categoryId; // parent category id
	@Expose
	@SerializedName("child_category_id")
	private String subCategoryId; // child category/subcategory id
	@Expose
	@SerializedName("content_category_title")
	private String categoryName = "";
	@Expose
	@SerializedName("child_category_title")
	private String subCategoryTitle;
	@Expose
	@SerializedName("content_category_thumb")
	private String categoryThumbURL = "";
	/**
	 * createFileNames sets this only when a user id is stored, so without one it keeps whatever
	 * value it already had.
	 */
	private String fileNameLocal;
	private String fileNameServer;
	private String filePath;
	/**
	 * setAttributes sets this to the image prefix plus sku plus ".jpg", and getThumbnailPath
	 * appends it to the subclass thumbnail folder.
	 */
	private String thumbnailName; // used for file
	/**
	 * initImageParams overwrites this with the signed URL built from the image bucket, folder and
	 * name.
	 */
	private String thumbnailURL; // used for url
	@Expose
	@SerializedName("length")
	private String length;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("sku_id")
	private String sku = "";
	@Expose
	@SerializedName("publish_free")
	private String publishFree;
	@Expose
	@SerializedName("position")
	private int position;
	@Expose
	@SerializedName("media_bucket_name")
	private String streamBucket;
	@Expose
	@SerializedName("media_file_name")
	private String streamName;
	@Expose
	@SerializedName("media_url_postfix")
	private String streamFolder;
	@Expose
	@SerializedName("image_bucket_name")
	private String imageBucket;
	@Expose
	@SerializedName("image_url_postfix")
	private String imageFolder;
	@Expose
	@SerializedName("image_file_name")
	private String imageName;

	/**
	 * setAttributes joins this with the sku, so sku "A12" gives the thumbnail name
	 * "image_A12.jpg".
	 */
	private final String imagePrefix = "image_";

	@Expose
	@SerializedName("content_price")
	private float productPrice;
	@Expose
	@SerializedName("is_purchased")
	private boolean purchased;
	@Expose
	@SerializedName("is_favourite")
	private boolean favorite;
	/**
	 * Has no Gson annotations, so parsing never sets it; only setPurchasable and the copy
	 * constructor do.
	 */
	private boolean purchasable;
	/**
	 * Starts as an empty list so that size() works when the JSON has no "media" key.
	 * setStreamProperties returns false when setMedia has set it to null.
	 */
	@Expose
	@SerializedName("media")
	private List<MediaData> media = new ArrayList<>();
	private boolean downloading;
	private boolean selected;

	private String fileURL;

	private String localFolderPath;

	private ImageParams imageParams;

	/**
	 * Together with saved this gives the code that getSavedCode returns: 1 for saved, 2 for
	 * partial, 0 for neither.
	 */
	private boolean partialDownloaded;
	private boolean saved;
	/**
	 * Defaults to true and is copied by the copy constructor; only setIsCanEncrypt changes it.
	 */
	private boolean isCanEncrypt = true;
	private long size;

	/**
	 * Send/receive state of gifted content
	 */
	private String senderId;
	private String receiverId;
	private String senderFirstName;
	private String receiverFirstName;
	private String senderLastName;
	private String receiverLastName;
	private boolean isGift;
	/**
	 * Date strings default to empty rather than null, so callers can read them before any gift
	 * data has been set.
	 */
	private String sendingDate = "";
	private String sendingDateTime = "";
	private boolean sent;
	private String receivingDate = "";
	private String receivingDateTime = "";
	private boolean received;
	private boolean canSendGift;
	private String receiverName;

	public boolean isSaved()
	{
		return saved;
	}

	/**
	 * A fully saved item cannot also be partial, so saving clears that flag. Setting false leaves
	 * the partial flag as it was.
	 */
	public void setSaved(boolean saved)
	{
		this.saved = saved;
		if(saved)
			setPartialDownloaded(false);
	}

	public boolean isPartialDownloaded()
	{
		return partialDownloaded;
	}

	public void setPartialDownloaded(boolean partialDownloaded)
	{
		this.partialDownloaded = partialDownloaded;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * initImageParams later reads these three values to build the signed thumbnail URL.
	 */
	public void setImageAttributes(String imageBucket2, String imageFolder2,
	        String imageName2)
	{
		this.setImageBucket(imageBucket2);
		this.setImageFolder(imageFolder2);
		this.setImageName(imageName2);
	}

	/**
	 * The isSaved code maps 1 to saved, 2 to partial and any other value to neither. With 1,
	 * setSaved(true) clears partial and the next call sets it false again. Title and description
	 * go through DBUtility.getStringWithRevertedChars before they are stored.
	 */
	public void setAttributes(String description, String thumbnailURL,
	        String title, String sku, float pricing, boolean purchased,
	        int isSaved)
	{
		this.setDescription(DBUtility.getStringWithRevertedChars(description));

		this.setThumbnailURL(thumbnailURL);
		this.setTitle(DBUtility.getStringWithRevertedChars(title));
		this.setSku(sku);
		this.setProductPrice(pricing);
		this.setPurchased(purchased);
		this.setSaved(isSaved == 1 ? true : false);
		this.setPartialDownloaded(isSaved == 2 ? true : false);
		this.setThumbnailName(this.imagePrefix + sku + ".jpg");
	}

	/**
	 * Returns the same string as getPublishFree, not a boolean.
	 */
	public String isPublishFree()
	{
		return publishFree;
	}

	public String getPublishFree()
	{
		return publishFree;
	}

	public void setPublishFree(String publishFree)
	{
		this.publishFree = publishFree;
	}

	public boolean isPurchasable()
	{
		return purchasable;
	}

	public void setPurchasable(boolean purchasable)
	{
		this.purchasable = purchasable;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Checks the subclass-defined local path, not the one built by getFilePath.
	 */
	public boolean checkExistanceOnExternalStorage()
	{
		return AppFolders.isSaved(this.getLocalFilePath());
	}

	/**
	 * True only when all five arguments are non-null.
	 */
	public boolean checkValueForNull(String key2, String title2,
	        String description2, String length2, String thumbnailURL2)
	{
		if (key2 == null || title2 == null || description2 == null
		        || length2 == null || thumbnailURL2 == null)
			return false;
		else
			return true;
	}

	/**
	 * Calls length() on each argument, so they must be non-null; checkValueForNull tests that.
	 * True only when all four are non-empty.
	 */
	public boolean checkValidLength(String key, String title,
	        String description, String length)
	{
		return (key.length() > 0 && title.length() > 0
		        && description.length() > 0 && length.length() > 0);
	}

	/**
	 * With one media entry whose postfix is "songs", streamFolder becomes "songs/" and the bundle
	 * flag is cleared. With two or more entries the item is marked as a bundle and the three
	 * stream fields become empty strings. Null or empty media returns false and leaves the stream
	 * fields and bundle flag as they were.
	 */
	public boolean setStreamProperties()
	{

		if (media != null)
		{
			int count = media.size();
			if (count == 0)
				return false;
			else if (count == 1)
			{
				setIsBundle(false);
				streamBucket = media.get(0).getMediaBucketName();
				// The trailing slash lets getFilePath and getFilePathTemp join base path, folder
				// and file name directly.
				streamFolder = media.get(0).getMediaUrlPostfix() + "/";
				streamName = media.get(0).getMediaFileName();

			}
			else if (count > 1)
			{
				setIsBundle(true);
				streamBucket = "";
				streamFolder = "";
				streamName = "";
			}
			// Runs for both the single and the bundle case, so every child records its parent key
			// and the table name as its type.
			for (int i = 0; i < count; i++)
			{
				media.get(i).setContentId(this.getKey());
				media.get(i).setType(getTableName());
			}
			return true;
		}
		else
			return false;
	}

	public String getStreamBucket()
	{
		return streamBucket;
	}

	public void setStreamBucket(String streamBucket)
	{
		this.streamBucket = streamBucket;
	}

	public String getStreamName()
	{
		return streamName;
	}

	public void setStreamName(String streamName)
	{
		this.streamName = streamName;
	}

	public String getStreamFolder()
	{
		return streamFolder;
	}

	public void setStreamFolder(String streamFolder)
	{
		this.streamFolder = streamFolder;
	}

	public List<MediaData> getMedia()
	{
		return media;
	}

	public void setMedia(List<MediaData> media)
	{
		this.media = media;
	}

	public String getImageFolder()
	{
		return imageFolder;
	}

	public void setImageFolder(String imageFolder)
	{
		this.imageFolder = imageFolder;
	}

	public String getImageBucket()
	{
		return imageBucket;
	}

	public void setImageBucket(String imageBucket)
	{
		this.imageBucket = imageBucket;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	public String getImagePrefix()
	{
		return imagePrefix;
	}

	/**
	 * Leaves every field at its declared default.
	 */
	public AppCommonData()
	{
	}

	/**
	 * Shallow copy constructor
	 * 
	 * @param appCommonData
	 */
	public AppCommonData(AppCommonData appCommonData)
	{
		/** Copy send/receive related info */
		initSendReceiveInfo(appCommonData);
		
		// References are copied, so the copy shares objects such as imageParams with the source.
		// Fields not assigned here keep their declared defaults: media (an empty list),
		// categories, the category ids and titles, localFolderPath, isBundle and the playback
		// fields.
		this.initImageAndStreamPath(appCommonData);
		this.selected = appCommonData.selected;
		this.purchasable = appCommonData.purchasable;
		this.position = appCommonData.position;
		this.publishFree = appCommonData.publishFree;
		this.title = appCommonData.title;
		this.description = appCommonData.description;
		this.length = appCommonData.length;
		this.key = appCommonData.key;
		this.size = appCommonData.size;
		this.imageParams = appCommonData.imageParams;
		this.favorite = appCommonData.favorite;
		this.sku = appCommonData.sku;
		this.productPrice = appCommonData.productPrice;
		this.purchased = appCommonData.purchased;
		this.initFileAndThumbPath(appCommonData);
		this.saved = appCommonData.saved;
		this.downloading = appCommonData.downloading;
		this.partialDownloaded = appCommonData.partialDownloaded;

		this.isCanEncrypt = appCommonData.isCanEncrypt;
		this.imageParams = appCommonData.imageParams;

		// These acquisition and token fields are declared near the end of the class.
		this.acquiredBy = appCommonData.acquiredBy;
		this.acquiredDate = appCommonData.acquiredDate;
		this.releaseDate = appCommonData.releaseDate;
		this.creditsToredeem = appCommonData.creditsToredeem;
		this.isRedeemable = appCommonData.isRedeemable;
	}

	/**
	 * Initialize Send Receive Related info
	 * @param appCommonData
	 */
	private void initSendReceiveInfo(AppCommonData appCommonData)
	{
		this.receiverName = appCommonData.receiverName;
		this.senderId = appCommonData.senderId;
		this.senderFirstName = appCommonData.senderFirstName;
		this.senderLastName = appCommonData.senderLastName;
		this.receiverId = appCommonData.receiverId;
		this.receiverFirstName = appCommonData.receiverFirstName;
		this.receiverLastName = appCommonData.receiverLastName;
		this.sendingDate = appCommonData.sendingDate;
		this.sendingDateTime = appCommonData.sendingDateTime;
		this.receivingDate = appCommonData.receivingDate;
		this.receivingDateTime = appCommonData.receivingDateTime;
		this.received = appCommonData.received;
		this.sent = appCommonData.sent;
		this.isGift = appCommonData.isGift;
		this.canSendGift = appCommonData.canSendGift;
	}
	
	/**
	 * Both names, the file URL, the stored path and the thumbnail URL and name are copied as is,
	 * so the copy points to the same files.
	 */
	private void initFileAndThumbPath(AppCommonData appCommonData)
	{
		this.fileNameLocal = appCommonData.fileNameLocal;
		this.fileNameServer = appCommonData.fileNameServer;
		this.fileURL = appCommonData.fileURL;
		this.filePath = appCommonData.filePath;
		this.thumbnailURL = appCommonData.thumbnailURL;
		this.thumbnailName = appCommonData.thumbnailName;
	}

	private void initImageAndStreamPath(AppCommonData appCommonData)
	{
		this.imageBucket = appCommonData.imageBucket;
		this.imageFolder = appCommonData.imageFolder;
		this.imageName = appCommonData.imageName;
		this.streamBucket = appCommonData.streamBucket;
		this.streamFolder = appCommonData.streamFolder;
		this.streamName = appCommonData.streamName;
	}

	public String getSku()
	{
		return sku;
	}

	public void setSku(String sku)
	{
		this.sku = sku;
	}

	public float getProductPrice()
	{
		return productPrice;
	}

	public void setProductPrice(float productPrice)
	{
		this.productPrice = productPrice;
	}

	public boolean isPurchased()
	{
		return purchased;
	}

	public void setPurchased(boolean purchased)
	{
		this.purchased = purchased;
	}

	public boolean isFavorite()
	{
		return favorite;
	}

	public void setFavorite(boolean favorite)
	{
		this.favorite = favorite;
	}

	/**
	 * The database form stores an int, so 1 maps to true and any other value to false.
	 */
	public void setFavourite(int fav)
	{
		this.favorite = (fav == 1) ? true : false;
	}

	/**
	 * Toggles the favourite state in the database and, on success, in this
	 * object.
	 */
	public boolean updateFavouriteAndDB(Context context)
	{
		// The query is chosen from the current state: insert when not yet a favourite, remove when
		// it is. The analytics event is sent either way, but the flag flips only when the command
		// succeeds, so memory matches the database. Example: favorite false and the insert
		// succeeds gives true.
		boolean executed;
		if (!favorite)
		{
			executed = DBAdapter.getInstance(context)
			        .executeLTDSqlCommands(getInsertFavouriteQuery(context));
			AnalyticsTracker.getInstance().trackFavoriteEvent(context, this);
		}
		else
		{
			executed = DBAdapter.getInstance(context)
			        .executeLTDSqlCommands(getRemoveFavouriteQuery());
			AnalyticsTracker.getInstance().trackUnfavoriteEvent(context, this);
		}
		if (executed)
			favorite = !favorite;
		return executed;
	}

	public void setFileName(String fileName)
	{
		this.fileNameLocal = fileName;
	}

	/**
	 * Returns the stored filePath field, unlike getFilePath, which builds a path.
	 */
	public String getPath()
	{
		return filePath;
	}

	public void setFilePath(String path)
	{
		this.filePath = path;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String id)
	{
		this.key = id;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getSubCategoryId()
	{
		return subCategoryId;
	}

	public String getSubCategoryTitle()
	{
		return subCategoryTitle;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getCategoryThumbURL()
	{
		return categoryThumbURL;
	}

	public void setCategoryThumbURL(String categoryThumbUrl)
	{
		this.categoryThumbURL = categoryThumbUrl;
	}

	/**
	 * base path where data is saved and will be saved
	 */
	public String getBasePath()
	{
		return AppFolders.getBasePath();
	}

	/**
	 * Path for local stream media
	 */
	public String getFilePath()
	{
		// Base path, stream folder and local name joined, for example "/x/" + "songs/" +
		// "42_7_a.mp3" gives "/x/songs/42_7_a.mp3". The folder's trailing slash comes from
		// setStreamProperties.
		return (getBasePath() + getStreamFolder() + getFileNameLocal());
	}

	public String getHiddenPath()
	{
		// Joins the FILE_PATH_BASE and HIDDEN_FOLDER constants, resolves them through
		// ExternalStorageHandler and adds a trailing "/".
		return ExternalStorageHandler
		        .getFile(
		                UtilityConstantReader.getInstance().getConstantValue(
		                        "FILE_PATH_BASE")
		                        + UtilityConstantReader.getInstance()
		                                .getConstantValue("HIDDEN_FOLDER"))
		        .getPath() + "/";
	}

	public String getFileFolderName()
	{
		return getStreamFolder();
	}

	public String getFileFolderPath()
	{
		return (getBasePath() + getStreamFolder());
	}

	public String getFilePathTemp()
	{
		// Same folder as getFilePath, with "temp_" before the local name. getMediaData counts an
		// existing file here as a download in progress.
		return (getBasePath() + streamFolder + "temp_" + getFileNameLocal());
	}

	public String getThumbnailPath()
	{
		return (getThumbnailFolderPath() + getThumbnailName());
	}

	public String getStatus()
	{
		// The base version returns null, and setStatus below discards its argument.
		return null;
	}

	public void setStatus(String status)
	{
		//
	}

	/**
	 * Returns 1 if saved, 2 if partially downloaded, otherwise 0.
	 */
	public int getSavedCode()
	{
		// Saved takes precedence: when both flags are set the code is 1.
		if (saved)
			return 1;
		else if (partialDownloaded)
			return 2;
		else
			return 0;
	}

	public String getContentCategoryTypeName()
	{
		// The base version returns null.
		return null;
	}

	public List<CategoryData> getCategories()
	{
		return categories;
	}

	public void setCategories(List<CategoryData> categories)
	{
		this.categories = categories;
	}

	/**
	 * Not set by the copy constructor, so a copy starts with null here.
	 */
	private List<CategoryData> categories;

	public String getFileNameLocal()
	{
		return fileNameLocal;
	}

	public void setFileNameLocal(String fileName)
	{
		this.fileNameLocal = fileName;
	}

	public String getFileNameServer()
	{
		return fileNameServer;
	}

	public void setFileNameServer(String fileName)
	{
		this.fileNameServer = fileName;
	}

	public String getThumbnailName()
	{
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName)
	{
		this.thumbnailName = thumbnailName;
	}

	public String getLength()
	{
		return length;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	public String getThumbnailURL()
	{
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL)
	{
		this.thumbnailURL = thumbnailURL;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof AppCommonData)
		{
			// Compares only sku, the same value hashCode uses.
			return (this.sku.equals(((AppCommonData) o).sku));
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// A null sku hashes to 0, and otherwise the hash is the sku's own hash, which keeps it
		// consistent with equals.
		return sku == null ? 0 : sku.hashCode();
	}

	public ImageParams getImageParams()
	{
		return imageParams;
	}

	public void setImageParams(ImageParams imageParams)
	{
		this.imageParams = imageParams;
	}

	public boolean isDownloading()
	{
		return downloading;
	}

	public void setDownloading(boolean downloading)
	{
		this.downloading = downloading;
	}

	public String getFileURL()
	{
		return fileURL;
	}

	public void setFileURL(String fileURL)
	{
		this.fileURL = fileURL;
	}

	/**
	 * Builds the contents of this item, marks each saved one and updates the
	 * saved/downloading state of this item from them.
	 */
	public List<AppCommonData> getMediaData()
	{
		// Each child is classed as saved if its local file exists, as downloading if its temp file
		// exists or the download queue holds an entry for its sku, and otherwise as neither.
		// Example: three children, two saved and one with a temp file, give saveCount 2 and
		// downloadingCount 1, so this item is marked downloading and partial.
		List<AppCommonData> contents = new ArrayList<AppCommonData>();
		int counter = getMedia().size();
		int saveCount = 0;
		int downloadingCount = 0;
		for (int i = 0; i < counter; i++)
		{
			// The base inializeValues returns null, so this loop needs a subclass that builds a
			// child for each index.
			AppCommonData model = inializeValues(i);
			if (AppFolders.isSaved(model.getLocalFilePath()))
			{
				model.setSaved(true);
				saveCount++;
			}
			else if (!AppFolders.isSaved(model.getFilePathTemp()))
			{
				// The queue manager may be null, and then the child counts as neither saved nor
				// downloading.
				DownloadingQueueManager queueManager = DownloadingQueueManager
				        .getInstance(AppMediaApplication.getInstance());
				if (queueManager != null
				        && queueManager.getItems(model.getSku()) != null)
				{
					downloadingCount++;
				}
			}
			else
			{
				downloadingCount++;
			}
			contents.add(model);
		}
		// Changes this item's own flags as a side effect of building the list.
		markSaved(saveCount, downloadingCount, counter);
		return contents;
	}

	/**
	 * Returns Localfolder path
	 */
	public String getLocalFolderPath()
	{
		return localFolderPath;
	}

	/**
	 * Set Local folder path
	 * 
	 * @param localFolderPath
	 */
	public void setLocalFolderPath(String localFolderPath)
	{
		this.localFolderPath = localFolderPath;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	/*
	 * Add your dynamic code in an override method
	 */
	public AppCommonData inializeValues(int index)
	{
		// Returns null here, and callers such as getMediaData and getMediaDataSummary call methods
		// on the result.
		return null;
	}

	public void initImageParams()
	{
		// Needs the image bucket, folder and name from setImageAttributes, plus the thumbnail
		// name. The URL is set first so the new ImageParams receives the signed URL, with
		// audio_thumb_large as its drawable argument.
		UrlParams params = new UrlParams(this.getImageBucket(),
		        this.getImageFolder(), this.getImageName());
		this.setThumbnailURL(params.getSignedUrl());
		this.imageParams = new ImageParams(null, this.getThumbnailName(),
		        this.getThumbnailFolderPath(), this.getThumbnailURL(),
		        R.drawable.audio_thumb_large);
		imageParams.setBucketParam(params);
	}

	/**
	 * Subclasses supply folder paths, the local file path and the SQL strings that
	 * updateFavouriteAndDB and the saved/purchased updates run.
	 */
	public abstract String getFileLocalFolderPath();

	public abstract String getThumbnailFolderPath();

	public abstract String getHiddenFilePath();

	public abstract String getInsertFavouriteQuery(Context context);

	public abstract String getLocalFilePath();

	public abstract String getRemoveAllFavouriteQuery();

	public abstract String getRemoveFavouriteQuery();

	@Override
	public abstract String getTableName();

	/**
	 * Each subclass reports its kind as an ObjectType.
	 */
	public abstract ObjectType getType();

	public abstract String getUpdateQueryIsFilePurchased();

	public abstract String getUpdateQueryIsFileSaved();

	/**
	 * Playback fields have no Gson annotations; initRecentlyPlayedInfo fills them from the
	 * database.
	 */
	private boolean isCompleted;
	private String durationPlayed;
	private String lastPlayedDate;
	private boolean isMostRecentlyPlayed;
	private boolean isBundle;

	public String getDurationPlayed()
	{
		// Null becomes "0" so that Long.valueOf in initializeMostRecentlyPlayed always has a
		// number to parse.
		if (durationPlayed == null)
			durationPlayed = "0";
		return durationPlayed;
	}

	public void setDurationPlayed(String durationPlayed)
	{
		this.durationPlayed = durationPlayed;
	}

	public boolean isCompleted()
	{
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted)
	{
		this.isCompleted = isCompleted;
	}

	public String getLastPlayedDate()
	{
		// Like the duration, a missing date reads as "0", so a never-played item sorts oldest.
		if (lastPlayedDate == null)
			lastPlayedDate = "0";
		return lastPlayedDate;
	}

	public void setLastPlayedDate(String lastPlayedDate)
	{
		this.lastPlayedDate = lastPlayedDate;
	}

	public boolean isMostRecentlyPlayed()
	{
		return isMostRecentlyPlayed;
	}

	public void setMostRecentlyPlayed(boolean isMostRecentlyPlayed)
	{
		this.isMostRecentlyPlayed = isMostRecentlyPlayed;
	}

	public boolean isBundle()
	{
		return isBundle;
	}

	/**
	 * Checks all the contents in a bundle and returns true if any of them is
	 * missing from external storage, otherwise false.
	 * 
	 * @param bundleInfo
	 */
	public boolean checkBundleSavedStatus(AppCommonData bundleInfo)
	{
		// Works on the argument, not on this object. getMediaData also updates the bundle's saved
		// and downloading flags as a side effect. A non-bundle gives false, and the loop checks
		// every child even after one is missing.
		boolean isAnyContentMissing = false;
		if (bundleInfo.isBundle())
		{
			List<AppCommonData> contentsInsidebundle = bundleInfo
			        .getMediaData();
			int size = contentsInsidebundle.size();
			for (int i = 0; i < size; i++)
			{
				if (!contentsInsidebundle.get(i).checkExistanceOnExternalStorage())
				{
					isAnyContentMissing = true;
				}
			}

		}
		return isAnyContentMissing;
	}

	public void setIsBundle(boolean isBundle)
	{
		this.isBundle = isBundle;
	}

	public boolean isCanEncrypt()
	{
		return isCanEncrypt;
	}

	public void setIsCanEncrypt(boolean isCanEncrypt)
	{
		this.isCanEncrypt = isCanEncrypt;
	}

	public void updateRecentlyPlayedContentInfo(Context context,
	        String contentType)
	{
		// Records playback under this item's own sku; the bundle variant below takes the sku as an
		// argument.
		AppUtil.updateContentInfo(context, this.sku, contentType);
	}

	public void updateRecentlyPlayedContentBundleInfo(Context context,
	        String skuId, String contentType)
	{
		AppUtil.updateContentInfo(context, skuId, contentType);
	}

	public boolean isCurrentlyAudioPlaying(Context context)
	{
		UtilitySharedPreference mSharedPreference = UtilitySharedPreference
		        .getInstance(context);
		// Matches by title, not sku, so items that share a title all report as playing. The stored
		// title must be non-null.
		String currentTitle = mSharedPreference.getCurrentlyPlayingAudio();
		return (currentTitle.equals(this.getTitle())) ? true : false;
	}

	public void initRecentlyPlayedInfo(RecentlyPlayedContent recentlyPlayed)
	{
		// A null record leaves the fields unchanged, so the getters fall back to "0". The
		// completed flag changes only when the record gives a non-null value, which avoids
		// unboxing null.
		if (recentlyPlayed != null)
		{

			setLastPlayedDate(recentlyPlayed.getLastPlayed());
			setDurationPlayed(recentlyPlayed.getDuration());
			if (recentlyPlayed.getIsCompleted() != null)
				setCompleted(recentlyPlayed.getIsCompleted());
		}
	}

	public void markSaved(int saveCount, int downloadingCount, int counter)
	{
		// Example with counter 4: four saved gives saved; one saved and three downloading gives
		// downloading and partial; one saved and two downloading clears all three flags. With
		// counter 0 and no saves the first case holds, so empty media counts as saved.
		if (saveCount == counter)
		{
			this.setSaved(true);
			this.setDownloading(false);
			this.setPartialDownloaded(false);
		}
		else if (saveCount + downloadingCount == counter)
		{
			this.setSaved(false);
			this.setDownloading(true);
			this.setPartialDownloaded(true);
		}
		else
		{
			this.setSaved(false);
			this.setDownloading(false);
			this.setPartialDownloaded(false);
		}
	}

	public Map<String, Integer> getMediaDataSummary()
	{
		// Checks getFilePath (base, folder and local name), not the subclass local path. Only the
		// two counts are returned, under SAVED_MEDIA_FILES_COUNT and TOTAL_MEDIA_FILES_COUNT, and
		// the marked children are not kept.
		Map<String, Integer> status = new HashMap<>();
		int counter = 0;
		int saveCount = 0;
		counter = getMedia().size();
		for (int i = 0; i < counter; i++)
		{
			AppCommonData model = inializeValues(i);
			if (!AppFolders.isSaved(model.getFilePath()))
			{
			}
			else
			{
				model.setSaved(true);
				saveCount++;
			}
		}
		status.put("SAVED_MEDIA_FILES_COUNT", saveCount);
		status.put("TOTAL_MEDIA_FILES_COUNT", counter);
		return status;
	}

	public List<AppCommonData> getMediaDataWithRecentlyPlayedInfo(
	        Context context)
	{
		// getMediaData also refreshes this item's saved and downloading flags before each child is
		// given its playback record.
		List<AppCommonData> audioList = getMediaData();
		for (AppCommonData contentData : audioList)
		{
			// Looks up each child's playback record by sku with the fixed type "audio".
			RecentlyPlayedContent recentlyPlayedContent = DBAdapter
			        .getInstance(context).getRecentlyPlayedInfo(
			                contentData.getSku(),
			                "audio");
			contentData.initRecentlyPlayedInfo(recentlyPlayedContent);

		}
		// The empty check matters because initializeMostRecentlyPlayed reads the first element.
		if (!audioList.isEmpty())
			initializeMostRecentlyPlayed(audioList);
		return audioList;
	}

	private void initializeMostRecentlyPlayed(List<AppCommonData> audioList)
	{

		AppCommonData audioData = audioList.get(0);
		for (AppCommonData data : audioList)
		{

			// Both dates must be decimal integer strings. Strict greater-than keeps the earliest
			// of equal dates: "100", "250", "250" picks the second item.
			if (Long.valueOf(data.getLastPlayedDate()) > Long.valueOf(audioData
			        .getLastPlayedDate()))
			{
				audioData = data;
			}
		}
		//A played duration of "0" means nothing has been played yet.
		//Otherwise mark the last played content as Most Recently Played
		if (Long.valueOf(audioData.getDurationPlayed()) != 0)
		{
			audioData.setMostRecentlyPlayed(true);
		}
	}

	public void createFileNames()
	{
		// The user id is read from the "CLOUD_MLM_USER_ID" preference, with "" when it is absent.
		UtilitySharedPreference mUtilitySharedPreference = UtilitySharedPreference
		        .getInstance(AppMediaApplication.getInstance());
		SharedPreferences mSharedPreferences = mUtilitySharedPreference
		        .getSharedPreferences();
		String cloudMlmUserID = mSharedPreferences.getString(
		        "CLOUD_MLM_USER_ID", "");
		if (cloudMlmUserID != null && cloudMlmUserID.length() > 0)
			fileNameLocal = cloudMlmUserID + "_" + key + "_" + streamName;
		// Set on every call, even when the local name is not, since the server name needs no user
		// id.
		fileNameServer = streamName;
	}

	public String getUserId()
	{
		UtilitySharedPreference mUtilitySharedPreference = UtilitySharedPreference
		        .getInstance(AppMediaApplication.getInstance());
		SharedPreferences mSharedPreferences = mUtilitySharedPreference
		        .getSharedPreferences();
		String cloudMlmUserID = mSharedPreferences.getString(
		        "CLOUD_MLM_USER_ID", "");
		// Returns the same preference value createFileNames reads, or "" when none is stored.
		return cloudMlmUserID;
	}

	public boolean isReceived()
	{
		return received;
	}

	public void setReceived(boolean received)
	{
		this.received = received;
	}

	public boolean isSent()
	{
		return sent;
	}

	public void setSent(boolean sent)
	{
		this.sent = sent;
	}

	//Receive event information
	public String getReceiverId()
	{
		return receiverId;
	}

	public void setReceiverId(String receiverId)
	{
		this.receiverId = receiverId;
	}
	
	public String getReceiverFirstName()
	{
		return receiverFirstName;
	}

	public void setReceiverFirstName(String receiverFirstName)
	{
		this.receiverFirstName = receiverFirstName;
	}

	public String getReceiverLastName()
	{
		return receiverLastName;
	}

	public void setReceiverLastName(String recieverLastName)
	{
		this.receiverLastName = recieverLastName;
	}

	public String getReceivingDate()
	{
		return receivingDate;
	}

	public void setReceivingDate(String receivingDate)
	{
		this.receivingDate = receivingDate;
	}

	public String getReceivingDateTime()
	{
		return receivingDateTime;
	}

	public void setReceivingDateTime(String receivingDateTime)
	{
		this.receivingDateTime = receivingDateTime;
	}
	
	/*****************************************************************************/
	//Sender Send Information
	public String getSenderId()
	{
		return senderId;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}
	
	public String getSenderFirstName()
	{
		return senderFirstName;
	}

	public void setSenderFirstName(String senderFirstName)
	{
		this.senderFirstName = senderFirstName;
	}

	public String getSenderLastName()
	{
		return senderLastName;
	}

	public void setSenderLastName(String senderLastName)
	{
		this.senderLastName = senderLastName;
	}
	/**
	 * Only the setter, the copy constructor and defaults change this flag; parsing does not, since
	 * it has no Gson annotations.
	 */
	public boolean isCanSendGift()
	{
		return canSendGift;
	}

	public void setCanSendGift(boolean canSendGift)
	{
		this.canSendGift = canSendGift;
	}
	public String getSendingDate()
	{
		return sendingDate;
	}

	public void setSendingDate(String sendingDate)
	{
		this.sendingDate = sendingDate;
	}

	public String getSendingDateTime()
	{
		return sendingDateTime;
	}

	public void setSendingDateTime(String sendingDateTime)
	{
		this.sendingDateTime = sendingDateTime;
	}

	public boolean isGift()
	{
		return isGift;
	}

	public void setIsGift(boolean isGift)
	{
		this.isGift = isGift;
	}
	
	/*****************************************************************************/
	@Expose
	@SerializedName("number_of_tokens")
	private int creditsToredeem;

	@Expose
	@SerializedName("acquired_by")
	private String acquiredBy;

	@Expose
	@SerializedName("acquired_date")
	private String acquiredDate;

	@Expose
	@SerializedName("release_date")
	private String releaseDate;

	/**
	 * Declared as Object so it can hold a JSON string, boolean or number; setIsRedeemable always
	 * stores an Integer.
	 */
	@Expose
	@SerializedName("is_redeemable_by_tokens")
	private Object isRedeemable;
	
	public String getReceivedDate()
	{
		// Another name for receivingDate; setReceivedDate and the date-time pair below use the
		// same fields.
		return receivingDate;
	}

	public void setReceivedDate(String receivedDate)
	{
		this.receivingDate = receivedDate;
	}

	public String getReceivedDateTime()
	{
		return receivingDateTime;
	}

	public void setReceivedDateTime(String receivedDateTime)
	{
		this.receivingDateTime = receivedDateTime;
	}

	public String getAcquiredBy()
	{
		return acquiredBy;
	}

	public void setAcquiredBy(String acquiredBy)
	{
		this.acquiredBy = acquiredBy;
	}

	public String getAcquiredDate()
	{
		return acquiredDate;
	}

	public void setAcquiredDate(String acquiredDate)
	{
		this.acquiredDate = acquiredDate;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	public int getCreditsToredeem()
	{
		return creditsToredeem;
	}

	public void setCreditsToredeem(int creditsToredeem)
	{
		this.creditsToredeem = creditsToredeem;
	}

	//Convert Object to Int
	//The parsed value may be a String, Boolean or Integer
	public int getIsRedeemable()
	{
		// A String is parsed as an int ("1" gives 1), a Boolean goes through
		// AppUtil.getIntFromBoolean and an Integer is unboxed. Any other type, or null, gives 0.
		int value = 0;
		if (isRedeemable instanceof String)
		{
			value = Integer.valueOf((String) isRedeemable);
		}
		else if (isRedeemable instanceof Boolean)
		{
			value = AppUtil.getIntFromBoolean((Boolean) isRedeemable);
		}
		else if (isRedeemable instanceof Integer)
		{
			value = (Integer) isRedeemable;
		}
		return value;
	}

	public void setIsRedeemable(int isRedeemable)
	{
		this.isRedeemable = isRedeemable;
	}

	public String getReceiverName()
	{
		return receiverName;
	}

	public void setReceiverName(String receiverName)
	{
		this.receiverName = receiverName;
	}

}
