/*
 * Downloads a user's event ticket PDF from the events S3 bucket while a progress dialog is shown,
 * then reports the outcome. The background step resolves the file name, builds the ticket's object
 * name from it and the user id, and saves the download under the base path. On success, a TICKET
 * REFRESH event is broadcast to common listeners. On failure, the handler receives an empty
 * message with what 2.
 */
package com.ixrino.basemediaapp.common.asynctasks.bgworkers;

import android.content.Context;
import android.os.Handler;

import com.amazonaws.AmazonServiceException;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.consts.CMConstants;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.download.AsyncFileDownloader;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.listeners.CommonListeners;

public class AsyncEventTicketDownloader extends AsyncFileDownloader {

	public Context context;
	public ProgressAlert progressAlert;

	public String userId;
	public String fileName;
	public Handler handler;

	public AsyncEventTicketDownloader(Context context, String userId, String fileName, Handler handler) {
		super();
		this.context = context;
		this.userId = userId;
		this.fileName = fileName;
		this.handler = handler;
	}

	public final void showDownloadDialog() {
		progressAlert = new ProgressAlert(context, null,
				context.getString(R.string.dlg_downloading_ticket)).show();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		showDownloadDialog();

	}

	@Override
	public Boolean doInBackground(Void... params) {
		try {
			if (SMNetworkUtility.isNetworkAvailable(context)) {

				// fileName is overwritten here, so the resolved name is used both for the ticket
				// object name and for the saved file name.
				fileName = SMUtility.getInstance(context).getFileName(fileName);
				String ticketName = UtilityEventRegistrationAndWebcast
						.getInstance(context).getEventFileName(fileName,userId);

				// The file is saved under the base path in /ticketfiles/ as fileName + userId +
				// ".pdf". For example, "ticket" and "7" give "ticket7.pdf".
				return SMNetworkUtility.downloadFile(AppFolders.getAmazonS3Url(
						CMConstants.S3_EVENTS_BUCKET_NAME, ticketName, context).toString(),
						AppFolders.getBasePath() + "/ticketfiles/", fileName
								+ userId + ".pdf", context);
			} else {
				// With no network, NETWORK_WEAK is recorded as the message to display and false is
				// returned without trying the download.
				setWhichMessageToDisplay(Errors.NETWORK_WEAK);
				return false;
			}
		} catch (AmazonServiceException e) {
			// An S3 service error is logged and tracked, and the task reports failure.
			DebugHelper.printAndTrackException(e);
			return false;
		}
	}

	@Override
	public void onPostExecute(Boolean success) {

		progressAlert.dismiss();
		if (success) {
			// The class name is passed as the source of the refresh event.
			CommonListeners.getInstance().broadCastEvent(ObjectType.TICKET,
					ChangeEvents.REFRESH, getClass().getName());
		} else {
			handler.sendEmptyMessage(2);
		}

	}

}
