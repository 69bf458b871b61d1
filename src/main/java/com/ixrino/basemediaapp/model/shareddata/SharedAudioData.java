/*
 * Holds the audio list, and the channel views built from it, as one shared instance. fetchData
 * hands this object to AsyncCommonDataFetcher in the background. parseData turns the server JSON
 * into AudioData items, and onDataRecived rebuilds the channels with the last filter before
 * notifying listeners. getAllChannelOfIndicator fills channels and channelData as parallel lists,
 * where entry i of one belongs to entry i of the other. getChannelData, the recently played update
 * and the sub-channel methods all read them through that shared index. setSubAudioChannels must
 * run before getSubAudioChannels or getSubChannelData, which return copies of what it built.
 */
package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.CategoryData;
import com.ixrino.basemediaapp.common.data.Channel;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.attributes.Attribute;
import com.ixrino.basemediaapp.model.audios.AudioData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audio list (table Audios) and its channels: one channel per category, led by Recently played
 * when something was played and by Recommendations while they may be shown; a channel whose items
 * have sub categories opens as a list of sub channels.
 */
public class SharedAudioData extends AppSharedData {

    /**
     * Created on first use inside the synchronized getInstance, so only one instance is ever made.
     */
    private static SharedAudioData instance;
    /**
     * The criteria last passed to getAllChannelOfIndicator. It starts empty, which means no
     * filtering.
     */
    private List<Attribute> filter = Collections.emptyList();
    private final List<Channel> channels = new ArrayList<>();
    /**
     * Parallel to channels: the item list at index i belongs to the channel at index i.
     */
    private final List<List<AppCommonData>> channelData = new ArrayList<>();
    private final List<Channel> subChannels = new ArrayList<>();
    private final List<List<AppCommonData>> subChannelData = new ArrayList<>();

    public static synchronized SharedAudioData getInstance() {
        if (instance == null) {
            instance = new SharedAudioData();
        }
        return instance;
    }

    @Override
    public void destroyData() {
        // Clears the list and the channels but leaves the sub channels and the filter as they are.
        // A later rebuild therefore reuses the last criteria.
        setAllDataList(null);
        channels.clear();
        channelData.clear();
    }

