/*
 * Shows the download queue as a list with one row per DownloadRequest, using one of two layouts
 * chosen by edit mode: a progress row with title, status, type icon, bar and size or time text, or
 * an edit row with grab and delete handles. Delete taps are not applied here; in edit mode they
 * are sent as Handler messages carrying the row position. Pause taps show a toast when offline.
 * getCount, getView and getItem read queueList, which setQueueData refills in place.
 */
package com.ixrino.basemediaapp.common.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

import java.util.ArrayList;
import java.util.List;

public class DownloadingQueueAdapter extends ArrayAdapter<DownloadRequest> {

	public Context context;
	/**
	 * The same list is passed to ArrayAdapter; setQueueList replaces only this field.
	 */
	public List<DownloadRequest> queueList;
	/**
	 * Receives delete messages from edit rows; when null, delete taps do nothing.
	 */
	public Handler handler;
	/**
	 * Stays null when the adapter is built with a null context; getView then binds into the passed
	 * view instead of inflating.
	 */
	public LayoutInflater inflater = null;
	public boolean editMode;

	public DownloadingQueueAdapter(Context context, List<DownloadRequest> queueList, Handler handler) {
		super(context, R.layout.ui_downloading_queue_inprogress_list_cell, queueList);

		this.context = context;
		this.queueList = queueList;
		this.handler = handler;
		if (context != null) {
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return queueList == null ? 0 : queueList.size();
	}

	public List<DownloadRequest> getQueueList() {
		return queueList;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View vi = v;
		if (inflater != null) {
			// A fresh row is inflated on every call, so the passed view is not recycled and each
			// row matches the current edit mode.
			vi = inflater.inflate(isModEdit() ? R.layout.ui_downloading_queue_list_row : R.layout.ui_downloading_queue_inprogress_list_cell, null);
		}
		DownloadRequest item = queueList.get(position);
		if (vi != null) {
			if (!isModEdit()) {
				// Outside edit mode the rows of the statuses a queued item can have are bound; other
				// statuses show the layout unfilled.
				if (item.getStatus() == DownloadingStatus.FAILED || item.getStatus() == DownloadingStatus.WAITING
						|| item.getStatus() == DownloadingStatus.DOWNLOADING || item.getStatus() == DownloadingStatus.PAUSED) {
					bindProgressRow(vi, item);
				}
			} else {
				bindEditRow(position, vi, item);
			}
		}
		return vi;
	}

	@Override
	public DownloadRequest getItem(int position) {
		// Null for a null or empty list; a position out of range on a non-empty list still throws.
		return queueList != null && queueList.size() != 0 ? queueList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public final void bindEditRow(final int position, View vi, DownloadRequest item) {
		TextView txtTittle = vi.findViewById(R.id.ui_downloading_row_tittle);
		TextView txtStatus = vi.findViewById(R.id.ui_downloading_row_status);
		ImageView icon = vi.findViewById(R.id.ui_downloading_queue_row_icon);
		ImageView deletImage = vi.findViewById(R.id.ui_downloading_queue_row_image_delete);
		ImageView graberImage = vi.findViewById(R.id.ui_downloading_queue_row_image_graber);
		// Concatenating with "" turns a null title into the text null.
		txtTittle.setText("" + item.getRequestedObject().getTitle());
		txtStatus.setText(item.getStatus().message());
		// bindEditRow runs only in edit mode, so the type icon is hidden and the grab and delete
		// images are shown.
		icon.setVisibility(isModEdit() ? View.GONE : View.VISIBLE);
		graberImage.setVisibility(isModEdit() ? View.VISIBLE : View.GONE);
		deletImage.setVisibility(isModEdit() ? View.VISIBLE : View.GONE);
		// sendDeleteMessage reads this tag back as an Integer position.
		deletImage.setTag(position);
		deletImage.setOnClickListener(this::sendDeleteMessage);
	}

	public final void bindProgressRow(View vi, DownloadRequest item) {
		ProgressBar progressBar = vi.findViewById(R.id.ui_downloading_row_inprgoress_bar);
		ImageView icon = vi.findViewById(R.id.ui_downloading_row_inprgoress_icon);
		TextView txtTitle = vi.findViewById(R.id.ui_downloading_row_inprgoress_tittle);
		TextView txtProgress = vi.findViewById(R.id.ui_downloading_row_inprgoress_status);
		TextView connectionStatus = vi.findViewById(R.id.ui_downloading_connection_status);
		TextView txtProgressUp = vi.findViewById(R.id.ui_downloading_row_inprgoress_txt_det_up);
		TextView txtProgressDown = vi.findViewById(R.id.ui_downloading_row_inprgoress_txt_det_down);
		RelativeLayout btnHolder = vi.findViewById(R.id.ui_downloading_row_btn_holder);
		ImageButton cancel = vi.findViewById(R.id.ui_downloading_row_inprgoress_btn_cancel);
		ImageButton pause = vi.findViewById(R.id.ui_downloading_row_inprgoress_btn_pause);
		// Binds title and button tags, network state, the pause listener, the type icon, then
		// progress.
		updateTitleAndStatus(item, txtTitle, txtProgress, cancel, pause);
		updateNetworkViews(connectionStatus, btnHolder, cancel, pause);
		setNetworkWarningListener(pause);
		setTypeIcon(item, icon);
		updateProgressDetails(item, progressBar, txtProgressUp, txtProgressDown);
	}

	public final void setNetworkWarningListener(ImageButton pause) {
		pause.setOnClickListener(this::showNetworkWarning);
	}

	public final void updateProgressDetails(DownloadRequest item, ProgressBar progressBar, TextView txtProgressUp, TextView txtProgressDown) {
		int customProgress = item.getProgressPercentage();
		// Paused or failed rows with a known percentage show remaining bytes, e.g. total 10000000
		// and downloaded 4000000 format 6000000 followed by the remaining label; other rows show
		// the data and time estimates, blank when null.
		if (customProgress >= 0 && (item.getStatus() == DownloadingStatus.PAUSED || item.getStatus() == DownloadingStatus.FAILED)) {
			progressBar.setProgress(customProgress);
			txtProgressUp.setText(new StringBuilder().append(SMUtility.formateSize(item.getTotalSize() - item.getDownloadedSize())).append(" ").
					append(context.getString(R.string.msg_remaning)).toString());
		} else {
			txtProgressUp.setText(item.getDataEstimations() == null ? "" : item.getDataEstimations());
			txtProgressDown.setText(item.getTimeEstimations() == null ? "" : item.getTimeEstimations());
		}
		// A non-negative progress then overrides the bar value set from the percentage.
		int progress = item.getProgress();
		if (progress >= 0) {
			progressBar.setProgress(progress);
		}
	}

	public final void updateTitleAndStatus(DownloadRequest item, TextView txtTitle, TextView txtProgress, ImageButton cancel, ImageButton pause) {
		// Without a requested object the row keeps its layout text and the buttons get no key tag.
		if (item.getRequestedObject() != null) {
			txtTitle.setText("" + item.getRequestedObject().getTitle());
			txtProgress.setText(item.getStatus().message());
			cancel.setTag(item.getKey());
			pause.setTag(item.getKey());
		}
	}

	private void showNetworkWarning(View view) {
		if (!SMNetworkUtility.isNetworkAvailable(context)) {
			UtilityToastAndDialog.showLongToast(context, context.getString(R.string.error_msg_unable_to_download));
		}
	}

	public final void updateNetworkViews(TextView connectionStatus, RelativeLayout btnHolder, ImageButton cancel, ImageButton pause) {
		// Every bound row hides cancel and marks pause selected whatever its status; only the
		// offline banner depends on the network.
		pause.setSelected(true);
		cancel.setVisibility(View.GONE);
		btnHolder.setVisibility(View.VISIBLE);
		if (!SMNetworkUtility.isNetworkAvailable(context)) {
			connectionStatus.setVisibility(View.VISIBLE);
		} else {
			connectionStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Types outside these checks keep the icon from the layout.
	 */
	public final void setTypeIcon(DownloadRequest item, ImageView icon) {
		if (item.getType().equals(ObjectType.AUDIO) || item.getType().equals(ObjectType.AUDIO_BUNDLE)) {
			icon.setImageResource(R.drawable.ic_status_audio);
		} else if (item.getType().equals(ObjectType.VIDEO)) {
			icon.setImageResource(R.drawable.ic_status_video);
		} else if (item.getType().equals(ObjectType.PHOTO)) {
			icon.setImageResource(R.drawable.fav_photos);
		} else if (item.getType().equals(ObjectType.GIFT_AUDIO) || item.getType().equals(ObjectType.GIFT_BUNDLE)) {
			icon.setImageResource(R.drawable.more_gift);
		}
	}

	private void sendDeleteMessage(View view) {
		// Ignored outside edit mode or without a handler; the message data carries key "del" and
		// pos with the tapped row's position.
		if (isModEdit() && handler != null) {
			int position = (Integer) view.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("key", "del");
			bundle.putInt("pos", position);
			Message message = new Message();
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	public boolean isModEdit() {
		return editMode;
	}

	public void setQueueData(List<DownloadRequest> requests) {
		// An existing list is cleared in place, so the instance shared with ArrayAdapter stays the
		// same. A null requests throws in addAll.
		if (queueList != null) {
			queueList.clear();
		} else {
			queueList = new ArrayList<>();
		}
		queueList.addAll(requests);
	}

	public void setEditMod(boolean editMode) {
		this.editMode = editMode;
	}

	public void setQueueList(List<DownloadRequest> queueList) {
		// ArrayAdapter's own reference to the constructor's list is not updated, so the two lists
		// can differ after this call.
		this.queueList = queueList;
	}
}
