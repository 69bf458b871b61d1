/*
 * Models one audio item and its storage. It is filled in one of three ways: by init from separate
 * values, by initFavoritesAndPlaylists from a JSON object, or by setVariables on fields that are
 * already set. After its fields are set, each path calls createFileNames. An item with several
 * MediaData entries becomes a bundle: its own stream fields are cleared, and per-track copies are
 * checked on disk and in the download queue to count saved and partly downloaded tracks. It also
 * builds SQL strings for the Audios, Favourite and MultipleUrl tables and derives the local, temp
 * and thumbnail paths.
 */
package com.ixrino.basemediaapp.model.audios;

import android.content.Context;

import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.CategoryData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.db.DBRowDataGenerator;
import com.ixrino.basemediaapp.common.db.DBUtility;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.enums.AudioTypeColumn;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioData extends AppCommonData
{
	/**
	 * Filled by Gson from is_cep. init sets it to true only when cep equals 1, and getRows writes
	 * it to the IS_CEP column.
	 */
	@Expose
	@SerializedName("is_cep")
	private boolean isCep;
	private String status;
	/**
	 * Defaults to "1". init replaces it with the DBUtility-reverted text, and the copy constructor
	 * copies it.
	 */
	private String availability = "1";
	/**
	 * Computed once when the class loads. getRowData walks AudioTypeColumn.values(), so its rows
	 * line up with these names only if this helper lists columns in the same enum order.
	 */
	private static final String COL_NAMES = AudioTypeColumn.getCommaSeparatedAllColumnValues();
	/**
	 * Filled by Gson from content_item_type_name when present and empty otherwise. The copy
	 * constructor does not copy it, so bundle tracks start with an empty value.
	 */
	@Expose
	@SerializedName("content_item_type_name")
	private String contentCategoryTypeName="";

	public AudioData()
	{
		super();
		// Every new item keeps its files under audiofiles/, which getFileLocalFolderPath appends
		// to the base path.
		setLocalFolderPath("audiofiles/");
	}

	/**
	 * Used to build per-track copies in handleBundleContent and inializeValues, which then
	 * overwrite the title, stream fields and sku of the copy.
	 */
	public AudioData(AudioData clone) 
	{
		super(clone);
		status = clone.status;
		availability = clone.availability;
		setCategories(clone.getCategories());
		
		isCep = clone.isCep;
		
		setLocalFolderPath("audiofiles/");
	}

	/**
	 * Returns true only for an empty list, and init treats that as failure. One entry fills this
	 * item's stream fields directly, and two or more make it a bundle. For example, three tracks
	 * go to handleBundleContent and the method returns false.
	 */
	private boolean getMediaData(String imageName, List<MediaData> media) 
	{
		if(media.size() == 0)
		{
			return true;
		}
		
		if(media.size() == 1)
		{
			setIsBundle(false);
			setStreamBucket(media.get(0).getMediaBucketName());
			// The trailing slash lets getFilePathTemp join the folder directly to temp_ and the
			// file name.
			setStreamFolder(media.get(0).getMediaUrlPostfix() + "/");
			setStreamName(media.get(0).getMediaFileName());
		}
		else if(media.size() > 1)
		{
			handleBundleContent(imageName, media);
		}
		
		return false;
	}

	/**
	 * Adds one column's value to the row builder. getRowData calls this once per enum constant, so
	 * each case must add exactly one value to keep the later values under their own columns.
	 * CATEGORY_NAME, CATEGORY_THUMBNAIL_URL and any column without a case get an empty string.
	 */
	private void getRows(DBRowDataGenerator generator, AudioTypeColumn fields) 
	{
		switch(fields)
		{
		case ID:
			generator.add(getKey());
			break;
		case AVAILABILITY:
			generator.add(availability);
			break;
		case DESCRIPTION:
			generator.add(getDescription());
			break;
		case IMAGE_URL:
			generator.add(getThumbnailURL());
			break;
		case PRODUCT_NAME:
			generator.add(getTitle());
			break;
		case SKU:
			generator.add(getSku());
			break;
		case PRODUCT_PRICE:
			generator.add(getProductPrice());
			break;
		case PURCHASED:
			generator.add(isPurchased());
			break;
		case FILE_SAVED:
			generator.add(getSavedCode());
			break;
		case IMAGE_BUCKET:
			generator.add(getImageBucket());
			break;
		case IMAGE_FOLDER:
			generator.add(getImageFolder());
			break;
		case IMAGE_NAME:
			generator.add(getImageName());
			break;
		case STREAM_BUCKET:
			generator.add(getStreamBucket());
			break;
		case STREAM_FOLDER:
			generator.add(getStreamFolder());
			break;
		case STREAM_NAME:
			generator.add(getStreamName());
			break;
		case CATEGORY_NAME:
			generator.add("");
			break;
		case CATEGORY_THUMBNAIL_URL:
			generator.add("");
			break;
		case IS_CEP:
			generator.add(isCep);
			break;
			
			case CREDITS_TO_REDEEM:
					generator.add(getCreditsToredeem());
					break;
					
			case ACQUIRED_DATE:
					generator.add(getAcquiredDate());
					break;
					
			case ACQUIRED_BY:
					generator.add(getAcquiredBy());
					
					break;
			case RELEASE_DATE:
				generator.add(getReleaseDate());
				break;
			case IS_REDEEMABLE:
				generator.add(getIsRedeemable());
				break;		
		default:
			generator.add("");
			break;
		}
	}
	
	/**
	 * Packs this item's category and sub-category fields into one CategoryData, keyed by this
	 * item's key and the table name Audios. setVariables uses it as the only category.
	 */
	private CategoryData getCategoryData() 
	{
		CategoryData cdata = new CategoryData();
		cdata.setId(getCategoryId());
		cdata.setContentId(getKey());
		cdata.setType(getTableName());
		cdata.setName(getCategoryName());
		cdata.setThumbnailUrl(getCategoryThumbURL());
		cdata.setSubCategoryId(getSubCategoryId());
		cdata.setSubCategoryName(getSubCategoryTitle());
		return cdata;
	}

	public String getAvailability() 
	{
		return availability;
	}
	
	/**
	 * Makes this item a bundle by blanking its own stream fields. Each media entry becomes a
	 * throwaway copy whose stream fields and sku come from that entry, and the copy is used only
	 * to test whether its file exists. For example, three tracks with one fully saved and one with
	 * a temp file give markSaved(1, 1, 3).
	 */
	private void handleBundleContent(String contentId, List<MediaData> media) 
	{
		setIsBundle(true);
		setStreamBucket("");
		setStreamFolder("");
		setStreamName("");
		
    	int savedCount = 0;
    	int partialDownloadedCount = 0;
		int count = media.size();
    	
		for(int i = 0; i < count; ++i)
		{
			MediaData mediaData = media.get(i);
			
			AudioData audio = new AudioData(this);
			
			audio.setTitle(mediaData.getMediaTitle());
			audio.setStreamBucket(mediaData.getMediaBucketName());
			audio.setStreamFolder(mediaData.getMediaUrlPostfix() + "/");
			audio.setStreamName(mediaData.getMediaFileName());
			audio.setSku(audio.getStreamName());
			
			String userId = getUserId();
			if(userId != null && userId.length() > 0)
			{
				// For example, user u7, content 42 and stream a.mp3 give the local name
				// u7_42_a.mp3. With a null or empty user id, no local name is set here.
				audio.setFileNameLocal(userId	+ "_" + contentId + "_" + audio.getStreamName());
			}
			
			audio.setFileNameServer(audio.getStreamName());
			
			String filePath = audio.getLocalFilePath();
			// A complete local file counts as saved. The temp file and the download queue are
			// checked only when that file is absent, so no track is counted twice.
			boolean isSaved = AppFolders.isSaved(filePath);
			if(isSaved)
			{
				audio.setSaved(true);
				++savedCount;
			}
			else
			{
				// The temp path is built from the stream folder, not from the audiofiles folder
				// used for the saved file.
				filePath = audio.getFilePathTemp();
				boolean isPartialDownloaded = AppFolders.isSaved(filePath);
				
				// An item still queued for download also counts as partially downloaded
				if (!isPartialDownloaded) {
					DownloadingQueueManager downloadingQueueManager = DownloadingQueueManager
							.getInstance(AppMediaApplication.getInstance());

					if (null != downloadingQueueManager) {
						// The queue is looked up by the track's sku, which was set to its stream
						// file name above.
						if (null != downloadingQueueManager.getItems(audio.getSku()))
							isPartialDownloaded = true;

					}
				}
				
				if(isPartialDownloaded)
				{
					++partialDownloadedCount;
				}
			}
		}
		
		// Passes the saved count, the partial count and the track total to markSaved in the
		// superclass.
		markSaved(savedCount, partialDownloadedCount, count);
	}


	/**
	 * Returns true when the publish-free value is "1" or "true" in any case; any other value,
	 * including null, gives false.
	 */
	private boolean ifPublishedFree() 
	{
		if("1".equalsIgnoreCase(isPublishFree()) || "true".equalsIgnoreCase(isPublishFree()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * All three image parts must be non-empty. If any part is missing, none is set and only a
	 * debug message is printed, so the earlier image values stay.
	 */
	private void initImageInfo(GsonAudioData data) 
	{
		if(	!isValid(data.getImageBucketName())
				|| !isValid(data.getImageUrlPostfix())
				|| !isValid(data.getImageFileName()))
		{
			printInitErrorMessage(	"imageBuket || imageFolder || imageName couldn't be resolved");
		}
		else
		{
			setImageBucket(data.getImageBucketName());
			setImageFolder(data.getImageUrlPostfix() + "/");
			setImageName(data.getImageFileName());
		}
	}
	
	/**
	 * Unlike initImageInfo, this reads the raw JSON and adds no trailing slash to the stream
	 * folder.
	 */
	private void initStreamInfo(JSONObject audioJsonObj) throws JSONException 
	{
		if (	!jsonFieldNotEmpty(audioJsonObj, "media_bucket_name")
			|| 	!jsonFieldNotEmpty(audioJsonObj, "media_url_postfix")
			|| 	!jsonFieldNotEmpty(audioJsonObj, "media_file_name"))
			{
				printInitErrorMessage("streamBucket || streamFolder || streamName couldn't be resolved");
			}
			else
			{
				setStreamBucket(audioJsonObj.getString("media_bucket_name"));
				setStreamFolder(audioJsonObj.getString("media_url_postfix"));
				setStreamName(audioJsonObj.getString("media_file_name"));
			}
	}

	/**
	 * Null and empty text are invalid; text made only of whitespace counts as valid.
	 */
	private boolean isValid(String data) 
	{
		if(data != null && ! "".equalsIgnoreCase(data))
			return true;
		else
			return false;
	}

	private boolean jsonFieldNotEmpty(JSONObject audioJsonObj, String field) throws JSONException 
	{
		if (	audioJsonObj.has(field)
			&&	!"".equalsIgnoreCase(audioJsonObj.getString(field)) )
			return true;
		else
			return false;
	}

	/**
	 * Returns false before setting any field here if checkValueForNull returns false or
	 * checkValidLength fails. If the media list is present but empty, it still returns false,
	 * after the other fields are already set.
	 */
	public boolean init(String key, String availability, String description,
			String thumbnailURL, String title, String sku, float price,
			boolean purchase, int mediaPosition, String imageBucketName,
			String imageFolderName, String imageFileName, String streamBucketName,
			String streamFolderName, String streamFileName, List<CategoryData> sData,
			List<MediaData> media, int cep, int isRedeemAble, int creditsToredeem, String releaseDate, String acquiredDate)
	{
		if(checkValueForNull(availability, description, thumbnailURL, title, sku) == false)
		{
			return false;
		}
		
		if(checkValidLength(availability, description, title, sku))
		{
			setCategories(sData);
			
			this.availability = DBUtility.getStringWithRevertedChars(availability);
			setAttributes(description, thumbnailURL, title, sku, price, purchase, mediaPosition);
			
			setImageAttributes(imageBucketName, imageFolderName, imageFileName);
			
			// For example, cep 1 gives true, while 0, 2 or -1 give false.
			isCep= cep == 1;
			
			setKey(key);
			
			setIsRedeemable(isRedeemAble);
			setCreditsToredeem(creditsToredeem);
			setAcquiredDate(acquiredDate);
			
			setReleaseDate(releaseDate);
			
			// A null media list skips stream setup, but createFileNames still runs.
			if(media != null)
			{
				if( getMediaData(key, media))
				{
					return false;
				}
				
				setMedia(media);
			}

			createFileNames();
			return true;
		}
		return false;
	}

    /**
     * Gson maps the JSON first; the key, description, price, length, image, purchase state, title
     * and stream parts are then set in that order. Returns false when the nid key is null or
     * empty, or when a JSONException is caught; fields set before the exception keep their values.
     * Saved is reset to false on every successful pass.
     */
    public boolean initFavoritesAndPlaylists(JSONObject audioJsonObj)
    {
        boolean status = false;
        try {

        	GsonAudioData audioData = new Gson().fromJson(audioJsonObj.toString(), GsonAudioData.class);
            
            setSku(audioData.getSkuId());
            setKey(audioData.getNid());

            if(getKey() == null || "".equalsIgnoreCase(getKey()))
            {
            	status = false;
            	return status;
            }            

            if(audioJsonObj.has("position"))
            {
                setPosition(audioJsonObj.getInt("position"));
            }

            setDescription(DBUtility.getStringOfOnlySupportedChars(audioData.getDescription()));
            setProductPrice(audioData.getContentPrice());

            setContentLength(audioData);
            
            initImageInfo(audioData);

            setPurchasedStatus(audioData);

            setTitle(DBUtility.getStringOfOnlySupportedChars(audioData.getTitle()));

            initStreamInfo(audioJsonObj);
            setFavorite(audioData.isFavourite());
            setSaved(false);

            // For example, key 42 gives the thumbnail name 42thumb.jpg. createFileNames and
            // initImageParams run only after every field above is set.
            setThumbnailName(getKey() + "thumb.jpg");
            createFileNames();
            initImageParams();

            status = true;
        }
        catch (JSONException e)
        {
            DebugHelper.printAndTrackException(e);
        }
        return status;
    }

	private void setContentLength(GsonAudioData audioData) 
	{
		if(audioData.getLength() == null || "".equals(audioData.getLength()))
		{
			// A missing or empty length becomes the text Unknow here, whereas setVariables writes
			// unknown.
			setLength("Unknow");
		}
		else
		{
			setLength(audioData.getLength());
		}
	}

	private void printInitErrorMessage(String message) 
	{
		DebugHelper.printData("AudioData init(JSONObject obj)", message);		
	}
	
	/**
	 * Marks the item purchased when the JSON says so, or when publish-free is "1" or "true".
	 * Otherwise purchased is left as it was, not set to false.
	 */
	private void setPurchasedStatus(GsonAudioData audioData) 
	{
		if(audioData.isPurchased())
		{
			setPurchased(true);
		}
		else if(audioData.getPublishFree() != null)
		{
			if("1".equalsIgnoreCase(audioData.getPublishFree()) || "true".equalsIgnoreCase(audioData.getPublishFree()))
			{
				setPurchased(true);
			}
		}
	}

	/**
	 * Finishes an item whose raw fields are already filled. It replaces the categories with one
	 * built from the item's own category fields, cleans the description, marks free items
	 * purchased, appends a slash to the image folder and fills the stream properties. It then
	 * reads recently-played info for this sku from the database opened with the main activity
	 * context, and returns the result of setStreamProperties.
	 */
	public boolean setVariables()
	{
		setCategories(new ArrayList<CategoryData>());
		getCategories().add(getCategoryData());

		setDescription(DBUtility.getStringOfOnlySupportedChars(getDescription()));
		
		if(ifPublishedFree())
		{
			setPurchased(true);
		}
		
		if("".equals(getLength()))
		{
			 setLength("unknown");
		}
		
		// Each call appends one more slash; for example, folder img becomes img/.
		setImageFolder(getImageFolder() + "/");
		
		boolean status = setStreamProperties();
		
		setThumbnailName(getKey() + "thumb.jpg");
		createFileNames();
		
		DBAdapter dbAdapter = DBAdapter.getInstance(ActivityMainView.getActivityMainViewContext());
		initRecentlyPlayedInfo(dbAdapter.getRecentlyPlayedInfo(getSku(), "audio"));
		
		return status;
	}

	/**
	 * Returns a new copy for the track at the given index in the media list; this item is
	 * unchanged. The copy takes that track's title, stream fields and position, and its sku
	 * becomes the stream file name. A bad index throws IndexOutOfBoundsException, and a null or
	 * non-numeric position throws NumberFormatException.
	 */
	@Override
	public AudioData inializeValues(int position) 
	{
		MediaData mediaData = getMedia().get(position);
		
		AudioData audio = new AudioData(this);
		
		audio.setTitle(mediaData.getMediaTitle());
		audio.setStreamBucket(mediaData.getMediaBucketName());
		audio.setStreamFolder(mediaData.getMediaUrlPostfix() + "/");
		audio.setStreamName(mediaData.getMediaFileName());
		audio.setSku(audio.getStreamName());
		audio.setPosition(Integer.valueOf(mediaData.getPosition()));
		audio.createFileNames();
		return audio;
	}

	/**
	 * Builds one Audios row with one value per AudioTypeColumn, in enum declaration order.
	 */
	@Override
	public String getRowData() 
	{
		DBRowDataGenerator rowDataGenerator = new DBRowDataGenerator();
		
		AudioTypeColumn[] allAudioTypeColumns = AudioTypeColumn.values();
		
		for(AudioTypeColumn feildValue : allAudioTypeColumns)
		{
			getRows(rowDataGenerator, feildValue);
		}
		
		return rowDataGenerator.getQueryRowData();
	}

	@Override
	public ObjectType getType() 
	{
		return ObjectType.AUDIO;
	}

	@Override
	public String getInsertFavouriteQuery(Context context) 
	{
		// Built by string concatenation; escapeSqlText doubles the single quotes in the sku and
		// the user id. For example, the sku it's becomes 'it''s'.
		return "INSERT OR REPLACE INTO Favourite (fileName,type,userId) values ('" + escapeSqlText(getSku(), '\'') + "','" + getTableName() + "','"
				+ escapeSqlText(UtilitySharedPreference.getInstance(context).getLTDUserId(), '\'') + "')";
	}

	/**
	 * Doubles every quote character, so a"b with quote " becomes a""b. A null value becomes the
	 * text null through String.valueOf.
	 */
	private static String escapeSqlText(String value, char quote)
	{
		String text = String.valueOf(value);
		String q = String.valueOf(quote);
		return text.replace(q, q + q);
	}

	@Override
	public String getRemoveFavouriteQuery() 
	{
		return "DELETE FROM Favourite WHERE fileName = '" + escapeSqlText(getSku(), '\'') + "' AND type = '" + getTableName() + "'";
	}
	
	@Override
	public String getRemoveAllFavouriteQuery() 
	{
		// Has no userId filter, so it removes the audio favourites of every user.
		return "DELETE FROM Favourite WHERE type = '" + getTableName() + "'";
	}

	@Override
	public String getUpdateQueryIsFilePurchased() 
	{
		// The sku is written inside double quotes, so any double quote in it is doubled.
		return "UPDATE Audios set \"is_purchased\" = 1 where \"sku\"=" + "\"" + escapeSqlText(getSku(), '"') + "\"";
	}

	/**
	 * Bundles update MultipleUrl by media_file_name, and single items update Audios by sku. The
	 * code is 1 for saved, 2 for partly downloaded and 0 for neither, and saved is checked first.
	 * Both forms match on getSku, which for bundle tracks is the stream file name.
	 */
	@Override
	public String getUpdateQueryIsFileSaved() 
	{
		String queryString = "";
		
		if(isBundle())
		{
			if(isSaved())
			{
				queryString = "UPDATE MultipleUrl set is_file_saved = 1 where \"media_file_name\"=";
			}
			else if(isPartialDownloaded())
			{
				queryString = "UPDATE MultipleUrl set is_file_saved = 2 where \"media_file_name\"=";
			}
			else
			{
				queryString = "UPDATE MultipleUrl set is_file_saved = 0 where \"media_file_name\"=";
			}
		}
		else
		{
			if(isSaved())
			{
				queryString = "UPDATE Audios set isFileSaved = 1 where \"sku\"=";
			}
			else if(isPartialDownloaded())
			{
				queryString = "UPDATE Audios set isFileSaved = 2 where \"sku\"=";
			}
			else
			{
				queryString = "UPDATE Audios set isFileSaved = 0 where \"sku\"=";
			}
		}
		
		return queryString +  "\"" + escapeSqlText(getSku(), '"') + "\"";
	}

	@Override
	public String getDeleteQuery() 
	{
		// Clears the whole Audios table, not just this item.
		String deleteQuery = "DELETE from " + getTableName();
		return deleteQuery;
	}

	@Override
	public String getTableName() 
	{
		return "Audios";
	}

	@Override
	public String getColumnNames() 
	{
		return COL_NAMES;
	}

	@Override
	public String getLocalFilePath() 
	{
		return getFileLocalFolderPath() + getFileNameLocal();
	}

	public String getLocalFilePathTemp() 
	{
		return getFileLocalFolderPath() + "temp_" + getFileNameLocal();
	}

	@Override
	public String getThumbnailFolderPath() 
	{
		// Unlike getFileLocalFolderPath, this adds no slash between the base path and
		// THUMB_FOLDER.
		return getBasePath() + UtilityConstantReader.getInstance().getConstantValue("THUMB_FOLDER") + "audiofiles/";
	}

	@Override
	public String getFileLocalFolderPath() 
	{
		// For example, base /sd gives /sd/audiofiles/, and getLocalFilePath appends the local file
		// name to that.
		return getBasePath() + "/" + getLocalFolderPath();
	}

	/**
	 * getLocalFilePathTemp puts temp_ inside the audiofiles folder, while this path uses the
	 * stream folder; handleBundleContent checks this one.
	 */
	@Override
	public String getFilePathTemp() 
	{
		return getBasePath()  + getStreamFolder()  + "temp_" + getFileNameLocal();
	}

	@Override
	public String getHiddenFilePath() 
	{
		return getHiddenPath() + getFileNameLocal();
	}
	
    /**
     * Boxes the primitive field. setIsCep unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Boolean getIsCep() {
		return isCep;
	}

	public void setIsCep(Boolean isCep) {
		this.isCep = isCep;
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

	@Override
	public String getContentCategoryTypeName() {
		return contentCategoryTypeName;
	}

	public void setContentCategoryTypeName(String contentCategoryTypeName) {
		this.contentCategoryTypeName = contentCategoryTypeName;
	}

}
