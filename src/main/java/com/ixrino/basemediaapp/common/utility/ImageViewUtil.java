package com.ixrino.basemediaapp.common.utility;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads a local photo into a view, uncached, since the same file is rewritten.
 */
public abstract class ImageViewUtil {

    public static void loadImage(Activity activity, ImageView view, String path) {
        Glide.with(activity).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(view);
    }

    public static void loadImage(Activity activity, ImageView view, Uri uri) {
        Glide.with(activity).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(view);
    }
}
