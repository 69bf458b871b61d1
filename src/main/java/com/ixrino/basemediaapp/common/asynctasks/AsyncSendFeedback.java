/*
 * Sends the user's feedback text to the server off the main thread while a progress dialog is
 * shown. The dialog opens first, then the network call runs, then the result either closes the
 * hosting screen with a toast or shows the server's message.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

public class AsyncSendFeedback extends AsyncTask<Void, Void, Response> {
    public Context context;
    public ProgressAlert progressAlert;
    public String feedback;
    public AsyncSendFeedback(@NonNull Context context, String feedback){
        this.context=context;
        this.feedback= feedback;
    }
    @Override
    public void onPreExecute() {
        // The dialog is kept in a field so onPostExecute can dismiss it once the background call
        // returns.
        progressAlert = new ProgressAlert(context,context.getString(R.string.msg_please_wait),context.getString(R.string.at_msg_sending_feedback)).show();
    }

    @Override
    public Response doInBackground(Void... param) {
        return SMNetworkUtility.sendFeedback(context,feedback);
    }

    @Override
    public void onPostExecute(Response response) {
        progressAlert.dismiss();
        if(response.getStatus()){
            // On success the context is cast to Activity and finished, so the task must be built
            // with an Activity context.
            UtilityToastAndDialog.getInstance(context).showToast(context, context.getString(R.string.msg_feedback_sent));
            ((Activity)context).finish();
        }else{
            UtilityToastAndDialog.showDialogMessage(context, response.getMessage());
        }

        // Runs after both outcomes, so an expired session is handled even when sending failed.
        AppUtil.logoutUserIfSessionExpired(context);

    }
}
