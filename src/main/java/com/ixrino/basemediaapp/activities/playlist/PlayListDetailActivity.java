/*
 * Shows the entries of one playlist, whose id and name come from the launching intent. Entries are
 * read from the local database on a background worker, and a server fetch follows whenever the
 * stored expiry says the cached copy is stale. Change notifications from CommonListeners
 * (registered in onResume, removed in onPause) reach onDataSetChanged, which posts an "updatelist"
 * message so the reload runs through the handler. In edit mode, drags reorder the in-memory list
 * and "del" messages carrying a "pos" index run a server removal, then a database removal. Leaving
 * edit mode sends the new order to the server and, if it succeeds, saves the positions locally.
 */
package com.ixrino.basemediaapp.activities.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cloud.mobile.client.CloudMobileClientApp;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.adapters.playlist.PlayListDetailAdapter;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlaylist;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.playlist.PlayListAudioDetailFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.OutsideCommunicator;
import com.ixrino.basemediaapp.views.TouchListView;

import java.util.List;

public class PlayListDetailActivity extends AppCommonActivity implements
        ChangeObserver, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until the first database read completes; loadItems treats null as "not loaded
     * yet".
     */
    public List<AppCommonData> items;
    public static final String TAG = "PlayListDetailActivity";
    public String playlistId;
    public TouchListView listView;
    public PlayListDetailAdapter adapter;
    public Context context;
    public TextView noItemFound;
    public SharedAudioData sharedAudioData = null;
    /**
     * Dispatches on the case-insensitive "key" string in the message bundle: "updatelist" forces a
     * full reload and "del" runs a deletion. A missing or unknown key is ignored. The no-argument
     * Handler binds to the looper of the thread that builds the activity.
     */
    public Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String key = data.getString("key");
            if (key != null) {
                if (key.equalsIgnoreCase("updatelist")) {
                    loadItems(true);
                } else if (key.equalsIgnoreCase("del")) {
                    handleDeleteMessage(data);
                }
            }
        }

    };
    /**
     * Gates item clicks, deletion messages and the drop listener, and is flipped only by
     * toggleEditMode.
     */
    public boolean editMode;

    /**
     * Set by each drag and cleared only in finishEmptyList.
     */
    public boolean orderChanged;
    public MenuItem editMenuItem;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Installed on the list only while edit mode is on.
     */
    public TouchListView.DropListener dropListener = (from, to) -> moveItem(from, to);

    /**
     * Takes the row at the adapter's from index, removes it from items and reinserts it at to. For
     * example, [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A]. Only the local order
     * changes; the server learns it when edit mode is left.
     */
    private void moveItem(int from, int to) {
        AppCommonData item = adapter.getItem(from);
        items.remove(item);
        items.add(to, item);
        adapter.notifyDataSetChanged();

        orderChanged = true;
    }

    /**
     * Used when a server removal fails: resets this playlist's stored refresh time, notifies
     * PLAYLIST listeners and closes the screen.
     */
    private void resetAndFinish() {
        UtilityPlaylist.resetPlaylistRefreshTime(getApplicationContext(), playlistId);
        CommonListeners.getInstance().notifyDataRecived(ObjectType.PLAYLIST);
        finish();
    }

    /**
     * Used when a sort fails; unlike resetAndFinish it leaves the stored refresh time alone.
     */
    private void notifyAndFinish() {
        CommonListeners.getInstance().notifyDataRecived(ObjectType.PLAYLIST);
        finish();
    }

    public final Boolean needsRefresh() {
        // The preference key joins a fixed prefix, the current user id and the playlist id, so
        // expiry is tracked separately per user and per playlist.
        return UtilityPlaylist.playlistNeedsRefresh(this,
                "PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME" + UtilitySharedPreference
                        .getInstance(CloudMobileClientApp.getContext())
                        .getLTDUserId() + playlistId);
    }


    /**
     * Called only after the database row is gone; shows a toast and records an analytics event for
     * the removed entry.
     */
    public final void onItemDeleted(AppCommonData audio) {

        Toast.makeText(context, getString(R.string.msg_successfully_deleted), Toast.LENGTH_SHORT)
                .show();
        AnalyticsTracker.getInstance().trackDeletedFromPlaylistEvent(this, audio, playlistId);
    }

    /**
     * Shows the refreshing state, then asks UtilityPlaylist for this playlist's items with
     * isUserDriven false, even when pull-to-refresh or the refresh menu item triggered it.
     */
    public final void refreshFromServer() {
        this.setRefreshState(Boolean.TRUE);
        Boolean isUserDriven = false;
        UtilityPlaylist.getPlaylistItemsFromServer(this, isUserDriven, playlistId, null);
    }

    /**
     * Runs on the background worker through removeItemRequest. It acts only when the server
     * reported success and the player's current playlist is this one, and it matches the playing
     * audio by title. It reads items at position, so it must run before the local removal shifts
     * the indexes.
     */
    public final void stopPlayingIfRemoved(Response result, int position) {

        // check if required playlist is currently playing then stop it.
        if (result.getStatus() && playlistId.equalsIgnoreCase(OutsideCommunicator.getCurrentPlaylistId())) {

            String title = items.get(position).getTitle();
            if (OutsideCommunicator.hasAudioOfTitle(title)) {
                OutsideCommunicator.removeAndStopAudio(this, title);
            }
        }
    }

    /**
     * Called from performInBackground because the network removal is a blocking call; the Response
     * it returns becomes the worker's result.
     */
    public final Object removeItemRequest(int position) {

        String key = items.get(position).getKey();
        Response removeResponse = SMNetworkUtility.removeAudioFromPlaylist(this, key, playlistId);

        // remove item from playlist. Check what action to perform after API
        // response based on it's status.
        stopPlayingIfRemoved(removeResponse, position);
        return removeResponse;
    }

    /**
     * Ignored outside edit mode. The position is captured as a final local so that the background
     * step and the callback use the same index.
     */
    public final void handleDeleteMessage(final Bundle data) {
        if (editMode) {
            final int position = data.getInt("pos");

            BGWorkerDefiner workerDefiner = new BGWorkerDefiner() {
                @Override
                public void callback(Object result) {

                    // Receives the Response that removeItemRequest returned.
                    handleRemoveResponse((Response) result, position);
                }

                @Override
                public Object performInBackground() {
                    return removeItemRequest(position);
                }

                @Override
                public void finalResult() {
                    // Checks after the worker whether the session has expired and may log the user
                    // out.
                    AppUtil.logoutUserIfSessionExpired(context);
                }

            };

            // Runs the removal with a "deleting item" progress message.
            BGWorkerExecutor executor = new BGWorkerExecutor(workerDefiner, context,
                    this.getResources().getString(
                            R.string.at_msg_deleting_item),
                    true);

            executeTask(executor);
        }
    }

    /**
     * Success leads to the local removal at the same index. Failure shows the server's message
     * with resetAndFinish as the dialog's callback.
     */
    public final void handleRemoveResponse(Response removeResponse, int position) {
        if (removeResponse.getStatus()) {
            // Remove item from local lists
            removeItemLocally(position);
        } else {

            UtilityToastAndDialog.showDialogMessage(context,
                    removeResponse.getMessage(),
                    this::resetAndFinish);
        }
    }

    /**
     * Entries with a null or empty SKU are skipped without feedback, because the database row is
     * looked up by playlist id and SKU. A failed database delete shows an error dialog and leaves
     * the list as it was.
     */
    public final void removeItemLocally(int position) {
        AppCommonData itemToRemove = items.get(position);
        if (itemToRemove != null) {

            String sku = itemToRemove.getSku();
            if (sku != null && sku.length() > 0) {
                DBAdapter adbAdapter = DBAdapter.getInstance(context);
                boolean isDeleted = adbAdapter.deletePlayListItem(playlistId,
                        sku);
                if (isDeleted) {
                    onItemDeleted(itemToRemove);

                    // Removes by index from the adapter's own list, so the "pos" in the message
                    // must match the adapter's row order.
                    adapter.getmPlaylistItems().remove(position); // Remove item
                    // from list at
                    // position

                    listView.stopDragging();
                    adapter.notifyDataSetChanged(); // Update ui

                    // Tells other PLAYLIST observers that the playlist's contents changed.
                    CommonListeners.getInstance()
                            .notifyListDataChanged(ObjectType.PLAYLIST); // playlist item removed

                    // Check if all item are deleted then nothing to do here
                    // so exit from current view.
                    if (items == null || items.size() == 0) {
                        this.finishEmptyList();
                    }

                } else {
                    UtilityToastAndDialog
                            .showDialogMessage(
                                    context,
                                    this.getString(R.string.error_msg_failed_to_delete_audio),
                                    this.getString(R.string.dlg_title_error));

                }

            }
        }
    }

    /**
     * Writes the current order of items into the database; does nothing for a null or empty list.
     */
    public final void savePositions() {
        if (items != null && items.size() > 0) {
            DBAdapter dbAdapter = DBAdapter.getInstance(context);
            dbAdapter.updatePlaylistPositions(items, playlistId);
        }
    }

    /**
     * Only a successful server sort is saved locally. On failure the server message is shown, and
     * notifyAndFinish closes the screen without saving positions.
     */
    public final void handleSortResponse(Response sortResponse) {
        if (sortResponse.getStatus()) {
            savePositions();
        } else {
            UtilityToastAndDialog.showDialogMessage(context, sortResponse
                            .getMessage(),
                    this::notifyAndFinish);
        }
    }

    // ------------- getters and setters ------------------------//

    public Handler getHandler() {
        return handler;
    }

    public TextView getmNoItemFound() {
        return noItemFound;
    }

    /**
     * Starts a fetch of the shared audio data when its list is empty or flagged as stale, hiding
     * the "no items" text in the meantime. The activity is passed so that it is notified when the
     * fetch completes.
     */
    @SuppressLint("NewApi")
    @Override
    public void onAttachedToWindow() {

        // check if data is already available in shared data model.
        List<AppCommonData> mAllItems = sharedAudioData.getAllDataList();
        if (mAllItems == null || mAllItems.size() <= 0 || sharedAudioData.needToRefreshList()) {
            noItemFound.setVisibility(View.GONE);

            // Load all data.
            sharedAudioData.fetchData(this, true); // this will be
            // notified.
        }

        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ui_playlist_detail_view);
            this.context = this;
            this.sharedAudioData = SharedAudioData.getInstance();
            Bundle bundle = getIntent().getExtras();
            String playlistName = bundle.getString("pname");
            playlistId = bundle.getString("pid");

            TextView tv = (TextView) findViewById(R.id.ui_playlist_title_of_list);
            tv.setText("" + playlistName);
            getSupportActionBar().setTitle(playlistName);
            noItemFound = (TextView) this.findViewById(R.id.ui_no_more_text);

            listView = (TouchListView) findViewById(R.id.ui_playlist_list_view_for_details);
            // Row clicks go to this activity's onItemClick.
            listView.setOnItemClickListener(this);


            //Pull to refresh:
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
            // Pull-to-refresh uses the action bar color and calls back into onRefresh.
            mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
            mSwipeRefreshLayout.setOnRefreshListener(this);

        } catch (InflateException e) {
            // Handle layout inflater here
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printAndTrackException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The gift_multiple item serves as the Edit/Done toggle, and its reference is kept so
        // toggleEditMode can retitle it.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gift_multiple, menu);
        this.editMenuItem = menu.findItem(R.id.gift_multiple);

        // set menu item to edit
        editMenuItem.setTitle(context.getString(R.string.btn_edit));
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDataReceived() {

        // Forces a full reload, bypassing the loaded-and-fresh check.
        this.loadItems(true);
    }

    @Override
    public void onDataSetChanged() {
        // Posts to the handler instead of calling loadItems directly, so the reload is queued on
        // the handler's thread whichever thread sent the notification.
        Bundle bundle = new Bundle();
        bundle.putString("key", "updatelist");
        Message msg = new Message();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Clicks are ignored in edit mode. Otherwise the detail screen opens with the playlist id,
        // the clicked position and the entry itself.
        if (!editMode) {

            Intent intent = SMUtility.createIntentForDisplayActivity(
                    PlayListAudioDetailFragment.class.getName(),
                    context, null, 0);
            intent.putExtra("playListId", playlistId);
            intent.putExtra("position", position);
            intent.putExtra("playlist_item", items.get(position));
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item toggles edit mode and the refresh item fetches from the server; any other
        // item goes to the superclass.
        if (item.getItemId() == R.id.gift_multiple) {
            toggleEditMode();
            return true;
        }
        else if (item.getItemId() == R.id.refresh) {

            refreshFromServer();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same four object types that onResume registers, so no notifications
        // arrive while paused.
        CommonListeners.getInstance().removeListeners(this, ObjectType.AUDIO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.PLAYLIST);
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_AUDIO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.CURRENTLY_PLAYING);

    }

    @Override
    public void broadCastEvent(ObjectType objType, ChangeEvents event, String id) {

    }

    @Override public void onRefresh() {
        // Hides the swipe spinner at once; refreshFromServer shows progress through
        // setRefreshState instead.
        mSwipeRefreshLayout.setRefreshing(false);

        refreshFromServer();
    }

    @Override
    public void onResume() {
        CommonListeners.getInstance().addListeners(this, ObjectType.PLAYLIST);
        CommonListeners.getInstance().addListeners(this, ObjectType.AUDIO);
        CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_AUDIO);
        CommonListeners.getInstance().addListeners(this, ObjectType.CURRENTLY_PLAYING);
        // Passing false reloads only when items are still null or the cache has expired.
        loadItems(false); // Load items only if not loaded yet or expired
        super.onResume();
    }

    public final void toggleEditMode() {

        // Uses the old editMode value: entering edit mode disables pull-to-refresh so it cannot
        // compete with drags, and leaving edit mode turns it back on.
        mSwipeRefreshLayout.setEnabled(editMode);
        editMode = !editMode;
        editMenuItem.setTitle(editMode ? getString(R.string.btn_done)
                : getString(R.string.btn_edit));
        listView.setDropListener(editMode ? dropListener : null);
        if (adapter != null) {
            adapter.setEditMod(editMode);
            adapter.notifyDataSetChanged();
        }

        if (!editMode) {
            // Leaving edit mode always sends the current order to the server, even when no drag
            // happened.
            this.sortPlaylistItems();
        }

    }

    public final void finishEmptyList() {
        // Resets the reorder flag before the screen closes with no entries left.
        if (orderChanged) {
            orderChanged = false;
        }
        finish();
    }

    /**
     * Helper method to execute background worker
     *
     * @param executor the worker to run on the thread pool
     */
    public final void executeTask(BGWorkerExecutor executor) {
        // The thread pool lets workers run side by side instead of waiting in a single serial
        // queue.
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background worker. It joins the adapter's SKUs in row order with commas: rows
     * with SKUs a, b and c give "a,b,c". An empty list skips the network and returns a failed
     * Response with the "no playlist items" message, which handleSortResponse then shows.
     */
    public final Object buildSortRequest() {
        String sortArray = "";
        if (adapter != null && adapter.getmPlaylistItems() != null
                && adapter.getmPlaylistItems().size() > 0) {
            for (int i = 0; i < adapter.getmPlaylistItems().size(); i++) {
                AppCommonData item = adapter.getmPlaylistItems().get(i);
                sortArray += item.getSku();
                if (i != (adapter.getmPlaylistItems().size() - 1)) {
                    sortArray += ",";
                }
            }

        }
        Response sortResponse = null;
        if (!"".equals(sortArray)) {
            sortResponse = SMNetworkUtility.sortPlaylistItems(this, playlistId,
                    sortArray);
        } else { // no items to sort
            sortResponse = new Response(
                    false,
                    this.getResources()
                            .getString(
                                    R.string.error_msg_no_playlist_items_found),
                    null);
        }
        return sortResponse;
    }

    @Override
    public void setAdapter() {

        // The adapter is built once, with the handler so that rows can post messages back to this
        // activity. Later loads only swap its data. An empty or null list shows the "no items"
        // text.
        if (items != null && items.size() > 0) {
            noItemFound.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new PlayListDetailAdapter(context, items, handler);
                listView.setAdapter(adapter);
            } else {
                adapter.setUpdatedData(items);
                adapter.notifyDataSetChanged();

            }
        } else {
            noItemFound.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setUpdatedData(items);
                adapter.notifyDataSetChanged();
            }
        }

    }

    // ------------- getters and setters ------------------------//

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setmNoItemFound(TextView noItemFound) {
        this.noItemFound = noItemFound;
    }

    @SuppressLint("NewApi")
    public void sortPlaylistItems() {
        // Mirrors the deletion worker: the server sort runs in the background, the result goes to
        // handleSortResponse and the session check runs afterwards.
        BGWorkerDefiner workerDefiner = new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {

                handleSortResponse((Response) result);

            }

            @Override
            public Object performInBackground() {
                return buildSortRequest();
            }

            @Override
            public void finalResult() {
                AppUtil.logoutUserIfSessionExpired(context);
            }

        };

        BGWorkerExecutor executor = new BGWorkerExecutor(workerDefiner, context,
                this.getResources().getString(
                        R.string.at_msg_update_playlist_items_position),
                true);

        executeTask(executor);
    }

    /**
     * Skips work when items are already loaded and still fresh, unless forced. The database read
     * runs in the background and replaces items on completion. The adapter is touched only when rows came back. Expiry is
     * checked again afterwards to decide on a server fetch.
     */
    @SuppressWarnings("unchecked")
    public final void loadItems(boolean loadEverything) {
        // For example, when items are already loaded, nothing is forced and needsRefresh is false,
        // the method returns without doing any work.
        if (items == null || loadEverything || needsRefresh()) { // load when not loaded yet, forced or expired
            this.setRefreshState(Boolean.TRUE);

            BGWorkerDefiner workerDefiner = new BGWorkerDefiner() {

                @Override
                public void callback(Object result) {
                    // Assigned even when the read returned nothing, so later non-forced loads see
                    // a non-null list.
                    items = (List<AppCommonData>) result;
                    // An empty result leaves the adapter and the "no items" text as they were.
                    if (items != null && items.size() > 0) {
                        setAdapter();
                    }
                    setRefreshState(Boolean.FALSE);

                    // Fetch from server if the cached items have expired
                    if (needsRefresh()) {
                        refreshFromServer();
                    }
                }

                @Override
                public Object performInBackground() {
                    return DBAdapter.getInstance(context).getItemforPlayList(playlistId);
                }

                @Override
                public void finalResult() {
                }
            };

            // Reuses the position-update message string, and passes false where the deletion and
            // sort workers pass true.
            BGWorkerExecutor executor = new BGWorkerExecutor(workerDefiner, context,
                    this.getResources().getString(
                            R.string.at_msg_update_playlist_items_position),
                    false);

            executeTask(executor);
        }
    }
}
