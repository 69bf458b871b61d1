/*
 * Fetches and parses the images of one album, chosen by the key given at construction.
 * getFreshData fetches the album JSON and stores the parsed list. parseData reads each image's
 * thumbnail and looks up its large image url in the expansions block. Errors from both steps go
 * into the shared error holder, and getFreshData returns that holder's value.
 */
package com.ixrino.basemediaapp.common.data.photomanager;

import android.content.Context;
import android.os.Handler;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.photos.AppCommanPhotoData;
import com.ixrino.basemediaapp.model.photos.PhotoData;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugParser;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one SmugMug album.
 */
public class PhotosManager extends BasePhotoManager {

    private final String albumKey;
    private List<AppCommanPhotoData> photos = new ArrayList<>();

    public PhotosManager(String albumKey) {
        this.albumKey = albumKey;
    }

    @Override
    public synchronized Errors getFreshData(Context context, boolean forceRefresh, Handler handler) {
        mErrorHandler.setCurrentError(Errors.NO_ERROR);
        JSONObject json;
        if (!SMNetworkUtility.isNetworkAvailable(context)) {
            mErrorHandler.setCurrentError(Errors.NETWORK_NO_AVILABLE);
        } else if ((json = SmugmugWrapper.getAlbumImages(albumKey)) == null) {
            mErrorHandler.setCurrentError(Errors.NETWORK_WEAK);
        } else {
            // parseData can set NETWORK_WEAK and still return the images it read before the
            // failure. The partial list is stored, and the error is returned by the line after
            // this one.
            photos = parseData(json);
        }
        return mErrorHandler.getCurrentError();
    }

    /**
     * Response.AlbumImage[] (ThumbnailUrl), each image's sizes (LargeImageUrl) under Expansions at
     * its Uris.ImageSizes.Uri.
     */
    @Override
    public List<AppCommanPhotoData> parseData(JSONObject json) {
        List<AppCommanPhotoData> list = new ArrayList<>();
        try {
            // A missing response, image array or expansions block throws at once, and the result
            // is an empty list.
            JSONArray images = json.getJSONObject(SmugmugParser.SMUGMUG_RESPONSE).getJSONArray(SmugmugParser.ALBUM_IMAGE);
            JSONObject expansions = json.getJSONObject(SmugmugParser.EXPANSIONS);
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                // Each image's ImageSizes uri is the key into expansions; if an image has no
                // matching entry, an exception is thrown and the loop stops there.
                JSONObject sizes = expansions.getJSONObject(image.getJSONObject("Uris").getJSONObject(SmugmugParser.IMAGE_SIZES).getString("Uri"));
                list.add(new PhotoData(image.getString("ThumbnailUrl"), sizes.getJSONObject(SmugmugParser.IMAGE_SIZES).getString(SmugmugParser.LARGE_IMAGE_URL)));
            }
        } catch (JSONException e) {
            // The catch sits outside the loop, so images added before the failure stay in the list
            // and the rest are skipped.
            DebugHelper.printAndTrackException(e);
            mErrorHandler.setCurrentError(Errors.NETWORK_WEAK);
        }
        return list;
    }

    @Override
    public List<AppCommanPhotoData> getAllDataList() {
        return photos;
    }

    @Override
    public boolean isDataAvilable() {
        return !photos.isEmpty();
    }

    @Override
    public void showRefreshData() {
        CommonListeners.getInstance().notifyDataRecived(ObjectType.PHOTO_CATEGORY);
    }
}
