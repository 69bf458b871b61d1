/*
 * Deletes incomplete downloads for the selected media kinds in the background and reports the
 * result through a Handler. Index 0 of the selection means video and index 1 means audio, matching
 * types. Each selected list comes from shared in-memory data, or from the database if that is
 * empty. The list is passed to AppFolders.deleteIncompleteDownloads, which fills counts, and
 * onPostExecute turns counts into a Bundle message and notifies list listeners.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.model.videos.VideoData;

import java.util.Arrays;
import java.util.List;

public class DeleteIncompleteFiles extends AsyncTask<Void, Void, Void> {
	
	public Context context;
	public long[] counts;
	public boolean[] selected;
	public Handler handler;
	public ProgressAlert progressAlert;
	
	public ObjectType[] types={ObjectType.VIDEO,ObjectType.AUDIO};

	@SuppressLint("NewApi")
	public DeleteIncompleteFiles(Context context, boolean[] selected,Handler handler) {
		this.context = context;
		// A null selection becomes an empty array, so nothing is deleted and no listener is
		// notified. Otherwise the array is copied, so later changes by the caller do not affect
		// the task.
		if (selected == null)
			this.selected = new boolean[0];
		else
			this.selected = Arrays.copyOf(selected, selected.length);
		// counts[0] is later formatted as a size and counts[1] is reported as a count. Both start
		// at zero.
		counts = new long[2];
		this.handler = handler;
	}

	public final void deleteFromList(List<AppCommonData> list, boolean onlyFiles) {
		// Null or empty lists are skipped and leave counts unchanged.
		if (list == null || list.size() <= 0)
			return;
		AppFolders.deleteIncompleteDownloads(list, onlyFiles, context, counts);
	}

	public final List<AppCommonData> loadAudioList() {
		List<AppCommonData> list = null;
		list = SharedAudioData.getInstance().getAllDataList();
		if (list == null || list.size() <= 0){
			list = DBAdapter.getInstance(context).getCommonData(new AudioData(), 0);
		}
		return list;
	}

	public final List<AppCommonData> loadVideoList() {
		List<AppCommonData> list = null;
		list = SharedVideoData.getInstance().getAllDataList();
		if (list == null || list.size() <= 0){
			list = DBAdapter.getInstance(context).getCommonData(new VideoData(), 0);
		}
		return list;
	}

	public final void deleteSelected() {
		List<AppCommonData> newlist = null;
		boolean onlyFile = true;
		for (int i = 0; i < selected.length; i++) {
			onlyFile = true;
			if (selected[i]) {
				// Video is deleted with onlyFiles false and audio with onlyFiles true. onlyFile is
				// reset to true on every pass.
				if (i == 0) {
					onlyFile = false;
					newlist = loadVideoList();
				} else if (i == 1) {
					newlist = loadAudioList();
				} else {
					onlyFile = false;
				}
				deleteFromList(newlist, onlyFile);
			}
		}

		DebugHelper.printData("Final", "Values = " + counts[0] + "  & = " + counts[1]);
	}

	@Override
	public void onPreExecute() {
		progressAlert = new ProgressAlert(context, null,
				context.getString(R.string.at_msg_checking_for_updates)).show();
	}

	@Override
	public Void doInBackground(Void... params) {
		deleteSelected();
		return null;
	}
	
	@Override
	public void onPostExecute(Void result) {
		String space = "no";
		String count = "";
		if (handler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// When counts[0] is zero, the message carries only space "no" and no listeners are
			// notified. For example, counts of 2048 and 3 give space as SMUtility's formatted form
			// of 2048 and count "3".
			if (counts[0] > 0) {
				space = SMUtility.formateSize(counts[0]);
				count = counts[1] + "";
				
				data.putString("space", space);
				data.putString("count", count);
				
				// Only the selected types get a list-changed notification.
				for (int i = 0; i < selected.length; i++) {
					if (selected[i]) {
						CommonListeners.getInstance().notifyListDataChanged(types[i]);
					}
				}
				
			}else
				data.putString("space", space);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		// The dialog is hidden even when handler is null.
		SMUtility.hideDialog(progressAlert);
	}

}
