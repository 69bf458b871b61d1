/*
 * Browses a tree of photo folders and albums, or the images of one album. The data source depends
 * on the arguments: an "albumKey" argument gives the fragment its own PhotosManager and a grid of
 * images, and without it the shared PhotoCategoryManager singleton fills a list with the children
 * of parentId. The fragment registers as a PHOTO_CATEGORY change observer while its view exists.
 * It renders at once if the chosen manager already holds data, and otherwise starts an async
 * fetch, after which onDataReceived redraws. A tap on an image opens it in a full-screen dialog,
 * and a tap on an album or folder opens a new instance of this class whose arguments describe that
 * item.
 */
package com.ixrino.basemediaapp.fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.photos.PhotoGridAdapter;
import com.ixrino.basemediaapp.adapters.photos.PhotosListAdapter;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.DataManager;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.photomanager.PhotoCategoryManager;
import com.ixrino.basemediaapp.common.data.photomanager.PhotosManager;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.photos.AppCommanPhotoData;
import com.ixrino.basemediaapp.model.photos.PhotoCategory;
import com.ixrino.basemediaapp.model.photos.PhotoData;
import com.ixrino.basemediaapp.model.photos.PhotosGallery;
import com.ixrino.basemediaapp.smugmugwrapper.SmugmugParser;

/**
 * The Photos tab (a fragment despite its name): one SmugMug folder's subfolders and albums
 * (argument "parentId", the top by default), or one album's images as a grid (argument "albumKey").
 * A tapped image opens full screen.
 */
public class PhotoCategoryActivity extends AppFragment implements ChangeObserver {

    /**
     * Read from the hosting activity's intent. It decides how open() navigates, and whether the
     * menu's refresh item is handled here or left to the main view's broadcast.
     */
    private boolean asActivity;
    /**
     * Starts as the top-level marker and is overridden by the "parentId" argument. Only list mode
     * reads it, to choose whose children are shown.
     */
    private String parentId = SmugmugParser.NO_PARENT_CATEGORY;
    /**
     * Non-null only when an "albumKey" argument was given. Its presence switches manager(),
     * onDataReceived and onItemClick into grid mode.
     */
    private PhotosManager photosManager;
    private ListView list;
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        asActivity = SMUtility.openedAsActivity(getActivity().getIntent());
        View root = inflater.inflate(R.layout.ui_photo_category, container, false);
        list = root.findViewById(R.id.ui_photo_category_list);
        grid = root.findViewById(R.id.ui_photo_category_grid);
        list.setOnItemClickListener(this);
        grid.setOnItemClickListener(this);
        Bundle args = getArguments();
        String title = getString(R.string.tab_photos);
        if (args != null) {
            parentId = args.getString("parentId", parentId);
            title = args.getString("title", title);
            // The null check keeps a manager already built on this same instance, so a view
            // recreated on it keeps that manager and whatever data it has loaded.
            if (args.getString("albumKey") != null && photosManager == null) {
                photosManager = new PhotosManager(args.getString("albumKey"));
            }
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        // Registers before the data check, so a fetch started just below can report back to this
        // fragment; onDestroyView removes the same registration.
        CommonListeners.getInstance().addListeners(this, ObjectType.PHOTO_CATEGORY);
        // If the chosen manager already has data, the screen is drawn from it without a network
        // fetch.
        if (manager().isDataAvilable()) {
            onDataReceived();
        } else {
            fetchData();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.PHOTO_CATEGORY);
        super.onDestroyView();
    }

    /**
     * Returns the per-album manager in grid mode and the shared category singleton otherwise, so
     * fetches and availability checks hit the right source.
     */
    private DataManager<AppCommanPhotoData> manager() {
        return photosManager != null ? photosManager : PhotoCategoryManager.getInstance();
    }

    private void fetchData() {
        // Runs on the thread-pool executor, so this fetch does not wait behind other AsyncTasks on
        // the default serial executor.
        new AsyncCommonDataFetcher(getmContext(), manager(), true, null, true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDataReceived() {
        // Exactly one of the two views is used and the other is hidden. A given instance never
        // changes mode, so the hidden view is never shown again.
        if (photosManager != null) {
            grid.setAdapter(new PhotoGridAdapter(photosManager.getAllDataList()));
            list.setVisibility(View.GONE);
        } else {
            // Reads the children of parentId from the singleton on each call, so a refresh that
            // changed the singleton shows up here.
            list.setAdapter(new PhotosListAdapter(PhotoCategoryManager.getInstance().getItems(parentId)));
            grid.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty: this screen redraws only through onDataReceived and REFRESH broadcasts.
     */
    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void broadCastEvent(ObjectType type, ChangeEvents event, String extra) {
        // Events other than REFRESH are ignored.
        if (event == ChangeEvents.REFRESH) {
            fetchData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_refresh_menu, menu);
    }

    /**
     * In the main view the refresh item reaches this fragment as a REFRESH broadcast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets the menu selection keep being dispatched, so other handlers still
        // see the item.
        if (asActivity && item.getItemId() == R.id.refresh) {
            fetchData();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In grid mode the position indexes photosManager's list directly, the same list the grid
        // adapter was built from. In list mode the item comes from the list adapter.
        AppCommanPhotoData item = parent == grid ? photosManager.getAllDataList().get(position) : ((PhotosListAdapter) list.getAdapter()).getItem(position);
        Bundle bundle = new Bundle();
        // Photos are checked first, then galleries, and anything else is cast to PhotoCategory, so
        // every list item must be one of these three types.
        if (item instanceof PhotoData) {
            showImage(((PhotoData) item).getLargeUrl());
        } else if (item instanceof PhotosGallery) {
            bundle.putString("albumKey", ((PhotosGallery) item).getKey());
            bundle.putString("title", ((PhotosGallery) item).getTitle());
            open(bundle);
        } else if (!"-5".equals(((PhotoCategory) item).getCategoryId())) {
            bundle.putString("parentId", ((PhotoCategory) item).getCategoryId());
            bundle.putString("title", ((PhotoCategory) item).getTitle());
            open(bundle);
        }
    }

    /**
     * Launches the display activity hosting this class with the bundle when opened as an activity.
     * Otherwise a fresh instance replaces this one in the current tab, without a back-stack entry.
     */
    private void open(Bundle bundle) {
        if (asActivity) {
            startActivity(SMUtility.createIntentForDisplayActivity(PhotoCategoryActivity.class.getName(), getmContext(), bundle, 0));
        } else {
            PhotoCategoryActivity fragment = new PhotoCategoryActivity();
            fragment.setArguments(bundle);
            replaceFragment(fragment, false);
        }
    }

    private void showImage(String url) {
        // A full-screen, title-less dialog holds a single ImageView, and tapping the image
        // dismisses the dialog.
        Dialog dialog = new Dialog(getmContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(getmContext());
        BindingUtilityKt.loadGalleryImage(image, url);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
