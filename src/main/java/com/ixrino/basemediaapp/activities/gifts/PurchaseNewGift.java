/*
 * Lists the gifts the member can buy in one ListView. Audio and video come from a shared
 * purchasable list that a background fetch fills, while courses and acquired dates come through
 * the LiveData of PurchaseMemberGiftsViewModel, whose observers redraw the list. The selected
 * action-bar tab decides which source is shown and which category string is sent for dates.
 * Search, the sort dialog and refresh go to the view model or to a new fetch. A finished fetch
 * reports through CommonListeners, and onDataSetChanged then rebuilds the audio/video split.
 * sortType is shared state that is applied again whenever new data arrives.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.adapters.courses.CourseAdapter;
import com.ixrino.basemediaapp.adapters.gifts.GiftListAdapter;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.consts.SMConstants;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.databinding.UiPurchaseNewGiftUiBinding;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedProspectGiftAudioData;
import com.ixrino.basemediaapp.viewmodels.PurchaseMemberGiftsViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts to buy (extra "isprospect": for prospects), with audio, video and course tabs as the
 * gifting settings switch them on, search and sort. Rows open PurchasableGiftAudioDetailsActivity
 * or CourseDetails. GiftReceived reuses the screen for received gifts (isPurchaseScreen false).
 */
