/*
 * Confirms a purchase or a credit redemption with the server and then updates local state and the
 * screen to match the result. onPreExecute shows a progress alert. doInBackground picks one of
 * three network calls from redeem and the data type, parses the reply and records the outcome in
 * the static purchaseStatus. onPostExecute hides the alert and dispatches on that code to
 * showNetworkError, onPurchaseSuccess or onPurchaseFailure. Because purchaseStatus is static,
 * every instance shares it, and it keeps its value from one run to the next.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonDetailActivity;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.CourseProspectGiftData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.gifts.prospects.GiftProspectAudioData;
import com.ixrino.basemediaapp.model.recommendations.AsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task does the confirmation that will need after purchasing a Item The
 * methods calls and a web service and confirms if the item is successfully
 * purchased or there is some failure Depending on the success or failure this
 * Async cleas some helper methods by itself and also calls the Async Callback
 *
 */
public class AsyncCommonPurchaseConfirm extends AsyncTask<Object, Void, Response> {
    // 1 = network error, 2 = success, 3 = failure
    public static int purchaseStatus;
    public Context context;
    public AppCommonData data;
    public AsyncCallback callback;
    public String purchaseId;
    /**
     * When true the task redeems credits instead of confirming a store purchase; this changes the
     * network call, the message lookup and which analytics event is tracked.
     */
    public boolean redeem;
    public ProgressAlert progressAlert;
    /**
     * Set only by the first constructor; it routes network errors and lets onPurchaseSuccess
     * refresh the audio button.
     */
    public AppCommonDetailFragment detailFragment;
    /**
     * Passed to gift redemption, purchase confirmation and the gift quantity update; it stays 0
     * when the first constructor is used.
     */
    public int quantity;

    /**
     * Fragment variant: no callback, so results reach the user only through dialogs and the
     * fragment.
     */
    public AsyncCommonPurchaseConfirm(AppCommonData data,
                                      AppCommonDetailFragment detailFragment, Context context,
                                      String purchaseId, boolean redeem) {
        this.context = context;
        this.data = data;
        this.purchaseId = purchaseId;
        this.redeem = redeem;
        this.detailFragment = detailFragment;
    }

    /**
     * Without fragment or callback, network errors go to the context, which must then be an
     * AppCommonDetailActivity.
     */
    public AsyncCommonPurchaseConfirm(AppCommonData data, Context context,
                                      String purchaseId, boolean redeem, int quantity) {
        this.context = context;
        this.data = data;
        this.purchaseId = purchaseId;
        this.redeem = redeem;
        this.quantity = quantity;
        detailFragment = null;
    }

    /**
     * Callback variant: detailFragment stays null, and success, failure and network errors are all
     * reported through the callback.
     */
    public AsyncCommonPurchaseConfirm(boolean redeem, AppCommonData data,
                                      Context ctx, AsyncCallback asyncCallback, String purchaseId,
                                      int quantity) {
        this.redeem = redeem;
        this.data = data;
        this.context = ctx;
        this.callback = asyncCallback;
        this.quantity = quantity;
        this.purchaseId = purchaseId;
    }

    /**
     * finds the error message from the confirm webservice
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public final String getErrorMessage(Response response) throws JSONException {
        // Precedence runs from weakest to strongest. First comes the response message, or the
        // generic failure string when that is empty. For a purchase, a non-empty "messages" inside
        // a "data" object overrides it; for a redeem, a non-empty top-level "message" does.
        // Example: message "A" with data.messages "B" yields "B".
        String errorMsg = null;

        if (response.getMessage() != null
                && !"".equals(response.getMessage())) {
            errorMsg = response.getMessage();
        } else {
            errorMsg = context.getString(R.string.error_msg_transaction_failed);
        }

        if (!redeem) {
            JSONObject dataObj = null;

            // The instanceof check skips a "data" value that is not an object, which getJSONObject
            // would reject with an exception.
            if (response.getResponseData().has("data")
                    && response.getResponseData().get("data") instanceof JSONObject) {
                dataObj = response.getResponseData().getJSONObject("data");
            }

            if (hasMessages(dataObj)) {
                errorMsg = dataObj.getString("messages");
            }
        } else {
            String redeemResponseMsg = null;

            if (response.getResponseData().has("message")) {
                redeemResponseMsg = response.getResponseData().getString(
                        "message");
            }

            if (redeemResponseMsg != null && !"".equals(redeemResponseMsg)) {
                errorMsg = redeemResponseMsg;
            }
        }

        return errorMsg;
    }

    /**
     * find the success message
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public final String getSuccessMessage(Response response) throws JSONException {
        String successMsg = context.getString(R.string.msg_purchase_successfull);
        // Redeems always use the default success string; only purchases look for a server message.
        if (!redeem) {
            JSONObject dataObj = null;
            // There is no type check here, so a non-object "data" throws JSONException, and
            // onPurchaseSuccess then falls back to the default string.
            if (response.getResponseData().has("data")) {
                dataObj = response.getResponseData().getJSONObject("data");
            }

            if (hasMessages(dataObj)) {
                successMsg = dataObj.getString("messages");
            }
        }
        return successMsg;
    }

    /**
     * check the callback
     *
     * @return
     */
    public final boolean hasCallback() {
        return callback != null ? true : false;
    }

