/*
 * Starts audio playback either in AppAudioPlayerActivity or in an external app reached through an
 * ACTION_VIEW intent. Each startLTDAudioPlayer overload first calls
 * PlayerControl.beforePlayerStart and builds the shared Playlist through PlaylistFactory. It then
 * opens the built-in activity with the PLAY_NEW_TRACK ordinal as its "action" extra, or hands off
 * to openTrackFile. openTrackFile reads its path from the Playlist singleton's current item, so a
 * playlist must exist before it runs. launchAudioIntent falls back to the built-in activity when
 * no installed app resolves the audio intent.
 */
package com.ixrino.basemediaapp.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppFolders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.PlayerControl;
import unnamed.Playlist;
import unnamed.PlaylistFactory;

/**
 * Starts audio playback in the built-in player or in an external one.
 */
public abstract class AppPlayerFactory {
	/**
	 * MIME type put on the view intent, so only activities that accept audio content resolve it.
	 */
	public static final String AUDIO = "audio/*";

	public static void reportStreamingEvent( Context context, AppCommonData track) {
		trackStreamingEvent( context, track);

	}

	public static void launchAudioUri(Intent in, Context context, Uri uri) {
		launchAudioIntent(in, context, uri);

	}

	@SuppressLint("NewApi")
	public static void openTrackFile(final AppCommonData data,
			final Context context) {
		final Intent in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		// The path comes from the Playlist singleton's current item, not from data, so the
		// playlist has to be built before this call.
		final String filePath = Playlist.getInstance().getCurrentItem().getFilePath();
		// Unsaved items go through the background worker and report a streaming event; saved items
		// get a file URI with read permission and report nothing.
		if (!data.isSaved()) {
			BGWorkerDefiner obj = new BGWorkerDefiner() {

				@Override
				public void callback(Object result) {
					String uri = (String) result;
					// A null or empty result falls back to filePath; since performInBackground
					// returns filePath itself, both cases parse the same string.
					if (null == uri || uri.length() <= 0) {
						uri = filePath;

					}

					reportStreamingEvent( context, data);

					launchAudioUri(in, context, Uri.parse(uri));

				}

				@Override
				public Object performInBackground() {

					return filePath;
				}

				@Override
				public void finalResult() {
				}

			};
			BGWorkerExecutor task = new BGWorkerExecutor(obj, context,
					context.getString(R.string.at_msg_processing), true);

			// An empty array fills the varargs parameter; THREAD_POOL_EXECUTOR lets the task run
			// alongside other AsyncTasks instead of queuing on the serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BGWorkerDefiner[0]);

		} else {
			// Lets the receiving app read the URI built by AppFolders.getFileUri.
			in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			launchAudioUri(in, context, AppFolders.getFileUri(context, new File(
					filePath)));

		}

	}

	public static void launchAudioIntent(Intent in, Context context, Uri uri) {
		in.setDataAndType(uri, AUDIO);
		PackageManager pm = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the results to activities in CATEGORY_DEFAULT, the ones
		// startActivity can reach with an implicit intent.
		List<ResolveInfo> activities = pm.queryIntentActivities(in, PackageManager.MATCH_DEFAULT_ONLY);
		// Runs before the branch, so it also runs when playback falls back to the built-in player.
		PlayerControl.beforeExternalPlayback(context);
		if (null != activities && activities.size() > 0) {

			context.startActivity(in);

		} else {

			// no external app handles audio, fall back to the built-in player
			in = new Intent(context, AppAudioPlayerActivity.class);
			// The replacement explicit intent no longer carries the URI, MIME type or grant flag
			// set earlier.
			in.putExtra("action",
					AppPlayerUtility.PlayerActions.PLAY_NEW_TRACK.ordinal());
			context.startActivity(in);

		}
	}

	public static void trackStreamingEvent( Context context, AppCommonData data) {
		AnalyticsTracker.getInstance().trackStreamingEvent( context, data);
	}

	public static void showDialogMessage(Context context, String result,
			DialogInterface.OnClickListener callback) {
		// With a null context nothing is shown, and the callback never runs.
		if (null != context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(result)
					.setIcon(R.drawable.more_playlist)
					.setPositiveButton(context.getString(R.string.btn_ok),
							callback).create().show();
		}

	}

	public static void startLTDAudioPlayer(AppCommonData data,
			Context context, Bundle extras) {
		PlayerControl.beforePlayerStart(context);
		List<AppCommonData> list = new ArrayList<AppCommonData>();
		list.add(data);
		// Builds a one-item playlist with an empty key.
		PlaylistFactory.createPlaylist(list, context, "");
		// Extras reach only the built-in player; the external path ignores them.
		if(OutsideCommunicator.getIsExternalAudioPlayerAllowed(context)){
			openTrackFile(data, context);
		}else{
			Intent in = new Intent(context, AppAudioPlayerActivity.class);
			in.putExtra("action",
					AppPlayerUtility.PlayerActions.PLAY_NEW_TRACK.ordinal());
			if (null != extras) {
				in.putExtras(extras);
			}
			context.startActivity(in);
		}
	}

	public static void startLTDAudioPlayer(String requestKey,
			Context context) {
		// Starts from index 0.
		startLTDAudioPlayer(requestKey, context, 0);
	}

	public static void startLTDAudioPlayer(String requestKey,
			Context context, int index) {

		PlayerControl.beforePlayerStart(context);
		// Items stored under requestKey; the same key names the new playlist.
		List<AppCommonData> list = DBAdapter.getInstance(context)
				.getItemforPlayList(requestKey);
		Playlist playList = PlaylistFactory.createPlaylist(list, context,
				requestKey);
		// Only the upper bound is checked: index 3 with size 3 skips the call. The item returned
		// by get is not used.
		if (index < playList.size()) {
			playList.get(index);

		}
		Intent in = new Intent(context, AppAudioPlayerActivity.class);
		in.putExtra("action",
				AppPlayerUtility.PlayerActions.PLAY_NEW_TRACK.ordinal());

		context.startActivity(in);
	}

	public static void startLTDAudioPlayer(List<AppCommonData> list,
			Context context, int index) {

		PlayerControl.beforePlayerStart(context);
		// Same flow as the keyed overload, but with a caller-supplied list and an empty key.
		Playlist playList = PlaylistFactory.createPlaylist(list, context, "");
		if (index < playList.size()) {
			playList.get(index);

		}
		Intent in = new Intent(context, AppAudioPlayerActivity.class);
		in.putExtra("action",
				AppPlayerUtility.PlayerActions.PLAY_NEW_TRACK.ordinal());

		context.startActivity(in);
	}

}
