/*
 * Supplies the video list: it is read from the Videos rows or fetched as the "video" content list
 * and deserialized one entry at a time with Gson. After a refresh, onDataRecived tells both the
 * data and the list listeners. The refresh interval comes from the build configuration. The
 * getters read the base class's cached list, and the key lookup and the filter are delegated to
 * static helpers on SharedAudioData.
 */
package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.attributes.Attribute;
import com.ixrino.basemediaapp.model.videos.VideoData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video list (table Videos).
 */
public class SharedVideoData extends AppSharedData {

    /**
     * Created on first use through the synchronized getInstance.
     */
    private static SharedVideoData instance;

    public static synchronized SharedVideoData getInstance() {
        if (instance == null) {
            instance = new SharedVideoData();
        }
        return instance;
    }

    @Override
    public void destroyData() {
        setAllDataList(null);
    }

    @Override
    public List<AppCommonData> getDataFromDatabase(Context context) {
        return DBAdapter.getInstance(context).getCommonData(new VideoData(), 0);
    }

    @Override
    public JSONObject getDataFromServer(Context context) {
        return SMNetworkUtility.getContentList(context, "video");
    }

    @Override
    public JSONObject getDataFromServer(Context context, Handler handler) {
        return getDataFromServer(context);
    }

    @Override
    public List<AppCommonData> parseData(JSONObject data) {
        // A false or missing "status", or a missing "data" array, makes the whole parse return
        // null rather than an empty list.
        JSONArray items = data.optBoolean("status") ? data.optJSONArray("data") : null;
        if (items == null) {
            return null;
        }
        List<AppCommonData> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < items.length(); i++) {
            // Each element is deserialized on its own, so a video rejected by setVariables drops
            // only that entry.
            VideoData video = gson.fromJson(items.optJSONObject(i).toString(), VideoData.class);
            if (video.setVariables()) {
                list.add(video);
            }
        }
        return list;
    }

    @Override
    public void onDataRecived(List<AppCommonData> dataList) {
        // Data-received listeners are told first, then the list listeners.
        CommonListeners.getInstance().notifyDataRecived(ObjectType.VIDEO);
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.VIDEO);
    }

    @Override
    public String getListExpiryTimePrefName() {
        return "VIDEOS_LIST_EXPIRY_TIME_PREF_NAME";
    }

    @Override
    public long getListTimeOut() {
        // The property must hold a whole number, or parseLong throws NumberFormatException.
        return Long.parseLong(BuildConfigrations.getInstance().getStringProperty("VIDEOS_LIST_REFRESH_INTERVAL"));
    }

    @Override
    public String getTableName() {
        return "Videos";
    }

    /**
     * Reloads each video's played date and position.
     */
    @Override
    public void getRecentlyPlayedContents(boolean isToSync) {
        getRecentlyPlayedList("video");
    }

    public AppCommonData getVideo(int position) {
        List<AppCommonData> list = getAllDataList();
        // Returns null when the list is not loaded or the position is out of range: with three
        // videos, position 3 gives null.
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public AppCommonData getSpecificVideo(String key) {
        // Searches the limited list, not the full list.
        return SharedAudioData.find(getLtdCommonDataList(), key, true);
    }

    public List<AppCommonData> getFilteredContentList(List<Attribute> criteria) {
        // Filters the full list, using the video attribute set.
        return SharedAudioData.filter(getAllDataList(), criteria, SharedVideoAttributesData.INSTANCE);
    }
}
