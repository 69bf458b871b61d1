/*
 * Builds the Videos tab list from SharedVideoData. On activity creation it shows the cached data
 * first, then fetches from the server when data is missing or stale. A swipe or a VIDEO REFRESH
 * broadcast sets needsRefresh and calls menuRefresh; when data arrives, onDataReceived passes that
 * flag to the attributes request and clears it. An ATTRIBUTES_VIDEO broadcast rebuilds the list
 * and re-enables the language bar. Each rebuild filters and sorts the videos, then groups them
 * into sections by the name of their first category.
 */
package com.ixrino.basemediaapp.fragments.videos;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.SectionListAdapter;
import com.ixrino.basemediaapp.adapters.SectionListItem;
import com.ixrino.basemediaapp.adapters.videos.ChannelVideosAdapterForSection;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.base.AppCommonChannelFragment;
import com.ixrino.basemediaapp.interfaces.LanguageToFragment;
import com.ixrino.basemediaapp.interfaces.SupportsLanguage;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoAttributesData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.views.SectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Videos tab: the videos under the selected language, in one section per category; a tap
 * opens the video's detail.
 */
public class VideosChannelFragment extends AppCommonChannelFragment
        implements LanguageToFragment, SupportsLanguage, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onActivityCreated, so showData and the fetch must not run before that.
     */
    private SharedVideoData sharedVideoData;
    private SectionListView listView;
    /**
     * Rebuilt by each showData call. The row click listener reads it to map a tapped position to
     * its adapter item.
     */
    private SectionListAdapter sectionAdapter;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by a swipe or by a VIDEO REFRESH broadcast, and used once by onDataReceived, which
     * passes it to sendAttributesCall and then resets it.
     */
    private boolean needsRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_videos_channel, container, false);
        setmContext(getActivity());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.ui_language_bar);
        // Passing DISPLAY_SHOW_CUSTOM on its own replaces all display options, so only the custom
        // language bar is shown in the action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        emptyText = view.findViewById(R.id.ui_videos_channel_no_more_text_list);
        listView = view.findViewById(R.id.ui_videos_channel_list);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            Object item = sectionAdapter.getItem(position);
            // Only rows whose adapter item is a SectionListItem open a detail screen; a tap on any
            // other item is ignored.
            if (item instanceof SectionListItem) {
                openDetail((AppCommonData) ((SectionListItem) item).getItem());
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
        swipeRefreshLayout.setOnRefreshListener(this);
        // mAttributesData is assigned only here. Without SUPPORTS_FILTER it keeps its inherited
        // value, and that value is what sendAttributesCall later receives.
        if (AppConfig.SUPPORTS_FILTER) {
            mAttributesData = SharedVideoAttributesData.INSTANCE;
            setupActionBarTitle();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedVideoData = SharedVideoData.getInstance();
        // Cached data is shown first, so the list is already filled while any fetch runs.
        showData();
        // With no data yet, the fetch is flagged as an app restart and runs with loadAllData
        // false. With stale data, it runs with loadAllData true instead.
        if (!sharedVideoData.isDataAvilable()) {
            getRefreshDataListFromServer(false, true);
        } else if (sharedVideoData.needToRefreshList()) {
            getRefreshDataListFromServer(true, false);
        }
    }

    @Override
    public void getRefreshDataListFromServer(boolean loadAllData, boolean isAppRestarted) {
        emptyText.setVisibility(View.GONE);
        Context context = getActivity();
        // Running on THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new AsyncCommonDataFetcher(context, sharedVideoData, loadAllData,
                context.getString(R.string.msg_common_data_fetcher_fetching_videos), isAppRestarted, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.getRefreshDataListFromServer(loadAllData, isAppRestarted);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling this on every resume does not register the fragment twice, because
        // CommonListeners keeps its observers in a set.
        CommonListeners.getInstance().addListeners(this, ObjectType.VIDEO);
        CommonListeners.getInstance().addListeners(this, ObjectType.ATTRIBUTES_VIDEO);
    }

    @Override
    public void onDestroy() {
        // The fragment stays registered until onDestroy, so events can arrive after its view is
        // gone. showData and the attributes branch of broadCastEvent check getView() for that
        // reason.
        CommonListeners.getInstance().removeListeners(this, ObjectType.VIDEO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.ATTRIBUTES_VIDEO);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.activity_refresh_menu, menu);
    }

    /**
     * The filtered videos in the sort order, grouped by category.
     */
    @Override
    public void showData() {
        // The list and the empty text belong to the view, so nothing can be shown without one.
        if (getView() == null) {
            return;
        }
        // Filters with the inherited criteria. sortResultantData then orders the list in place
        // before it is grouped.
        List<AppCommonData> videos = sharedVideoData.getFilteredContentList(getFilterCriteria());
        sortResultantData(videos);
        List<SectionListItem> items = new ArrayList<>();
        for (AppCommonData video : videos) {
            // The section key is the name of the first category, or an empty string when
            // categories are null or empty. For example, a video with categories [Training, News]
            // is placed under Training.
            items.add(new SectionListItem(video, video.getCategories() == null || video.getCategories().isEmpty()
                    ? "" : video.getCategories().get(0).getName()));
        }
        // Sections are ordered without regard to case, and the empty key sorts first.
        // Collections.sort is stable, so videos inside a section keep the order set by
        // sortResultantData.
        Collections.sort(items, (a, b) -> a.getSection().compareToIgnoreCase(b.getSection()));
        ChannelVideosAdapterForSection adapter = new ChannelVideosAdapterForSection(getmContext(), items);
        adapter.setSortType(getSortType());
        sectionAdapter = new SectionListAdapter(LayoutInflater.from(getmContext()), adapter);
        listView.setAdapter(sectionAdapter);
        // The empty message is shown only when filtering leaves no videos.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openDetail(AppCommonData video) {
        VideosDetailsFragment fragment = new VideosDetailsFragment();
        Bundle bundle = new Bundle();
        // The detail screen is addressed by the video's index in the full, unfiltered list, not by
        // the tapped position. indexOf compares with equals and gives -1 when the video is not in
        // that list.
        bundle.putInt("position", sharedVideoData.getAllDataList().indexOf(video));
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        openActivityInTab(fragment);
    }

    /**
     * Stops the spinner and requests attributes with needsRefresh, then clears the flag so a later
     * delivery that no refresh caused asks without it.
     */
    @Override
    public void onDataReceived() {
        super.onDataReceived();
        swipeRefreshLayout.setRefreshing(false);
        sendAttributesCall(mAttributesData, needsRefresh);
        needsRefresh = false;
    }

    @Override
    public void broadCastEvent(ObjectType type, ChangeEvents event, String hint) {
        // A VIDEO REFRESH follows the same path as a swipe. An ATTRIBUTES_VIDEO event of any kind
        // rebuilds the list once a view exists; every other combination is ignored.
        if (type == ObjectType.VIDEO && event == ChangeEvents.REFRESH) {
            needsRefresh = true;
            menuRefresh();
        } else if (type == ObjectType.ATTRIBUTES_VIDEO && getView() != null) {
            showData();
            setLanguageViewEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once; the reload itself goes through menuRefresh, and
        // onDataReceived hides the spinner again when data arrives.
        swipeRefreshLayout.setRefreshing(false);
        needsRefresh = true;
        menuRefresh();
    }

    @Override
    public void updateFilter(String languageFullName) {
        // The language name is not used here, because showData reads the current filter criteria
        // itself.
        showData();
    }

    @Override
    public String getPreferenceName() {
        return "SELECTED_VIDEO_LANGUAGE";
    }

    @Override
    public String getSelectedLanguage() {
        return UtilitySharedPreference.getInstance(getActivity()).getSelectedVideoLanguage();
    }

    @Override
    public String getFilterErrorString() {
        return getString(R.string.filtering_not_available_videos);
    }

    @Override
    public String getCallingFragmentName() {
        return ActivityMainView.VIDEO_TAG_NAME;
    }
}