    /**
     * check messages if any
     *
     * @param dataObj
     * @return
     * @throws JSONException
     */
    public final boolean hasMessages(JSONObject dataObj) throws JSONException {
        // True only for a non-null object whose "messages" value is present and renders as a
        // non-empty string.
        return dataObj != null
                && dataObj.has("messages")
                && dataObj.getString("messages") != null
                && !"".equals(dataObj.getString("messages").toString()) ? true
                : false;
    }

    /**
     * logs the records if the item is not updated in database
     *
     * @param purchaseStatus
     */
    public final void logPurchaseUpdateFailure(boolean purchaseStatus) {
        // This parameter shadows the static status code and holds the local database result, not
        // the purchase outcome.
        if (!purchaseStatus) {
            SMNetworkUtility
                    .logException(
                            context,
                            new RuntimeException(
                                    "After trying 5 time with 50 milisecend pause , DB for new purchased item still not updated"));
        }
    }

    /**
     * show network error
     */
    public final void showNetworkError() {
        // The callback takes priority. Otherwise the fragment gets the error, or the context cast
        // to AppCommonDetailActivity when no fragment was given.
        if (hasCallback()) {
            callback.postValue(false, null);
        } else {
            if (detailFragment == null) {
                ((AppCommonDetailActivity) context).errorOccured(context,
                        Errors.NETWORK_WEAK);
            } else {
                detailFragment.errorOccured(context, Errors.NETWORK_WEAK);
            }
        }
    }

    /**
     * notify the list adapter when data is purchased and list needs to be
     * refreshed
     */
    public final void notifyListChanged() {
        // The table name is matched without regard to case, and any other table notifies no
        // listener. Courses use notifyDataRecived with STEP instead of a list refresh.
        if (data.getTableName().equalsIgnoreCase("Audios")) {
            CommonListeners.getInstance().notifyListDataChanged(
                    ObjectType.AUDIO);
        } else if (data.getTableName().equalsIgnoreCase("Videos")) {
            CommonListeners.getInstance().notifyListDataChanged(
                    ObjectType.VIDEO);
        } else if (data.getTableName().equalsIgnoreCase("GiftAudio")) {
            CommonListeners.getInstance().notifyListDataChanged(
                    ObjectType.GIFT_AUDIO);
        }else if (data.getTableName().equalsIgnoreCase("Courses")) {
            CommonListeners.getInstance().notifyDataRecived(
                    ObjectType.STEP);
        }
    }

    /**
     * perform update on success of the operation
     *
     * @param response
     */
    public final void onPurchaseSuccess(Response response) {
        // Marks the item purchased in memory and tracks analytics before the local store is
        // touched.
        boolean purchasedInLocalDB = false;
        data.setPurchased(true);
        trackPurchase();
        int i = 0;
        DBAdapter dbAdapter = DBAdapter.getInstance(context);
        // Up to five attempts, each followed by a 50 ms sleep, even the one that succeeds. This
        // method runs from onPostExecute, so the sleeps happen on the main thread, between 50 and
        // 250 ms in total.
        while (i < 5 && !purchasedInLocalDB) {
            if (data instanceof GiftAudioData) {
                purchasedInLocalDB = dbAdapter
                        .updateGiftQuantityOnPurchaseInLocalDB(
                                (GiftAudioData) data, quantity);
            } else if ((data instanceof GiftProspectAudioData) || (data instanceof CourseProspectGiftData)) {
                // Prospect gift types have no local row to update, so they count as stored and the
                // loop ends after one pass.
                purchasedInLocalDB = true;
            } else {
                purchasedInLocalDB = dbAdapter
                        .updateFilePurchaseStatusInDB(data);
                // The STEP event is broadcast on every attempt for course data, whatever the
                // update returned.
                if (data instanceof CourseData)
                    CommonListeners.getInstance().broadCastEvent(ObjectType.STEP, null, null);

            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugHelper.printAndTrackException(e);
            }

            i++;

        }
        // The SKU is saved whether or not the database update succeeded.
        UtilitySharedPreference.getInstance(context).saveSkuDIdToSkuList(
                data.getSku());
        notifyListChanged();
        // Logs an exception only if all five attempts returned false.
        logPurchaseUpdateFailure(purchasedInLocalDB);
        String successMsg = "";
        try {
            successMsg = getSuccessMessage(response);
        } catch (JSONException e) {
            successMsg = context.getString(R.string.msg_purchase_successfull);
            DebugHelper.printAndTrackException(e);
        }
        UtilityToastAndDialog.showDialogMessage(context, successMsg);
        // Only audio detail fragments have their purchase button text refreshed.
        if (detailFragment instanceof AudioDetailsFragment) {
            (((AudioDetailsFragment) detailFragment)).setButtonText();
        }
        // The callback fires after the success dialog is shown.
        if (hasCallback()) {
            callback.postValue(true, null);
        }
    }

