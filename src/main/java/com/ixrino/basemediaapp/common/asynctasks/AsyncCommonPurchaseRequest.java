/*
 * Asks the server to start a purchase of a SKU and quantity, and on success shows the
 * confirm-purchase dialog built from the parsed reply. onPreExecute shows a cancelable progress
 * alert with this task as its cancel listener. doInBackground stores the raw and parsed replies in
 * fields and sets the static requestStatus. onPostExecute hides the alert and dispatches on it: 1
 * shows a network error, 2 shows the confirm dialog, and 3 shows the server or default error,
 * telling the callback of failures.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonDetailActivity;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.model.recommendations.AsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCommonPurchaseRequest extends AsyncTask<Object, Void, String> implements DialogInterface.OnCancelListener {


    // 1 = network error, 2 = success, 3 = failure
    public static int requestStatus = 2;
    public AppCommonData data;
    public Context context;
    public AsyncCallback callback;
    public ProgressAlert progressAlert;
    public JSONObject requestResponse;
    public JSONObject parsedResponse;
    /**
     * Both constructors overwrite this -1 with the caller's quantity.
     */
    public int quantity = -1;

    public AsyncCommonPurchaseRequest(AppCommonData data, Context context,
                                      AsyncCallback callback, int quantity) {
        this.data = data;
        this.context = context;
        this.callback = callback;
        this.quantity = quantity;
    }

    public AsyncCommonPurchaseRequest(AppCommonData data, int quantity, Context context) {
        this.context = context;
        this.data = data;
        this.quantity = quantity;
    }

    /**
     * check callbacks
     *
     * @return
     */
    public final boolean hasCallback() {
        return callback != null ? true : false;
    }

    /**
     * shows The dialog when purchasing request is success full
     */
    public final void showConfirmDialog(AsyncCallback callback) {
        UtilityToastAndDialog.showConfirmPurchaseDailog(context, parsedResponse,
                data, quantity, callback);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(false) does not interrupt the running request; AsyncTask then calls onCancelled
        // instead of onPostExecute, so neither the confirm dialog nor an error appears.
        cancel(false);
    }

    @Override
    public void onPreExecute() {
        progressAlert = new ProgressAlert(context, null,
                context.getString(R.string.at_msg_processing))
                .setOnCancelListener(this)
                .show();

    }

    @Override
    public String doInBackground(Object... params) {
        // Resetting first keeps a previous run's failure from deciding this run's outcome.
        requestStatus = 2;
        if (data != null) {
            requestResponse = SMNetworkUtility.getRequestProductPurchase(
                    data.getSku(), quantity, context, data);
            parsedResponse = Parser.parseProductPurchaseResponse(
                    requestResponse, context);
            // A null parse result means failure (3), unless network-error status 1 is already set,
            // in which case it is kept.
            if (parsedResponse == null && requestStatus != 1) {
                requestStatus = 3;
            } else {
                if (requestStatus != 1) {
                    requestStatus = 2;
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(String result) {

        SMUtility.hideDialog(progressAlert);
        switch (requestStatus) {
            // Network errors go to the detail activity's own handler when possible, otherwise to a
            // plain dialog, and end with return.
            case 1: {
                // handle network error on network error case
                if (context instanceof AppCommonDetailActivity) {
                    ((AppCommonDetailActivity) context).errorOccured(context,
                            Errors.NETWORK_WEAK);
                } else {
                    UtilityToastAndDialog
                            .showDialogMessage(
                                    context,
                                    context.getResources()
                                            .getString(
                                                    R.string.error_msg_network_not_reachable));
                }

                if (hasCallback()) {
                    callback.postValue(false, null);
                }
                return;
            }
            case 2: {
                if (hasCallback()) {
                    // The confirm dialog gets the callback, if any, so the next purchase step can
                    // report back to the caller.
                    showConfirmDialog(callback);
                } else {
                    showConfirmDialog(null);
                }
                break;
            }
            case 3: {
                String errorMsg = context
                        .getString(R.string.error_msg_transaction_failed);
                try {

                    // get throws JSONException when the raw reply has no "message" key; the catch
                    // keeps the default transaction-failed text.
                    if (requestResponse != null) {
                        errorMsg = requestResponse.get("message").toString();
                    }
                } catch (JSONException e) {
                    DebugHelper.printAndTrackException(e);
                }
                if (hasCallback()) {
                    callback.postValue(false, errorMsg);
                }
                UtilityToastAndDialog.showDialogMessage(context, errorMsg);

            }
        }
    }

}
