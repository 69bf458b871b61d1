/*
 * Keeps one in-memory list of content items, loads it from the local database or a server, and
 * tracks the last error. getFreshData reads the database unless forced, fetches server JSON when
 * that gives nothing, parses it, and hands it to saveServerDataToDatabase. That method replaces
 * the list, clears thumbnail folders, pushes the expiry time forward and writes the database and
 * favorites on a background thread. Expiry is a shared-preference timestamp that needToRefreshList
 * compares with now. Filter and search methods return new lists, while update methods change
 * shared items in place by sku or stream name.
 */
package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Channel;
import com.ixrino.basemediaapp.common.data.DataManager;
import com.ixrino.basemediaapp.common.data.DataMangerErrors;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.config.GiftConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class AppSharedData implements DataManager<AppCommonData> {

	/**
	 * Null until loaded or after clearAppCommanData; many methods change its items in place, and
	 * the background save reads this field rather than a copy.
	 */
	private List<AppCommonData> ltdCommonDataList;

	private DataMangerErrors mErrorHandler;

	public AppSharedData() {
		mErrorHandler = new DataMangerErrors();
	}

	public void addContentToDataList(AppCommonData contentData) {
		// The list must already be set; on a null list add throws NullPointerException.
		ltdCommonDataList.add(contentData);
	}

	public void addRecentlyPlayedCategory(List<Channel> channels) {
		Channel categoryRecentlyPlayed = new Channel();
		categoryRecentlyPlayed.setName(AppMediaApplication.getInstance().getString(R.string.tab_recently_played));
		// Index 0 puts the recently played tab first; the hook called next has an empty body in
		// this class.
		channels.add(0, categoryRecentlyPlayed);
		getRecentlyPlayedContents(true);
	}

	public void addRecommendationsCategory(List<Channel> channels, final List<List<AppCommonData>> categoryDataList) {
		final Channel categoryRecommendations = new Channel();
		categoryRecommendations.setName(AppMediaApplication.getInstance().getString(R.string.tab_recommendations));
		// contains depends on Channel's equals, probed with a new Channel that only has the name
		// set. Both lists take index 0 together so channel positions keep matching their data
		// lists.
		if (channels != null && categoryDataList != null && !channels.contains(categoryRecommendations)) {
			channels.add(0, categoryRecommendations);
			List<AppCommonData> defaultCategoryData = new ArrayList<>();
			categoryDataList.add(0, defaultCategoryData);
		}

	}

	public int addUniqueChannelName(List<Channel> channels, String movieCategoryName) {
		if (channels == null) {
			return -1;
		}
		int categoryMatchIndex = -1;
		for (int i = 0; i < channels.size(); i++) {
			String name = channels.get(i).getName();
			if (name != null) {
				// Case-insensitive match that stops at the first hit; movieCategoryName must not
				// be null.
				if (movieCategoryName.equalsIgnoreCase(name)) {
					categoryMatchIndex = i;
					break;
				}
			}
		}
		if (categoryMatchIndex == -1) {
			// Example: with channels A and B and name "c", nothing matches, Channel("c", 3) is
			// appended and index 2 is returned.
			Channel currentCategory = new Channel(movieCategoryName, (channels.size() + 1));
			channels.add(currentCategory);
			categoryMatchIndex = channels.indexOf(currentCategory);
		}
		return categoryMatchIndex;

	}

	public void clearAppCommanData() {

		// getLtdCommonDataList returns a copy, so clear empties that copy; the field itself is
		// dropped by setting it to null.
		if (getLtdCommonDataList() != null) {
			getLtdCommonDataList().clear();
			setLtdCommonDataList(null);
		}

	}

	public void expireListAudio(Context context) {
		// Subtracting the configured refresh interval puts the stored time in the past, so a
		// now-versus-stored-time check reads the audio list as expired. The property must parse as
		// a long or Long.valueOf throws.
		long expiryTime = System.currentTimeMillis()
				- Long.valueOf(BuildConfigrations.getInstance().getStringProperty("AUDIOS_LIST_REFRESH_INTERVAL"));
		UtilitySharedPreference.getInstance(context).savePerefference(
				"AUDIOS_LIST_EXPIRY_TIME_PREF_NAME", expiryTime);
	}

	public void expireListGiftAudio(Context context) {
		// A day back, so the gift list reads as expired.
		long expiryTime = System.currentTimeMillis() - AppUtil.DAY;
		UtilitySharedPreference.getInstance(context).savePerefference(
				"GIFT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME", expiryTime);
	}

	public void expireListVideo(Context context) {
		long expiryTime = System.currentTimeMillis()
				- Long.valueOf(BuildConfigrations.getInstance().getStringProperty("VIDEOS_LIST_REFRESH_INTERVAL"));
		UtilitySharedPreference.getInstance(context).savePerefference(
				"VIDEOS_LIST_EXPIRY_TIME_PREF_NAME", expiryTime);
	}
	public void fetchData(Context context,boolean loadDataFromDBOnly) {
		
	} 

	@Override
	public List<AppCommonData> getAllDataList() {

		return ltdCommonDataList;
	}

	private JSONObject getDataFromServerWrapper(Context context, Handler handler) {
		JSONObject responseData = null;
		// When an SDK exception is caught, the error code is set and null is returned, so
		// getFreshData treats the response as invalid.
		try {
			responseData = getServerData(context, handler);
		} catch (AmazonServiceException e) {
			handleAmazonServiceException(context, e);
		} catch (AmazonClientException e) {
			handleAmazonClientException(context, e);
		}
		return responseData;
	}

	@Override
	public Errors getError() {
		return mErrorHandler.getCurrentError();
	}

	@Override
	public List<AppCommonData> getFavoriteDataList() {
		List<AppCommonData> favoriteList = new ArrayList<>();
		if (ltdCommonDataList != null) {
			for (AppCommonData commonData : ltdCommonDataList) {
				if (commonData.isFavorite()) {
					favoriteList.add(commonData);
				}
			}
		}
		return favoriteList;
	}

	@Override
	public Errors getFreshData(Context context, boolean forceRefresh, Handler handler) {
		// Reset first so only errors from this call are reported.
		mErrorHandler.setCurrentError(Errors.NO_ERROR);
		List<AppCommonData> dataList = null;

		if (!forceRefresh) {
			dataList = getDataFromDatabase(context);
		}
		// isValidData is true for a null or empty list, so the server is called only on a forced
		// refresh or when the database gave nothing.
		if (forceRefresh || isValidData(dataList)) {
			JSONObject responseJSON = getDataFromServerWrapper(context, handler);
			if (isValidJson(responseJSON)) {
				dataList = parseData(responseJSON);
				saveServerDataToDatabase(context, dataList);
			} else if (mErrorHandler.getCurrentError() == Errors.NO_ERROR) {
				mErrorHandler.setCurrentError(Errors.INVALID_RESPONSE);
			}
			if (GiftConstants.IS_PROSPECT_RECEIVED_GIFTS_ON) {
				getProspectReceivedGifts(context);
			}
		} else {
			// Database data becomes the shared list without touching expiry or thumbnails.
			ltdCommonDataList = dataList;
		}

		return mErrorHandler.getCurrentError();
	}

	public int getIndexOf(AppCommonData contentData) {
		return 0;
	}

	public List<AppCommonData> getLtdCommonDataList() {
		// A snapshot copy lets callers iterate while the field changes, but it holds the same item
		// objects, so edits to them reach the shared list. An empty result comes back as null.
		List<AppCommonData> localList = new CopyOnWriteArrayList<>();
		if (ltdCommonDataList != null) {
			localList.addAll(ltdCommonDataList);
		}
		return (localList.size() <= 0) ? null : localList;
	}

	public void getProspectReceivedGifts(Context context) {

	}

	/**
	 * Returns a filtered list of purchasable gifts only based on category name.
	 */
	public List<AppCommonData> getPurchasableGifts(String categoryName) {
		List<AppCommonData> giftItemsList = new ArrayList<>();
		// Each call to getLtdCommonDataList builds a new copy; categoryName must be non-null.
		if (getLtdCommonDataList() != null) {
			for (AppCommonData contentData : getLtdCommonDataList()) {
				if (isGiftPurchasable(contentData) && categoryName.equals(contentData.getContentCategoryTypeName())) {
					// These setters change the shared items themselves, resetting them to a
					// non-favorite, purchasable, unpurchased, unsaved state.
					contentData.setFavourite(0);
					contentData.setPurchasable(true);
					contentData.setPurchased(false);
					contentData.setSaved(false);
					giftItemsList.add(contentData);
				}
			}
		}
		return giftItemsList;
	}

	@Override
	public List<AppCommonData> getPurchasedDataList() {
		List<AppCommonData> purchaseList = new ArrayList<>();
		if (ltdCommonDataList != null) {
			for (AppCommonData commonData : ltdCommonDataList) {
				if (commonData.isPurchased()) {
					purchaseList.add(commonData);
				}
			}
		}
		return purchaseList;
	}

	public List<AppCommonData> getRecentlyPlayedList(String currentFilter) {
		List<AppCommonData> recentlyPlayedList = new ArrayList<>();
		if (ltdCommonDataList != null) {
			for (AppCommonData commonContent : ltdCommonDataList) {
				// Each item's recently played info is loaded from the database by its sku and the
				// filter, one query per item, before its date is checked.
				commonContent.initRecentlyPlayedInfo(DBAdapter
						.getInstance(AppMediaApplication.getInstance().getApplicationContext()).getRecentlyPlayedInfo(
								commonContent.getSku(), currentFilter));
				// The date is a numeric string; null or "0" leaves the item out, and non-numeric
				// text makes Long.valueOf throw.
				if (commonContent.getLastPlayedDate() != null
						&& Long.valueOf(commonContent.getLastPlayedDate()) != 0) {
					recentlyPlayedList.add(commonContent);
				}
			}
		}
		return recentlyPlayedList;
	}

	public void getRecentlyPlayedContents(boolean isToSync) {

	}

	public AppCommonData getSpecificContentFromSku(String skuId) {
		return null;
	}

	@Override
	public List<AppCommonData> getSavedDataList() {
		List<AppCommonData> downloadedList = new ArrayList<>();
		if (ltdCommonDataList != null) {
			for (AppCommonData commonData : ltdCommonDataList) {
				// Bundles for which checkBundleSavedStatus returns false are marked saved on the
				// shared object before the saved-and-purchased check.
				if (commonData.isBundle() && !commonData.checkBundleSavedStatus(commonData)) {
					commonData.setSaved(true);
				}
				if (commonData.isSaved() && commonData.isPurchased()) {
					downloadedList.add(commonData);
				}
			}
		}
		return downloadedList;
	}

	/**
	 * Fetches data from server if network is available.
	 */
	@Nullable
	private JSONObject getServerData(Context context, Handler handler) {
		JSONObject listData = null;
		// Offline calls set NETWORK_NO_AVILABLE and return null without a request; the overload
		// that takes a handler is used only when one is given.
		if (SMNetworkUtility.isNetworkAvailable(context)) {
			if (handler != null) {
				listData = getDataFromServer(context, handler);
			} else {
				listData = getDataFromServer(context);
			}
		} else {
			mErrorHandler.setCurrentError(Errors.NETWORK_NO_AVILABLE);
		}
		return listData;
	}

	@Override
	public List<AppCommonData> getSearchResult(String searchString, final int currentFragment) {
		List<AppCommonData> searchList = new ArrayList<>();

		List<AppCommonData> commonDataList;

		// 0 searches all items, 1 purchased, 2 saved; any other value, or a null full list, gives
		// an empty result.
		switch (currentFragment) {
		case 0: {
			commonDataList = getAllDataList();
			break;
		}
		case 1: {
			commonDataList = getPurchasedDataList();
			break;
		}
		case 2: {
			commonDataList = getSavedDataList();
			break;
		}

		default: {
			commonDataList = null;
		}
		}

		if (commonDataList == null) {
			return searchList;
		}
		for (AppCommonData commonData : commonDataList) {
			// Case-insensitive substring match on title or description; for example "rain" matches
			// the title "Summer Rain".
			if (commonData.getTitle().toLowerCase().contains(searchString.toLowerCase())
					|| commonData.getDescription().toLowerCase().contains(searchString.toLowerCase())) {
				searchList.add(commonData);
			}

		}
		return searchList;
	}

	private void handleAmazonClientException(Context context, AmazonClientException ex) {

		DebugHelper.printAndTrackException(context, ex);
		// The cause's text is preferred over the exception's own; a certificate validation failure
		// mentioning current and validation time counts as clock skew, anything else as a weak
		// network.
		String cause = ex.getCause() != null ? ex.getCause().toString() : ex.toString();
		if (cause.contains("ExtCertPathValidatorException") && cause.contains("current time")
				&& cause.contains("validation time")) {
			mErrorHandler.setCurrentError(Errors.S3_TIME_SKEW);
		} else {
			mErrorHandler.setCurrentError(Errors.NETWORK_WEAK);
		}
	}

	/** In case of amazon s3 server exception */
	private void handleAmazonServiceException(Context context, AmazonServiceException ex) {

		String errorCode = ex.getErrorCode();
		DebugHelper.printAndTrackException(context, ex);
		// Codes compare case-insensitively; any other code leaves the error at NO_ERROR, so
		// getFreshData then reports INVALID_RESPONSE.
		if ("RequestTimeout".equalsIgnoreCase(errorCode)) {
			mErrorHandler.setCurrentError(Errors.NETWORK_NO_AVILABLE);
		} else if ("AccessDenied".equalsIgnoreCase(errorCode)) {
			mErrorHandler.setCurrentError(Errors.UNABLE_TO_DOWNLOAD_FILE);
		} else if ("AccountProblem".equalsIgnoreCase(errorCode)) {
			mErrorHandler.setCurrentError(Errors.UNABLE_TO_DOWNLOAD_FILE);
		} else if ("InvalidAccessKeyId".equalsIgnoreCase(errorCode)) {
			mErrorHandler.setCurrentError(Errors.UNABLE_TO_DOWNLOAD_FILE);
		} else if ("RequestTimeTooSkewed".equalsIgnoreCase(errorCode)) {
			mErrorHandler.setCurrentError(Errors.S3_TIME_SKEW);

		}

	}

	private boolean isGiftPurchasable(AppCommonData contentData) {
		// Flagged purchasable, not sendable as a gift, and priced above zero.
		return contentData.isPurchasable() && !contentData.isCanSendGift() && contentData.getProductPrice() > 0;
	}

	private boolean isValidData(List<AppCommonData> dataList) {
		return dataList == null || dataList.size() <= 0;
	}

	private boolean isValidJson(JSONObject responseJSON) {
		return responseJSON != null && responseJSON.length() > 0;
	}

	private boolean isValidServerData(List<AppCommonData> ltdCommonData) {

		// Any non-null list passes, including an empty one.
		return ltdCommonData != null && ltdCommonData.size() >= 0;
	}

	@Override
	public boolean needToRefreshList() {
		Context context = ActivityMainView.getActivityMainViewContext();
		// A first run or a passed expiry time both ask for a refresh; the two checks read the
		// preference through different contexts.
		return isFirstTime(context) || isListTimeExpired(AppMediaApplication.getInstance());
	}

	@Override
	public boolean isErrorFound() {
		return mErrorHandler.getCurrentError() != Errors.NO_ERROR;
	}

	public boolean isFirstTime(Context context) {
		long perviousSavedTime = UtilitySharedPreference.getInstance(context).getSharedPreferences()
				.getLong(getListExpiryTimePrefName(), -1);
		// A missing preference reads as -1, and a stored 0 also counts as first time.
		if (perviousSavedTime <= 0)
			return true;
		return false;
	}

	@Override
	public boolean isListTimeExpired(Context context) {
		long perviousSavedTime = UtilitySharedPreference.getInstance(context).getSharedPreferences()
				.getLong(getListExpiryTimePrefName(), -1);
		// The stored value is an expiry moment, not a save time: a refresh is due once now passes
		// it, and a missing value of -1 always reads as expired.
		return System.currentTimeMillis() > perviousSavedTime;
	}

	@Override
	public boolean isDataAvilable() {
		if (ltdCommonDataList != null && ltdCommonDataList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onListErrorOccured() {
		onDataRecived(null);
	}

	public void removeRecommendationsCategory(List<Channel> channels, final List<List<AppCommonData>> categoryDataList) {
		final Channel categoryRecommendations = new Channel();
		categoryRecommendations.setName(AppMediaApplication.getInstance().getString(R.string.tab_recommendations));
		// Assumes the recommendations channel sits at index 0, where addRecommendationsCategory
		// puts it; both lists drop their first entry together.
		if (channels != null && categoryDataList != null && channels.contains(categoryRecommendations)) {
			channels.remove(0);
			categoryDataList.remove(0);
		}

	}

	/*
	 * Removes the thumbnail folder of every content in the list.
	 */
	public synchronized  void removeThumbnailDirectory() {
		// Works on a snapshot so the loop is unaffected if the field is replaced; synchronized
		// keeps two calls from deleting folders at once.
		List<AppCommonData> commonDataList = getLtdCommonDataList();
		if (commonDataList != null && !commonDataList.isEmpty()) {
			int size = commonDataList.size();
			for (int i = 0; i < size; i++) {
				AppFolders.removeDirectory(commonDataList.get(i).getThumbnailFolderPath());
			}

		}
	}

	@Override
	public boolean saveDataToDatabase(Context context, List<AppCommonData> dataList) {
		return DBAdapter.getInstance(context).insertDataIntoDB(dataList, true);
	}

	public void saveServerDataToDatabase(final Context context, final List<AppCommonData> ltdCommonData) {
		if (isValidServerData(ltdCommonData)) {
			// The field must be set before removeThumbnailDirectory, which reads it, so the
			// folders of the new items are the ones removed.
			ltdCommonDataList = ltdCommonData;
			removeThumbnailDirectory();
			// Expiry moves forward before the database write finishes, so isListTimeExpired is
			// false right away.
			updateListExpiry(context);
			final AppSharedData instance = this;
			// The database write and favorite sync run on a new thread, so this method returns
			// before they finish.
			new Thread(() -> saveAndSyncData(instance,context)).start();
		} else if (mErrorHandler.getCurrentError() == Errors.NO_ERROR) {
			mErrorHandler.setCurrentError(Errors.INVALID_RESPONSE);
		}

	}

	private void saveAndSyncData(AppSharedData instance, Context context) {

		// Reads the field when the thread runs, so a list replaced in the meantime is what gets
		// written; a failed insert sets UNABLE_TO_STORE_IN_DB, possibly after getFreshData has
		// already returned.
		if (!instance.saveDataToDatabase(context, ltdCommonDataList)) {
			mErrorHandler.setCurrentError(Errors.UNABLE_TO_STORE_IN_DB);
		}
		updateFavoriteData(instance, context);
	
	}

	public void setAllDataList(List<AppCommonData> ltdCommonDataList) {
		this.ltdCommonDataList = ltdCommonDataList;

	}

	public void setLtdCommonDataList(List<AppCommonData> ltdCommonDataList) {
		this.ltdCommonDataList = ltdCommonDataList;

	}

	@Override
	public void showRefreshData() {
		onDataRecived(ltdCommonDataList);
	}

	public boolean updateContentDurationPlayed(String streamName, int duration, boolean iscompleted) {
		if (streamName != null) {
			// The database is updated first, then the first in-memory item whose sku matches the
			// stream name ignoring case; the result is false on every path.
			DBAdapter.getInstance(AppMediaApplication.getInstance().getApplicationContext())
					.updateContentDurationPlayed(AppMediaApplication.getInstance().getApplicationContext(),
							streamName, duration, iscompleted);
			if (ltdCommonDataList != null) {
				for (AppCommonData contentData : ltdCommonDataList) {
					if (contentData != null && contentData.getSku().equalsIgnoreCase(streamName)) {
						contentData.setDurationPlayed("" + duration);
						contentData.setCompleted(iscompleted);
						break;
					}
				}
			}
		}
		return false;
	}

	public boolean updateContentRecentlyPlayed(String streamName) {
		if (streamName != null) {
			if (ltdCommonDataList != null) {
				for (AppCommonData contentData : ltdCommonDataList) {
					if (contentData != null && contentData.getSku().equalsIgnoreCase(streamName)) {
						// Only the in-memory item gets the current time; nothing is written to the
						// database here, and the result is false on every path.
						contentData.setLastPlayedDate(AppUtil.getCurrentTime());
						break;
					}
				}
			}
		}
		return false;
	}

	public boolean updateDownloadingStatusOfBundle(String name, DownloadingQueueManager fragmentmanager) {

		if (name != null) {
			if (ltdCommonDataList != null) {
				AppCommonData matchingBundle = null;
				List<AppCommonData> mdata = null;
				boolean isContainsData = false;
				// Find the bundle that contains the given stream.
				for (AppCommonData contentData : ltdCommonDataList) {
					// Takes the first bundle with a media item whose stream name equals name
					// exactly; if none matches, isContainsData stays false and the status update
					// below does nothing.
					if (contentData != null && contentData.isBundle()) {
						mdata = contentData.getMediaData();
						for (int i = 0, j = mdata.size(); i < j; i++) {
							if (mdata.get(i).getStreamName().equals(name)) {
								isContainsData = true;
								break;
							}
						}
						if (isContainsData) {
							matchingBundle = contentData;
							break;
						}
					}
				}
				updateSavedStaus(fragmentmanager, mdata, matchingBundle, isContainsData, 0, 0);
			}
		}
		return false;

	}

	private void updateFavoriteData(DataManager<AppCommonData> dataManger, Context context) {
		// Only the Audios, GiftAudio and Videos table names trigger a sync; any other name does
		// nothing.
		if (dataManger.getTableName().equals("Audios")) {
			SMNetworkUtility.insertFavoriteAudiosLocally(context, ltdCommonDataList);
		} else if (dataManger.getTableName().equals("GiftAudio")) {
			SMNetworkUtility.synchronizeLocalDatabaseFavorites(context);
		} else if (dataManger.getTableName().equals("Videos")) {
			SMNetworkUtility.synchronizeLocalDatabaseFavorites(context);
		}
	}

	/*
	 * Sets the saved / downloading state of a bundle from the number of its
	 * saved and temporary contents.
	 */

	private void updateSavedDownloadingStatus(AppCommonData contentData, int savedContent, int tempcontents,
			int totalcontents) {
		// Example with 5 contents: 5 saved gives saved; 3 saved and 2 temporary gives downloading
		// and partial; 3 saved and 1 temporary clears all three flags. An empty bundle counts as
		// saved since 0 equals 0.
		if (savedContent == totalcontents) {
			contentData.setSaved(true);
			contentData.setDownloading(false);
			contentData.setPartialDownloaded(false);
		} else if ((savedContent + tempcontents) == totalcontents) {
			contentData.setSaved(false);
			contentData.setDownloading(true);
			contentData.setPartialDownloaded(true);
		} else {
			contentData.setSaved(false);
			contentData.setDownloading(false);
			contentData.setPartialDownloaded(false);
		}
	}

	/*
	 * Updates the saved status of a bundle:
	 * 1. if the bundle is completely downloaded, it is marked as saved.
	 * 2. if the bundle is partially downloaded or downloading, it is marked accordingly.
	 */
	private void updateSavedStaus(DownloadingQueueManager fragmentmanager, List<AppCommonData> mdata,
			AppCommonData contentData, boolean isContainsData, int savedContent, int tempcontents) {
		// All resources from same bundle.
		if (isContainsData && mdata != null && contentData != null) {

			int size = mdata.size();

			for (int i = 0; i < size; i++) {
				AppCommonData mModelData = mdata.get(i);
				String localFilePath = mModelData.getLocalFilePath();
				String tempPath = mModelData.getFilePathTemp();

				// Each content counts once: a saved local file first, then a saved temp file, then
				// an entry queued under its sku in the download manager.
				if (AppFolders.isSaved(localFilePath)) {
					savedContent++;
				} else if (AppFolders.isSaved(tempPath)) {
					tempcontents++;
				} else if (fragmentmanager != null && fragmentmanager.getItems(mModelData.getSku()) != null) {
					tempcontents++;
				}
			}
			updateSavedDownloadingStatus(contentData, savedContent, tempcontents, size);
		}
	}

	@Override
	public boolean updateStatusOf(String streamName, AppCommonData contentData) {
		return false;

	}

	@Override
	public boolean updateListExpiry(Context context) {
		// Example: with a timeout of 3600000 ms set at time T, isListTimeExpired turns true after
		// T plus one hour; the method returns true every time.
		long expiryTime = System.currentTimeMillis() + getListTimeOut();
		UtilitySharedPreference.getInstance(context).savePerefference(getListExpiryTimePrefName(), expiryTime);
		return true;
	}

}
