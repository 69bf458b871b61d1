/*
 * Shows the audio channel list for one tab (all, purchased or saved) out of the shared audio data,
 * and adds search, pull-to-refresh, tab switching and a recommendations entry. onCreateView
 * inflates the layout and wires the custom action bar buttons and list. onActivityCreated reads
 * the tab from the arguments, draws the cached channels at once, then either renews an expired
 * access token in the background or loads data directly. When fetched data arrives, onDataReceived
 * starts the recommendations and attributes calls, and each response or change broadcast redraws
 * through showData. EventBus registration spans onCreate to onDestroy, while change listeners are
 * added on every resume and removed on destroy or before a tab switch.
 */
package com.ixrino.basemediaapp.fragments.audios;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.RecommendationsActivity;
import com.ixrino.basemediaapp.adapters.ChannelAdapter;
import com.ixrino.basemediaapp.analytics.RecommendationSource;
import com.ixrino.basemediaapp.analytics.RecommendationsTracker;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Channel;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.RecommendationEvent;
import com.ixrino.basemediaapp.common.enums.RecommendationState;
import com.ixrino.basemediaapp.common.networkoperations.ServiceGenerator;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.config.GiftConstants;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.base.AppCommonChannelFragment;
import com.ixrino.basemediaapp.interfaces.LanguageToFragment;
import com.ixrino.basemediaapp.interfaces.SupportsLanguage;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.listeners.ConnectionListener;
import com.ixrino.basemediaapp.listeners.RetrofitCallback;
import com.ixrino.basemediaapp.model.recommendations.Recommendation;
import com.ixrino.basemediaapp.model.response.CompleteResponse;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioAttributesData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * Description: This Class is used to handle all the audios categories details
 * <p>
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class AudioChannelFragment extends AppCommonChannelFragment
        implements View.OnClickListener, LanguageToFragment, SwipeRefreshLayout.OnRefreshListener,
        SupportsLanguage, ConnectionListener<CompleteResponse<List<Recommendation>>> {


    // Data management
    public SharedAudioData sharedAudioData;
    // List Component
    public ListView channelListView;
    public TextView emptyListText;
    public ProgressAlert progressAlert;
    public Button allTabButton;
    public Button savedTabButton;
    public Button myAudiosTabButton;
    public TableLayout searchHolder;
    public EditText searchEditText;
    public List<Channel> channels;
    public ChannelAdapter channelAdapter;
    /**
     * Selected tab: 0 all, 1 purchased, 2 saved
     */
    public int tabIndicator = 0;
    // Carries the background token worker's result to the main thread: the worker posts into it,
    // and the observer set in observeData dismisses the progress dialog and loads data.
    public final MutableLiveData<Object> dataLiveData = new MutableLiveData<>();


    public AudioChannelFragment() {
        needsRefresh = false;
    }

    public SwipeRefreshLayout swipeRefreshLayout;
    // set when a refresh is requested; passed on to sendAttributesCall
    public boolean needsRefresh;

    @Override
    @SuppressLint("NewApi")
    public void getRefreshDataListFromServer(boolean isFromPullRefresh, boolean isSilentRefresh) {

        // Hides the empty-list text so it does not show over the list while the fetch runs;
        // setAdapter shows it again if the result is empty.
        if (null != emptyListText) {
            emptyListText.setVisibility(View.GONE);
        }

        // A favorite screen takes its stored context, any other screen takes its host activity;
        // the same context builds the progress message.
        Context context = isFavorite() ? getmContext() : getActivity();
        // Which progress message is used depends on GiftConstants.IS_GIFT_ON; the fetcher reports
        // back through this fragment's handler.
        AsyncCommonDataFetcher dataFetcher = new AsyncCommonDataFetcher(context ,
                sharedAudioData ,
                isFromPullRefresh,
                GiftConstants.IS_GIFT_ON ? context.getString(R.string.msg_common_data_fetcher_fetching_audios) :
                        context.getString(R.string.msg_common_data_fetcher_fetching_videos_without_steps),
                isSilentRefresh, getHandler());


        // Runs on the shared thread pool rather than the serial AsyncTask executor, so it does not
        // wait behind other queued tasks.
        dataFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        System.gc();
        super.getRefreshDataListFromServer(isFromPullRefresh, isSilentRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    // Switching to a tab replaces this fragment with a fresh one built for that tab; the guard
    // makes a second tap on the current tab do nothing.
    public final void showAllTab() {

        if (tabIndicator != 0) {
            tabIndicator = 0;
            Fragment fragment = new AudioChannelFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("indicator", 0);
            fragment.setArguments(bundle);
            replaceFragment(fragment, true);
        }

    }

    // Unlike the other two tabs, this reuses this fragment's own bundle as the new fragment's
    // arguments and sets its indicator to 1. It also removes the change listeners before the
    // replace so this fragment stops receiving broadcasts.
    public final void showPurchasedTab() {

        if (tabIndicator != 1) {
            tabIndicator = 1;
            AudiosPurchasedFragment fragment = new AudiosPurchasedFragment(1);

            if (getBundle() == null) {
                setBundle(new Bundle());
            }
            getBundle().putInt("indicator", 1);
            fragment.setArguments(getBundle());
            removeListeners();
            replaceFragment(fragment, true);
        }
    }

    // Removes the change listeners before the replace, as the purchased tab does.
    public final void showSavedTab() {

        if (tabIndicator != 2) {
            tabIndicator = 2;
            AudiosSavedFragment fragment = new AudiosSavedFragment(2);
            Bundle args = new Bundle();
            args.putInt("indicator", 2);
            fragment.setArguments(args);
            removeListeners();
            replaceFragment(fragment, true);
        }
    }

    // Looks the buttons up in the action bar's custom view, not in the fragment layout, so it must
    // run after setCustomView in onCreateView.
    public final void initActionBarButtons(View v) {
        allTabButton = (Button) v.findViewById(R.id.ui_tab_audio_main_btn_all);
        allTabButton.setText(getmContext().getString(R.string.st_tab_main_btn_all_audios));
        savedTabButton = (Button) v.findViewById(R.id.ui_audios_channel_tab_audio_main_btn_saved);
        myAudiosTabButton = (Button) v.findViewById(R.id.ui_audios_channel_tab_audio_main_btn_my_audios);
    }

    @Override
    @NotNull
    public String getFilterErrorString() {
        return getString(R.string.filtering_not_available_audios);
    }

    // Fills the view fields that setListeners and setAdapter use, so it must run before either of
    // them.
    public final void initViews(final View fragmentView) {
        emptyListText = (TextView) fragmentView.findViewById(R.id.ui_audios_channel_no_more_text_list);
        channelListView = (ListView) fragmentView.findViewById(R.id.ui_audios_channel_audio_chanel_list);
        searchHolder = (TableLayout) fragmentView.findViewById(R.id.ui_audios_channel_audio_search_holder);
        searchEditText = (EditText) fragmentView.findViewById(R.id.ui_audios_channel_audio_search_edit_text);

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        /**
         * Get Tab index
         */
        try {

            tabIndicator = getArguments().getInt("indicator");
            // Button selection comes first because the buttons were found in onCreateView, which
            // runs before this method.
            updateTabSelection();
            sharedAudioData = SharedAudioData.getInstance();
            // Draws whatever channels are cached at once, before any network work, so
            // loadDataIfNeeded can then judge the list by its size.
            showData();

            // An expired token is renewed first and the load runs from the LiveData observer
            // afterwards; otherwise the load runs right away.
            if (isAccessTokenExpired()) {
                refreshAccessTokenAndData();
            } else {
                loadDataIfNeeded();
            }

            // Opening from a messaging app lands on the purchased tab straight after the normal
            // setup.
            if (isfromMessaginApp()) {
                showPurchasedTab();

            }

        } catch (InflateException e) {
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printException(e);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        setmContext(getActivity());
        final View fragmentView = layoutInflater.inflate(R.layout.ui_audios_channel, viewGroup, false);

        /**
         * Used for Set Action Bar Menu and It's Listener
         */
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.ui_channel_top_buttons);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        // initActionBarButtons must run before setListeners, which attaches click listeners to
        // these buttons.
        initActionBarButtons(((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView());

        /**
         * Get objects references
         */
        initViews(fragmentView);

        /**
         * Set listeners
         */
        setListeners();

        // mAttributesData is only set when filtering is on; onDataReceived passes it to
        // sendAttributesCall.
        if (AppConfig.SUPPORTS_FILTER) {
            mAttributesData = SharedAudioAttributesData.INSTANCE;
            setupActionBarTitle();
        }

        return fragmentView;
    }

    // Clears every tab button's selected state; updateTabSelection in onActivityCreated then marks
    // the current tab.
    public final void setListeners() {

        channelListView.setFocusable(true);
        channelListView.requestFocus();
        channelListView.setOnItemClickListener(this);

        searchHolder.setOnClickListener(this);
        searchEditText.setOnClickListener(this);


        allTabButton.setOnClickListener(this);
        savedTabButton.setOnClickListener(this);
        myAudiosTabButton.setOnClickListener(this);

        allTabButton.setSelected(false);
        savedTabButton.setSelected(false);
        myAudiosTabButton.setSelected(false);

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    // Indicator 1 selects the "my audios" button and 2 the saved one; any other value leaves all
    // three buttons as they are.
    public final void updateTabSelection() {

        if (tabIndicator == 0) {
            allTabButton.setSelected(true);
            savedTabButton.setSelected(false);
            myAudiosTabButton.setSelected(false);
        } else if ( tabIndicator == 2) {
            allTabButton.setSelected(false);
            savedTabButton.setSelected(true);
            myAudiosTabButton.setSelected(false);
        } else if (tabIndicator == 1) {
            allTabButton.setSelected(false);
            savedTabButton.setSelected(false);
            myAudiosTabButton.setSelected(true);
        }
    }

    public final void setRecommendationSourceManual() {
        RecommendationsTracker.INSTANCE.setSource(RecommendationSource.getMANUAL());
    }

    // The index refers to the list for the current tab and filter. A channel with subcategories
    // opens by its name, and any other channel opens as a sub channel.
    public final void onChannelSelected(int index) {
        // The index points into the channel list for the current tab and filter. A channel with
        // subcategories opens by its name, any other opens as a sub channel.
        if (sharedAudioData.isSubCategoriesExist(index)) {
            sharedAudioData.setSubAudioChannels(index);
            openSubCategories(sharedAudioData.getAllChannelOfIndicator(tabIndicator, getFilterCriteria())
                    .get(index).getName());
        } else {
            openSubChannel(index);
        }
    }

    // Marks the recommendation source as manual before opening, so the tracker records a
    // user-started visit; the "MP3" extra sets the content type.
    public final void openRecommendations() {
        setRecommendationSourceManual();
        Intent intent = new Intent(getActivity() , RecommendationsActivity.class);
        intent.putExtra("contentType", "MP3");
        startActivity(intent);
    }

    public final void openSubCategories(String categoryname) {
        AudioSubCategoriesFragment subCategories = new AudioSubCategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", categoryname);
        subCategories.setArguments(bundle);
        openActivityInTab(subCategories);
    }

    // On the saved tab (2) the row position counts only the shown saved channels, so it is turned
    // into that channel's index in the full shared list. For example, saved row 0 might be channel
    // 5 of the full list, and the sub channel then gets position 5. Other tabs pass the position
    // unchanged.
    public final void openSubChannel(int index) {

        AudiosSubChannelFragment fragment = new AudiosSubChannelFragment();
        Bundle args = new Bundle();

        if (tabIndicator == 2) {
            index = sharedAudioData.getIndexOfChannel(channels.get(index));
            args.putInt("position", index);
        } else {
            args.putInt("position", index);
        }

        args.putInt("indicator", tabIndicator);
        fragment.setArguments(args);
        openActivityInTab(fragment);
    }

    // Search runs over the shared data's filtered content list and opens with the keyboard shown,
    // always with indicator 0 and the AUDIO object type.
    public final void openSearch() {

        AudioSearchFragment audioSearchFragment = new AudioSearchFragment(
                sharedAudioData.getFilteredContentList());
        audioSearchFragment.setShowKeyboard(true);
        Bundle bundle = new Bundle();
        bundle.putInt("indicator", 0);
        bundle.putSerializable("intent_object_type", ObjectType.AUDIO);
        bundle.putSerializable("DATA_TO_SEARCH", null);
        audioSearchFragment.setArguments(bundle);
        openActivityInTab(audioSearchFragment);
    }

    @Override
    public void onClick(View v) {

        // Taps on the search row or its text field both open the search screen instead of typing
        // in place.
        if (v.equals(searchHolder) || v.equals(searchEditText)) {
            openSearch();
        } else if (v.equals(allTabButton)) {
            showAllTab();
        } else if (v.equals(myAudiosTabButton)) {
            showPurchasedTab();
        } else if (v.equals(savedTabButton)) {
            showSavedTab();
        }
    }


    @Override
    public String getCallingFragmentName() {
        return ActivityMainView.AUDIO_TAG_NAME;
    }

    @Override
    public void showData() {

        // Only the all and saved buttons are updated here; on tab 1 the button states set earlier
        // stay as they are.
        if (tabIndicator == 0) {
            allTabButton.setSelected(true);
            savedTabButton.setSelected(false);
        } else if (tabIndicator == 2) {
            allTabButton.setSelected(false);
            savedTabButton.setSelected(true);
        }

        // Reads the channels for the current tab through the active filter, so showData also
        // redraws after a filter, language or tab change.
        channels = sharedAudioData.getAllChannelOfIndicator(tabIndicator, getFilterCriteria());
        setAdapter();
    }

    @Override
    public void showData(List<AppCommonData> categories) {
        showData();
    }

    // The adapter is created on the first non-empty list. Later calls swap in the new data, and
    // reattach the adapter if the list view has lost it. A null or empty list clears the adapter
    // and shows the empty text, which then takes focus.
    public void setAdapter() {

        if (channels != null && channels.size() > 0) {
            if (channelAdapter == null) {
                channelAdapter = new ChannelAdapter(channels);
                channelListView.setAdapter(channelAdapter);
            } else {

                if (channelListView != null && channelListView.getAdapter() == null) {
                    channelListView.setAdapter(channelAdapter);
                }


                channelAdapter.setUpdatedData(channels);
                channelAdapter.notifyDataSetChanged();
            }
            emptyListText.setVisibility(View.GONE);
        } else {
            if (channelAdapter != null) {
                channelAdapter.clear();
                channelAdapter.notifyDataSetChanged();
            }
            emptyListText.setVisibility(View.VISIBLE);
            emptyListText.requestFocus();
        }
    }

    @Override
    public String getSelectedLanguage() {
        return UtilitySharedPreference.getInstance(getActivity()).getSelectedAudioLanguage();
    }

    @Override
    @NotNull
	public String getPreferenceName() {
		return "SELECTED_AUDIO_LANGUAGE";
	}



    @Override
    public void onPause() {
        super.onPause();
        (emptyListText.getVisibility() == View.VISIBLE ? emptyListText : channelListView).requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added on every resume; removeListeners undoes this in onDestroy and before
        // switching to the purchased or saved tab.
        addListeners();
    }

    // Stops the pull-to-refresh spinner, then starts the recommendations and attributes calls.
    // needsRefresh is passed on and then cleared, so only the first data load after a requested
    // refresh carries it.
    @Override
    public void onDataReceived() {
        super.onDataReceived();
        swipeRefreshLayout.setRefreshing(false);
        fetchRecommendations();
        sendAttributesCall(mAttributesData, needsRefresh);
        needsRefresh = false;
    }

    @Override
    public void onSuccess(CompleteResponse<List<Recommendation>> response) {

        onRecommendationsReceived(response);
    }

    // Saves the recommendation state before redrawing, so the list built by showData reflects the
    // new state.
    public final void onRecommendationsReceived(CompleteResponse<List<Recommendation>> response) {

        saveRecommendationState(response);
        showData();
    }

    // A non-empty list is stored as NEW_NO_POPUP and an empty one as INVALID. For example, 3
    // recommendations give NEW_NO_POPUP and 0 give INVALID.
    public final void saveRecommendationState(@NonNull CompleteResponse<List<Recommendation>> response) {

        int size = response.getData().size();
        UtilitySharedPreference.getInstance(getmContext())
                .saveRecommendationState(size > 0 ? RecommendationState.NEW_NO_POPUP : RecommendationState.INVALID);
    }

    @Override
    public void onFailure() {

    }

    // Runs only when recommendations are enabled; the call is queued asynchronously, and
    // RetrofitCallback passes the response to onSuccess or onFailure on this fragment.
    public final void fetchRecommendations() {
        if (AppConfig.SUPPORTS_RECOMMENDATIONS) {
            UtilitySharedPreference instance = UtilitySharedPreference.getInstance(requireActivity());
                new ServiceGenerator()
                        .createAPIService(true)
                        .getRecommendations(instance.getLTDUserId(), "MP3")
                        .enqueue(new RetrofitCallback<>(this));
        }
    }


    @Override
    public void onRefresh() {
        // The spinner is stopped at once, and the flag makes the next onDataReceived send a
        // refreshing attributes call.
        swipeRefreshLayout.setRefreshing(false);
        needsRefresh = true;
        menuRefresh();
    }


    /// <editor-fold desc="Event Bus">

    @Override
    public void broadCastEvent(ObjectType receivedObjectType, ChangeEvents changeType, String tableName) {

        // An AUDIO REFRESH event reloads from the server. An ATTRIBUTES_AUDIO event only redraws
        // while the view exists, then enables the language selector again.
        if (receivedObjectType == ObjectType.AUDIO && changeType == ChangeEvents.REFRESH) {
            needsRefresh = true;
            menuRefresh();
        } else if (receivedObjectType == ObjectType.ATTRIBUTES_AUDIO && getView() != null) {
            showData();
            setLanguageViewEnabled(true);
        }

    }


    // EventBus may deliver on the posting thread, so the redraw is posted to the UI thread.
    @Subscribe
    public void onEvent(RecommendationEvent event) {

        if (event == RecommendationEvent.REFRESH_CATEGORIES) {
            requireActivity().runOnUiThread(this::showData);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.activity_refresh_menu, menu);
    }

    /**
     * Called when category & subcategory is clicked , position is the index in the list view.
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When recommendations can be shown, row 0 opens them; every other case passes the raw
        // position to onChannelSelected.
        if (position == 0 && canShowRecommendations()) {
            openRecommendations();
        } else {
            onChannelSelected(position);
        }
    }

    public final boolean canShowRecommendations() {
        return UtilitySharedPreference.getInstance(getmContext()).shouldShowRecommendations();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Keeps the typed search text under "search" so it survives recreation.
        if (null != searchEditText && null != searchEditText.getText()) {
            outState.putString("search", searchEditText.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Drops the list view reference and ends both listener registrations before the superclass
        // tears the fragment down.
        channelListView = null;
        removeListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void updateFilter(@NotNull String filterCode) {
        showData();
    }

    public final void removeListeners() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.AUDIO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.ATTRIBUTES_AUDIO);
    }

    public final void addListeners() {
        CommonListeners.getInstance().addListeners(this, ObjectType.AUDIO);
        CommonListeners.getInstance().addListeners(this, ObjectType.ATTRIBUTES_AUDIO);
    }

    // With channels already cached, a server refresh only runs on the all tab when the shared data
    // asks for one, and it runs as a visible pull refresh. An empty or null list instead starts a
    // silent fetch.
    public final void loadDataIfNeeded() {

        if (channels != null && channels.size() > 0) {
            if (sharedAudioData.needToRefreshList() && tabIndicator == 0) {
              getRefreshDataListFromServer(true, false);
            }
        } else {
           getRefreshDataListFromServer(false,true);
        }
    }

    // showProgress must run before the worker so that progressAlert is set when the observer
    // dismisses it.
    public final void refreshAccessTokenAndData() {

        if (isAccessTokenExpired()) {

            showProgress();
            observeData();
            runBackgroundWorker();
        }
    }

    public final void runBackgroundWorker() {

        BGWorkerDefiner bgWorker = createBackgroundWorker();
        BGWorkerExecutor asyncTask = new BGWorkerExecutor(bgWorker, getActivity(), false);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @NotNull
    public final BGWorkerDefiner createBackgroundWorker() {

        // performInBackground forces a token refresh only when the network is available and
        // returns null otherwise. callback hands the result to dataLiveData, and finalResult then
        // checks whether the session ended and logs the user out if so.
        return new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {
                dataLiveData.postValue(result);
            }

            @Override
            public void finalResult() {
                AppUtil.logoutUserIfSessionExpired(getActivity());
            }

            @Override
            public Object performInBackground() {

                if (SMNetworkUtility.isNetworkAvailable(getActivity())) {
                    return SMNetworkUtility.forceRefreshAccessToken(getActivity());
                }
                return null;
            }
        };
    }

    public final void showProgress() {
        progressAlert = new ProgressAlert(getActivity(), null, getString(R.string.fetching_data)).show();
    }

    public final void observeData() {

        dataLiveData.observe(this.getViewLifecycleOwner(), this::dismissProgressAndLoad);
    }

    // Whatever the worker returns, even null, the dialog closes and the load check runs.
    private void dismissProgressAndLoad(Object value) {

        progressAlert.dismiss();
        loadDataIfNeeded();
    }

    // Date.getTime is in milliseconds, so the stored expiry counts as expired when it is at or
    // before 60 ms ago. A missing preference reads as 0 and always counts as expired.
    public final boolean isAccessTokenExpired() {

        long now = new Date().getTime();
        return UtilitySharedPreference.getInstance(getActivity()).getSharedPreferences().getLong(
                "CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME", 0) <= (now - 60);
    }

// </editor-fold>
}