    /**
     * tracks purchase failure event
     */
    public final void trackPurchaseFailure() {
        // track purchase failure
        if (redeem) {
            AnalyticsTracker.getInstance().trackRedeemFailedEvent(context,
                    data);
        } else {
            AnalyticsTracker.getInstance().trackPurchaseFailedEvent(context,
                    data);
        }
    }

    /**
     * tracks purchase success event
     */
    public final void trackPurchase() {

        if (redeem) {
            AnalyticsTracker.getInstance().trackRedeemEvent(context, data);
        } else {
            // track Purchase
            AnalyticsTracker.getInstance().trackPurchasedEvent(context, data);
        }
    }

    /**
     * perform update on failure of the operation
     *
     * @param response
     */
    public final void onPurchaseFailure(Response response) {
        String errorMsg;
        try {
            errorMsg = getErrorMessage(response);
        } catch (JSONException e) {
            DebugHelper.printAndTrackException(e);
            errorMsg = context.getString(R.string.error_msg_transaction_failed);
        }
        // Failure analytics are skipped for network-error status; onPostExecute calls this method
        // only for status 3.
        if (purchaseStatus != 1) {
            trackPurchaseFailure();
        }
        UtilityToastAndDialog.showDialogMessage(context, errorMsg);
        if (hasCallback()) {
            callback.postValue(false, errorMsg);
        }
    }

    @Override
    public void onPreExecute() {
        // The alert is kept in a field so onPostExecute can hide it.
        progressAlert = new ProgressAlert(context, null,
                context.getString(R.string.at_msg_processing)).show();
    }

    @Override
    public Response doInBackground(Object... params) {
        // If data is null, an empty Response is returned and purchaseStatus is left as it was, so
        // onPostExecute acts on its earlier value.
        Response response = new Response();

        if (data != null) {
            // A purchase needs a non-empty purchaseId, but a redeem proceeds without one.
            if ((purchaseId != null && purchaseId.length() > 0) || redeem) {
                JSONObject confirmResponse;

                if (redeem) {
                    // Gift, prospect-gift and course items are redeemed by quantity; anything else
                    // redeems a single audio credit by SKU.
                    if (data instanceof GiftAudioData
                            || data instanceof GiftProspectAudioData || (data instanceof CourseProspectGiftData) || (data instanceof CourseData)) {
                        confirmResponse = SMNetworkUtility.redeemGiftAudioQuantityViaCredit(
                                context, data.getSku(),
                                quantity);
                    } else {
                        confirmResponse = SMNetworkUtility
                                .redeemAudioCredit(context, data.getSku());
                    }
                } else {
                    confirmResponse = SMNetworkUtility.getConfirmProductPurchase(
                            purchaseId, context, data, quantity);
                }
                response = Parser.parseRedeemAndConfirmResponse(confirmResponse,
                        context);
                // A true status gives 2. A false status gives 3 unless the code is already 1,
                // which is then kept.
                if (response.getStatus()) {
                    purchaseStatus = 2;
                } else {
                    if (purchaseStatus != 1) {
                        purchaseStatus = 3;
                    }
                }
            } else {
                // A purchase without a purchaseId fails with no network call.
                purchaseStatus = 3;
            }
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {

        SMUtility.hideDialog(progressAlert);
        // Codes other than 1, 2 and 3 do nothing beyond hiding the alert.
        switch (purchaseStatus) {
            case 1:
                showNetworkError();
                break;
            case 2:
                onPurchaseSuccess(response);
                break;
            case 3:
                onPurchaseFailure(response);
                break;
        }
    }
}
