/*
 * Fills a grid of thumbnail cells from a list of photo entries, all drawn from the fixed
 * ui_photos_grid_cell layout. Each cell shows one image, loaded from the entry's thumbnail URL.
 * The list is held by reference and handed back by getmPhotoList.
 */
package com.ixrino.basemediaapp.adapters.photos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.model.photos.AppCommanPhotoData;
import com.ixrino.basemediaapp.model.photos.PhotoData;

import java.util.List;

public class PhotoGridAdapter extends AppCommonBaseAdapter
{
	public List<AppCommanPhotoData> photos;
	
	public PhotoGridAdapter(List<AppCommanPhotoData> photosArray)
	{
		photos = photosArray;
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
	public View getView(int position, View view, ViewGroup viewParent)
	{
		View cell = view;
		
		// When the list is null, getCount reports 0, so this branch is only reached by a direct
		// call.
		if (photos == null)
		{
			return null;
		}
		
		if (cell == null)
		{
			cell = inflateView(viewParent, R.layout.ui_photos_grid_cell);
		}
		
		ImageView thumbnailImage = (ImageView) cell.findViewById(R.id.ui_photos_grid_cell_thumbnail);
		// Every element must be a PhotoData, or the cast throws ClassCastException.
		PhotoData photoData = (PhotoData) photos.get(position);
		
		if (thumbnailImage != null)
		{
			// The URL goes into the tag before loading, so a recycled cell records which image it
			// now stands for.
			thumbnailImage.setTag(photoData.getThumbnailurl());
			BindingUtilityKt.loadGalleryImage(thumbnailImage , photoData.getThumbnailurl());
		}
		
		return cell;
	}
	
	public List<AppCommanPhotoData> getmPhotoList() {
		return photos;
	}
}
