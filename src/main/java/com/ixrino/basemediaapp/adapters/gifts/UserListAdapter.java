/*
 * Lists the users held by the shared SharedUserList singleton and gives alternating background
 * colours to the rows. It keeps no list of its own: each count, item and row is read from the
 * singleton at the moment it is asked for. Changes to that shared list therefore show after the
 * next refresh.
 */
package com.ixrino.basemediaapp.adapters.gifts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.data.SharedUserList;
import com.ixrino.basemediaapp.model.GsonUserLogin;

public class UserListAdapter extends AppCommonBaseAdapter
{
	public int layoutId;
	
	public UserListAdapter(int layId)
	{
		layoutId = layId;
	}

	@Override
	public int getCount() 
	{
		// The count comes from the shared list on each call, so it stays in step with getItem and
		// getView as long as the list is not changed during a layout pass.
		return SharedUserList.getInstance().getUserList().size();

	}

	@Override
	public GsonUserLogin getItem(int position) 
	{
		return SharedUserList.getInstance().getUserList().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView  = inflateView(parent, layoutId);
		}
		
		// Rows are striped by position: 0 and 2 get the dark colour, while 1 and 3 get the simple
		// one. The colour is set on every bind because recycled rows keep their old background.
		if (position % 2 == 0)
		{
			convertView.setBackgroundResource(R.color.list_row_dark);
		}
		else
		{
			convertView.setBackgroundResource(R.color.list_row_simple);
		}
		
		TextView fName = (TextView) convertView.findViewById(R.id.ui_user_list_first_name);
		TextView lName = (TextView) convertView.findViewById(R.id.ui_user_list_last_name);
		TextView idNo = (TextView) convertView.findViewById(R.id.ui_user_list_id);
		
		// Each field reads the singleton again; all three reads must hit the same list for a row
		// to be consistent.
		fName.setText(SharedUserList.getInstance().getUserList().get(position).getFirstName());
		lName.setText(SharedUserList.getInstance().getUserList().get(position).getLastName());
		idNo.setText(SharedUserList.getInstance().getUserList().get(position).getMemberId());
		

		return convertView;
	}
}
