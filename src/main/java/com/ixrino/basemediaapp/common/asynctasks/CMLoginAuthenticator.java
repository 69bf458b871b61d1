package com.ixrino.basemediaapp.common.asynctasks;

import android.content.DialogInterface;
import android.os.AsyncTask;

public class CMLoginAuthenticator extends AsyncTask<Void, Void, String> implements
		DialogInterface.OnCancelListener {

	/**
	 * Static, so one value is shared by every instance and caller.
	 */
	public static int errorNo;

	/**
	 * Gets the error no.
	 * 
	 * @return the error no
	 */
	public static int getErrorNo() {
		return errorNo;
	}

	/**
	 * Sets the error no.
	 * 
	 * @param errorNo
	 *            the new error no
	 */
	public static void setErrorNo(int errorNo) {
		CMLoginAuthenticator.errorNo = errorNo;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// false lets a running doInBackground finish. Only the cancelled flag is set, so
		// onPostExecute is skipped.
		cancel(false);
	}

	@Override
	public String doInBackground(Void... params) {
		return null;
	}

}