public class PurchaseNewGift extends AppCommonActivity implements SearchView.OnQueryTextListener, ChangeObserver,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The index matches the item position in R.array.gift_sort_options, so the two must stay in
     * the same order: name, release and acquired, each followed by its reverse.
     */
    private static final String[] SORT_TYPES = {"az", SMConstants.SORT_TYPE_AZ_REVERSE, "release",
            SMConstants.SORT_TYPE_RELEASE_DATE_REVERSE, "acquired", SMConstants.SORT_TYPE_ACQUIRED_DATE_REVERSE};

    private UiPurchaseNewGiftUiBinding binding;
    private PurchaseMemberGiftsViewModel viewModel;
    private GiftListAdapter giftListAdapter;
    private CourseAdapter courseAdapter;
    /**
     * Full list of the current gift tab; it starts empty until showData fills it.
     */
    private List<AppCommonData> purchaseNewGiftData = new ArrayList<>();
    private List<AppCommonData> filteredAudioMediaList = new ArrayList<>();
    private List<AppCommonData> filteredVideoMediaList = new ArrayList<>();
    private ActionBar.Tab audioTab;
    private ActionBar.Tab videoTab;
    private ActionBar.Tab courseTab;
    private boolean prospect;
    /**
     * Holds only the main gift fetch; isFetching reads it to decide whether the refresh indicator
     * may be turned off.
     */
    private AsyncTask<?, ?, ?> giftFetcher;
    /**
     * Kept across tab switches and reused by showData, onCoursesLoaded and the adapters, so a new
     * load keeps the chosen order.
     */
    private String sortType = "az";

    /**
     * Adding the first tab makes it the selected tab and calls onTabSelected, so the cached data
     * is shown before checkAndGetData runs.
     */
    private final ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            hideKeyboard();
            if (isCourseTabSelected()) {
                showCoursesData();
            } else {
                showData(true);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ui_purchase_new_gift_ui);
        prospect = getIntent().getBooleanExtra("isprospect", false);
        getSupportActionBar().setTitle(prospect ? R.string.tv_purchase_prospect_gifts : R.string.tv_purchase_new_gifts);
        getNoItemsAvailable().setText(R.string.tv_no_gifts_to_purchase);
        viewModel = ViewModelProviders.of(this).get(PurchaseMemberGiftsViewModel.class);
        // Search and sort results reach the gift list only through this observer.
        viewModel.getContent().observe(this, this::showSearchResult);
        // Courses and acquired dates are observed only when isPurchaseScreen is true, so a
        // subclass returning false shows neither.
        if (isPurchaseScreen()) {
            viewModel.getContentWithAcquiredDates().observe(this, list -> onAcquiredDates());
            viewModel.getGiftCoursesIntermediate().observe(this, this::onCoursesLoaded);
            viewModel.getGiftCourses().observe(this, this::showCourses);
            viewModel.getCoursesWithAcquiredDates().observe(this, list -> onAcquiredDates());
        }
        ((SearchView) getAudioSearchBar().findViewById(R.id.ui_search_edit_text)).setOnQueryTextListener(this);
        getAudioSearchBar().findViewById(R.id.ui_search_sort_options).setOnClickListener(v -> showSortOptions());
        binding.pullToRefresh.setOnRefreshListener(this);
        getPurchaseNewGiftList().setOnItemClickListener(this);
        // The type must match the one in onDestroy, or the listener stays registered.
        CommonListeners.getInstance().addListeners(this, prospect ? ObjectType.GIFT_PROSPECT_AUDIO : ObjectType.GIFT_AUDIO);
        // Tabs are set up before the fetch, so the first selection shows whatever the shared list
        // already holds.
        setActionBarTabs();
        checkAndGetData();
    }

    private void setActionBarTabs() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Each tab exists only when its flag is on, and the course tab never exists for prospects;
        // the tab fields can therefore be null, which the is…Selected checks handle.
        if (AppConfig.AUDIO_GIFTING_ON) {
            audioTab = actionBar.newTab().setText(R.string.tab_audios).setTabListener(tabListener);
            actionBar.addTab(audioTab);
        }
        if (AppConfig.VIDEO_GIFTING_ON) {
            videoTab = actionBar.newTab().setText(R.string.tab_videos).setTabListener(tabListener);
            actionBar.addTab(videoTab);
        }
        if (AppConfig.COURSE_GIFTING_ON && !prospect) {
            courseTab = actionBar.newTab().setText(R.string.tab_courses).setTabListener(tabListener);
            actionBar.addTab(courseTab);
        }
    }

    @Override
    public void onDestroy() {
        CommonListeners.getInstance().removeListeners(this, prospect ? ObjectType.GIFT_PROSPECT_AUDIO : ObjectType.GIFT_AUDIO);
        super.onDestroy();
    }

    public boolean isPurchaseScreen() {
        return true;
    }

    public Context getmContext() {
        return this;
    }

    public View getAudioSearchBar() {
        return binding.searchBar.getRoot();
    }

    public TextView getNoItemsAvailable() {
        return binding.uiNoMoreText;
    }

    public ListView getPurchaseNewGiftList() {
        return binding.purchaseNewGiftList;
    }

    public ActionBar.Tab getVideoTab() {
        return videoTab;
    }

    public ActionBar.Tab getCourseTab() {
        return courseTab;
    }

    public boolean isAudioTabSelected() {
        return audioTab != null && getSupportActionBar().getSelectedTab() == audioTab;
    }

    public boolean isCourseTabSelected() {
        return courseTab != null && getSupportActionBar().getSelectedTab() == courseTab;
    }

    public GiftListAdapter getGiftListAdapter() {
        return giftListAdapter;
    }

    public List<AppCommonData> getPurchaseNewGiftData() {
        return purchaseNewGiftData;
    }

    /**
     * The full list of the tab: search and sort work on it.
     */
    public void setPurchaseNewGiftData(List<AppCommonData> purchaseNewGiftData) {
        this.purchaseNewGiftData = purchaseNewGiftData;
        viewModel.setAllContent(purchaseNewGiftData);
    }

    public List<AppCommonData> getFilteredAudioMediaList() {
        return filteredAudioMediaList;
    }

    public void setFilteredAudioMediaList(List<AppCommonData> filteredAudioMediaList) {
        this.filteredAudioMediaList = filteredAudioMediaList;
    }

    public List<AppCommonData> getFilteredVideoMediaList() {
        return filteredVideoMediaList;
    }

    public void setFilteredVideoMediaList(List<AppCommonData> filteredVideoMediaList) {
        this.filteredVideoMediaList = filteredVideoMediaList;
    }

    private String getCategory() {
        if (isCourseTabSelected()) {
            return "GiftCourse";
        }
        // For example, a prospect on the audio tab gives "GiftProsMP3" and a member on the video
        // tab gives "GiftVideo"; with no audio tab selected the suffix is always "Video".
        return (prospect ? "GiftPros" : "Gift") + (isAudioTabSelected() ? "MP3" : "Video");
    }

    private List<AppCommonData> getPurchasableList() {
        return prospect ? SharedProspectGiftAudioData.getInstance().getPurchasableDataList()
                : SharedGiftAudioData.getInstance().getPurchasableDataList();
    }

    private boolean isFetching() {
        // A task never started or already FINISHED counts as not fetching.
        return giftFetcher != null && giftFetcher.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void checkAndGetData() {
        getRefreshDataListFromServer(false, false);
    }

    /**
     * @param ignoreLastAccessTime fetch even when gifts are at hand
     * @param refreshPurchasedData also fetch the quantities bought
     */
    public void getRefreshDataListFromServer(boolean ignoreLastAccessTime, boolean refreshPurchasedData) {
        // checkAndGetData passes false, so on open a fetch only happens when the shared list is
        // empty.
        if (ignoreLastAccessTime || getPurchasableList().isEmpty()) {
            if (prospect) {
                giftFetcher = new AsyncCommonDataFetcher(this, SharedProspectGiftAudioData.getInstance(), true, null, false, null)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Only this task is kept in giftFetcher; the quantities request below is not
                // tracked by isFetching.
                giftFetcher = SMUtility.updateGifts(this, SMUtility.createApiUrl(this, "oauth/gifting-app/cmlm-get-all-published-gift-details"), false);
                if (refreshPurchasedData) {
                    SMUtility.updateGifts(this, SMUtility.createApiUrl(this, "oauth/gifting-app/mlm-get-gifts-sent-quantity"), false);
                }
            }
            // Dates are forced here, while showData asks for them with false.
            viewModel.getAcquiredDates(getCategory(), true);
            setRefreshState(true);
        }
    }

    public void performRefreshAction() {
        // Course refresh stays in the view model and does not fetch the gift list.
        if (isCourseTabSelected()) {
            setRefreshState(true);
            viewModel.getPurchasableCourses(true);
            viewModel.getAcquiredDates("GiftCourse", true);
        } else {
            getRefreshDataListFromServer(true, true);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, and setRefreshState shows the progress instead.
        binding.pullToRefresh.setRefreshing(false);
        performRefreshAction();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            performRefreshAction();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Purchasable gifts of the tab, sorted, with their acquired dates.
     */
    public void showData(boolean refresh) {
        List<AppCommonData> audios = new ArrayList<>();
        List<AppCommonData> videos = new ArrayList<>();
        // The category name decides the split: one ending in "MP3" is audio, and any other name
        // goes to video.
        for (AppCommonData gift : getPurchasableList()) {
            (gift.getContentCategoryTypeName().endsWith("MP3") ? audios : videos).add(gift);
        }
        setFilteredAudioMediaList(audios);
        setFilteredVideoMediaList(videos);
        // When the audio tab is not selected, including when there is no audio tab, the video list
        // becomes the tab list.
        setPurchaseNewGiftData(isAudioTabSelected() ? audios : videos);
        // A copy is posted, so the content LiveData holds a separate list object from the full
        // list kept for search.
        viewModel.getContent().setValue(new ArrayList<>(getPurchaseNewGiftData()));
        viewModel.sortData(sortType, true);
        viewModel.getAcquiredDates(getCategory(), false);
        // While the gift fetch runs, the indicator stays on; the showData that follows its change
        // event turns it off.
        if (!isFetching()) {
            setRefreshState(false);
        }
    }

    public void showData(List<AppCommonData> list, boolean notifyAdapter) {
        getNoItemsAvailable().setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter is reused only while it is the one attached; after the course tab set a
        // CourseAdapter, a new GiftListAdapter is built.
        if (notifyAdapter && giftListAdapter != null && getPurchaseNewGiftList().getAdapter() == giftListAdapter) {
            giftListAdapter.setUpdatedData(list, sortType);
            giftListAdapter.notifyDataSetChanged();
        } else {
            giftListAdapter = new GiftListAdapter(list, R.layout.ui_audio_list_cell_detail, sortType);
            getPurchaseNewGiftList().setAdapter(giftListAdapter);
        }
    }

    private void showSearchResult(List<AppCommonData> list) {
        // Gift results that arrive while the course tab is shown are dropped.
        if (!isCourseTabSelected()) {
            showData(list, true);
        }
    }

    public void showCoursesData() {
        setRefreshState(true);
        viewModel.getPurchasableCourses(false);
    }

    private void onCoursesLoaded(List<CourseData> courses) {
        // Setting the courses fires showCourses, and sortCourseData then puts them in the current
        // order.
        viewModel.getGiftCourses().setValue(courses);
        viewModel.sortCourseData(sortType);
        viewModel.getAcquiredDates("GiftCourse", false);
        setRefreshState(false);
    }

    private void showCourses(List<CourseData> courses) {
        if (isCourseTabSelected()) {
            getNoItemsAvailable().setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            // A new adapter is built on each update, and it replaces any gift adapter.
            courseAdapter = new CourseAdapter(new ArrayList<AppCommonData>(courses));
            getPurchaseNewGiftList().setAdapter(courseAdapter);
        }
    }

    /**
     * Dates are set on the items shown: the list is sorted again when sorted by them.
     */
    private void onAcquiredDates() {
        if (sortType.contains("acquired")) {
            sort(sortType);
        } else if (getPurchaseNewGiftList().getAdapter() != null) {
            ((BaseAdapter) getPurchaseNewGiftList().getAdapter()).notifyDataSetChanged();
        }
    }

    private void showSortOptions() {
        new AlertDialog.Builder(this).setTitle(R.string.dlg_title_sort_by)
                .setItems(R.array.gift_sort_options, (dialog, which) -> sort(SORT_TYPES[which])).show();
    }

    private void sort(String type) {
        sortType = type;
        // Courses are sorted only once a course adapter exists; the type is still stored, and
        // onCoursesLoaded applies it later.
        if (!isCourseTabSelected()) {
            viewModel.sortData(type, false);
        } else if (courseAdapter != null) {
            viewModel.sortCourseData(type);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        if (isCourseTabSelected()) {
            intent = new Intent(this, CourseDetails.class);
            intent.putExtra("courseObj", courseAdapter.getItem(position));
            intent.putExtra("giftType", CourseType.UNPURCHASED_GIFT);
        } else {
            intent = new Intent(this, PurchasableGiftAudioDetailsActivity.class);
            // The index is taken in the shared purchasable list, not the sorted or filtered rows,
            // so the detail screen finds the same gift; it is -1 if the gift is no longer in that
            // list.
            intent.putExtra("position", getPurchasableList().indexOf(giftListAdapter.getItem(position)));
            intent.putExtra("type", 5);
            intent.putExtra("isprospect", prospect);
        }
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Search runs on every change of text, on courses or on the gift list depending on the
        // tab.
        if (isCourseTabSelected()) {
            viewModel.searchCourses(query);
        } else {
            viewModel.searchAudiosOrVideos(query);
        }
        // Returning false leaves the SearchView to its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Search has already run while typing, so submit only hides the keyboard and consumes the
        // event.
        hideKeyboard();
        return true;
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posted, so a fetch that reported the change has finished when the list is shown again.
     */
    @Override
    public void onDataSetChanged() {
        getPurchaseNewGiftList().post(() -> {
            // The course list comes from the view model, so gift change events do not redraw it.
            if (!isCourseTabSelected()) {
                showData(true);
            }
        });
    }

    /**
     * Only onDataSetChanged of ChangeObserver is used here.
     */
    @Override
    public void onDataReceived() {
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
    }
}
