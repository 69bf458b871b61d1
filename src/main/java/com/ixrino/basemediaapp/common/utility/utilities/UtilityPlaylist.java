/*
 * Keeps the user's playlists and each playlist's items in the local database in step with the
 * server and records when each needs reloading. syncPlaylistsFromServer and
 * getPlaylistItemsFromServer each run a background worker that fetches through SMNetworkUtility
 * and saves the Response through DBAdapter. In its callback the worker notifies the AUDIO and
 * PLAYLIST list listeners or shows an error dialog, then writes a one-day expiry into shared
 * preferences. playlistNeedsRefresh and isFirstTime read those expiry values back, and
 * resetPlaylistRefreshTime writes -1 so the next check forces a reload. Item counts carry over
 * because the local playlists are read before they are cleared.
 */
package com.ixrino.basemediaapp.common.utility.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import cloud.mobile.client.CloudMobileClientApp;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;
import com.ixrino.basemediaapp.model.playlist.PlaylistItem;

import java.util.List;

import org.json.JSONObject;

/**
 * This Class contain all the helpers method required for the functionality of Audio playlist
 */
public class UtilityPlaylist
{
    public static Response processPlaylistItemsResponse(Object result, String playListID, Context context)
    {
        // Background half of the item fetch; it returns the Response unchanged, so the callback
        // sees the server's status and message.
        return savePlaylistItemsFromResponse(result, playListID, context);
    }
    
    public static Response processSyncPlaylistsResponse(Object result, Context context, PerformActionListner listener)
    {
        // The listener is passed through to the save step; the UI work happens later, in
        // onSyncPlaylistsResult.
        return savePlaylistsFromResponse(result, context, listener);
    }
    
    public static void onSyncPlaylistsResult(Object result, final Context context, PerformActionListner listener)
    {
        onPlaylistsResult(result, context, listener);
    }
    
    /**
     * This methods takes the items of a playlist from response and saves them in local DB.
     * 
     * @param result This is the response object.
     * @param playListID This is the playlist id.
     * @param context This is the context.
     */
    public static Response savePlaylistItemsFromResponse(Object result, String playListID, Context context)
    {
        Response resp = (Response) result;
        // Every stored item of this playlist is cleared before the parsed ones are added, so the
        // local set matches the response; only each item's id and sort order are stored.
        if(resp.getStatus())
        {
           List<PlaylistItem> listPlaylistData = Parser.parsePlaylistItemData(resp.getResponseData());
           DBAdapter.getInstance(context).deletePlayListAllItems(playListID);
           for (int i = 0; i < listPlaylistData.size(); i++)
           {
               // getSortOrder must hold a decimal integer string, since Integer.parseInt throws
               // NumberFormatException otherwise.
               DBAdapter.getInstance(context).addPlayListItem(playListID, listPlaylistData.get(i).getId(), Integer.parseInt(listPlaylistData.get(i).getSortOrder()));
           }
        }
        return resp;
    }
    
    /**
     * This method checks if refresh is needed depending upon the timestamp in preference.
     * 
     * @param context This is the context.
     * @param preferenceName This is the preference name used for saving timestamp.
     * @return Returns True or False.
     */
    public static boolean playlistNeedsRefresh(Context context, String preferenceName) {
        boolean needRefresh = false;
        SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
        // The default -1 stands for a key that was never written, and it is also what
        // resetPlaylistRefreshTime writes; either forces a refresh. Otherwise a refresh is due
        // only after the stored deadline has passed.
        long expiry_time = sharedPreferences.getLong(preferenceName, -1);
        if(expiry_time == -1) {
            needRefresh = true;
        }
        else {
            long current_time = System.currentTimeMillis();
            if(current_time > expiry_time) {
                needRefresh = true;
            }
        }
        return needRefresh;
    }
    
    public static void resetPlaylistRefreshTime(Context context, String preferenceName){
        // Writing -1 makes playlistNeedsRefresh return true for this key and, for
        // PLAY_LIST_EXPIRY_TIME_PREF_NAME, makes isFirstTime return true as well.
        UtilitySharedPreference.getInstance(context).savePerefference(preferenceName, -1L);
    }
    
    @SuppressLint("NewApi")
    public static void syncPlaylistsFromServer(final Context context, boolean showProgress, final PerformActionListner listener, final Handler handler)
    {
        BGWorkerDefiner bgWorkerDefinerr = new BGWorkerDefiner()
        {
            @Override
            public Object performInBackground()
            {
                Object result = SMNetworkUtility.synchronizeLocalDatabasePlaylist(context);
                //Save Local Data to local Database
                return processSyncPlaylistsResponse(result, context, listener);
            }
            @Override
            public void callback(Object result)
            {
                onSyncPlaylistsResult(result, context, listener);

                // The expiry is stamped whatever the response status, so a failed sync also waits
                // a day before playlistNeedsRefresh reports it as due.
                markPlaylistRefreshed(context, "PLAY_LIST_EXPIRY_TIME_PREF_NAME");

                if(handler != null)
                    handler.sendEmptyMessage(0);

            }
            @Override
            public void finalResult()
            {
                AppUtil.logoutUserIfSessionExpired(context);
            }
        };
        BGWorkerExecutor playListExecuter = new BGWorkerExecutor(bgWorkerDefinerr, context, context.getString(R.string.at_msg_update_playlist), showProgress);
        playListExecuter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void onPlaylistsResult(Object result, final Context context, PerformActionListner performAction)
    {
        // result must be a Response and context an Activity, as both are cast here.
        Response response = (Response)result;

        if(response.getStatus())
        {
            // On success both the AUDIO and PLAYLIST lists are told to reload before the optional
            // action runs; on failure the message is shown unless the activity is finishing.
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.PLAYLIST);
            if(performAction != null)
            {
                performAction.doAction();
            }
        }
        else
        {
            if(!((Activity) context).isFinishing())
                UtilityToastAndDialog.showDialogMessage(context, response.getMessage());
        }
    }
    