    /**
     * Loads the list in the background (the database first when loadDataFromDBOnly, else the
     * server); listeners are told when it is there.
     */
    @Override
    public void fetchData(Context context, boolean loadDataFromDBOnly) {
        new AsyncCommonDataFetcher(context, this, !loadDataFromDBOnly, null, false, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<AppCommonData> getDataFromDatabase(Context context) {
        return DBAdapter.getInstance(context).getCommonData(new AudioData(), 0);
    }

    @Override
    public JSONObject getDataFromServer(Context context) {
        return SMNetworkUtility.getContentList(context, "audio");
    }

    @Override
    public JSONObject getDataFromServer(Context context, Handler handler) {
        return getDataFromServer(context);
    }

    /**
     * The items of {"status","data":[...]}; null when the server refused.
     */
    @Override
    public List<AppCommonData> parseData(JSONObject data) {
        // optBoolean gives false when status is missing, so a missing status counts as a refusal.
        // optJSONArray gives null when data is absent or not an array.
        JSONArray items = data.optBoolean("status") ? data.optJSONArray("data") : null;
        if (items == null) {
            return null;
        }
        List<AppCommonData> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < items.length(); i++) {
            AudioData audio = gson.fromJson(items.optJSONObject(i).toString(), AudioData.class);
            // Only items whose setVariables returns true are kept; the others are dropped
            // silently.
            if (audio.setVariables()) {
                list.add(audio);
            }
        }
        return list;
    }

    @Override
    public void onDataRecived(List<AppCommonData> dataList) {
        // A null list skips the rebuild, but listeners still receive both notifications.
        if (dataList != null) {
            getAllChannelOfIndicator(0, filter);
        }
        CommonListeners.getInstance().notifyDataRecived(ObjectType.AUDIO);
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
    }

    @Override
    public String getListExpiryTimePrefName() {
        return "AUDIOS_LIST_EXPIRY_TIME_PREF_NAME";
    }

    @Override
    public long getListTimeOut() {
        // The property must hold a whole number; otherwise parseLong throws NumberFormatException.
        return Long.parseLong(BuildConfigrations.getInstance().getStringProperty("AUDIOS_LIST_REFRESH_INTERVAL"));
    }

    @Override
    public String getTableName() {
        return "Audios";
    }

    /**
     * Index in the list, which is read from the database first if not loaded yet.
     */
    @Override
    public int getIndexOf(AppCommonData contentData) {
        if (getAllDataList() == null) {
            // Loads synchronously from the database on the caller's thread, using the application
            // as context.
            setAllDataList(getDataFromDatabase(AppMediaApplication.getInstance()));
        }
        // indexOf compares with equals and gives -1 when the item is not in the list.
        return getAllDataList().indexOf(contentData);
    }

    @Override
    public AppCommonData getSpecificContentFromSku(String sku) {
        return find(getLtdCommonDataList(), sku, false);
    }

    public AppCommonData getSpecificAudioBundle(String contentId) {
        return find(getLtdCommonDataList(), contentId, true);
    }

    static AppCommonData find(List<AppCommonData> list, String id, boolean byKey) {
        for (int i = 0; list != null && i < list.size(); i++) {
            // String.valueOf turns a null id into the text null instead of throwing. The first
            // match wins.
            if (String.valueOf(id).equals(byKey ? list.get(i).getKey() : list.get(i).getSku())) {
                return list.get(i);
            }
        }
        return null;
    }

    public void updateContentInfo(Context context, String sku, int position, boolean completed) {
        updateContentDurationPlayed(sku, position, completed);
    }

    /**
     * Reloads the recently played items, latest first; isToSync puts them in as the new head
     * channel's items, else they replace the Recently played channel's items.
     */
    @Override
    public void getRecentlyPlayedContents(boolean isToSync) {
        List<AppCommonData> recent = getRecentlyPlayedList("audio");
        // Sorts by last played date, newest first. For example, dates 100, 300 and 200 come out as
        // 300, 200, 100.
        Collections.sort(recent, (a, b) -> Long.valueOf(b.getLastPlayedDate()).compareTo(Long.valueOf(a.getLastPlayedDate())));
        // indexOf relies on Channel equality to find the existing Recently played channel, and
        // gives -1 when there is none.
        int index = channels.indexOf(new Channel(AppMediaApplication.getInstance().getString(R.string.tab_recently_played), 0));
        if (isToSync) {
            // Inserting at position 0 moves every other channel's items up one index.
            channelData.add(0, recent);
        } else if (index >= 0) {
            // Without sync and without a Recently played channel, nothing is changed.
            channelData.set(index, recent);
        }
    }

    /**
     * Items of list whose nid the attributes filter keeps; all of them when criteria is empty.
     */
    static List<AppCommonData> filter(List<AppCommonData> list, List<Attribute> criteria, SharedAttributesData attributes) {
        List<AppCommonData> result = new ArrayList<>();
        // A null nids list means keep everything. When criteria are given, each item key must
        // parse as an integer, because it is looked up as an Integer below. For example, nids [5,
        // 9] keep keys 5 and 9 and drop key 7.
        List<Integer> nids = criteria == null || criteria.isEmpty() ? null : attributes.getFilteredNIds(criteria);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (nids == null || nids.contains(Integer.valueOf(list.get(i).getKey()))) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    /**
     * The list under the filter of the last getAllChannelOfIndicator.
     */
    public List<AppCommonData> getFilteredContentList() {
        return filter(getAllDataList(), filter, SharedAudioAttributesData.INSTANCE);
    }

    public List<AppCommonData> getSavedDataList(List<Attribute> criteria) {
        return filter(getSavedDataList(), criteria, SharedAudioAttributesData.INSTANCE);
    }

    public List<AppCommonData> getPurchasedDataList(List<Attribute> criteria) {
        return filter(getPurchasedDataList(), criteria, SharedAudioAttributesData.INSTANCE);
    }

    /**
     * Rebuilds the channels from the filtered list and gives those of the tab: 0 all, 1 with
     * purchased items, 2 with saved ones.
     */
    public List<Channel> getAllChannelOfIndicator(int tab, List<Attribute> criteria) {
        // Stored, so onDataRecived and getFilteredContentList later apply the same criteria.
        filter = criteria;
        channels.clear();
        channelData.clear();
        for (AppCommonData data : getFilteredContentList()) {
            // Null categories are treated as none, so such an item appears in no category channel.
            for (CategoryData category : data.getCategories() == null ? new ArrayList<CategoryData>() : data.getCategories()) {
                int index = addUniqueChannelName(channels, String.valueOf(category.getName()));
                // A new name's index equals channelData.size(), so a matching item list is
                // appended. For example, an item in Sleep and Focus creates indexes 0 and 1, and a
                // later Sleep item goes to 0.
                if (index == channelData.size()) {
                    channelData.add(new ArrayList<>());
                }
                // Prevents an item from being listed twice in a channel when its categories repeat
                // a name.
                if (!channelData.get(index).contains(data)) {
                    channelData.get(index).add(data);
                }
            }
        }
        // Recently played is added only when the audio play history is not empty. Recommendations
        // are added only on tab 0, and only while the preference allows them.
        if (!getRecentlyPlayedList("audio").isEmpty()) {
            addRecentlyPlayedCategory(channels);
        }
        if (tab == 0 && UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).shouldShowRecommendations()) {
            addRecommendationsCategory(channels, channelData);
        }
        List<Channel> list = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            // On tabs 1 and 2, channels with no purchased items, or no saved purchased items, are
            // hidden. The tab is passed as the indicator.
            if (tab == 0 || !getChannelData(i, tab).isEmpty()) {
                list.add(channels.get(i));
            }
        }
        return list;
    }

