/*
 * Shows the gifts the user has received, in audio, video and course tabs. Audio and video lists
 * come from the shared SharedGiftAudioData singleton, filled by an AsyncCommonGiftFetcher. Courses
 * come from GiftReceivedViewModel, whose LiveData feeds updateCourseList and a CourseAdapter.
 * performRefreshAction picks the source by the selected tab, and both refresh paths end by setting
 * the refresh flag and the action-button state. showData(list, notify) drops the course observers,
 * so course updates reach the list only after showCoursesData registers them again.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.adapters.courses.CourseAdapter;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonGiftFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.fragments.gifts.GiftDetailFragment;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.viewmodels.GiftReceivedViewModel;

import java.util.List;

public class GiftReceived extends PurchaseNewGift {

    /**
     * A single static handle to the shared gift store, used both to build the audio and video
     * lists and to find list positions for the detail screen.
     */
    public static final SharedGiftAudioData sharedAudioData = SharedGiftAudioData.getInstance();
    public GiftReceivedViewModel viewModel;
    public AsyncCommonGiftFetcher giftFetchTask;
    public CourseAdapter courseAdapter;

    /**
     * Positive button of the no-internet dialog: it runs the whole refresh again, which rechecks
     * the network.
     */
    private void onRefreshConfirmed(DialogInterface arg0, int arg1) {
        performRefreshAction();
    }
    /**
     * Observer for received courses. While a refresh runs with a non-empty search query, the query
     * is applied again through the view model instead of building a new adapter. The refresh
     * indicator is cleared only when the view model reports the data did not come from the DB, so
     * it stays on until the server answers.
     */
    private void updateCourseList(List courses) {

        if (courses.isEmpty()) {
            getNoItemsAvailable().setVisibility(View.VISIBLE);
        } else {
            getNoItemsAvailable().setVisibility(View.GONE);
        }
        SearchView searchView = getAudioSearchBar().findViewById(R.id.ui_search_edit_text);
        if (isRefresh() && searchView.getQuery().length() > 0) {
            viewModel.searchCourses(searchView.getQuery().toString());
        } else {
            courseAdapter = new CourseAdapter(courses);
            getPurchaseNewGiftList().setAdapter(courseAdapter);
        }

        if(!viewModel.isFromDB()) {
            setRefreshState(false);
        }
    }

    /**
     * An intent extra "type" of "GiftVideo" or "GiftCourse" selects that tab. Any other value, or
     * none, leaves the current tab selected.
     */
    public final void selectTabFromIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        if ("GiftVideo".equals(type)) {
            getSupportActionBar().selectTab(getVideoTab());
        } else if ("GiftCourse".equals(type)) {
            getSupportActionBar().selectTab(getCourseTab());
        }

    }

    public List<AppCommonData> getCurrentDataList() {
        return sharedAudioData.getReceivedDataList(this);
    }

    public Intent getDetailIntent(Bundle bundle) {
        return SMUtility.createIntentForDisplayActivity(
                GiftDetailFragment.class.getName(),
                getmContext(), bundle, 0);
    }

    public SharedGiftAudioData getGiftAudioData() {
        return sharedAudioData;
    }

    /**
     * The course list comes from the adapter only after updateCourseList has built one. Before
     * that, the parent's list is used.
     */
    @Override
    public List<AppCommonData> getPurchaseNewGiftData() {
        if(isCourseTabSelected() && courseAdapter !=null) {
            return courseAdapter.getmCourseList();
        }
        return super.getPurchaseNewGiftData();
    }

    @Override
    public boolean isPurchaseScreen() {
        // false marks this as the received-gifts screen, not a purchase screen.
        return false;
    }

    /**
     * A fetch that is pending or running is cancelled before leaving.
     */
    @Override
    public void onBackPressed() {
        if (giftFetchTask != null
                && (giftFetchTask.getStatus() == AsyncTask.Status.RUNNING
                || giftFetchTask.getStatus() == AsyncTask.Status.PENDING)) {
            giftFetchTask.cancel(true);
        }
        super.onBackPressed();
    }

    /**
     * showData(true) runs before viewModel is assigned, which is why the other methods that touch
     * viewModel check it for null first.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.tv_gifts_received));

        getNoItemsAvailable() .setText(getmContext().getString(R.string.tv_you_have_no_received_gifts));

        showData(true);

        performRefreshAction();

        viewModel = ViewModelProviders.of(this).get(GiftReceivedViewModel.class);

        selectTabFromIntent(getIntent());

        // Registration for COURSE change events; it is paired with the removal in onDestroy.
        CommonListeners.getInstance().addListeners(this, ObjectType.COURSE);


        getAudioSearchBar().findViewById(R.id.ui_search_sort_options).setVisibility(View.GONE);
    }


    /**
     * On a data change, courses are reloaded from the DB before the parent updates its own lists.
     */
    @Override
    public void onDataSetChanged() {
        if (viewModel != null){
            viewModel.updateFromDB();
        }
        super.onDataSetChanged();
    }

    @Override
    public void onDestroy() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.COURSE);
        super.onDestroy();
    }

    /**
     * On the course tab, the clicked course opens CourseDetails marked RECEIVED. Otherwise the
     * clicked item is looked up in the shared received list, and its index (-1 if it is absent) is
     * passed with type 5 to the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        if(isCourseTabSelected()) {
            Intent intent = new Intent(this, CourseDetails.class);
            intent.putExtra("courseObj", courseAdapter.getItem(position));
            intent.putExtra("giftType", CourseType.RECEIVED);
            startActivity(intent);
        } else {
            AppCommonData data = getGiftListAdapter().getItem(position);
            List<AppCommonData> list = getCurrentDataList();
            Bundle bundle = new Bundle();
            bundle.putInt("position", list.indexOf(data));
            bundle.putInt("type", 5);
            startActivity(getDetailIntent(bundle));
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTabFromIntent(intent);
    }

    /**
     * Course searches go to the view model and return false. Other tabs use the parent's
     * filtering.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        if (isCourseTabSelected()) {
            viewModel.searchCourses(query);
            return false;
        }

        return super.onQueryTextChange(query);
    }

    /**
     * On the course tab with no network, only the dialog is shown and refresh stays false. Online,
     * the view model fetches from the server. The audio and video tabs always start a new fetch
     * task against the received-gifts endpoint.
     */
    @Override
    public void performRefreshAction() {
        boolean refresh;
        if (isCourseTabSelected()) {
            if (!SMNetworkUtility.isNetworkAvailable(this)) {

                UtilityToastAndDialog.showNoInternetDialog(this, (dialog, which) -> {
                    onRefreshConfirmed(dialog, which);
                }, (dialog, which) -> {

                }, true);
                refresh = false;
            } else {
                viewModel.getReceivedCoursesFromServer(true);
                refresh = true;
            }
        } else {
            refresh = true;
            updateGifts(this,
                    SMUtility.createApiUrl(getmContext(),
                            "oauth/gifting-app/mlm-get-received-gifts"),
                    false, null);
        }
        setRefresh(refresh);
        setRefreshActionButtonState(refresh);

    }

    /**
     * Both filtered lists are rebuilt from the shared store, and the one for the selected tab
     * becomes the visible data.
     */
    public void setGiftReceivedListData() {

        setFilteredAudioMediaList(sharedAudioData.getReceivedAudioGifts(this));
        setFilteredVideoMediaList(sharedAudioData.getReceivedVideoGifts(this));

        if (isAudioTabSelected()) {
            setPurchaseNewGiftData(getFilteredAudioMediaList());
        } else {
            setPurchaseNewGiftData(getFilteredVideoMediaList());
        }
    }

    /**
     * The server fetch (flag false) starts before the observer is attached. The refresh state is
     * set on here, and updateCourseList clears it later.
     */
    @Override
    public void showCoursesData() {

        viewModel.getReceivedCoursesFromServer(false);
        setRefreshState(true);
        viewModel.getReceivedCourses().observe(this,this::updateCourseList);
    }

    /**
     * The refresh indicators are reset only when no fetch task is pending or running. An active
     * fetch keeps the spinner showing until it finishes.
     */
    @Override
    public void showData(boolean refresh) {

        setGiftReceivedListData();

        hideKeyboard();

        showData(getPurchaseNewGiftData(), refresh);

        if (giftFetchTask == null
                || !(giftFetchTask.getStatus() == AsyncTask.Status.RUNNING || giftFetchTask
                .getStatus() == AsyncTask.Status.PENDING)) {
            setRefreshActionButtonState(false);
            setRefresh(false);
        }

    }

    /**
     * Each call replaces giftFetchTask with a new task. THREAD_POOL_EXECUTOR lets it run alongside
     * other AsyncTasks instead of queueing on the serial default executor.
     */
    @SuppressLint("NewApi")
    public void updateGifts(final Context context, final String url,
                            final boolean openPurchaseScreen,
                            final PerformActionListner performActionListner) {
        giftFetchTask = new AsyncCommonGiftFetcher(context, url, openPurchaseScreen,
                performActionListner, null);
        giftFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        System.gc();
    }

    /**
     * Left empty, so the parent's data-loading step does nothing on this screen.
     */
    @Override
    public void checkAndGetData() {

    }

    /**
     * Also empty: refreshing goes through performRefreshAction instead.
     */
    @Override
    public void getRefreshDataListFromServer(boolean ignoreLastAccessTime, boolean refreshPurchasedData) {

    }

    /**
     * Removing the course observers stops later LiveData updates from replacing a non-course list.
     * The null check covers the call made from onCreate before viewModel is assigned.
     */
    @Override
    public void showData(List<AppCommonData> purchasableDataList, boolean notifyAdapter) {
        if (viewModel != null) {
            viewModel.getReceivedCourses().removeObservers(this);
        }
        super.showData(purchasableDataList, notifyAdapter);
    }

}
