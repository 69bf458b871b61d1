/*
 * Records gifts the current user has just received and navigates to them. When every sku is
 * already in the local gift table, the received rows are built and inserted locally. Otherwise the
 * whole received list is downloaded from the server and replaces the stored one. Each path writes
 * its outcome into a shared Response and calls launchCode, which through handleResponseCode opens
 * the main screen, the gift detail or received list, or the splash screen, and closes the loader
 * activity; onPostExecute then has the three shared data holders refresh their views.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.LoaderActivity;
import com.ixrino.basemediaapp.activities.SplashActivity;
import com.ixrino.basemediaapp.activities.gifts.GiftReceived;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.gifts.GiftDetailFragment;
import com.ixrino.basemediaapp.fragments.gifts.GiftVideoDetailFragment;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AsyncUpdateReceivedGifts extends AsyncTask<Void, Void, Response> {
    public Context context;
    /**
     * A single sku leads to the gift detail screen, more than one to the received gifts list.
     */
    public String[] skus = null;
    public GsonUserLogin userLogin;
    public String receivedDate;
    public String receivedDateTime;


    public AsyncUpdateReceivedGifts(Context context, String[] skus, GsonUserLogin userLogin, String receivedDate, String receivedDateTime) {
        super();
        this.context = context;
        // The array is copied so later changes to the caller's array do not affect this task; skus
        // must not be null here because its length is read.
        this.skus = new String[skus.length];
        System.arraycopy(skus, 0, this.skus, 0, skus.length);
        this.userLogin = userLogin;
        this.receivedDate = receivedDate;
        this.receivedDateTime = receivedDateTime;
    }

    /**
     * Returns true only when there is at least one sku, each sku is found in the local gift table,
     * and the built rows were inserted. Example: skus {A, B} with B absent stops the loop at B and
     * returns false, so doInBackground falls back to the server.
     */
    public final boolean checkLocalGifts(Response response) {
        boolean isLocalGiftData = false;
        if (skus != null && skus.length > 0) {
            boolean isAllSkuExist = true;
            for (int index = 0; index < skus.length; index++) {
                if (!DBAdapter.getInstance(context).isGiftPresent(skus[index])) {
                    isAllSkuExist = false;
                    break;
                }
            }

            if (isAllSkuExist) {
                isLocalGiftData = buildReceivedGiftList(response);
            }
        }

        return isLocalGiftData;
    }

    @Override
    public Response doInBackground(Void[] p1) {
        Response response = new Response();
        // Logged-out users skip both the local and server paths and get status true with code 2,
        // which handleResponseCode turns into opening the splash screen.
        boolean isLogin = UtilitySharedPreference.getInstance(context).isAlreadyLoggedin();
        if (isLogin) { // if user is logged in.

            boolean isLocalGiftAvailable = checkLocalGifts(response);
            // A true result means rows were inserted and launchCode has already opened the
            // screens, so no server call is made.
            if(isLocalGiftAvailable){
                return response;
            }

            if (SMNetworkUtility.isNetworkAvailable(context)) {
                // fetchReceivedGiftsFromCloud has already run launchCode for both outcomes, so
                // only the response is returned here.
                boolean isGiftsReceived = fetchReceivedGiftsFromCloud(response);
                if(isGiftsReceived){
                    return response;
                }else{
                    return response;
                }
            } else {
                response.setStatus(false);
                response.setMessage(context.getString(R.string.error_msg_network_not_reachable));
                // Status false makes launchCode close the loader and route to the start screen.
                launchCode(response);
            }

        } else { // If user is not logged In.
            response.setStatus(true);
            response.setCode(2);

            launchCode(response);
        }

        return response;
    }

    /**
     * Downloads the full received-gift list and records it in the response. A null reply and a
     * list that failed to parse both count as failure, with the no-response message. On success no
     * code is set here, so unless the code is 1 or 2, launchCode passes the list on to
     * storeReceivedGifts.
     */
    public final boolean  fetchReceivedGiftsFromCloud(Response response) {
        String url = SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-received-gifts");
        JSONObject jObtRecievedGifts = SMNetworkUtility.getAllRecievedGiftJsonFromCloudMLM(context,url);
        List<AppCommonData> mAppDataList = Parser.getAllGiftReceivedListArray(jObtRecievedGifts);
        if (jObtRecievedGifts == null || mAppDataList == null) {
            response.setStatus(false);
            response.setMessage(context.getString(R.string.error_msg_no_response_from_server));
            launchCode(response);
            return false;
        }else {
            response.setStatus(true);
            response.setLtdCommonDataArray(mAppDataList);
            launchCode(response);
            return true;
        }
    }

    /**
     * Builds one received-gift row per sku, with the sender taken from userLogin and the receiver
     * from the saved user's data, then inserts the rows. Category and key come from the matching
     * stored gift; when none matches, the category is empty and no key is set.
     */
    public final boolean buildReceivedGiftList(Response response) {
        List<AppCommonData> listReceivedGiftAudios = new ArrayList<>();
        GsonUserLogin userData = UtilitySharedPreference.getInstance(context).getSavedUserData();
        String senderName = userData.getUserName();

        // The saved user name is split on single spaces: "Ann Lee Smith" gives first name Ann and
        // last name Lee, while a one-word name leaves the last name empty.
        String[] name = senderName.split(" ");
        String senderFirstName = "";
        String senderLastName = "";
        if (name.length > 0) {
            senderFirstName = name[0];
        }
        if (name.length > 1) {
            senderLastName = name[1];
        }

        List<AppCommonData> dbAllGiftData = DBAdapter.getInstance(context).getAllGiftData();
        GiftAudioData giftData = null;
        // A linear search runs over all stored gifts for each sku; giftData is reset each time so
        // an unmatched sku never reuses the previous sku's match.
        for (int i = 0; i < skus.length; i++) {// for all gifts.
            giftData = null;
            for (int index = 0; index < dbAllGiftData.size(); index++) {
                if (skus[i].equals(dbAllGiftData.get(index).getSku())) {
                    giftData = (GiftAudioData) dbAllGiftData.get(index);
                    break;
                }
            }

            GiftAudioData data = new GiftAudioData();
            data.setSku(skus[i]);
            data.setSenderId(userLogin.getMemberId());
            data.setSenderFirstName(userLogin.getFirstName());
            data.setSenderLastName(userLogin.getLastName());
            data.setContentCategoryTypeName(giftData != null ? giftData.getContentCategoryTypeName() : "");
            data.setReceiverId(userData.getMemberId());
            data.setReceiverFirstName(senderFirstName);
            data.setReceiverLastName(senderLastName);
            data.setReceivedDate(receivedDate);
            data.setReceivedDateTime(receivedDateTime);
            if (giftData != null) {
                data.setKey(giftData.getKey());
            }

            listReceivedGiftAudios.add(data);
        }

        if (insertReceivedGifts(response, listReceivedGiftAudios)) return true;

        return false;
    }

    /**
     * When the insert succeeds, the three shared holders are reloaded from the database before
     * code 1 is set, so the screens launchCode opens already see the new rows. If the insert
     * fails, the response is left untouched and false is returned.
     */
    public final boolean insertReceivedGifts(Response response, List<AppCommonData> listReceivedGiftAudios) {
        if (DBAdapter.getInstance(context).insertSentReceivedGiftAudioTable(listReceivedGiftAudios)) {
            SharedGiftAudioData.getInstance().setAllDataList(SharedGiftAudioData.getInstance().getDataFromDatabase(context));
            SharedAudioData.getInstance().setAllDataList(SharedAudioData.getInstance().getDataFromDatabase(context));
            SharedVideoData.getInstance().setAllDataList(SharedVideoData.getInstance().getDataFromDatabase(context));
            response.setStatus(true);
            response.setCode(1);
            launchCode(response);

            return true;
        }
        return false;
    }

    @Override
    public void onPostExecute(Response response) {
        // Any successful response, including the logged-out code 2 case, refreshes the views, as
        // does code 1.
        if (response.getStatus() || response.getCode() == 1) {
            SharedGiftAudioData.getInstance().showRefreshData();
            SharedAudioData.getInstance().showRefreshData();
            SharedVideoData.getInstance().showRefreshData();
        }
    }

    /**
     * Method process the response code.
     *
     * @param response is a reference to response object.
     * @return true if the user is no longer logged in and the splash screen was opened.
     */
    public final boolean handleResponseCode(Response response) {
        // Response is Success and Code is 1: If user is logged in and gift audios are downloaded successfully.
        if (response.getStatus() && response.getCode() == 1) {
            // The main screen is opened and the loader closed before the detail or list screen, so
            // the gift screen is the last one started.
            openMainScreen();
            closeLoader();
            if (skus != null && skus.length == 1) {
                openGiftDetail();
            } else {
                openReceivedGifts();
            }
        }
        // Response is Success and Code is 2:  If user is not logged in anymore.
        else if (response.getStatus() && response.getCode() == 2) {
            // Returning true here is what keeps launchCode from treating code 2 as a server list
            // to store.
            openSplashScreen();
            return true;
        }
        return false;
    }

    /**
     * Launches the intent.
     *
     * @param intent intent to be launced.
     */
    public final void launchIntent(Intent intent) {
        // setFlags replaces any flags already on the intent with SINGLE_TOP; NEW_TASK is then
        // added, which Android requires when starting an activity from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Gets the details of the latest received gift and opens the GiftDetailFragment or GiftVideoDetailFragment.
     */
    public final void openGiftDetail() {
        // The position is looked up for the first sku only, which is the only sku when this method
        // is reached from the single-gift branches.
        int pos = SharedGiftAudioData.getInstance().getPositionReceivedGift(context, skus[0], userLogin.getMemberId());
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putInt("type", 5);
        Intent intent;

        // If AC is enable.
        if (AppConfig.MAIN_SHARING_TAB_ON) {
            // With the sharing tab on, the gift's own category decides the screen, and a missing
            // gift falls back to the received list.
            GiftAudioData audioData = (GiftAudioData) SharedGiftAudioData.getInstance().getSpecificGiftAudio(context, skus[0], "audio");
            intent = createDetailIntent(bundle, audioData);

        } else {
            // Otherwise the row at pos in the received list decides: category "GiftVideo" opens
            // the video detail, and any other category opens the audio detail.
            AppCommonData commonData = (AppCommonData) SharedGiftAudioData.getInstance().getReceivedDataList(context).get(pos);
            String classpath = GiftDetailFragment.class.getName();
            if (commonData.getContentCategoryTypeName().equals("GiftVideo")) { // If AppCommonData is of GiftVideo
                classpath = GiftVideoDetailFragment.class.getName();
            }

            intent = SMUtility.createIntentForDisplayActivity(classpath, context, bundle, 0);
        }
        launchIntent(intent);
    }

    /**
     * Only category "GiftMP3" opens the audio detail; every other category, including an empty
     * one, opens the video detail.
     */
    public final Intent createDetailIntent(Bundle bundle, GiftAudioData audioData) {
        Intent intent;
        if (audioData != null) {
            String className;
            if("GiftMP3".equals(audioData.getContentCategoryTypeName())){ // If AppCommonData is of GiftMp3
                className = GiftDetailFragment.class.getName();
                intent = SMUtility.createIntentForDisplayActivity(className, context, bundle, 0);
            }else{
                className = GiftVideoDetailFragment.class.getName();
                intent = SMUtility.createIntentForDisplayActivity(className, context, bundle, 0);
            }
        } else {
            intent = createGiftReceivedIntent();
        }
        return intent;
    }

    @NonNull
    public final Intent createGiftReceivedIntent() {
        Intent intent;
        // The type extra is added only when the database has a type for the first sku.
        String type = DBAdapter.getInstance(context).getGiftType(skus[0]);
        intent = new Intent(context, GiftReceived.class);

        if (type != null) {
            intent.putExtra("type", type);
        }
        return intent;
    }

    /**
     * Method opens the SplashScreen.
     */
    public final void openSplashScreen() {
        Intent startScreen = new Intent(context, SplashActivity.class);
        launchIntent(startScreen);
    }

    /**
     * Launches the intent to open the GiftReceived activity.
     */
    public final void openReceivedGifts() {
        Intent intent = createGiftReceivedIntent();
        launchIntent(intent);
    }

    /**
     * Starts the main screen only when it is not already active, so repeated calls do not stack
     * another instance.
     */
    public final void openMainScreen() {
        // Sets the flag to true if screen is active otherwise false.
        boolean isScreenActive = ActivityMainView.isActive();
        // If activity is not active.
        if (!isScreenActive) {
            Intent intent = new Intent(context, ActivityMainView.class);
            launchIntent(intent);
        }
    }


    /**
     * Method closes the active instance
     * of the LoaderActivity.
     */
    public static void closeLoader() {
        // The loader is finished only when a static instance is present, so calling this with no
        // loader open does nothing.
        if (LoaderActivity.getInstance() != null) {
            LoaderActivity.getInstance().finish();
        }
    }

    /**
     * Method checks the active instance of ActivityMainView. If is not active,
     * Checks and opens the SplashScreen or ActivityMainView.
     */
    public final void navigateToStartScreen() {
        // Sets the flag to true if screen is active otherwise false.
        boolean isScreenActive = ActivityMainView.isActive();
        // If activity is not active.
        if (!isScreenActive) {
            // Checks if user is already registered or not.
            boolean isRegistered = UtilitySharedPreference.getInstance(context).isAlreadyLoggedin();
            // If user is already registered.
            if (isRegistered) {
                // openMainScreen checks isActive again, which here is already known to be false.
                openMainScreen();
            } else {
                // If user is not registered, open SplashScreen.
                openSplashScreen();
            }
        }
    }

    /**
     * Method which processes the response code and status.
     *
     * @param response is a reference to the response object.
     */
    public void launchCode(Response response) {
        // A true result means the user was sent to the splash screen, and code 1 has already opened
        // the gift, so no further handling runs.
        if (handleResponseCode(response) || response.getCode() == 1)
            return;

        // Reached when the response is neither code 1 nor a successful code 2: a success here
        // carries the server list, and a failure is a network or server error.
        if (response.getStatus()) {
            storeReceivedGifts(response);
        } else {
            DebugHelper.printData("AsyncUpdateReceivedGifts onPostExecute", "Response status false: " + response.getMessage());
            // On failure the loader is closed, and if the main screen is not already showing, the
            // user is routed to it or to the splash screen depending on login state.
            closeLoader();
            navigateToStartScreen();
        }
    }

    public final void storeReceivedGifts(Response response) {
        // Existing received rows are deleted before the server list is inserted, so the table
        // holds exactly the downloaded list; if the delete fails, nothing is inserted.
        if (DBAdapter.getInstance(context).deleteGiftAudiosReceived()) {

            if (DBAdapter.getInstance(context).insertSentReceivedGiftAudioTable(response.getLtdCommonDataArray())) {
                refreshSharedData();
            } else {
                DebugHelper.printData("AsyncUpdateReceivedGifts onPostExecute", "Failed to insert data in received gifts table");
            }
        } else {
            DebugHelper.printData("AsyncUpdateReceivedGifts onPostExecute", "Failed to delete exisiting data in received gifts table");
        }

        // The loader is closed whether or not the delete and insert succeeded.
        closeLoader();
    }

    public final void refreshSharedData() {
        // The three shared holders are reloaded before any screen opens, so the opened screens
        // read the freshly stored rows.
        SharedGiftAudioData.getInstance().setAllDataList(SharedGiftAudioData.getInstance().getDataFromDatabase(context));
        SharedAudioData.getInstance().setAllDataList(SharedAudioData.getInstance().getDataFromDatabase(context));
        SharedVideoData.getInstance().setAllDataList(SharedVideoData.getInstance().getDataFromDatabase(context));

        DebugHelper.printData("AsyncUpdateReceivedGifts onPostExecute", "Update gift received audios successfull");
        openMainScreen();
        if (skus != null && skus.length == 1) {
            openGiftDetail();
        } else {
            openReceivedGifts();
        }
    }
}
