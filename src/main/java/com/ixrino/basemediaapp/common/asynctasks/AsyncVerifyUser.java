/*
 * Looks up a member id on the server and reports the member's name to a Handler. When downline
 * verification is enabled, the downline check runs first; if it fails, the name lookup is skipped
 * and the parser's response is kept. A progress dialog covers the work. On success the id and
 * names are sent as message 3; otherwise an error dialog is shown.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.GsonUserLogin;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncVerifyUser extends AsyncTask<Void, Void, Response> {
    public Context context;
    public ProgressAlert progressAlert;
    public Handler handler;
    public String memberId;

    public AsyncVerifyUser(Context context, Handler handler, String memberId){

        this.context = context;
        this.handler = handler;
        this.memberId = memberId;
    }

    @Override
    public void onPreExecute() {

        progressAlert = new ProgressAlert(context,null,context.getString(R.string.at_msg_verifying_user)).show();
    }

    @Override
    public Response doInBackground(Void... voids) {
        JSONObject object = null;
        Response response = new Response();
        try {

            // Starts true so that with downline verification switched off, the name lookup always
            // runs.
            boolean isDownlineVerified = true;

            if(AppConfig.IS_DOWNLINE_VERIFICATIOON_ENABLE){

                JSONObject downlineObject = SMNetworkUtility.isUserPresentInDownline(context,memberId);
                response = Parser.parseIsUserPresentInDownlineJson(downlineObject);
                // A false status here leaves the downline parser's response, including its code,
                // as the task's result.
                isDownlineVerified = response.getStatus();
            }

            if(isDownlineVerified){

                object = SMNetworkUtility.getUserName(context, memberId);

                GsonUserLogin gsonUserLogin = Parser.parseGetUserNameResponse(object);
                if (gsonUserLogin != null) {

                    response.setStatus(true);
                    // The requested id is set on the parsed user, so the handler receives the id
                    // that was asked for.
                    gsonUserLogin.setMemberId(memberId);
                    response.setUserData(gsonUserLogin);
                }else{
                    response.setStatus(false);
                    // Without a user, the reply's message field is shown; an empty message is
                    // replaced by the generic invalid-response text.
                    String status = object.getString("message");

                    if(status==null || "".equals(status)){
                        response.setMessage(context.getString(R.string.error_msg_invalid_response_from_server));
                    } else {
                        response.setMessage(status);
                    }
                }

            }
        } catch (JSONException | IOException e) {
            // The response is marked as failed and given the generic invalid-response text.
            DebugHelper.printAndTrackException(e);
            response.setStatus(false);
            response.setMessage(context.getString(R.string.error_msg_invalid_response_from_server));
        }
        return response;
    }

    @Override
    public void onPostExecute(Response response) {

        SMUtility.hideDialog(progressAlert);

        if(response.getStatus() && response.getUserData() != null){
            Message msg = new Message();
            msg.what = 3;
            Bundle bundle = new Bundle();

            // The id and names travel in the Bundle under userId, firstName and lastName; the
            // receiving Handler reads them by these keys and by the what value 3.
            bundle.putString("userId", response.getUserData().getMemberId());
            bundle.putString("firstName", response.getUserData().getFirstName());
            bundle.putString("lastName", response.getUserData().getLastName());
            msg.setData(bundle);
            handler.sendMessage(msg);
        }else{

            // A code of 1 or more shows the error_msg_id_not_in_los text followed by the member id
            // in parentheses, titled Error; any other failure shows the response's own message.
            if(response.getCode() >= 1){
                UtilityToastAndDialog.showDialogMessage(context,
                        context.getString(R.string.error_msg_id_not_in_los)+"\n("+memberId+")", "Error" );
            }else{
                UtilityToastAndDialog.showDialogMessage(context,response.getMessage());
            }
        }
    }

    @Override
    public void onProgressUpdate(Void... values) {}
}
