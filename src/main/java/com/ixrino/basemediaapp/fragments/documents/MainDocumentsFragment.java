package com.ixrino.basemediaapp.fragments.documents;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.CommonListEmptyAdapter;
import com.ixrino.basemediaapp.adapters.documents.DocumentsListAdapter;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedDocumentData;

import java.util.List;

/**
 * @Description: Shows the list of all documents, with pull to refresh and a refresh menu option
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MainDocumentsFragment extends AppFragment implements ChangeObserver,
        SwipeRefreshLayout.OnRefreshListener
{

    // The only message code the handler acts on; any other code is ignored.
    private static final int REFRESH_LIST = 1;
    public SharedDocumentData sharedData;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Boolean variable used to determine whether documents were opened as
     * activity or fragment
     */
    public boolean asActivity;
    public ListView albumsList;// Documents list
    public DocumentsListAdapter adapter;// Documents list adapter
    public ListView emptyList;// Empty list for getting empty list result
    public Handler handler;

    public MainDocumentsFragment()
    {
        String tagName = ActivityMainView.DOCUMENT_TAG_NAME;
        // Handler() binds to the looper of the constructing thread, so showData(true) runs there
        // even when onDataSetChanged is called from another thread.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                if (message.what == REFRESH_LIST)
                {
                    showData(true);
                }
            }
        };
    }

    /**
     * Broadcast an event to the listeners based on type of object and event
     *
     * @param type  type of object
     * @param event type of event
     */
    @Override
    public void broadCastEvent(ObjectType type, ChangeEvents event, String selectedTabTag)
    {
        // Only a DOCUMENT REFRESH event refreshes the list; the tab tag is not used.
        if (type == ObjectType.DOCUMENT && event == ChangeEvents.REFRESH)
        {
            menuRefresh();
        }
    }

    /**
     * Method to check to update the values in fragment depending on whether values
     * have changed in SharedData
     */
    public void checkAndFetchData()
    {
        // Fetches only when sharedData asks for a refresh or has never loaded its full list.
        // sharedData is assigned only in onActivityCreated, so on a fresh instance this does
        // nothing.
        if (sharedData != null && (sharedData.needToRefreshList() || sharedData.getAllDataList() == null))
        {
            fetchData(false);
        }

    }

    /**
     * Method to fetch the list from APIs.
     * @param needToShowProgress true iff needs to show the progress dialog.
     */
    @SuppressLint("NewApi")
    public final void fetchData(boolean needToShowProgress) {
        // Hides the empty placeholder while the fetch runs. It needs initViews to have run first,
        // because emptyList is dereferenced without a null check.
        emptyList.setVisibility(View.GONE);
        // THREAD_POOL_EXECUTOR lets this fetch run in parallel instead of queuing behind other
        // AsyncTasks on the serial executor.
        new AsyncCommonDataFetcher(getmContext(), sharedData, needToShowProgress, null,
                true, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public List<AppCommonData> getDataForCurrentTab()
    {
        // Returns the document subset, not getAllDataList(). It fails if called before sharedData
        // is set.
        return sharedData.getDocumentList();
    }

    @Override
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * @return sharedData
     */
    public SharedDocumentData getmDocumentManager()
    {
        return sharedData;
    }

    /**
     * Function to initialize required views
     *
     * @param parentRoot root view of the fragment
     */
    public final void initViews(View parentRoot) {
        // The placeholder starts hidden and is shown only by setDocumentAdapter(true).
        this.emptyList = (ListView) parentRoot.findViewById(R.id.ui_audios_channel_no_more_text_list);
        emptyList.setVisibility(View.GONE);
        albumsList = (ListView) parentRoot.findViewById(R.id.ui_list_albumsList);
        // Reads asActivity for the title, so onCreateView must set asActivity before calling
        // initViews.
        setActionBarOptions();
        swipeRefreshLayout = (SwipeRefreshLayout) parentRoot.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Method to show all documents fetched
     *
     * @param docData : List of all documents.
     */
    public final void showDocuments(List<AppCommonData> docData)
    {
        // albumsList and adapter are null after onDestroyView, so both are checked here.
        if (albumsList != null)
        {
            albumsList.setFocusable(true);
            albumsList.requestFocus();

        }

        if (adapter != null)
        {
            adapter.setDocumentsData(docData);
        }
        emptyList.setVisibility(View.GONE);

    }

    public boolean isAsActivity()
    {
        return asActivity;
    }

    /**
     * Method to invoke refresh event through menu
     */
    public final void menuRefresh()
    {
        // Both the REFRESH broadcast and pull-to-refresh end here, always with the progress
        // dialog.
        fetchData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // The context must be set before any fetch, since fetchData passes getmContext() to
            // the fetcher.
            setmContext(getActivity());
            // Paired with removeListeners in onDestroy.
            CommonListeners.getInstance().addListeners(this, ObjectType.DOCUMENT);
            sharedData = SharedDocumentData.getInstance();
            // emptyList comes from initViews, which onCreateView has already run.
            emptyList.setAdapter(new CommonListEmptyAdapter());
            emptyList.setFocusable(true);
            emptyList.requestFocus();
            emptyList.setVisibility(View.GONE);
            adapter = new DocumentsListAdapter();
            if (null != albumsList)
            {
                albumsList.setAdapter(adapter);
                albumsList.setOnItemClickListener(this);
            }

            // Passes false so an empty cache at startup leaves the placeholder hidden. A stale or
            // missing list is then fetched below.
            showData(sharedData.getAllDataList(), false);
            checkAndFetchData();
        }
        catch (InflateException e)
        {
            // An inflate failure is treated as fatal: it is tracked first, then the application
            // exits.
            DebugHelper.printAndTrackException(getmContext(), e);
            TabController.exitApplicationDueToErrorOccur();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Runs before super.onAttach and before sharedData is set, so it only fetches when a
        // previously used instance is attached again.
        checkAndFetchData();
        super.onAttach(activity);
    }

    @Override
    public boolean onBackButtonPressed()
    {
        return false;
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // The menu is replaced only when hosted as its own activity; in tab mode the host's menu
        // is left as is.
        if (asActivity)
        {
            menu.clear();
            menuInflater.inflate(R.menu.synchronize_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initViews, because setActionBarOptions reads asActivity.
        asActivity = SMUtility.openedAsActivity(getActivity().getIntent());
        View parentRoot = inflater.inflate(R.layout.ui_pwd_list_view, container, false);
        initViews(parentRoot);
        return parentRoot;

    }

    /**
     * Callback method to show the received list of data.
     */
    @Override
    public void onDataReceived() {
        // Passes true so an empty result after a real fetch shows the placeholder.
        showData(sharedData.getAllDataList(), true);
    }

    @Override
    public void onDataSetChanged()
    {
        // adapter is null after onDestroyView, so no refresh is posted once the view is gone.
        if (adapter != null && handler != null)
        {
            handler.sendEmptyMessage(REFRESH_LIST);
        }
    }

    @Override
    public void onDestroy()
    {
        CommonListeners.getInstance().removeListeners(this, ObjectType.DOCUMENT);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Only the list and adapter are cleared. emptyList and swipeRefreshLayout keep their view
        // references.
        adapter = null;
        albumsList = null;
        super.onDestroyView();
    }

    /**
     * On click event of list
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        openDocumentDetail(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.refresh)
        {
            fetchData(true);
        }
        // Returns false even when the refresh item was handled.
        return false;
    }

    @Override
    public void onRefresh()
    {
        // The swipe spinner is stopped at once; the progress dialog from menuRefresh shows the
        // fetch instead.
        swipeRefreshLayout.setRefreshing(false);
        menuRefresh();
    }

    /**
     * Open detail screen of documents
     */
    public void openDetail(Bundle bundle) {
        // In tab mode the detail replaces this fragment; as an activity, a new display activity is
        // started with the detail class name.
        if (!asActivity)
        {
            Fragment fragment = new DocumentsDetailsFragment();
            fragment.setArguments(bundle);
            replaceFragment(fragment, false);
        }
        else
        {
            startActivity(
                    SMUtility.createIntentForDisplayActivity(DocumentsDetailsFragment.class.getName(),
                            getmContext(), bundle, 0));
        }
    }

    public void openDocumentDetail(int position)
    {
        // set the bundle data to pass.
        final Bundle dataBundle = new Bundle();
        // Position is the index in the adapter's list. Type 0 here, while the favorite audio list
        // passes 2.
        dataBundle.putInt("position", position);
        dataBundle.putInt("type", 0);
        openDetail(dataBundle);
    }

    /**
     *
     *  Method to show required menu and title options for action bar
     */
    public void setActionBarOptions()
    {
        // Assumes the host is an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (!isFavorite())
        {
            actionBar.setTitle(getActivity().getString(R.string.tab_documents));
        }
        else
        {
            // The favorite title depends on asActivity, so asActivity must already be set.
            actionBar.setTitle(getActivity().getString(
                    asActivity ? R.string.header_more_favorite_document : R.string.header_main_favorite_document));
            actionBar.setIcon(R.drawable.fav_yes);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * This method will fetch document's data from sharedData and will set it to list
     *
     * @param changed to refresh the list if required.
     */
    public void setDocumentAdapter(boolean changed)
    {
        List<AppCommonData> docsList = getDataForCurrentTab();
        // A null or empty list falls to the placeholder branch, which only runs when changed is
        // true.
        if (docsList != null && docsList.size() > 0)
        {
            showDocuments(docsList);

        }
        else if (changed)
        {
            emptyList.setVisibility(View.VISIBLE);
            emptyList.requestFocus();
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            // Scrolls to the top only when there are items; an empty list keeps its position.
            if (docsList != null && docsList.size() > 0)
            {
                if (albumsList != null)
                {
                    albumsList.setSelection(0);
                }
            }
            if (albumsList != null)
            {
                albumsList.requestFocus();
            }
        }
    }

    /**
     * @param handler The handler {@link #handler}
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * This will first set data into sharedData and then pass call for data
     * setting into list
     *
     * @param listresultant     List of resultant data
     * @param docsListRefreshed Boolean to determine if data needs to be refreshed
     */
    public void showData(List<AppCommonData> listresultant, boolean docsListRefreshed)
    {
        // A non-empty list is only stored into sharedData and split by initializeDataLists; the
        // adapter is not touched on this branch.
        if ((listresultant != null && listresultant.size() > 0))
        {
            sharedData.setAllDataList(listresultant);
            sharedData.initializeDataLists();
        }
        else
        {
            // A null or empty list redraws from sharedData's current document list.
            // docsListRefreshed decides whether the placeholder may appear.
            showData(docsListRefreshed);
        }
    }

    /**
     * Method to show data on adapter
     *
     * @param needrefresh Boolean to determine if adapter needs to be refreshed
     */
    public void showData(boolean needrefresh)
    {
        setDocumentAdapter(needrefresh);
    }

}
