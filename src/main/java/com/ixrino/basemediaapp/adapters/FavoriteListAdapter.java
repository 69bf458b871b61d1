/*
 * Shows favourites as rows pairing an image resource with the title at the same index.
 */
package com.ixrino.basemediaapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;

import java.util.List;

public class FavoriteListAdapter extends AppCommonBaseAdapter {
    public String[] myTitles;
    public List<Integer> myImages;
    public FavoriteListAdapter(List<Integer> images,String[] titles)
    {
        this.myImages = images;
        // Copies the titles so later edits to the caller's array do not change the rows; the image
        // list is kept by reference.
        myTitles = new String[titles.length];
        System.arraycopy(titles, 0, myTitles, 0, titles.length);
    }
    @Override
    public int getCount()
    {
        // The row count comes from the images, so titles needs at least as many entries or getView
        // throws at the missing index.
        return myImages.size();
    }
    @Override
    public View getView(int position, View recycledView,ViewGroup parent) {
        if(recycledView==null)
        {
            recycledView = inflateView(parent, R.layout.ui_favorites_row);
        }

        if (recycledView != null)
        {
            ImageView image = (ImageView) recycledView.findViewById(R.id.ui_fav_list_row_img);
            TextView textView=(TextView)recycledView.findViewById(R.id.ui_fav_list_row_text);
            textView.setText(myTitles[position]);
            image.setImageResource(myImages.get(position));

        }
        return recycledView;
    }


}
