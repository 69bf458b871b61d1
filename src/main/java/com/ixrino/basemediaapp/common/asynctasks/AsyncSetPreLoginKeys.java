/*
 * Fetches the pre-login configuration keys from the server and applies them before the caller
 * continues. The server is called only when a network is available, and any returned key set is
 * handed to SetKeys. The listener is then notified whatever the outcome, so the caller proceeds
 * even when no keys were loaded.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.config.GsonConfigDataUserInfoAndKeys;
import com.ixrino.basemediaapp.config.SetKeys;
import com.ixrino.basemediaapp.interfaces.OnTaskCompleted;

public class AsyncSetPreLoginKeys extends AsyncTask<Void, Void, Response> {

    public Context context;
    public OnTaskCompleted taskListener;

    public AsyncSetPreLoginKeys(Context context, OnTaskCompleted taskListener){

        this.context = context;
        this.taskListener = taskListener;
    }

    @Override
    public Response doInBackground(Void... params) {

        // Without a network this empty Response is returned untouched.
        Response response = new Response();
        if(SMNetworkUtility.isNetworkAvailable(context)){

            response = Parser.parseGetPreLoginKeys(SMNetworkUtility.getPreLoginKeys(context));
            if(response.getStatus()){

                GsonConfigDataUserInfoAndKeys configDataUserInfoAndKeys = response.getConfigKeys();
                // Keys are applied only when the parse succeeded and produced a key object; a
                // successful reply without one leaves the current configuration as it was.
                if(configDataUserInfoAndKeys != null){

                    SetKeys setKeys = new SetKeys();
                    setKeys.setPreLoginConfigs(configDataUserInfoAndKeys);
                }
            }
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {

        // The response is not passed on, so the listener cannot tell success from failure.
        taskListener.onTaskCompleted();
    }

}
