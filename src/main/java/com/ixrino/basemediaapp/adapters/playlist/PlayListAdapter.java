/*
 * Shows the user's playlists, each row holding a title, a play icon and an edit icon, and reports
 * taps to a Handler as messages. The getView method first points the view fields at the row being
 * bound, then fills title and icons, then sets click listeners. Every later step uses those
 * fields, so bindViews must run first. Edit mode, set through setEditMod, turns play taps into
 * delete requests and makes the edit icon visible and clickable.
 */
package com.ixrino.basemediaapp.adapters.playlist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.mobile.client.CloudMobileClientApp;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;

import java.util.List;

public class PlayListAdapter extends AppCommonBaseAdapter
{
	public Context context;
	public List<AppPlayList> playLists;
	/**
	 * playIcon, titleView and editIcon hold the views of the row bound most recently, not of any
	 * fixed row.
	 */
	public ImageView playIcon;
	public TextView titleView;
	public ImageView editIcon;
	public boolean editMode;
	public Handler handler;
	public String playingPlaylistId;
	public Typeface typeface;
	
	public PlayListAdapter(List<AppPlayList> playListsData, Handler mHandler)
	{
		context = AppMediaApplication.getInstance();
		this.playLists = playListsData;
		handler = mHandler;
		typeface  = SMUtility.getFileStreamTypeface(context);
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		if (playLists != null)
		{
			count = playLists.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself as a boxed Integer, not the playlist; callers wanting the
		// data use getmPlayListData.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = inflateView(parent, R.layout.ui_playlist_row);
		}
		
		bindViews(view);
		// The currently playing playlist id is read from preferences again for each row, so a
		// change shows on the next redraw.
		playingPlaylistId = UtilitySharedPreference.getInstance(context).getEncryptedPreference("PREFERENCE_CURRENTLY_PLAYING_PLAYLIST");
		AppPlayList appPlayList = playLists.get(position);
		
		bindTitle(appPlayList);
		bindPlayIcon(position, appPlayList);
		bindEditIcon(position);
		setClickListeners();
		
		return view;
	}


	public final void bindViews(View cell) 
	{
		titleView = (TextView) cell.findViewById(R.id.ui_playlist_audio_row_txt);
		playIcon = (ImageView) cell.findViewById(R.id.ui_playlist_audio_row_image);
		editIcon = (ImageView) cell.findViewById(R.id.ui_playlist_audio_edit_image);
	}


	public final void bindTitle(AppPlayList appPlayList) 
	{
		String pName = appPlayList.getTitle();
		if (pName != null && pName.length() > 0)
		{
			titleView.setTypeface(typeface);
			// The key is the fixed prefix, then the user id, then the playlist id; -1 is the
			// default when nothing is stored. For example, a playlist with 4 items and a stored
			// time shows as "Title (4)".
			String pref_key = "PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME" + UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getLTDUserId() + appPlayList.getId();
			long itemRemovalTime = UtilitySharedPreference.getInstance(context).getSharedPreferences().getLong(pref_key, -1);
			
			// Item count is shown only when an expiry time is stored for this playlist
			String suffix = "";
			if (appPlayList.getItemsCount() > 0 && itemRemovalTime !=-1)
			{
				suffix = " (" + Integer.toString(appPlayList.getItemsCount()) + ")";
			}
			pName = pName + suffix;
			
			titleView.setText(pName);
		}
	}

	public final void bindPlayIcon(int position, AppPlayList appPlayList) 
	{
		
		// The playlist id is turned into a string so it can be compared with the stored preference
		// value.
		if(playingPlaylistId.equals(""+appPlayList.getId())){
			playIcon.setImageResource(R.drawable.btn_playlist_playing);
		}else{
			playIcon.setImageResource(R.drawable.btn_playlist_play);
		}
		
			// The position goes in the tag so onPlayClicked can tell which row was tapped.
			playIcon.setTag(position);
		
	}


	public final void bindEditIcon(int position) 
	{
		editIcon.setTag(position);
		
		// This runs after bindPlayIcon, so in edit mode the delete image replaces the play or
		// playing image.
		if (editMode)
		{
			playIcon.setImageResource(R.drawable.playlist_del);
			editIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			editIcon.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Only changes the flag; the rows show the new mode after the next notifyDataSetChanged.
	 */
	public void setEditMod(boolean editModed) 
	{
		this.editMode = editModed;
	}


	
	/**
	 * Listeners are set again on every bind; they read the position from each view's tag at click
	 * time.
	 */
	public final void setClickListeners()
	{
		playIcon.setOnClickListener((v) -> onPlayClicked(v));
        editIcon.setOnClickListener((v) -> onEditClicked(v));
	}
	private void onPlayClicked(View buttonView) 
	{
		if (handler != null)
		{
			int position = (Integer) buttonView.getTag();
			// The message data holds "key" ("play" or "del") and "pid", which is the row position,
			// not the playlist id.
			Bundle playRequest = new Bundle();
			if (editMode)
			{
				playRequest.putString("key", "del");
			}
			else
			{
				playRequest.putString("key", "play");
			}
			
			playRequest.putInt("pid", position);
			Message msg = new Message();
			msg.setData(playRequest);
			handler.sendMessage(msg);
		}
		
	}

	private void onEditClicked(View buttonView) 
	{
		if (handler != null)
		{
			// Edit taps send nothing outside edit mode, which matches the edit icon being hidden
			// then.
			if (editMode)
			{
				int position = (Integer) buttonView.getTag();
				
				Bundle playRequest = new Bundle();
				playRequest.putString("key", "edit");
				playRequest.putInt("pid", position);
				Message msg = new Message();
				msg.setData(playRequest);
				handler.sendMessage(msg);
			}
		}
		
	}

	/**
	 * Only replaces the reference; the caller must trigger the redraw.
	 */
	public void setUpdatedData(List<AppPlayList> playListsData)
	{
		this.playLists = playListsData;
	}


	public List<AppPlayList> getmPlayListData() {
		return playLists;
	}
	
}
