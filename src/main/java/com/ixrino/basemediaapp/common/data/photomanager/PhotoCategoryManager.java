/*
 * Loads the folder and album nodes of a SmugMug user tree, then turns one level of them into
 * display rows. getFreshData fetches every node once and splits them into a category list and an
 * album list. getItems filters both lists by parent key, so it yields rows only after a successful
 * getFreshData. showRefreshData tells listeners that photo category data changed.
 */
package com.ixrino.basemediaapp.common.data.photomanager;

import android.content.Context;
import android.os.Handler;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.photos.AppCommanPhotoData;
import com.ixrino.basemediaapp.model.photos.PhotoCategory;
import com.ixrino.basemediaapp.model.photos.PhotosGallery;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugAlbums;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugParser;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The public SmugMug folders (photo categories) and albums (galleries) under the app's user node.
 */
public class PhotoCategoryManager extends BasePhotoManager {

    private static PhotoCategoryManager instance;

    /**
     * Both lists are replaced with new lists on each successful fetch. A failed fetch keeps the
     * previous contents, so isDataAvilable can still report true after an error.
     */
    private List<SmugmugAlbums> categories = new ArrayList<>();
    private List<SmugmugAlbums> albums = new ArrayList<>();

    public static synchronized PhotoCategoryManager getInstance() {
        if (instance == null) {
            instance = new PhotoCategoryManager();
        }
        return instance;
    }

    @Override
    public synchronized Errors getFreshData(Context context, boolean forceRefresh, Handler handler) {
        // The error is reset at the start of each call, so a success after an earlier failure
        // reports NO_ERROR.
        mErrorHandler.setCurrentError(Errors.NO_ERROR);
        String uri;
        if (!SMNetworkUtility.isNetworkAvailable(context)) {
            mErrorHandler.setCurrentError(Errors.NETWORK_NO_AVILABLE);
        } else if ((uri = SmugmugWrapper.getUserChildrenUri()) == null) {
            mErrorHandler.setCurrentError(Errors.NETWORK_WEAK);
        } else {
            // The code reads index 0 of the parsed result as folders and index 1 as albums,
            // starting from the top with no parent category.
            List<List<SmugmugAlbums>> all = SmugmugParser.getAllCategoriesAndAlbums(SmugmugParser.NO_PARENT_CATEGORY, SmugmugParser.fetchNodes(uri));
            categories = new ArrayList<>(all.get(0));
            albums = new ArrayList<>(all.get(1));
        }
        return mErrorHandler.getCurrentError();
    }

    @Override
    public boolean isDataAvilable() {
        return !categories.isEmpty() || !albums.isEmpty();
    }

    /**
     * The rows of one folder (SmugmugParser.NO_PARENT_CATEGORY for the top): a heading and its
     * subfolders, then a heading and its albums.
     */
    public List<AppCommanPhotoData> getItems(String parentId) {
        Context context = AppMediaApplication.getInstance();
        List<AppCommanPhotoData> folders = new ArrayList<>();
        List<AppCommanPhotoData> galleries = new ArrayList<>();
        // Each list starts with a heading row with id -5 and no thumbnail. A size above 1 further
        // down therefore means that at least one real entry was added.
        folders.add(new PhotoCategory("-5", context.getString(R.string.tv_photos_categories), 0, null));
        galleries.add(new PhotoCategory("-5", context.getString(R.string.tv_photos_galleries), 0, null));
        for (SmugmugAlbums node : categories) {
            // parentId must not be null because equals is called on it. A node whose parent key is
            // null never matches.
            if (parentId.equals(node.getParentKey())) {
                folders.add(new PhotoCategory(node.getNodeID(), node.getName(), node.getGalleryCount(), node.getThumbnail()));
            }
        }
        for (SmugmugAlbums node : albums) {
            if (parentId.equals(node.getParentKey())) {
                String uri = node.getUris().getAlbum().getUri();
                // The gallery id is the text after the last slash of the album uri: for a uri
                // ending in /albums/abc12 it is abc12. A uri without a slash gives the whole
                // string, because lastIndexOf returns -1 and substring starts at 0.
                galleries.add(new PhotosGallery(uri.substring(uri.lastIndexOf('/') + 1), node.getName(), node.getDescription(), node.getThumbnail()));
            }
        }
        List<AppCommanPhotoData> items = new ArrayList<>();
        // A heading is dropped when its section has no entries. With no folders and no albums
        // under the parent, the result is an empty list.
        if (folders.size() > 1) {
            items.addAll(folders);
        }
        if (galleries.size() > 1) {
            items.addAll(galleries);
        }
        return items;
    }

    @Override
    public void showRefreshData() {
        CommonListeners.getInstance().notifyDataRecived(ObjectType.PHOTO_CATEGORY);
    }
}
