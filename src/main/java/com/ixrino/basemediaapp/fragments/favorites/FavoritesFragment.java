/*
 * Serves two modes from one class: the Favourites root, a fixed two-row menu for audios and
 * videos, and with the "videos" argument a list of favourite videos. showData builds the video
 * list from SharedVideoData, sorted, and redraws on each data change from CommonListeners. Rows
 * open either an activity or a replacement fragment, depending on how the host was launched. A
 * FAVORITES refresh refetches both audio and video data from the server in parallel.
 */
package com.ixrino.basemediaapp.fragments.favorites;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.FavoriteListAdapter;
import com.ixrino.basemediaapp.adapters.SectionListItem;
import com.ixrino.basemediaapp.adapters.videos.ChannelVideosAdapterForSection;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.DataManager;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Favourites root: favourite audios or favourite videos; with args "videos" it is the list of
 * favourite videos. A refresh reloads both lists from the server.
 */
public class FavoritesFragment extends AppFragment implements ChangeObserver {

    /**
     * True for the favourite-videos list, false for the root menu.
     */
    private boolean videos;
    /**
     * When the host was opened as an activity, the next screen also starts as an activity instead
     * of replacing this fragment.
     */
    private boolean asActivity;
    private ListView listView;
    private TextView emptyText;
    /**
     * The exact list behind the adapter; onItemClick maps row positions through it, so both must
     * come from the same showData call.
     */
    private List<AppCommonData> favoriteVideos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_favorites, container, false);
        // Missing arguments mean the root menu.
        videos = getArguments() != null && getArguments().getBoolean("videos");
        asActivity = SMUtility.openedAsActivity(getActivity().getIntent());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
        actionBar.setIcon(R.drawable.fav_yes);
        actionBar.setTitle(videos ? R.string.header_favorite_videos : R.string.tab_favorites);
        listView = view.findViewById(R.id.ui_favorites_list);
        emptyText = view.findViewById(R.id.ui_favorites_no_more_text);
        listView.setOnItemClickListener(this);
        // Root mode gets a static adapter where row 0 is audios and row 1 is videos; showData
        // leaves it alone because it only acts in video mode.
        if (!videos) {
            listView.setAdapter(new FavoriteListAdapter(Arrays.asList(R.drawable.ic_tab_audios, R.drawable.ic_tab_videos),
                    new String[]{getString(R.string.header_main_favorite_audios), getString(R.string.header_favorite_videos)}));
        }
        showData();
        // Registered with the view and removed in onDestroyView, so notifications never reach a
        // fragment without a view.
        CommonListeners.getInstance().addListeners(this, ObjectType.FAVORITES);
        CommonListeners.getInstance().addListeners(this, ObjectType.VIDEO);
        return view;
    }

    @Override
    public void onDestroyView() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.FAVORITES);
        CommonListeners.getInstance().removeListeners(this, ObjectType.VIDEO);
        super.onDestroyView();
    }

    @Override
    public void showData() {
        if (videos && listView != null) {
            favoriteVideos = SharedVideoData.getInstance().getFavoriteDataList();
            // Sorted in place before the rows are built, so row positions match favoriteVideos.
            sortResultantData(favoriteVideos);
            List<SectionListItem> items = new ArrayList<>();
            for (AppCommonData video : favoriteVideos) {
                // Each video is wrapped as a section item with an empty header text.
                items.add(new SectionListItem(video, ""));
            }
            ChannelVideosAdapterForSection adapter = new ChannelVideosAdapterForSection(getmContext(), items);
            adapter.setSortType(getSortType());
            listView.setAdapter(adapter);
            // The empty text shows only when there are no favourite videos.
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        Fragment fragment;
        if (videos) {
            // The row is translated to its index in the full video list, which the detail fragment
            // receives as "position"; indexOf gives -1 if the video is not in that list.
            bundle.putInt("position", SharedVideoData.getInstance().getAllDataList().indexOf(favoriteVideos.get(position)));
            bundle.putInt("type", 2);
            bundle.putBoolean("isFavorite", true);
            fragment = new FavVideosDetailsFragment();
        } else if (position == 0) {
            fragment = new AudiosFavFragment();
        } else {
            bundle.putBoolean("videos", true);
            fragment = new FavoritesFragment();
        }
        if (asActivity) {
            // The fragment class name and bundle go to the display activity, which builds the
            // fragment itself.
            startActivity(SMUtility.createIntentForDisplayActivity(fragment.getClass().getName(), getmContext(), bundle));
        } else {
            fragment.setArguments(bundle);
            replaceFragment(fragment, false);
        }
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
        // Only a FAVORITES refresh reacts; it starts one fetcher for the audio data and one for
        // the video data, both on the thread pool.
        if (objectType == ObjectType.FAVORITES && event == ChangeEvents.REFRESH) {
            for (DataManager<?> data : Arrays.asList(SharedAudioData.getInstance(), SharedVideoData.getInstance())) {
                new AsyncCommonDataFetcher(getActivity(), data, true, null, true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {
        // Rebuilds the video list from the current shared data; in root mode it does nothing.
        showData();
    }
}
