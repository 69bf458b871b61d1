/*
 * Shows one of three tabs of audio content (0 all, 1 purchased, 2 saved), taking its lists from
 * the shared SharedAudioData instance, and lets subclasses supply the rest of the fragment
 * behaviour. onCreateView inflates the layout, puts the tab buttons into the action bar, finds the
 * views and wires every click to this fragment. onActivityCreated then reads the tab from the
 * "indicator" argument, shows cached data and, if needed, starts an AsyncCommonDataFetcher. When
 * that fetch ends, onDataReceived starts an attributes fetch, and broadcasts or onDataSetChanged
 * call showData(int) again, which picks the tab's list, sorts it and binds it to either the
 * section list or the flat list, depending on AppConfig.SUPPORTS_CEP_SECTIONS. Listeners for three
 * object types are added in onResume and removed in onDestroy or before switching tabs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.SectionListAdapter;
import com.ixrino.basemediaapp.adapters.SectionListItem;
import com.ixrino.basemediaapp.adapters.audios.AudioListAdapter;
import com.ixrino.basemediaapp.adapters.audios.AudioListAdapterForSection;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.FilterUtility;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.config.GiftConstants;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.audios.AudioChannelFragment;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;
import com.ixrino.basemediaapp.fragments.audios.AudioSearchFragment;
import com.ixrino.basemediaapp.fragments.audios.AudiosPurchasedFragment;
import com.ixrino.basemediaapp.fragments.audios.AudiosSavedFragment;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.interfaces.LanguageToFragment;
import com.ixrino.basemediaapp.interfaces.SupportsLanguage;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.attributes.Attribute;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedAttributesData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioAttributesData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.views.SectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint({"ValidFragment", "DefaultLocale", "HandlerLeak"})
public abstract class AudioListBaseFragment extends AppFragment
        implements View.OnClickListener, ChangeObserver, LanguageToFragment,
        SwipeRefreshLayout.OnRefreshListener, SupportsLanguage {

    // Key returned by getPreferenceName for the chosen audio language.
    private static final String SELECTED_AUDIO_LANGUAGE = "SELECTED_AUDIO_LANGUAGE";
    // Stays -1 until the constructor or the "indicator" argument sets it; showData and
    // updateTabSelection only act on 0, 1 and 2.
    public int currentTab = -1;
    public ImageButton searchButton, clearButton;
    public Button allTabButton, myAudiosButton, savedButton;
    public EditText searchEditText;
    public AudioListAdapter audioListAdapter;
    public TextView emptyText;
    // Replaced on every showData(int) call for tabs 0 to 2 and passed to the sort handlers and to
    // the search fragment; null means no list has been obtained yet, which loadDataIfNeeded treats
    // as a reason to fetch.
    public List<AppCommonData> dataList;
    // Filled by getBundleData only when the fragment was opened from the messaging app;
    // handleMessagingAppLink looks the content up by this SKU.
    public String mediaLinkId;
    public LinearLayout searchHolder;
    // Still true during the first showData that finds a non-null list, because
    // handleMessagingAppLink runs before it is cleared; so a messaging link is resolved only on a
    // later showData, such as the one after the server fetch.
    public boolean initialLoad = true;
    public SharedAudioAttributesData attributesData;
    // Set by an AUDIO REFRESH broadcast, then passed to sendAttributesCall as its refresh flag in
    // onDataReceived and cleared there.
    public boolean refreshPending = false;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SharedAudioData sharedAudioData;
    public SectionListAdapter sectionAdapter;
    public SectionListView sectionListView;
    public AudioListAdapterForSection sectionAudioAdapter;
    public ListView audioListView;

    /**
     * OnItemClickListener to open the audios detail SCreen if any item in the list is
     * clicked
     */
    public AdapterView.OnItemClickListener sectionItemClickListener = (adapterview, view,
                                                                       i, l) -> {
        // Delegates, so the lambda keeps the adapter-position handling in one method.
        onSectionItemClicked(adapterview, view, i, l);
    };

    // The section adapter mixes header rows with item rows; only SectionListItem rows open the
    // detail screen, and clicks on any other row are ignored.
    private void onSectionItemClicked(AdapterView adapterview, View view, int i, long l) {
        Object item = sectionAdapter.getItem(i);
        if (item instanceof SectionListItem) {
            openAudioDetailSecreen(
                    (AppCommonData) ((SectionListItem) sectionAdapter.getItem(i)).getItem());
        }
    }

    public AudioListBaseFragment() {
    }


    @Override
    public boolean attributesModelIsValid() {
        // attributesData is assigned in onCreateView only when AppConfig.SUPPORTS_FILTER is on.
        return attributesData.isDataAvilable();
    }

    /**
     * Handler to get the message that data is set in the sharedAudioData
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msgObj) {
            // Message code 1 is the only one acted on; it redraws the tab this fragment currently
            // shows.
            if (msgObj.what == 1) {
                showData(getTabIndex(AudioListBaseFragment.this));
            }
        }
    };

    /**
     * Creates the fragment for the given tab.
     */
    public AudioListBaseFragment(int currentTab) {
        // Only a starting value; onActivityCreated replaces it with the "indicator" argument.
        this.currentTab = currentTab;
    }

    /**
     * This method will be used to get the broadcasted event and show the retrieved data
     * when the corresponding attributes are notified.
     *
     * @param systemObjectName ,ObjectType
     * @param event,           ChangeEvents
     * @param type
     */
    @Override
    public void broadCastEvent(ObjectType systemObjectName, ChangeEvents event,
                               String type) {
        // An AUDIO REFRESH event marks the refresh as pending and fetches again; any
        // ATTRIBUTES_AUDIO event only redraws the current tab. Any other type or event is ignored.
        if (systemObjectName == ObjectType.AUDIO && event == ChangeEvents.REFRESH) {
            refreshPending = true;
            menuRefresh();
        } else if (systemObjectName == ObjectType.ATTRIBUTES_AUDIO) {
            // Without a view the list and text views are not usable, so the redraw is skipped;
            // showData(List) ignores its argument and shows the current tab.
            if (getView() != null) {
                showData(sharedAudioData.getAllDataList());
                setLanguageViewEnabled(true);
            }
        }

    }

    public final void getBundleData() {
        // All three conditions must hold; otherwise mediaLinkId keeps its earlier value, null for
        // a new fragment.
        if ((getBundle() != null) && isfromMessaginApp() &&
                getBundle().containsKey("media_link_id")) {

            mediaLinkId = (getBundle().getString("media_link_id"));
        }
    }

    /**
     * This method will return the Tag name of the audio section.
     *
     * @return: return the parent TAg.
     */
    @Override
    public String getCallingFragmentName() {
        return ActivityMainView.AUDIO_TAG_NAME;
    }

    @NotNull
    @Override
    public String getPreferenceName() {
        return SELECTED_AUDIO_LANGUAGE;
    }

    @Override
    public String getDisplayedLanguage() {
        String displayedLanguage = UtilitySharedPreference.getInstance(
                getmContext()).getSelectedAudioLanguage();
        // An empty stored value means nothing was chosen, so the default language is shown
        // instead.
        return "".equals(displayedLanguage) ? getDefaultLanguage() : displayedLanguage;
    }

    // Returns at most one attribute: the one mapped to the shown language, or an empty list when
    // that language has no mapping. Only the saved and purchased tabs use it.
    public final List<Attribute> getFilterCriteria() {
        List<Attribute> attributes = new ArrayList<>();
        final String displayedLanguage = getDisplayedLanguage();
        final Attribute mappedAttribute =
                FilterUtility.Companion.getMappedAttribute(displayedLanguage);
        if (mappedAttribute != null) {
            attributes.add(mappedAttribute);
        }
        return attributes;
    }

    @NotNull
    @Override
    public String getFilterErrorString() {
        return getString(R.string.filtering_not_available_audios);
    }

    /**
     * This method will be used to retrieve data after any modification in order to show
     * the latest content. It will hit the server.
     *
     * @param isRefresh
     * @param isOnResume
     */
    @SuppressLint("NewApi")
    public final void getRefreshDataListFromServer(boolean isRefresh, boolean isOnResume) {
        // Shows the refresh as busy until onDataReceived clears it, and hides the empty text while
        // loading.
        setRefreshActionButtonState(true);
        if (emptyText != null) emptyText.setVisibility(View.GONE);
        AsyncCommonDataFetcher asyncCommonDataFetcher;
        boolean isFrMessagingApp =
                UtilitySharedPreference.getInstance(getmContext())
                        .getIsFromMessaginApp();
        // Favourites use the stored context, other fragments use the hosting activity.
        Context context = isFavorite() ? getmContext() : getActivity();
        // Both branches build the same fetcher and differ only in the progress message: the
        // "without steps" text when opened from the messaging app or when the gift feature is off,
        // otherwise the audios text.
        if (isFrMessagingApp || !GiftConstants.IS_GIFT_ON) {

            asyncCommonDataFetcher = new AsyncCommonDataFetcher(
                    context, sharedAudioData, isRefresh,
                    context.getString(R.string.msg_common_data_fetcher_fetching_videos_without_steps),
                    isOnResume, getHandler());
        } else {

            asyncCommonDataFetcher = new AsyncCommonDataFetcher(
                    context, sharedAudioData, isRefresh,
                    context.getString(R.string.msg_common_data_fetcher_fetching_audios),
                    isOnResume, getHandler());
        }

        // The thread-pool executor lets this fetch run beside other AsyncTasks, including the
        // attributes fetch from sendAttributesCall, instead of queueing behind them on the serial
        // default.
        asyncCommonDataFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        System.gc();
    }

    /**
     * This method is to observe the changes in attribute of a particular type of object
     */
    public final void registerListeners() {
        // Must be paired with unregisterListeners; this runs on every onResume.
        CommonListeners.getInstance().addListeners(this, ObjectType.AUDIO);
        CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_AUDIO);
        CommonListeners.getInstance().addListeners(this, ObjectType.ATTRIBUTES_AUDIO);
    }

    /**
     * This method will be used for fetching the content data or just updating the
     * existing data through getRefreshDataListFromServer().
     */
    public final void loadDataIfNeeded() {
        // Example: dataList null on any tab, or an empty list on tab 0, runs a full fetch with
        // isOnResume true; a non-empty list on tab 0 with needToRefreshList true runs an update
        // with isOnResume false; tabs 1 and 2 with a non-null list never fetch here.
        if (dataList == null || (dataList.size() <= 0 && currentTab == 0)) {
            getRefreshDataListFromServer(false, true);
        } else if (sharedAudioData.needToRefreshList() && currentTab == 0) {
            getRefreshDataListFromServer(false, false);
        }
    }

    /**
     * This method will be used to inflate the view.
     *
     * @param view,to inflate it
     */
    public final void initViews(View view) {
        // Must run before setListeners, which uses every view found here without null checks.
        emptyText = view.findViewById(R.id.ui_audios_channel_no_more_text_list);

        audioListView = view.findViewById(R.id.ui_audios_parent_mp3MusicList);
        sectionListView = view.findViewById(R.id.ui_audios_parent_section_list_view);
        // Without sections the section list and its container are hidden and the flat list is
        // used; with sections the flat list is only made invisible, keeping its layout space, and
        // bindAudioAdapter makes it visible if it is used.
        if (!AppConfig.SUPPORTS_CEP_SECTIONS) {
            sectionListView.setVisibility(View.GONE);
            view.findViewById(R.id.ui_audios_parent_listView)
                    .setVisibility(View.GONE);
        } else {
            audioListView.setVisibility(View.INVISIBLE);
        }

        searchHolder = view.findViewById(R.id.ui_search_holder);
        clearButton =
                view.findViewById(R.id.ui_search_btn_clear);

        searchEditText = view.findViewById(R.id.ui_search_edit_text);
        searchEditText.setHint(getString(R.string.hint_search_by_audio_title_or_description));

        searchButton = view.findViewById(R.id.ui_search_search_btn);

        // Not focusable, so a tap reaches onClick and opens the search fragment instead of letting
        // the user type here.
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);

        // The sort headers are stored through the AppFragment setters; onClick compares clicks
        // with the matching getters to choose the sort.
        setrLaZ((RelativeLayout) view.findViewById(R.id.ui_search_rl_a_z));
        setrLAcquiredDate((RelativeLayout) view
                .findViewById(R.id.ui_search_rl_acquired_date));
        setrLReleaseDate((RelativeLayout) view
                .findViewById(R.id.ui_search_rl_release_date));

        setTvAcquiredDate((TextView) view.findViewById(R.id.acquired_date_heading));
        setTvPlayedDate((TextView) view.findViewById(R.id.ui_search_tv_played_date));
        setrLPlayedDate((RelativeLayout) view.findViewById(R.id.ui_search_rl_played_date));
        setImPlayedDate((ImageView) view.findViewById(R.id.ui_search_iv_played_date_icon));
        setTvAz((TextView) view.findViewById(R.id.a_z_heading));
        setTvReleaseDate((TextView) view.findViewById(R.id.release_date_heading));


        setImAz((ImageView) view.findViewById(R.id.a_z_button));
        setImAcquiredDate((ImageView) view
                .findViewById(R.id.acquired_date_button));
        setImReleaseDate((ImageView) view
                .findViewById(R.id.release_date_button));

        swipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
    }

    // Each item goes under "CEP" when it is AudioData with getIsCep true, and under "Other Audios"
    // otherwise, non-audio items included; e.g. three audios with one CEP give one "CEP" item and
    // two "Other Audios" items. The comparator then sets the final order, so input order is not
    // kept; an empty input gives an empty list.
    public final List<SectionListItem> buildSectionItems(List<AppCommonData> data) {
        List<SectionListItem> items = new ArrayList<>();
        for (AppCommonData appCommonData : data) {
            if (appCommonData instanceof AudioData && ((AudioData) appCommonData).getIsCep()) {
                items.add(new SectionListItem(appCommonData, "CEP"));
            } else {
                items.add(new SectionListItem(appCommonData, "Other Audios"));
            }
        }
        Collections.sort(items, SMUtility.getSectionListItemComparator());
        return items;
    }

    public final void handleMessagingAppLink() {
        // Skipped during the first bind (initialLoad) and when not from the messaging app; the
        // stored flag is cleared either way, so a link is acted on at most once.
        if (isfromMessaginApp() && !initialLoad) {
            AppCommonData dataFromMessaginApp = sharedAudioData.getSpecificContentFromSku(mediaLinkId);
            if (dataFromMessaginApp != null) {
                openAudioDetailSecreen(dataFromMessaginApp);
            } else {
                UtilityToastAndDialog.getInstance(getmContext()).showToast(getmContext(),
                        getString(R.string.msg_no_access_to_content));
            }
        }
        UtilitySharedPreference.getInstance(getmContext())
                .setFromMessaginApp(false);
    }

    /**
     * This method will be used to attach the action bar buttons(like all tab,
     * purchased tab, saved tab) in the action bar with the corresponding variables.
     *
     * @param view
     */
    public final void initTabButtons(View view) {
        // These buttons live in the action bar's custom view, not the fragment layout, so
        // setActionBarOptions must run before setListeners.
        allTabButton = view.findViewById(R.id.ui_tab_audio_main_btn_all);
        allTabButton.setText(getmContext().getString(R.string.st_tab_main_btn_all_audios));
        savedButton = view.findViewById(R.id.ui_audios_channel_tab_audio_main_btn_saved);
        myAudiosButton = view.findViewById(R.id.ui_audios_channel_tab_audio_main_btn_my_audios);
    }

    public final boolean isSearchView(View v) {
        return v.equals(searchEditText) || v.equals(searchHolder);
    }

    /**
     * This method is responsible for refreshing the data list from the server
     */
    public final void menuRefresh() {
        // A refresh fetch, not one made on resume.
        getRefreshDataListFromServer(true, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The argument overrides the constructor tab. sharedAudioData must be set before
            // showData and loadDataIfNeeded, which both read it.
            currentTab = getArguments().getInt("indicator");
            updateTabSelection();
            sharedAudioData = SharedAudioData.getInstance();
            showData(currentTab);
            if (savedInstanceState != null) {
                // Restores the search text that onSaveInstanceState stored under "search".
                if (savedInstanceState.containsKey("search")) {
                    searchEditText.setText("" + savedInstanceState
                            .getString("search"));
                }
            }
            // Cached data is shown first; the server fetch, if any, follows.
            loadDataIfNeeded();
        } catch (InflateException e) {
            // A layout inflation failure ends the application through TabController before the
            // exception is logged.
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Sort headers re-sort the list currently shown; the order of checks only matters if one
        // view matched more than one branch.
        if (isSearchView(v)) {
            openSearchActivity();
        } else if (v.equals(allTabButton)) {
            openAllTab();
        } else if (v.equals(myAudiosButton)) {
            openPurchasedTab();
        } else if (v.equals(savedButton)) {
            openSavedTab();
        } else if (v.equals(getrLaZ())) {
            setAzAndSort(dataList);
        } else if (v.equals(getrLAcquiredDate())) {
            setAcquiredDateAndSort(dataList);
        } else if (v.equals(getrLReleaseDate())) {
            setReleaseDateAndSort(dataList);
        } else if (v.equals(getrLPlayedDate())) {
            setPlayedDateAndSort(dataList);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so mediaLinkId is set before the first showData.
        getBundleData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the refresh item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.activity_refresh_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_audios_parent, container,
                false);
        // Must precede setActionBarOptions and initTabButtons, which read getmContext.
        setmContext(getActivity());
        setActionBarOptions();
        initViews(view);
        setListeners();
        // When filtering is off attributesData stays null, and sendAttributesCall does nothing.
        if (AppConfig.SUPPORTS_FILTER) {
            attributesData = SharedAudioAttributesData.INSTANCE;
            setupActionBarTitle();
        }

        return view;
    }

    /**
     * This method will be called from AsyncCommonDataFetcher to intimate the event(data fetched
     * from server).
     */
    @Override
    public void onDataReceived() {
        // Ends the busy state, drops the audio tag from the calls in progress, then fetches
        // attributes with the pending refresh flag before clearing it.
        setRefreshActionButtonState(false);
        ActivityMainView.getActivityMainViewContext();
        ActivityMainView.getCallInProgress().remove(ActivityMainView.AUDIO_TAG_NAME);
        sendAttributesCall(attributesData, refreshPending);
        refreshPending = false;

    }


    /**
     * Use this method to get the guI update if any change in audios
     * related data. If anything changed then refresh the list
     */
    @Override
    public void onDataSetChanged() {
        // audioListAdapter is only created by bindAudioAdapter, which this class calls only when
        // sections are off, so in section mode nothing is posted from here.
        if (audioListAdapter != null && refreshHandler != null) {
            refreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed here so CommonListeners stops calling this fragment after it is
        // destroyed.
        audioListView = null;
        unregisterListeners();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach and on pause so a later visit does not act on the same link again.
        setIsfromMessaginApp(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flat-list clicks map the position straight to the flat adapter's item.
        openAudioDetailSecreen(audioListAdapter.getItem(position));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            menuRefresh();
        }
        // Returns true for every item, so this fragment consumes all menu selections.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps focus on whichever of the empty text or the list is showing.
        if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.requestFocus();
        } else {
            audioListView.requestFocus();
        }
        setIsfromMessaginApp(false);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; progress is then shown through the refresh action
        // button state set by getRefreshDataListFromServer.
        swipeRefreshLayout.setRefreshing(false);
        menuRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are added on each resume and removed in onDestroy or when a tab switch
        // replaces this fragment.
        registerListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (searchEditText != null && searchEditText.getText() != null) {
                // Read back by onActivityCreated under the same "search" key.
                outState.putString("search", searchEditText.getText().toString());
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * This method open fragment on tab in Activity.
     *
     * @param appFragment
     */
    public final void openActivityInTab(AppFragment appFragment) {
        replaceFragment(appFragment, false);
    }

    public void openAudioDetailSecreen(AppCommonData data) {
        Fragment fragment = new AudioDetailsFragment();
        Bundle bundle = new Bundle();
        // The detail screen gets the index in the full list, not in the filtered dataList; indexOf
        // gives -1 if the item is not there.
        bundle.putInt("position", sharedAudioData.getAllDataList().indexOf(data));
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        replaceFragment(fragment, false);
    }

    /**
     * This method will be called to start the search activity in which we can search
     * the content from the locally saved content
     */
    public final void openSearchActivity() {
        // The search fragment receives the current dataList directly and "DATA_TO_SEARCH" as null,
        // and always opens with indicator 0.
        AudioSearchFragment audioSearchFragment = new AudioSearchFragment(dataList);
        audioSearchFragment.setShowKeyboard(true);
        Bundle bundle = new Bundle();
        bundle.putInt("indicator", 0);
        bundle.putSerializable("intent_object_type", ObjectType.AUDIO);
        bundle.putSerializable("DATA_TO_SEARCH", null);
        audioSearchFragment.setArguments(bundle);
        openActivityInTab(audioSearchFragment);
    }

    public final void openAllTab() {
        // Does nothing when already on this tab; listeners are removed first so this fragment gets
        // no more broadcasts once it is replaced.
        if (currentTab != 0) {
            currentTab = 0;
            Fragment appFragment = new AudioChannelFragment();
            Bundle bundle = new Bundle();
            unregisterListeners();
            bundle.putInt("indicator", 0);
            appFragment.setArguments(bundle);
            replaceFragment(appFragment, true);
        }
    }

    public final void openPurchasedTab() {
        if (currentTab != 1) {
            currentTab = 1;
            // The tab index is passed both to the constructor and as "indicator", which
            // onActivityCreated reads.
            Fragment fragment = new AudiosPurchasedFragment(1);
            Bundle bundle = new Bundle();
            unregisterListeners();
            bundle.putInt("indicator", 1);
            fragment.setArguments(bundle);
            replaceFragment(fragment, true);
        }

    }

    public final void openSavedTab() {
        Fragment fragment;
        if (currentTab != 2) {
            currentTab = 2;
            // Same pattern as the purchased tab, with index 2.
            fragment = new AudiosSavedFragment(2);
            Bundle bundle = new Bundle();
            bundle.putInt("indicator", 2);
            unregisterListeners();
            fragment.setArguments(bundle);
            replaceFragment(fragment, true);
        }
    }

    /**
     * This method is to remove the listener to observe the changes in attribute of a particular
     * type of object
     */
    public final void unregisterListeners() {
        CommonListeners.getInstance().removeListeners(this,
                ObjectType.AUDIO);
        CommonListeners.getInstance().removeListeners(this,
                ObjectType.GIFT_AUDIO);
        CommonListeners.getInstance().removeListeners(this,
                ObjectType.ATTRIBUTES_AUDIO);
    }

    /**
     * This method sends the request to fetch the latest attributes data.
     *
     * @param data
     * @param refresh
     */
    public final void sendAttributesCall(SharedAttributesData data, boolean refresh) {
        // With filtering off no attributes fetch happens; this fetch passes no progress message
        // and no handler.
        if (AppConfig.SUPPORTS_FILTER) {
            AsyncCommonDataFetcher refreshTask;
            Context context = isFavorite() ? getmContext() : getActivity();
            refreshTask = new AsyncCommonDataFetcher(context, data,
                    refresh, null, false, null);
            refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final void setActionBarOptions() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // setDisplayOptions(int) replaces all display flags, so only the custom view is shown,
        // with no title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.ui_channel_top_buttons);
        View customView = actionBar.getCustomView();
        initTabButtons(customView);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void setAdapter(List<AppCommonData> data) {
        // Passes false for setSelection, so the flat adapter is created again instead of updated.
        bindDataList(data, false);
    }

    /**
     * This method will be used to set different listeners to views like click listeners
     * and refresh listeners.
     */
    public final void setListeners() {
        // Every clickable view routes to this fragment's onClick, which tells them apart by
        // identity.
        clearButton.setOnClickListener(
                this);
        searchButton.setOnClickListener(
                this);
        allTabButton.setOnClickListener(this);
        savedButton.setOnClickListener(this);
        myAudiosButton.setOnClickListener(this);
        audioListView.setOnItemClickListener(
                this);

        audioListView.setFocusable(true);
        sectionListView.setOnItemClickListener(sectionItemClickListener);

        // Hidden at first but focused, so focus has a target before any data arrives.
        emptyText.setVisibility(View.GONE);
        emptyText.setFocusable(true);
        emptyText.requestFocus();
        searchEditText.setOnClickListener(this);
        getrLaZ().setOnClickListener(this);
        getrLReleaseDate().setOnClickListener(this);
        getrLAcquiredDate().setOnClickListener(this);
        getrLPlayedDate().setOnClickListener(this);

        searchHolder.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * This method will be used to call showData(final int tab) method for the current tab.
     *
     * @param data ignored, the list of the current tab is shown
     */
    @Override
    public void showData(List<AppCommonData> data) {
        // The argument is ignored; the current tab's list is read again from sharedAudioData.
        showData(currentTab);
    }

    public final void bindDataList(List<AppCommonData> data, boolean setSelection) {
        // Only null shows the empty text here; an empty list is bound and hides it, though
        // showData shows it again for empty lists.
        if (data != null) {
            if (AppConfig.SUPPORTS_CEP_SECTIONS) {
                bindSectionAdapter(data);
            } else {
                bindAudioAdapter(data, setSelection);
            }
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindSectionAdapter(List<AppCommonData> data) {
        // The item adapter is reused after the first call, but a new SectionListAdapter wraps it
        // and is set on the list view every time.
        if (sectionAudioAdapter == null) {
            sectionAudioAdapter =
                    new AudioListAdapterForSection(getmContext(), buildSectionItems(data));
        } else {
            sectionAudioAdapter.setNewAudiosData(buildSectionItems(data));
            sectionAudioAdapter.notifyDataSetChanged();
        }
        // Sort type is applied after the data so the adapter orders the new items.
        sectionAudioAdapter.setSortByAcquiredDate(getSortType());
        sectionAudioAdapter.notifyDataSetChanged();
        sectionAdapter = new SectionListAdapter(
                (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                sectionAudioAdapter);
        sectionListView.setAdapter(sectionAdapter);
    }

    /**
     * This method will be called from broadcast event to show the new data with reference
     * to new attributes data
     */
    @Override
    public void updateFilter(@NotNull String selectedLanguage) {
        showData(currentTab);
    }

    public final void bindAudioAdapter(List<AppCommonData> data, boolean setSelection) {
        // Example: the first showData passes true while no adapter exists, so one is created;
        // later showData calls update it in place and scroll to the top; setAdapter passes false
        // and always creates a new adapter.
        if (setSelection && audioListAdapter != null) {// on refresh
            audioListAdapter.setNewAudiosData(data);
            audioListAdapter.notifyDataSetChanged();
            audioListView.setSelection(0);
        } else { // on create
            audioListAdapter = new AudioListAdapter(data);
            audioListView.setAdapter(audioListAdapter);
        }
        audioListAdapter.setSortType(getSortType());
        audioListAdapter.notifyDataSetChanged();
        // Switches the display to the flat list even though initViews left it invisible.
        sectionListView.setVisibility(View.GONE);
        audioListView.setVisibility(View.VISIBLE);
    }

    /**
     * Update the selected tab coloring
     */
    public final void updateTabSelection() {
        // Any tab outside 0 to 2 leaves all three buttons as they were.
        if (currentTab == 0) {
            allTabButton.setSelected(true);
            savedButton.setSelected(false);
            myAudiosButton.setSelected(false);
        } else if (currentTab == 2) {
            allTabButton.setSelected(false);
            savedButton.setSelected(true);
            myAudiosButton.setSelected(false);
        } else if (currentTab == 1) {
            allTabButton.setSelected(false);
            savedButton.setSelected(false);
            myAudiosButton.setSelected(true);
        }
    }

    /**
     * This method is used to show the datalist on the basis of tab like
     * saved,purchased and all.
     *
     * @param tab
     */
    @Override
    public void showData(int tab) {
        // Only the chosen button is selected here, others are not cleared; the all tab takes the
        // filtered content list without criteria, while saved and purchased apply
        // getFilterCriteria. Another tab value keeps the previous dataList.
        if (tab == 0) {
            allTabButton.setSelected(true);
            dataList = sharedAudioData.getFilteredContentList();
        } else if (tab == 2) {
            savedButton.setSelected(true);
            dataList = sharedAudioData.getSavedDataList(getFilterCriteria());
        } else if (tab == 1) {
            myAudiosButton.setSelected(true);
            dataList = sharedAudioData.getPurchasedDataList(getFilterCriteria());
        }

        if (dataList != null) {
            // Order matters: the list is sorted before binding, and the messaging link is handled
            // before initialLoad is cleared.
            sortResultantData(dataList);
            bindDataList(dataList, true);
            handleMessagingAppLink();
            initialLoad = false;
        }
        // A non-empty list shows the search bar; an empty or null list shows the empty text but
        // leaves the search bar as it was.
        if (dataList != null && dataList.size() > 0) {
            audioListView.requestFocus();
            emptyText.setVisibility(View.GONE);
            searchHolder.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.requestFocus();
        }
    }

    public static int getTabIndex(AudioListBaseFragment fragment) {
        // Used by refreshHandler to read the tab from outside an instance method.
        return fragment.currentTab;
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returns false for every back press.
        return false;
    }
}
