/*
 * Builds a list of photo categories and galleries with two kinds of row. A category whose id is
 * "-5" becomes a plain heading TextView, while every other category or gallery gets a full row
 * with title, description and thumbnail. The getView method stores the row's views in fields, and
 * bindData fills them and sets thumbnailUrl. loadThumbnail then reads that URL, so these calls
 * must run in that order for each row.
 */
package com.ixrino.basemediaapp.adapters.photos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.model.photos.AppCommanPhotoData;
import com.ixrino.basemediaapp.model.photos.PhotoCategory;
import com.ixrino.basemediaapp.model.photos.PhotosGallery;

import java.util.List;

public class PhotosListAdapter extends AppCommonBaseAdapter 
{
	public List<AppCommanPhotoData> photos;
	public TextView titleView;
	public TextView descriptionView;
	public String thumbnailUrl;
	
	public PhotosListAdapter(List<AppCommanPhotoData> phots)
	{
		super();
		photos = phots;
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		
		if (photos != null)
		{
			count = photos.size();
		}
		
		return count;
	}

	@Override
	public AppCommanPhotoData getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		AppCommanPhotoData photo =  photos.get(position);
		if(photo instanceof PhotoCategory){
			PhotoCategory photoCategory = (PhotoCategory) photo;
			// Category id "-5" is shown as a plain heading row
			if(photoCategory.getCategoryId().equals("-5")){
				TextView headerView;
				
				// Only a recycled heading, which is a TextView, can be reused here; a full row
				// gets a fresh heading inflated.
				if (view instanceof TextView)
				{
					headerView  = (TextView)view;
				}
				else
				{
					headerView  = (TextView)inflateView(parent, R.layout.ui_common_photo_heading_view);
				}
				
				headerView.setText("" + photoCategory.getTitle());
				
				return headerView;
				
			}
		}
		

		// A recycled heading cannot serve as a full row, so a new one is inflated in its place.
		if (view == null || view instanceof TextView)
		{
			view = inflateView(parent, R.layout.ui_photos_list_row);
		}
		
		
		if (position % 2 == 0)
		{
			view.setBackgroundResource(R.color.list_row_dark);
		}
		else
		{
			view.setBackgroundResource(R.color.list_row_simple);
		}
		
		// These fields point at the current row only until the next getView; bindData writes into
		// whatever they hold.
		titleView = (TextView) view.findViewById(R.id.ui_photo_list_tittle);
		descriptionView = (TextView) view.findViewById(R.id.ui_photo_list_des);
		bindData(photo);
		ImageView thumbnailImage = (ImageView) view.findViewById(R.id.ui_videoListImage);
		// For a row with a URL, loadThumbnail replaces this position tag with the URL; otherwise
		// the position stays in the tag.
		thumbnailImage.setTag(position);
		loadThumbnail(thumbnailImage);
		
		return view;
	}

	public final void loadThumbnail(ImageView thumbnailImage)
	{
		// The URL read here is whatever the last bindData call stored.
		if (thumbnailImage != null && thumbnailUrl != null)
		{
			thumbnailImage.setTag(thumbnailUrl);
			BindingUtilityKt.loadGalleryImage(thumbnailImage , thumbnailUrl);
		}
		
	}

	public final void bindData(AppCommanPhotoData photo) 
	{
		if (photo instanceof PhotoCategory)
		{
			PhotoCategory photoCategory = (PhotoCategory) photo;
			if(!photoCategory.getCategoryId().equals("-5")){
				titleView.setText(photoCategory.getTitle());

				// For a gallery count of 3 the text is "3 " + the galleries string + " ".
				String countText = Integer.toString(photoCategory.getGalleryCount()) + " " +  AppMediaApplication.getInstance().getString(R.string.tv_photos_total_galleries) + " ";
				descriptionView.setText(countText);
				thumbnailUrl = photoCategory.getThumbnailurl();
			}
		}
		else if (photo instanceof PhotosGallery)
		{
			PhotosGallery gallery = (PhotosGallery) photo;
			titleView.setText(gallery.getTitle());
			descriptionView.setText(gallery.getDescription());
			thumbnailUrl = gallery.getThumbnailurl();
		}
		
	}


	public void removeListOtherThen(int categoryIndex){

	}
}
