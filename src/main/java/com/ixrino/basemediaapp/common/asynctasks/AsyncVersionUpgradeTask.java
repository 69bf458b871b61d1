/*
 * Runs an update check off the main thread, then finishes the update flow on the main thread. When
 * showProgress is set, a cancelable progress dialog is shown first, and cancelling it cancels the
 * task. After the background check, the dialog is hidden, SMUtility continues the update check
 * with the same showProgress flag, and an expired session logs the user out.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.versionupgrade.VersionUpdateProcess;

/**
 * Async task class to check for update.
 */
public class AsyncVersionUpgradeTask extends AsyncTask<Void, Void, Void> implements
		DialogInterface.OnCancelListener {

	public boolean showProgress;
	/** The context. */
	public Context context;
	public ProgressAlert progressAlert;

	public AsyncVersionUpgradeTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the follow-up
		// steps there are skipped.
		cancel(true);
	}

	@Override
	public void onPreExecute() {
		if (showProgress)
			progressAlert = new ProgressAlert(context, null, context.getString(R.string.at_msg_checking_for_updates))
					.setOnCancelListener(this).show();
	}

	@Override
	public Void doInBackground(Void... params) {
		VersionUpdateProcess.checkForUpdate(context.getApplicationContext());
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		SMUtility.hideDialog(progressAlert);
		SMUtility.getInstance(context).checkForUpdates(context, showProgress);
		AppUtil.logoutUserIfSessionExpired(context);
	}
}
