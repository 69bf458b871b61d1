/*
 * Fetches one kind of gift list chosen by apiUrl, stores it in the local database, then
 * republishes the database contents through the shared gift list. doInBackground matches apiUrl
 * against four endpoint URLs built by SMUtility.createApiUrl and one relative path, calls the
 * matching fetch method, and turns its list into a Response through applyResult. It then reloads
 * giftData from the database. onPostExecute publishes giftData on success and otherwise shows an
 * error dialog only when no completion listener is set; in both cases it hides the progress dialog
 * and calls the listener. Received-gift fetches also start a background favorites sync.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.interfaces.OnTaskCompleted;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import com.ixrino.basemediaapp.model.audios.MediaData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCommonGiftFetcher extends AsyncTask<Void, Void, Response> {
    public Context context;
    /**
     * Compared case-insensitively with the endpoint URLs in doInBackground; a value matching none
     * of them leaves the result null, so the response fails with the invalid-response text.
     */
    public String apiUrl;
    public String loadingMessage;
    /**
     * Read from the whole database, not only from the fetched list, and published in
     * onPostExecute.
     */
    public List<AppCommonData> giftData;
    public boolean showProgress;
    public ProgressAlert progressAlert;
    public PerformActionListner actionListener;
    /**
     * When set, this listener replaces the error dialog and is called after every run, success or
     * failure.
     */
    public OnTaskCompleted taskCompletedListener;

    public AsyncCommonGiftFetcher(Context context, String apiUrl, boolean showProgress, PerformActionListner actionListener, OnTaskCompleted taskCompletedListener) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.loadingMessage = context.getString(R.string.at_msg_loading_content);
        this.showProgress = showProgress;
        this.actionListener = actionListener;
        this.taskCompletedListener = taskCompletedListener;
    }

    /**
     * Both sync helpers make the same call; the fetch methods start them on a new Thread and
     * return without waiting for them.
     */
    private void syncFavoritesForProspect() {
        SMNetworkUtility.synchronizeLocalDatabaseFavorites(context);
    }

    private void syncFavoritesForReceived() {
        SMNetworkUtility.synchronizeLocalDatabaseFavorites(context);
    }

    @Override
    public void onPreExecute() {
        if (showProgress) {
            progressAlert = new ProgressAlert(context, null, loadingMessage).show();
        }
    }

    @Override
    public Response doInBackground(Void... params) {
        Response response = new Response();
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            List<AppCommonData> result = null;
            ArrayList<MediaData> multipleUrlList = new ArrayList<>();

            if (apiUrl.equalsIgnoreCase(SMUtility.createApiUrl(context, "oauth/gifting-app/cmlm-get-all-published-gift-details"))) {
                result = fetchPurchasableGifts(multipleUrlList);
            } else if (apiUrl.equalsIgnoreCase(SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-gifts-sent-quantity"))) {
                result = fetchPurchasedGifts();
            } else {
                SMUtility.getInstance(context);
                if (apiUrl.equalsIgnoreCase(SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-gifts-given"))) {
                    result = fetchSentGifts();
                } else if (apiUrl.equalsIgnoreCase(SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-received-gifts"))) {
                    result = fetchReceivedGifts();
                } else if (apiUrl.equalsIgnoreCase("prospect/receivedGifts/")) {
                    result = fetchProspectReceivedGifts(actionListener);
                }
            }

            // A null list marks failure; an empty list still counts as success.
            applyResult(response, result);
            // Read back from the database even when result is null, but only published when the
            // status is true.
            giftData = SharedGiftAudioData.getInstance().getDataFromDatabase(context);
        } else {
            response.setStatus(false);
            response.setMessage(context.getString(R.string.error_msg_network_not_reachable));
        }

        return response;
    }

    public final void applyResult(Response response, List<AppCommonData> result) {
        if (result == null) {
            response.setStatus(false);
            response.setMessage(context.getString(R.string.error_msg_invalid_server_response));
        } else {
            response.setStatus(true);
            response.setLtdCommonDataArray(result);
        }
    }

    /**
     * Replaces the stored tables only when parsing succeeded and the old gift table was deleted;
     * if the delete fails, the parsed list is still returned and counts as success, but nothing is
     * stored. multipleUrlList is filled here: every media item of each GiftAudioData is appended,
     * then written to the multiple-URL table after its old rows are removed.
     */
    public final List<AppCommonData> fetchPurchasableGifts(List<MediaData> multipleUrlList) {
        List<AppCommonData> result;

        result = Parser.parseAndGetGiftAudioData(SMNetworkUtility.getGiftJson(context));

        if (result != null) {
            if (DBAdapter.getInstance(context).deleteGiftAudioTable()) {
                DBAdapter.getInstance(context).insertInGiftAudioTable(result);
                // To fetch multipleURL from Audio/Video Media
                for (AppCommonData ltdAddOnsAndGiftsData : result) {
                    if (ltdAddOnsAndGiftsData instanceof GiftAudioData) {
                        for (MediaData mediaData : ltdAddOnsAndGiftsData.getMedia()) {
                            multipleUrlList.add(mediaData);
                        }
                    }
                }
                DBAdapter.getInstance(context).deleteGiftsFromMultipleUrlTable();
                DBAdapter.getInstance(context).insertInMultipleUrlTable(multipleUrlList);
                DebugHelper.printData("purchasable gifts updated: ", Integer.toString(result.size()));
            }
        }
        return result;
    }

    @Nullable
    public final List<AppCommonData> fetchProspectReceivedGifts(PerformActionListner actionListener) {
        // The relative path is passed as is, not through createApiUrl.
        JSONObject jsonObject = SMNetworkUtility.getAllProspectReceivedGiftJsonFromCloudMLM(context, "prospect/receivedGifts/", actionListener);
        // The current user's receiver object is written into the response JSON before it is
        // parsed.
        addReceiverInfo(jsonObject);
        List<AppCommonData> result = Parser.getAllGiftReceivedListArray(jsonObject);
        result = Parser.addAcquiredDateInData(result);
        if (result != null) {
            // An empty list leaves the stored prospect gifts unchanged and starts no sync, but is
            // still returned as success.
            if (!(result.isEmpty())) {
                if (DBAdapter.getInstance(context).deleteGiftProspectReceived()) {
                    DBAdapter.getInstance(context).insertSentReceivedGiftAudioTable(result);
                    DebugHelper.printData("received gifts updated: ", Integer.toString(result.size()));
                }
                // Started after the insert, so the sync runs with the new rows in place; it is not
                // awaited and does not affect the response.
                new Thread(() -> syncFavoritesForProspect()).start();
            }
        }
        return result;
    }

    @Nullable
    public final List<AppCommonData> fetchPurchasedGifts() {
        JSONObject jsonObject = SMNetworkUtility.getAllPurchasedGiftJsonFromCloudMLM(context, SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-gifts-sent-quantity"));
        List<AppCommonData> result = Parser.getAllPurchasedGiftListArray(jsonObject);
        if (result != null) {
            // Unlike the received and sent fetches, an empty purchased list still clears the
            // quantity table.
            if (DBAdapter.getInstance(context).deleteGiftQuantityTable()) {
                DBAdapter.getInstance(context).insertPurchasedGiftAudioTable(result);
                DebugHelper.printData("purchased gifts updated: ", Integer.toString(result.size()));
            }
        }
        return result;
    }

    @Nullable
    public final List<AppCommonData> fetchReceivedGifts() {
        JSONObject jsonObject = SMNetworkUtility.getAllRecievedGiftJsonFromCloudMLM(context, SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-received-gifts"));
        List<AppCommonData> result = Parser.getAllGiftReceivedListArray(jsonObject);
        if (result != null) {
            if (!(result.isEmpty())) {
                if (DBAdapter.getInstance(context).deleteGiftAudiosReceived()) {
                    DBAdapter.getInstance(context).insertSentReceivedGiftAudioTable(result);
                    DebugHelper.printData("received gifts updated: ", Integer.toString(result.size()));
                }
                new Thread(() -> syncFavoritesForReceived()).start();
            }
        }
        return result;
    }

    @Nullable
    public final List<AppCommonData> fetchSentGifts() {
        JSONObject jsonObject;
        jsonObject = SMNetworkUtility.getAllSentGiftJsonFromCloudMLM(context, SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-gifts-given"));
        List<AppCommonData> result = Parser.getAllSentGiftListArray(jsonObject);
        if (result != null) {
            // An empty sent list keeps the old sent rows; this fetch starts no favorites sync.
            if (!(result.isEmpty())) {
                if (DBAdapter.getInstance(context).deleteGiftAudiosSent()) {
                    DBAdapter.getInstance(context).insertSentReceivedGiftAudioTable(result);
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(Response response) {
        if (response.getStatus()) {
            //this flag is to differentiate between "Purchased Gift" and "Purchasable Gift"
            if (apiUrl.equalsIgnoreCase(SMUtility.createApiUrl(context, "oauth/gifting-app/cmlm-get-all-published-gift-details"))) {
                // Every stored gift, not only the fetched ones, is marked not purchased before the
                // list is published.
                for (AppCommonData appCommonData : giftData) {
                    appCommonData.setPurchased(false);
                }
            }

            SharedGiftAudioData.getInstance().setAllDataList(giftData, false);
            SharedGiftAudioData.getInstance().showRefreshData();

        } else {
            // The error dialog is only shown when no completion listener was given.
            if (!((Activity) context).isFinishing() && taskCompletedListener == null) {
                // The shared list is still refreshed, so screens redraw with the data they already
                // hold.
                SharedGiftAudioData.getInstance().showRefreshData();
                // Posted to the main looper, so the dialog opens only after this method has hidden
                // the progress dialog.
                new Handler(Looper.getMainLooper()).post(() -> showErrorMessage(response));
            }
        }
        if (showProgress) {
            SMUtility.hideDialog(progressAlert);
        }

        //Notify the caller that the task has finished.
        if (taskCompletedListener != null) {
            taskCompletedListener.onTaskCompleted();
        }

        // Runs after every fetch, whatever the status.
        AppUtil.logoutUserIfSessionExpired(context);
    }

    private void showErrorMessage(Response response) {
        UtilityToastAndDialog.showDialogMessage(context, (response.getMessage() != null && !response.getMessage().equals("")) ? response.getMessage() : context.getString(R.string.error_msg_invalid_server_response));
    }

    //to add User's first and last name for Prospect Received Gifts
    public final void addReceiverInfo(JSONObject jsonObject) {
        // The member id is joined into JSON text that org.json parses leniently, which lets the
        // unquoted key member_id through.
        String memberdata = "{member_id:" + UtilitySharedPreference.getInstance(context).getLTDUserId() + "}";
        JSONObject receiverJsonObject;
        try {
            receiverJsonObject = new JSONObject(memberdata);
            // Names are added as values so quotes in them cannot alter the JSON
            receiverJsonObject.put("first_name", String.valueOf(UtilitySharedPreference.getInstance(context).getSavedUserData().getFirstName()));
            receiverJsonObject.put("last_name", String.valueOf(UtilitySharedPreference.getInstance(context).getSavedUserData().getLastName()));
            // The same receiver object goes under both the audio and the video data. If the audio
            // path is missing, the JSONException also skips the video one and parsing continues
            // with the JSON unchanged.
            jsonObject.getJSONObject("receivedGiftAudio").getJSONObject("data").put("receiver", receiverJsonObject);
            jsonObject.getJSONObject("receivedGiftVideos").getJSONObject("data").put("receiver", receiverJsonObject);
        } catch (JSONException e) {
            DebugHelper.printException(e);
        }
    }
}
