/*
 * Shows gift entries in a list and lets the user tick them for sending. Each row's views live in a
 * GiftListViewHolder kept in the row's tag. The visibility flags and sortType are handed to that
 * holder on every bind. Ticking a checkbox writes the selection back into the gift object and
 * sends an empty message to the optional Handler. The filterSelectedItemsOnly method then trims
 * the list to the ticked audio gifts.
 */
package com.ixrino.basemediaapp.adapters.gifts;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.viewholder.GiftListViewHolder;

import java.util.List;

public class GiftListAdapter extends AppCommonBaseAdapter
{
	/**
	 * These three flags are only read in getView, so changing them takes effect on the next
	 * redraw.
	 */
	public boolean checkBoxVisible;
	public boolean quantityVisible;
	public boolean nextArrowVisible = true;
	public List<AppCommonData> gifts;
	public String sortType;
	public int layoutId;
	/**
	 * Null until setHandler is called; while null, selection changes are stored but nobody is
	 * told.
	 */
	public Handler handler;
	
	public GiftListAdapter(List<AppCommonData> giftObjs, int layId, String sortType)
	{
		layoutId = layId;
		this.gifts = giftObjs;
		this.sortType = sortType;
	}
	
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * Removes unselected GiftAudioData entries from the shared list in place, while entries of
	 * other types always stay. After a removal, i is stepped back so the element that slid into
	 * slot i is checked too. For example, with [A unselected, B unselected], A is removed at i=0,
	 * B moves to 0, and i goes to -1 and then back to 0 to test B.
	 */
	public void filterSelectedItemsOnly() 
	{
		if(gifts != null && gifts.size() > 0)
		{
			for(int i = 0 ; i < gifts.size() ; i++)
			{
				AppCommonData giftObj = this.gifts.get(i);
				if(giftObj instanceof GiftAudioData)
				{
					if(giftObj.isSelected() == false)
					{
						gifts.remove(i);
						i--;
					}
				}
			}
			
			// Refreshes only when the list was non-empty at the start.
			this.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		
		if (this.gifts != null)
		{
			count = this.gifts.size();
		}
		
		return count;
	}
	
	@Override
	public AppCommonData getItem(int position)
	{
		AppCommonData gift = null;
		if (this.gifts != null)
		{
			gift = this.gifts.get(position);
		}
		
		return gift;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		GiftListViewHolder viewHolder = null;
		
		// A new row gets a holder stored in its tag, and a recycled row takes the holder back, so
		// findViewById runs once per row view.
		if (convertView == null)
		{
			convertView  = inflateView(parent, layoutId);
			viewHolder = new GiftListViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (GiftListViewHolder) convertView.getTag();
		}
		
		AppCommonData giftObj = this.gifts.get(position);
		// Image parameters are prepared before updateViews and before the thumbnail URL is read.
		giftObj.initImageParams();
		
		// The listener is set again on every bind, because a recycled checkbox may now stand for a
		// different position.
		viewHolder.getSendGiftCheckBox().setOnCheckedChangeListener((buttonView, isChecked) -> onSendGiftCheckedChange(buttonView, isChecked));
		viewHolder.updateViews(position,checkBoxVisible,sortType,quantityVisible,nextArrowVisible,giftObj);
		if(viewHolder.getChannelThumb()!=null && giftObj.getThumbnailURL()!=null) {
			// The URL is stored in the tag before loading starts, so the image view records which
			// URL it was last bound to.
			viewHolder.getChannelThumb().setTag(giftObj.getThumbnailURL());
			BindingUtilityKt.loadAudioImage(viewHolder.getChannelThumb(), giftObj.getThumbnailURL());
		}
		
		return convertView;
	}

	private void onSendGiftCheckedChange(CompoundButton buttonView, boolean isChecked) 
	{
		// The checkbox tag holds the row position
		int position = (Integer) buttonView.getTag();
		AppCommonData gift =  this.gifts.get(position);
		// The checkbox state is read from the button itself, which gives the same value as the
		// isChecked argument.
		gift.setSelected(buttonView.isChecked());
		this.notifyHandler();
	}
	
	public final void notifyHandler() 
	{
		if(handler != null)
		{
			// Message what is 0 and it carries no data, so the receiver must read the selection
			// back from the gift objects.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Replaces the list and the sort type without a refresh; call notifyDataSetChanged afterwards.
	 */
	public void setUpdatedData(List<AppCommonData> giftObjs, String sortType) 
	{
		this.gifts = giftObjs;
		this.sortType = sortType;
	}

	public void setCheckBoxVisibility(boolean visibility)
	{
		this.checkBoxVisible = visibility;
	}

	public void setQuantityVisibility(boolean visibility)
	{
		this.quantityVisible = visibility;
	}

	public void setNextArrowVisibility(boolean visibility)
	{
		this.nextArrowVisible = visibility;
	}

	public void clear()
	{
		if(this.gifts != null)
		{
			this.gifts.clear();
		}
		
	}
	
	/**
	 * Returns the live list, not a copy, so changes to it affect the rows shown.
	 */
	public List<AppCommonData> getGiftsData()
	{
		return gifts;
	}
}
