/*
 * Keeps the prospect gifts as a cache of their own. getPurchasableDataList reads the
 * GiftProspectAudioData rows on first use, and a server refresh takes the shared gift JSON and
 * keeps only its GiftProspectAudioData entries. Once new data arrives, onDataRecived tells the
 * GIFT_PROSPECT_AUDIO list listeners.
 */
package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;
import android.os.Handler;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.gifts.prospects.GiftProspectAudioData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts to buy for prospects ("GiftProsMP3"/"GiftProsVideo"), table GiftProspectAudio; loaded
 * through getFreshData from the published gift list.
 */
public class SharedProspectGiftAudioData extends AppSharedData {

    /**
     * Created on first use through the synchronized getInstance.
     */
    private static SharedProspectGiftAudioData instance;

    public static synchronized SharedProspectGiftAudioData getInstance() {
        if (instance == null) {
            instance = new SharedProspectGiftAudioData();
        }
        return instance;
    }

    @Override
    public void destroyData() {
        setAllDataList(null);
    }

    public List<AppCommonData> getPurchasableDataList() {
        // A null base list, as left by destroyData, triggers a fresh database read.
        if (getAllDataList() == null) {
            setAllDataList(getDataFromDatabase(AppMediaApplication.getInstance()));
        }
        List<AppCommonData> list = getLtdCommonDataList();
        // A null limited list becomes an empty list, so callers can always iterate the result.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public List<AppCommonData> getDataFromDatabase(Context context) {
        return DBAdapter.getInstance(context).getCommonData(new GiftProspectAudioData(), 0);
    }

    @Override
    public JSONObject getDataFromServer(Context context) {
        return SMNetworkUtility.getGiftJson(context);
    }

    @Override
    public JSONObject getDataFromServer(Context context, Handler handler) {
        return getDataFromServer(context);
    }

    /**
     * The prospect gifts of the published list.
     */
    @Override
    public List<AppCommonData> parseData(JSONObject data) {
        // The same parse as the regular gifts. A null result skips the loop and yields an empty
        // list rather than null.
        List<AppCommonData> gifts = Parser.parseAndGetGiftAudioData(data);
        List<AppCommonData> list = new ArrayList<>();
        if (gifts != null) {
            for (AppCommonData gift : gifts) {
                // Only prospect gifts are kept; the other gift types in the shared JSON are
                // dropped.
                if (gift instanceof GiftProspectAudioData) {
                    list.add(gift);
                }
            }
        }
        return list;
    }

    @Override
    public String getListExpiryTimePrefName() {
        return "GIFT_PROSPECT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME";
    }

    @Override
    public long getListTimeOut() {
        return AppUtil.DAY;
    }

    @Override
    public void onDataRecived(List<AppCommonData> dataList) {
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.GIFT_PROSPECT_AUDIO);
    }

    @Override
    public String getTableName() {
        return "GiftProspectAudio";
    }
}