    public static Response savePlaylistsFromResponse(Object response, Context context, PerformActionListner listener)
    {
        Response resp = (Response) response;
        if(resp.getStatus())
        {
            JSONObject playlists = resp.getResponseData();
            SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
            // A successful response becomes a failure when no user id is stored, and nothing is
            // changed in the database then.
            String userID = sharedPreferences.getString("CLOUD_MLM_USER_ID", "");
            if(userID.equals(""))
            {
                resp = new Response(false, "User Id from shared preference is empty.", null);
            }
            else
            {
                List<AppPlayList> list = Parser.parseGetUserPlaylist(playlists);
                // The stored playlists are read before the delete so each remote playlist can keep
                // its known item count.
                List<AppPlayList> localList = DBAdapter.getInstance(context).getAllPlayLists(userID);
                boolean isDeleted = DBAdapter.getInstance(context).deleteAllLocalPlayLists();
                // If the delete reports failure no playlist is created and the old rows remain.
                if(isDeleted)
                {
                    int size = list.size();
                    for(int i = 0; i < size; i++)
                    {
                        int sugarId = list.get(i).getId();
                        // The value passed on as the playlist's name is the remote title, with the
                        // remote id and the carried-over item count.
                        String length = list.get(i).getTitle();
                        int itemsCount = getItemsCountForPlaylist(list, localList, i);
                        DBAdapter.getInstance(context).createPlayList(userID, length, sugarId, itemsCount);
                    }
                }
            }
        }
        return resp;
    }

    /**
     * This method fetched the number of items for a preticular play list
     * @param remotePlayListList
     * @param localPlayListList
     * @param index
     * @return The number of items if playlist is found else 0
     */
    public static int getItemsCountForPlaylist(List<AppPlayList> remotePlayListList, List<AppPlayList> localPlayListList, int index) {
        // Returns 0 when there is nothing stored or no stored playlist equals the remote one;
        // matching uses indexOf, so it follows AppPlayList.equals. Example: remote [P1, P2] and
        // stored [P2 with 5 items] give 5 for index 1 and 0 for index 0.
        if(localPlayListList == null || localPlayListList.isEmpty()){
            return 0;
        }else{
            int localIndex = localPlayListList.indexOf(remotePlayListList.get(index));
            if(localIndex >= 0){
                return localPlayListList.get(localIndex).getItemsCount();
            }else{
                return 0;
            }
        }
    }
    
    @SuppressLint("NewApi")
    public static void getPlaylistItemsFromServer(final Context context, boolean showProgress, final String playListID, final PerformActionListner listner)
    {

        BGWorkerDefiner bgWorkerDefinerr = new BGWorkerDefiner()
        {
            @Override
            public Object performInBackground()
            {
                Object result = SMNetworkUtility.getPlaylistItems(context, playListID);

                //Save Local Data to local Database
                return processPlaylistItemsResponse(result, playListID, context);
            }

            @Override
            public void callback(Object result)
            {
                // Reuses the playlist-list result handler, so success also notifies the AUDIO and
                // PLAYLIST listeners; this worker signals no Handler.
                onSyncPlaylistsResult(result, context, listner);
                
                // The user id comes from the application-wide context, not the context passed in.
                String userId = UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getLTDUserId();

                // Each user and playlist pair gets its own expiry key, e.g. user "42" and playlist
                // "7" give "PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME427".
                String preferenceKey = "PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME" + userId + playListID;
                markPlaylistRefreshed(context, preferenceKey);
            }

            @Override
            public void finalResult()
            {
                AppUtil.logoutUserIfSessionExpired(context);
            }
        };
        BGWorkerExecutor executor = new BGWorkerExecutor(bgWorkerDefinerr, context, context.getString(R.string.at_msg_update_playlist), showProgress);
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * This method is called to mark that the playlist has been refreshed.
     * 
     * @param context This is the context.
     * @param preferenceName This is the preference name.
     */
    public static void markPlaylistRefreshed(Context context, String preferenceName){
        // Delegates to setRefreshExpiry, so marking a playlist refreshed sets its next refresh one
        // day ahead rather than recording the current time.
        setRefreshExpiry(context, preferenceName);
    }
    
    public static boolean isFirstTime(Context context){
        SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
        // Checks only the playlist-list key, so per-playlist item keys do not affect the result;
        // an absent key or a stored -1 both count as first time.
        long time = sharedPreferences.getLong("PLAY_LIST_EXPIRY_TIME_PREF_NAME", -1);
        return time <= 0;
    }

    /**
     * 86400000 ms is 24 × 60 × 60 × 1000; the value stored is an absolute epoch-millisecond
     * deadline that playlistNeedsRefresh compares with the current time.
     */
    public static void setRefreshExpiry(Context context, String key) {
        // Expires one day from now
        UtilitySharedPreference.getInstance(context).savePerefference(key, System.currentTimeMillis() + 86400000L);
    }
}
