/*
 * Opens shared content for a member id passed in the extras. The id is compared with the stored
 * user id. A different id reopens the main screen with the extras. The same id with a logged-in
 * user opens the stored audio's detail screen, or, when that audio is not stored, expires the
 * audio list and reopens the main screen. Each path that starts a screen first finishes any
 * running main screen, and the task returns null with no onPostExecute work.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;

public class AsyncVerifyAndOpenContent extends AsyncTask<Void, Void, Response> {

    public Context context;
    public Bundle extras;

    public AsyncVerifyAndOpenContent(Context context, Bundle extras){

        this.context= context;
        this.extras= extras;
    }

    @Override
    public Response doInBackground(Void... voids) {

        String memberId = extras.getString("member_id");
        // A missing member_id extra gives null, which never equals the stored id, so it takes the
        // main-screen branch; a matching id with a logged-out user opens nothing.
        if (!(UtilitySharedPreference.getInstance(context).getLTDUserId().equals(memberId))) {

            openMainScreenWithExtras(extras);
        }else{
            if (UtilitySharedPreference.getInstance(context).isAlreadyLoggedin()) {

                openSharedAudio();
            }
        }
        return null;
    }
    public final void openSharedAudio() {
        String mediaLinkId = extras.getString("media_link_id");
        AppCommonData data = DBAdapter.getInstance(context).getSpecficAudioFromDb(mediaLinkId);
        if(data != null) {
            // The stored audio is added to the same extras bundle, so the detail screen receives
            // the original extras plus this entry.
            extras.putSerializable("media_link_data", data);
            Intent intent = SMUtility.createIntentForDisplayActivity(AudioDetailsFragment.class.getName(), context, extras);
            applyDisplayFlags(intent);
            finishMainView();
            context.startActivity(intent);
        }else{
            UtilitySharedPreference.getInstance(context).savePerefference("AUDIOS_LIST_EXPIRY_TIME_PREF_NAME", 0L); // expire the cached audio list
            openMainScreenWithExtras(extras);
        }
    }

    public final void openMainScreenWithExtras(Bundle extras) {
        finishMainView();
        Intent intent = new Intent(context, ActivityMainView.class);
        intent.putExtras(extras);
        applyDisplayFlags(intent);
        context.startActivity(intent);
    }

    public final void applyDisplayFlags(Intent intent) {
        // setFlags first discards flags already on the intent; CLEAR_TOP is added so an existing
        // instance of the target is brought forward with the activities above it removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public final void finishMainView() {
        if(ActivityMainView.isActive()){
            ActivityMainView.getActivityMainViewContext().finish();
        }
    }
}
