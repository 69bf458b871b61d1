/*
 * Serves every gift view from one cached list. items reads all gift rows from the database when
 * the base list is null, and each getter then filters the limited list by flags and by content
 * category. A server refresh fetches the gift JSON and parses it with Parser; onDataRecived then
 * tells the GIFT_AUDIO list listeners. Each list getter builds a new ArrayList, but the gift
 * objects in it are the cached ones.
 */
package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;
import android.os.Handler;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonGiftFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.listeners.CommonListeners;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of GiftAudio, GiftQuantity and GiftSentReceived (DBAdapter.getAllGiftData): the
 * purchasable gifts, a sendable copy of each bought gift, and the gifts sent and received. The
 * list is read from the database the first time it is asked for.
 */
public class SharedGiftAudioData extends AppSharedData {

    /**
     * Created on first use; getInstance is synchronized so that concurrent first calls still share
     * one object.
     */
    private static SharedGiftAudioData instance;

    public static synchronized SharedGiftAudioData getInstance() {
        if (instance == null) {
            instance = new SharedGiftAudioData();
        }
        return instance;
    }

    /**
     * Only the data goes: GiftReceived keeps this instance in a static field.
     */
    @Override
    public void destroyData() {
        setAllDataList(null);
    }

    /**
     * @param notify true to tell the gift listeners at once (callers that call showRefreshData
     *               themselves pass false)
     */
    public void setAllDataList(List<AppCommonData> list, boolean notify) {
        // Stores the list through the base class's single-argument setter; only the notify path
        // goes on to call showRefreshData.
        setAllDataList(list);
        if (notify) {
            showRefreshData();
        }
    }

    private List<AppCommonData> items(Context context) {
        // A null base list is what triggers the database read, so destroyData makes the next
        // getter reload from the database.
        if (getAllDataList() == null) {
            setAllDataList(getDataFromDatabase(context));
        }
        // The filters walk getLtdCommonDataList, not the full list. A null result becomes an empty
        // list, so every loop below can run without a null check.
        List<AppCommonData> list = getLtdCommonDataList();
        return list == null ? new ArrayList<>() : list;
    }

    public List<AppCommonData> getPurchasableDataList() {
        List<AppCommonData> list = new ArrayList<>();
        for (AppCommonData gift : items(AppMediaApplication.getInstance())) {
            // Keeps the shop items only: sendable copies of bought gifts are left out, and so is
            // any item whose price is zero or less.
            if (gift.isPurchasable() && !gift.isCanSendGift() && gift.getProductPrice() > 0) {
                list.add(gift);
            }
        }
        return list;
    }

    /**
     * Bought gifts of the category with at least one left to send.
     */
    private List<AppCommonData> getSendable(String category) {
        List<AppCommonData> list = new ArrayList<>();
        for (AppCommonData gift : items(AppMediaApplication.getInstance())) {
            // The category must match exactly, so "GiftMP3" does not pick up "GiftProsMP3". A gift
            // with no category never matches.
            if (gift.isCanSendGift() && category.equals(gift.getContentCategoryTypeName())) {
                list.add(gift);
            }
        }
        return list;
    }

    public List<AppCommonData> getPurchasedAudioGiftsData() {
        return getSendable("GiftMP3");
    }

    public List<AppCommonData> getPurchasedVideoGiftsData() {
        return getSendable("GiftVideo");
    }

    public AppCommonData getCanSendGift(String sku) {
        for (AppCommonData gift : items(AppMediaApplication.getInstance())) {
            // The first sendable gift with this sku is returned. Each sendable gift needs a
            // non-null sku, because equals is called on it.
            if (gift.isCanSendGift() && gift.getSku().equals(sku)) {
                return gift;
            }
        }
        return null;
    }

    public List<AppCommonData> getReceivedDataList(Context context) {
        List<AppCommonData> list = new ArrayList<>();
        for (AppCommonData gift : items(context)) {
            if (gift.isReceived()) {
                list.add(gift);
            }
        }
        return list;
    }

    private List<AppCommonData> getReceived(Context context, String typeEnd) {
        List<AppCommonData> list = new ArrayList<>();
        for (AppCommonData gift : getReceivedDataList(context)) {
            // This is a suffix match, and String.valueOf turns a null category into "null", which
            // ends with neither "MP3" nor "Video".
            if (String.valueOf(gift.getContentCategoryTypeName()).endsWith(typeEnd)) {
                list.add(gift);
            }
        }
        return list;
    }

    public List<AppCommonData> getReceivedAudioGifts(Context context) {
        return getReceived(context, "MP3");
    }

    public List<AppCommonData> getReceivedVideoGifts(Context context) {
        return getReceived(context, "Video");
    }

    /**
     * Index in getReceivedDataList of the gift with this sku from this sender; -1 when absent.
     */
    public int getPositionReceivedGift(Context context, String sku, String senderId) {
        List<AppCommonData> list = getReceivedDataList(context);
        for (int i = 0; i < list.size(); i++) {
            // String.valueOf turns a null senderId into the text "null". The index refers to a
            // list rebuilt on every call, so it stays valid only while the cache is unchanged.
            if (list.get(i).getSku().equals(sku) && String.valueOf(senderId).equals(list.get(i).getSenderId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The received gift with this sku, audio or video; null when absent.
     */
    public AppCommonData getSpecificGiftAudio(Context context, String sku, String type) {
        // Only the sku is compared, so the first received gift with that sku wins whatever its
        // type.
        for (AppCommonData gift : getReceivedDataList(context)) {
            if (gift.getSku().equals(sku)) {
                return gift;
            }
        }
        return null;
    }

    public List<AppCommonData> getSentDataList(Context context) {
        List<AppCommonData> list = new ArrayList<>();
        for (AppCommonData gift : items(context)) {
            if (gift.isSent()) {
                list.add(gift);
            }
        }
        return list;
    }

    /**
     * Called on the worker thread of getFreshData: stores the gifts received as a prospect.
     */
    @Override
    public void getProspectReceivedGifts(Context context) {
        // Asks the "prospect/receivedGifts/" endpoint directly, outside the normal parse path.
        new AsyncCommonGiftFetcher(context, "prospect/receivedGifts/", false, null, null).fetchProspectReceivedGifts(null);
    }

    @Override
    public List<AppCommonData> getDataFromDatabase(Context context) {
        return DBAdapter.getInstance(context).getAllGiftData();
    }

    @Override
    public JSONObject getDataFromServer(Context context) {
        return SMNetworkUtility.getGiftJson(context);
    }

    @Override
    public JSONObject getDataFromServer(Context context, Handler handler) {
        return getDataFromServer(context);
    }

    @Override
    public List<AppCommonData> parseData(JSONObject data) {
        // SharedProspectGiftAudioData parses the same JSON with the same parser, then keeps only
        // its GiftProspectAudioData entries.
        return Parser.parseAndGetGiftAudioData(data);
    }

    @Override
    public String getListExpiryTimePrefName() {
        return "GIFT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME";
    }

    @Override
    public long getListTimeOut() {
        return AppUtil.DAY;
    }

    @Override
    public void onDataRecived(List<AppCommonData> dataList) {
        // Only the list-changed listeners are told, not the data-received ones.
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.GIFT_AUDIO);
    }

    @Override
    public String getTableName() {
        return "GiftAudio";
    }
}
