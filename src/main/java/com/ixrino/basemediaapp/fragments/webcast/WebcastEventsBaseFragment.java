/*
 * Base list screen for webcasts and events. Subclasses supply the fetch, the bundle for a tapped
 * item and the detail screen to open. onCreateView finds the list and empty views, wires item
 * clicks, and sets an empty list and the bucket path. onViewCreated then sets up the action bar
 * and starts loadEvents. The fetch runs on a BGWorkerExecutor, where fetchWebcastEventData stores
 * its result through setEvents, and the callback redraws the list from getEvents. Subclasses pass
 * the handler into their fetch calls, and a message with what == 0 sets the text shown when the
 * list is empty.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.MyEventRegistrationAdapter;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.model.webcast.WebcastEventBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebcastEventsBaseFragment extends AppFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared between the worker thread, which replaces it through setEvents, and the UI thread,
     * which reads it in updateListView and onItemClick.
     */
    public List<WebcastEventBase> events;
    public TextView emptyView;
    public ListView listView;
    public String bucketPath;
    /**
     * Starts as a single space until the handler overwrites it.
     */
    public String emptyMessage = " ";
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only messages with what == 0 are used, and msg.obj must be non-null because toString
            // is called on it.
            if (msg.what == 0) {
                emptyMessage = msg.obj.toString();
            }
        }
    };

    /**
     * The default returns an empty list and stores nothing, so this base class on its own ends in
     * the empty view.
     */
    public List<WebcastEventBase> fetchWebcastEventData(Context context){
        return Collections.emptyList();
    }

    public final List<WebcastEventBase> fetchEventsInBackground(final Context context) {
        // With no network, nothing starts and updateListView is not called, so the list keeps the
        // empty list set by loadEvents.
        if (SMNetworkUtility.isNetworkAvailable(context)) {

            BGWorkerDefiner bgWorkerDefiner = new BGWorkerDefiner() {

                @Override
                public Object performInBackground() throws RuntimeException {
                    // updateListView reads getEvents rather than this return value, so the list
                    // shown is whatever the subclass stores through setEvents.
                    List<WebcastEventBase> webcastEventBases = fetchWebcastEventData(context);
                    return webcastEventBases;
                }

                @Override
                public void finalResult() {
                    //logout user if session got expired
                    AppUtil.logoutUserIfSessionExpired(context);
                }

                @Override
                public void callback(Object input) {
                    //update views here after network call completes
                    updateListView();
                }
            };

            BGWorkerExecutor bgWorkerExecutor = new BGWorkerExecutor(bgWorkerDefiner, context, context.getString(R.string.at_msg_processing), true);

            // Runs on the shared thread pool instead of the serial default executor, so it does
            // not queue behind other AsyncTasks.
            bgWorkerExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BGWorkerDefiner[0]);
        }

        // Always returns an empty list; results arrive only through setEvents and the callback.
        return Collections.emptyList();
    }

    public final void initViews(View view) {

        listView = (ListView) view.findViewById(R.id.more_item_list);
        emptyView = (TextView) view.findViewById(R.id.ui_no_data);

    }

    public final void loadEvents() {
        // An empty list is set first, before the fetch starts. The background fetch replaces
        // it later.
        setEvents(Collections.<WebcastEventBase>emptyList());
        fetchEventsInBackground(getmContext());
    }

    public String getBucketPath() {
        return bucketPath;
    }

    public List<WebcastEventBase> getEvents() {
        return events;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public final void openEventDetail(WebcastEventBase webcastEventBase) {
        startDetailActivity(getBundle(webcastEventBase));
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public void setEvents(List<WebcastEventBase> events) {
        this.events = events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Stores the activity as the context later used by loadEvents and the detail intents.
            setmContext(getActivity());
        } catch (InflateException e) {
            DebugHelper.printException(e);
            TabController.exitApplicationDueToErrorOccur();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ui_more_ui_sync, container, false);

        initViews(view);
        setItemClickListener();
        // initDefaults resets events to an empty list and reads the bucket path that the subclass
        // fetches use.
        initDefaults();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position indexes straight into getEvents, the list the adapter was
        // built from.
        openEventDetail(getEvents().get(position));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarOptions();
        // Runs after onCreateView, so listView and the bucket path are ready before the fetch
        // starts.
        loadEvents();
    }

    public final void setItemClickListener() {
        listView.setOnItemClickListener(this);
    }

    public final void initDefaults() {
        setEvents(new ArrayList<WebcastEventBase>());
        setBucketPath(BuildConfigrations.getInstance().getEventBucketPath());
    }

    public final void updateListView() {

        // Example: a null list or 0 events hides the list and shows emptyMessage; 2 events build a
        // new adapter over them.
        if (getEvents() != null && getEvents().size() > 0) {
            listView.setAdapter(new MyEventRegistrationAdapter(getEvents()));
        } else {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setText(emptyMessage);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    public void setActionBarOptions(){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        // Set properties of ActionBar
        actionBar.setHomeButtonEnabled(false); // disable the button
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(getString(R.string.tab_event_registrations));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startDetailActivity(Bundle bundle) {

        // Default detail screen; the subclasses override this to open the registration screen or
        // the webcast screen.
        startActivity(SMUtility.createIntentForDisplayActivity(MyEventDetailFramgent.class.getName(),
                getmContext(), bundle, 0));
    }

    @NonNull
    public Bundle getBundle(WebcastEventBase webcastEventBase) {
        // Subclasses override this to put the tapped item under the key their detail screen reads.
        return null;
    }

}
