/*
 * Feeds a list view with one row per user from a list given to the constructor or to
 * setUpdatedData, drawing each row from the layout id it was built with. Each row shows first
 * name, last name and member id, with the comma view hidden. The adapter keeps a reference to the
 * caller's list rather than its own copy.
 */
package com.ixrino.basemediaapp.adapters.gifts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.model.GsonUserLogin;

import java.util.List;

public class GiftGivenUsersListAdapter extends AppCommonBaseAdapter
{
	public List<GsonUserLogin> users;
	public int layoutId;
	
	public GiftGivenUsersListAdapter(List<GsonUserLogin> usersList, int layId)
	{
		layoutId = layId;
		this.users = usersList;
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		if (users != null)
		{
			count = users.size();
		}
		
		return count;
	}
	
	@Override
	public GsonUserLogin getItem(int position)
	{
		GsonUserLogin userObj = null;
		if (users != null)
		{
			userObj = users.get(position);
		}
		
		return userObj;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so callers cannot tell rows apart by item id.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView  = inflateView(parent, layoutId);
		}
		
		TextView fName = (TextView)convertView.findViewById(R.id.ui_user_list_first_name);
		TextView lName = (TextView)convertView.findViewById(R.id.ui_user_list_last_name);
		TextView uiCommaSymbol = (TextView)convertView.findViewById(R.id.ui_user_list_ui_comma);
		// The comma view is hidden on every bind, including recycled rows, so no row shows it.
		uiCommaSymbol.setVisibility(View.GONE);
		TextView idNo = (TextView)convertView.findViewById(R.id.ui_user_list_id);
		// The trailing space keeps the first name apart from the last name, which sits in a
		// separate view.
		fName.setText(users.get(position).getFirstName() + " ");
		lName.setText(users.get(position).getLastName());

		idNo.setText(users.get(position).getMemberId());
		
		return convertView;
	}
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for rows to redraw.
	 */
	public void setUpdatedData(List<GsonUserLogin> usersList)
	{
		this.users = usersList;
	}

	public void clear() 
	{
		// Empties the very list that was passed in, so the caller's list is emptied too, and no
		// refresh is triggered.
		if(this.users != null)
		{
			this.users.clear();
		}
		
	}
}
