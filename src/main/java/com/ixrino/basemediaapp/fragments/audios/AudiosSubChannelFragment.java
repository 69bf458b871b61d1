/*
 * Shows a list of audio items from the SharedAudioData singleton, with the sort bar inherited from
 * AppFragment. onCreateView reads the arguments and wires the list, search, sort options and swipe
 * refresh. onActivityCreated then calls showData, which loads the channel or sub channel data into
 * mAudios and sorts it in place. A swipe or a REFRESH broadcast starts an async fetch on the
 * singleton. The observer callbacks then finish the cycle: onDataReceived stops the spinner and
 * onDataSetChanged reloads the list. A tap opens the detail screen for the item's index in the
 * singleton's full list.
 */
package com.ixrino.basemediaapp.fragments.audios;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.audios.AudioListAdapter;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;

import java.util.ArrayList;
import java.util.List;

/**
 * The audios of one channel (args "position" in SharedAudioData's channels, "indicator" 0 all, 1
 * purchased, 2 saved), or of one sub channel (args "sub" true, "position" among the sub channels),
 * with search, sort bar and pull-to-refresh.
 */
public class AudiosSubChannelFragment extends AppFragment implements ChangeObserver, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView. The observer callbacks touch it only while getView() is non-null.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private SharedAudioData mSharedAudioData;
    private AudioListAdapter mAudiosAdapter;
    /**
     * The exact object the adapter displays, and every sort works on it in place. It starts empty
     * so the adapter built in onCreateView has a list before showData runs.
     */
    private List<AppCommonData> mAudios = new ArrayList<>();
    /**
     * Passed to getChannelData; sub channels ignore it.
     */
    private int mIndicator;
    /**
     * Stays -1 when no "position" argument is given.
     */
    private int position = -1;
    private boolean subChannel;
    private TextView emptyText;
    private View searchHolder;

    public SharedAudioData getmSharedAudioData() {
        return mSharedAudioData;
    }

    public AudioListAdapter getmAudiosAdapter() {
        return mAudiosAdapter;
    }

    public List<AppCommonData> getmAudios() {
        return mAudios;
    }

    public void setmIndicator(int indicator) {
        mIndicator = indicator;
    }

    /**
     * Shows the list (the same list object, so sorting it afterwards shows too).
     */
    public void setmAudios(List<AppCommonData> audios) {
        // A null list becomes an empty one, so the adapter and the isEmpty check never see null.
        mAudios = audios == null ? new ArrayList<>() : audios;
        // Before onCreateView the adapter is null, so the list is only stored; onCreateView then
        // builds the adapter around it.
        if (mAudiosAdapter != null) {
            mAudiosAdapter.setNewAudiosData(mAudios);
            // The adapter is told the current sort type along with the new data.
            mAudiosAdapter.setSortType(getSortType());
            mAudiosAdapter.notifyDataSetChanged();
            emptyText.setVisibility(mAudios.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_audios_parent, container, false);
        setmContext(getActivity());
        mSharedAudioData = SharedAudioData.getInstance();
        // Missing arguments act as an empty bundle, giving position -1, indicator 0, sub false and
        // no title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        position = args.getInt("position", -1);
        mIndicator = args.getInt("indicator");
        subChannel = args.getBoolean("sub");
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        // An explicit "title" argument wins; otherwise the channel name is looked up by position.
        actionBar.setTitle(args.containsKey("title") ? args.getString("title") : mSharedAudioData.getChannelName(position));

        emptyText = view.findViewById(R.id.ui_audios_channel_no_more_text_list);
        // The layout's other list is hidden, and only the mp3 list below is used.
        view.findViewById(R.id.ui_audios_parent_listView).setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.ui_audios_parent_mp3MusicList);
        mAudiosAdapter = new AudioListAdapter(mAudios);
        listView.setAdapter(mAudiosAdapter);
        listView.setOnItemClickListener(this);
        searchHolder = view.findViewById(R.id.ui_search_holder);
        searchHolder.setOnClickListener(this);
        view.findViewById(R.id.ui_search_edit_text).setOnClickListener(this);
        // The edit text is made non-focusable, so a tap does not start typing here; it fires
        // onClick, which opens the search fragment.
        view.findViewById(R.id.ui_search_edit_text).setFocusable(false);

        // Hands the sort bar views to the base class. markSortOption there dereferences all eight
        // text and image views, so every one must be set before any sort option is clicked.
        setrLaZ((RelativeLayout) view.findViewById(R.id.ui_search_rl_a_z));
        setrLAcquiredDate((RelativeLayout) view.findViewById(R.id.ui_search_rl_acquired_date));
        setrLReleaseDate((RelativeLayout) view.findViewById(R.id.ui_search_rl_release_date));
        setrLPlayedDate((RelativeLayout) view.findViewById(R.id.ui_search_rl_played_date));
        setTvAz((TextView) view.findViewById(R.id.a_z_heading));
        setTvAcquiredDate((TextView) view.findViewById(R.id.acquired_date_heading));
        setTvReleaseDate((TextView) view.findViewById(R.id.release_date_heading));
        setTvPlayedDate((TextView) view.findViewById(R.id.ui_search_tv_played_date));
        setImAz((ImageView) view.findViewById(R.id.a_z_button));
        setImAcquiredDate((ImageView) view.findViewById(R.id.acquired_date_button));
        setImReleaseDate((ImageView) view.findViewById(R.id.release_date_button));
        setImPlayedDate((ImageView) view.findViewById(R.id.ui_search_iv_played_date_icon));
        for (View option : new View[]{getrLaZ(), getrLAcquiredDate(), getrLReleaseDate(), getrLPlayedDate()}) {
            option.setOnClickListener(this);
        }

        swipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, so setmAudios finds the adapter and empty text and updates
        // them.
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume but removed only in onDestroy, so callbacks can arrive after the
        // view is gone. That is why each callback checks getView().
        CommonListeners.getInstance().addListeners(this, ObjectType.AUDIO);
    }

    @Override
    public void onDestroy() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.AUDIO);
        super.onDestroy();
    }

    @Override
    public void showData() {
        // Sub channels ignore the indicator. For example, with "sub" true and position 2, the list
        // is getSubChannelData(2).
        setmAudios(subChannel ? mSharedAudioData.getSubChannelData(position) : mSharedAudioData.getChannelData(position, mIndicator));
        // Sorts the same list object the adapter was just given.
        sortResultantData(mAudios);
    }

    @Override
    public void setAdapter(List<AppCommonData> data) {
        // Base-class hook that sortAndShow calls after sorting, so a sort option click redraws the
        // list here.
        setmAudios(data);
    }

    @Override
    public void onClick(View v) {
        // The holder and the sort options are matched by object identity, and the edit text by its
        // id.
        if (v == searchHolder || v.getId() == R.id.ui_search_edit_text) {
            openSearchActivity();
        } else if (v == getrLaZ()) {
            setAzAndSort(mAudios);
        } else if (v == getrLAcquiredDate()) {
            setAcquiredDateAndSort(mAudios);
        } else if (v == getrLReleaseDate()) {
            setReleaseDateAndSort(mAudios);
        } else if (v == getrLPlayedDate()) {
            setPlayedDateAndSort(mAudios);
        }
    }

    public void openSearchActivity() {
        // The search screen receives the currently shown, already sorted list, with indicator 0
        // and the AUDIO object type.
        AudioSearchFragment fragment = new AudioSearchFragment(mAudios);
        fragment.setShowKeyboard(true);
        Bundle bundle = new Bundle();
        bundle.putInt("indicator", 0);
        bundle.putSerializable("intent_object_type", ObjectType.AUDIO);
        fragment.setArguments(bundle);
        replaceFragment(fragment, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position sent is the item's index in the singleton's full list, not in this possibly
        // filtered list. indexOf yields -1 if the item is not there.
        bundle.putInt("position", mSharedAudioData.getAllDataList().indexOf(mAudiosAdapter.getItem(position)));
        bundle.putInt("type", 2);
        // Re-reads the intent on each tap to choose between launching a display activity and
        // replacing this fragment in the tab.
        if (SMUtility.openedAsActivity(getActivity().getIntent())) {
            startActivity(SMUtility.createIntentForDisplayActivity(AudioDetailsFragment.class.getName(), getmContext(), bundle));
        } else {
            AudioDetailsFragment fragment = new AudioDetailsFragment();
            fragment.setArguments(bundle);
            replaceFragment(fragment, false);
        }
    }

    @Override
    public void onRefresh() {
        // Fetches into the shared singleton on the thread-pool executor. Its results come back
        // through onDataReceived and onDataSetChanged.
        new AsyncCommonDataFetcher(getActivity(), mSharedAudioData, true,
                getString(R.string.msg_common_data_fetcher_fetching_audios), false, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
        // A REFRESH is acted on only while the view exists. It shows the spinner itself, because
        // it does not come from a swipe, and then follows the swipe path.
        if (event == ChangeEvents.REFRESH && getView() != null) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onDataReceived() {
        // Only stops the spinner; new items arrive through onDataSetChanged.
        if (getView() != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDataSetChanged() {
        if (getView() != null) {
            showData();
        }
    }
}