    public String getChannelName(int index) {
        // An index out of range gives an empty name rather than throwing.
        return index >= 0 && index < channels.size() ? channels.get(index).getName() : "";
    }

    public int getIndexOfChannel(Channel channel) {
        return channels.indexOf(channel);
    }

    /**
     * Items of the channel at index for the indicator (1 purchased, 2 saved, else all).
     */
    public List<AppCommonData> getChannelData(int index, int indicator) {
        List<AppCommonData> list = new ArrayList<>();
        // An index out of range iterates the empty result list itself, so the method returns an
        // empty list.
        for (AppCommonData data : index >= 0 && index < channelData.size() ? channelData.get(index) : list) {
            // Indicator 1 keeps purchased items. Indicator 2 keeps items that are both saved and
            // purchased, so a saved item that was never purchased is left out. Any other indicator
            // keeps all items.
            if (indicator == 1 ? data.isPurchased() : indicator != 2 || (data.isSaved() && data.isPurchased())) {
                list.add(data);
            }
        }
        return list;
    }

    private static String subCategory(AppCommonData data, String channelName) {
        for (CategoryData category : data.getCategories() == null ? new ArrayList<CategoryData>() : data.getCategories()) {
            // Only the sub category of a category named like the channel counts. A null or empty
            // sub category name counts as none.
            if (channelName.equals(category.getName()) && category.getSubCategoryName() != null && category.getSubCategoryName().length() > 0) {
                return category.getSubCategoryName();
            }
        }
        return null;
    }

    public boolean isSubCategoriesExist(int index) {
        for (AppCommonData data : getChannelData(index, 0)) {
            // index must be a valid channel index here, because channels.get throws where
            // getChannelData would return an empty list.
            if (subCategory(data, channels.get(index).getName()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the channel at index into its sub channels; items without one go under the channel's
     * own name.
     */
    public void setSubAudioChannels(int index) {
        subChannels.clear();
        subChannelData.clear();
        // index must be a valid channel index, as in isSubCategoriesExist.
        String name = channels.get(index).getName();
        for (AppCommonData data : getChannelData(index, 0)) {
            String sub = subCategory(data, name);
            // Items without a sub category are grouped under a sub channel that has the parent
            // channel's own name.
            int i = addUniqueChannelName(subChannels, sub == null ? name : sub);
            if (i == subChannelData.size()) {
                subChannelData.add(new ArrayList<>());
            }
            subChannelData.get(i).add(data);
        }
    }

    public List<Channel> getSubAudioChannels() {
        // Returns a copy, so callers cannot change the stored sub channels.
        return new ArrayList<>(subChannels);
    }

    public List<AppCommonData> getSubChannelData(int index) {
        // Returns a copy of the items, or an empty list for an index out of range.
        return index >= 0 && index < subChannelData.size() ? new ArrayList<>(subChannelData.get(index)) : new ArrayList<>();
    }
}
