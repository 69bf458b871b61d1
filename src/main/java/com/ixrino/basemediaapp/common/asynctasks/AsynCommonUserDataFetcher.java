/*
 * Loads one page of group members in the background and appends them to the shared user list on
 * the main thread, bracketing the change with handler messages so the caller can react before and
 * after. Pages from successive tasks accumulate in the shared list; nothing is cleared here.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrino.basemediaapp.common.data.SharedUserList;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.model.GsonUserLogin;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class AsynCommonUserDataFetcher extends AsyncTask<Void, Void, List<GsonUserLogin>> {
    public Context context;
    // Receives message 1 before and message 2 after the user list is filled
    public Handler handler;
    public int pageIndex;

    public AsynCommonUserDataFetcher(Context context, Handler handler, int pageIndex) {
        this.context = context;
        this.handler = handler;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public List<GsonUserLogin> doInBackground(Void... params) {
        try {
            // The page size is fixed at 100 and pageIndex chooses the page. An IOException is
            // logged and yields an empty list, so onPostExecute still sends both messages but adds
            // no users.
            return Parser.parseGetUserGroupMembersPaged(SMNetworkUtility.getUserGroupMembersPaged(context, 100, pageIndex));
        } catch (IOException e) {
            DebugHelper.printAndTrackException(e);
        }
        return Collections.emptyList();
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }

    @Override
    public void onPostExecute(List<GsonUserLogin> result) {
        handler.sendEmptyMessage(1);

        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {

                SharedUserList.getInstance().getUserList().add(result.get(i));
            }
        }

        handler.sendEmptyMessage(2);
    }
}
