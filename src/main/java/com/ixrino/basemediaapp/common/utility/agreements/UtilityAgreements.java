/*
 * Decides whether the agreements screen should appear and loads the agreements it shows. The
 * expiry check and the show flag both live in shared preferences, and the expiry is stored as
 * epoch milliseconds one day ahead. fetchAgreementsIboList downloads a user-ID list on a
 * background worker from the bucket named in preferences. Only if the current user's ID is in that
 * list does it chain to fetchAgreementsList. That method parses the agreements file and hands the
 * result, with the caller's listener, to the Firebase adapter. So the listener is reached only
 * through this two-step chain.
 */
package com.ixrino.basemediaapp.common.utility.agreements;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.agreements.AgreementsFirebaseAdapter;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.listeners.NetworkCallCompleteListener;
import com.ixrino.basemediaapp.model.shareddata.SharedAgreementData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityAgreements {
    /**
     * True only when the shared singleton holds a non-null list with at least one entry; a null
     * list means there is nothing to show.
     */
    public static boolean needToShowAgreements() {
        return SharedAgreementData.getInstance().getAgreementList() != null && SharedAgreementData.getInstance().getAgreementList().size() > 0;

    }

    public static boolean agreementTimeExpired(Context context) {

        // no stored expiry time counts as expired
        long expiryTime = UtilitySharedPreference.getInstance(context).getSharedPreferences().getLong("AGREEMENTS_EXPIRY_TIME_PREF_NAME", -1);
        if (expiryTime == -1) {
            return true;
        }
        // The comparison is strict, so a time exactly equal to the stored expiry does not yet
        // count as expired.
        return (System.currentTimeMillis() > expiryTime);
    }

    public static void updateAgreementsExpiryTime(Context context) {
        // One day is 86,400,000 ms, which fits in an int before it is widened to long; for
        // example, now = 1,000,000 gives an expiry of 86,401,000.
        long tomorrow = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        UtilitySharedPreference.getInstance(context).savePerefference("AGREEMENTS_EXPIRY_TIME_PREF_NAME", tomorrow);
    }

    public static boolean needToShowAgreements(Context context) {

        // Either condition is enough: an unexpired time still returns true when the stored show
        // flag is set, and an expired time returns true even when the flag is false.
        return agreementTimeExpired(context) || UtilitySharedPreference.getInstance(context).getBoolean("AGREEMENTS_SHOW_PREF_NAME");

    }

    public static void fetchAgreementsIboList(Context context, NetworkCallCompleteListener listener, boolean refresh) {

        BGWorkerDefiner asyncTask = new BGWorkerDefiner() {
            @Override
            public Object performInBackground() {
                // Offline returns null, which the callback treats as nothing fetched, so no error
                // reaches the listener.
                if (SMNetworkUtility.isNetworkAvailable(context)) {

                    SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).getSharedPreferences();
                    // The default is an empty string when no bucket name has been saved yet.
                    String bucketName = sharedPreferences.getString("KEY_DOCUMENT_BUCKET", "");

                    return SMNetworkUtility.getFileFromAmazonS3(AppFolders.getS3ObjectForFile(context, bucketName, BuildConfigrations.getInstance().getAgreementsIboListFileName()), false);
                }
                return null;
            }

            @Override
            public void callback(Object object) {
                try {
                    if (object != null) {
                        // The response wraps the file as a string under "data", so the JSON is
                        // parsed a second time to reach the "ibo_id" array.
                        String agreementsIboList = ((JSONObject) object).getString("data");
                        JSONObject agreementsIboListJson = new JSONObject(agreementsIboList);
                        JSONArray iboList = agreementsIboListJson.getJSONArray("ibo_id");

                        // When the user is not in the list, nothing further runs and the listener
                        // is never called.
                        if (isCurrentIboInList(iboList)) {
                            fetchAgreementsList(context, listener, false);
                        }
                    }
                } catch (JSONException jsone) {
                    DebugHelper.printAndTrackException(jsone);
                }

            }

            @Override
            public void finalResult() {

            }

        };

        BGWorkerExecutor workerExecutor = new BGWorkerExecutor(asyncTask, context, context.getString(R.string.at_msg_retrieving_data), refresh);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        workerExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Compares the string form of each element with the stored user ID, so a JSON number 123
     * matches the ID "123". An empty array, no match, or a failed element read all give false.
     */
    public static boolean isCurrentIboInList(JSONArray iboList) {
        String currentIbo = UtilitySharedPreference.getInstance(ActivityMainView.getActivityMainViewContext()).getLTDUserId();
        try {
            for (int x = 0; x < iboList.length(); x++) {
                if (iboList.get(x).toString().equals(currentIbo)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            DebugHelper.printAndTrackException(e);
        }
        return false;
    }

    /**
     * Uses the same fetch-then-callback pattern as the list check, but with the all-agreements
     * file name. The parsed list and the listener go to the Firebase adapter, which is where
     * completion is reported from.
     */
    public static void fetchAgreementsList(Context context, NetworkCallCompleteListener listener, boolean refresh) {

        BGWorkerDefiner asyncTask = new BGWorkerDefiner() {
            @Override
            public Object performInBackground() {
                if (SMNetworkUtility.isNetworkAvailable(context)) {

                    SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).getSharedPreferences();
                    String bucketName = sharedPreferences.getString("KEY_DOCUMENT_BUCKET", "");

                    return SMNetworkUtility.getFileFromAmazonS3(AppFolders.getS3ObjectForFile(context, bucketName, BuildConfigrations.getInstance().getAllAgreementsFileName()), false);
                }
                return null;
            }

            @Override
            public void callback(Object object) {
                if (object != null) {
                    try {
                        String agreementsList = ((JSONObject) object).getString("data");
                        JSONObject agreementsJson = new JSONObject(agreementsList);
                        AgreementsFirebaseAdapter.getInstance().readFirebaseAgreements(context, Parser.parseAgreementsList(agreementsJson), listener);
                    } catch (JSONException jsone) {
                        DebugHelper.printAndTrackException(jsone);
                    }
                }
            }

            @Override
            public void finalResult() {

            }

        };

        BGWorkerExecutor workerExecutor = new BGWorkerExecutor(asyncTask, context, context.getString(R.string.at_msg_retrieving_data), refresh);
        workerExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
