/*
 * Runs a BGWorkerDefiner's work off the main thread and hands its result back on the main thread,
 * optionally behind a progress dialog. The value from performInBackground is kept in result, then
 * onPostExecute passes it to callback and afterwards calls finalResult.
 */
package com.ixrino.basemediaapp.common.asynctasks.bgworkers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;

public class BGWorkerExecutor extends
		AsyncTask<BGWorkerDefiner, Context, Void> {

	public boolean showProgress;
	public Context context;
	public ProgressAlert progressAlert;
	public BGWorkerDefiner definer;
	public Object result;
	
	public BGWorkerExecutor(BGWorkerDefiner definer, Context context, boolean showProgress) {
		this.showProgress = showProgress;
		this.definer = definer;
		this.context = context;
		// This constructor shows the dialog at once, while the other one only builds it and leaves
		// showing to onPreExecute.
		if (showProgress)
			progressAlert = new ProgressAlert(context, null,
					context.getString(R.string.at_msg_retrieving_data)).show();
	}

	public BGWorkerExecutor(BGWorkerDefiner definer,Context context,
			String progressMsg, boolean showProgress) {
		this.showProgress = showProgress;
		this.definer = definer;
		this.context = context;
		if (showProgress)
			progressAlert = new ProgressAlert(context, null, progressMsg);
	}

	@Override
	public void onPreExecute() {
		// When showProgress is true, context must be an Activity. The dialog is neither shown nor
		// dismissed while that Activity is finishing.
		if (showProgress && !((Activity) context).isFinishing()) {
			if (progressAlert != null) {
				progressAlert.show();
			}
		}
	}

	@Override
	public Void doInBackground(BGWorkerDefiner... params) {		
		// The executed params are ignored, and the definer given to the constructor is used
		// instead.
		result = definer.performInBackground();		
		return null;
	}

	@Override
	public void onPostExecute(Void result) {		
		if (showProgress && !((Activity) context).isFinishing()) {
			if (progressAlert != null)
				progressAlert.dismiss();
		}
		// callback and finalResult run even when the dialog step was skipped.
		definer.callback(this.result);	
		definer.finalResult();
	}
}
