/*
 * Lists the current user's audio playlists from the local database and lets the user create,
 * rename, delete, play and open them. Each server call runs in a BGWorkerExecutor on the thread
 * pool and reports back through a callback that updates the list. List rows post Messages to
 * handler with a "key" of del, play or edit and a "pid" list position. Edit and delete act only
 * while editMode is on; play and opening the detail screen act only while it is off. The fragment
 * resyncs with the server on resume when the list is empty or expired, from the refresh item, on
 * pull to refresh, and after a failed delete or rename.
 */
package com.ixrino.basemediaapp.fragments.playlist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.playlist.PlayListDetailActivity;
import com.ixrino.basemediaapp.adapters.playlist.PlayListAdapter;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlaylist;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;
import com.ixrino.basemediaapp.player.AppPlayerFactory;
import com.ixrino.basemediaapp.player.OutsideCommunicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is the change observer for playlist events, the OK-button listener for its own
 * message dialogs (see onClick) and the pull-to-refresh listener.
 */
public class PlayListFragment extends AppFragment implements ChangeObserver, DialogInterface.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "PlayListActivity";
    public Context context;
    public ListView listView;
    public TextView emptyView;
    /**
     * Positions carried in handler messages and list clicks index into this list, so it must match
     * the rows the adapter shows; loadPlaylists replaces it wholesale.
     */
    public List<AppPlayList> playLists;
    /**
     * Stays false until the first onResume finishes and is passed to loadPlaylists as
     * clearOnEmpty, so the empty-list text is not shown on the first load.
     */
    public boolean resumed;
    public PlayListAdapter playListAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * dataChanged is set by onDataSetChanged and cleared once refreshIfNeeded reloads from the
     * database; editMode gates which row actions and clicks take effect.
     */
    public boolean dataChanged, editMode;
    public MenuItem editMenuItem;
    /**
     * Holds the id of the playlist being renamed, with -1 meaning none; updatePlaylist sends it to
     * the server, so onEditRequested must set it before the rename dialog is confirmed.
     */
    public int selectedPlaylistId = -1;
    /**
     * When set, the next OK on one of this class's own message dialogs reopens the create or
     * rename input dialog (see onClick).
     */
    public boolean pendingCreate, pendingRename;
    /**
     * Written by createPlaylistLocally after the database insert and read by onPlaylistCreated for
     * the analytics event; it stays null until the first successful create.
     */
    public Integer createdPlaylistId;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * row actions run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            Bundle dataBundle = msg.getData();
            // A row sends its action under "key" and its list position under "pid"; keys other
            // than del, play and edit are ignored.
            String actionKey = dataBundle.getString("key");
            if (actionKey.equalsIgnoreCase("del")) {
                onDeleteRequested(dataBundle);
            } else if ("play".equalsIgnoreCase(actionKey)) {
                onPlayRequested(dataBundle);
            } else if ("edit".equalsIgnoreCase(actionKey)) {
                onEditRequested(dataBundle);
            }
        }

    };
    /**
     * Marks the refresh action as busy before the sync starts; clearSyncState turns it off again
     * when onDataSetChanged reports the change.
     */
    public final void syncPlaylists() {
        setRefreshActionButtonState(true);
        UtilityPlaylist.syncPlaylistsFromServer(context, UtilityPlaylist.isFirstTime(getmContext()), () -> onSyncCompleted(), getHandler());
    }

    /**
     * loadPlaylists builds a fresh adapter from only the list and handler, so the current edit
     * mode is pushed into it again here. Otherwise rows would lose their edit controls after a
     * sync.
     */
    private void onSyncCompleted() {
        loadPlaylists(true);
        if (playListAdapter != null) {
            playListAdapter.setEditMod(editMode);
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success the playlist is removed from the local database and the list. On failure the
     * server's message is shown and syncPlaylists is passed as the dialog callback, so the list
     * can be brought back in line with the server.
     */
    public final void onDeleteResponse(final Response response, int position) {
        if (response.getStatus()) {
            removePlaylist(position);
        } else {
            UtilityToastAndDialog.showDialogMessage(context, response.getMessage(), () -> syncPlaylists());
        }
    }

    public final void onRenameConfirmed(EditText editText) {
        // A null result means the field failed verifyEditTextData's checks.
        String input = SMUtility.verifyEditTextData(context, editText, true, true);

        if (input == null) {
            pendingRename = true;
        } else if (input.length() > 45) {
            UtilityToastAndDialog.showDialogMessage(context, context.getString(R.string.dlg_msg_playlist_title_length_limit));
            pendingRename = true;
        } else {
            updatePlaylistName(input);
        }
    }

    /**
     * Runs the same checks as rename: a null result or a name over 45 characters sets
     * pendingCreate, and only a valid name starts the server create.
     */
    private void onCreateConfirmed(EditText editText, DialogInterface dialogInterface, int i) {
        String input = SMUtility.verifyEditTextData(context, editText, true, true);

        if (input == null) {
            pendingCreate = true;
        } else if (input.length() > 45) {
            UtilityToastAndDialog.showDialogMessage(context, context.getString(R.string.dlg_msg_playlist_title_length_limit));
            pendingCreate = true;
        } else {
            inputNewDailogPlaylistName(input);
        }
    }

    /**
     * The server delete runs off the main thread; the callback then removes the row on the main
     * thread. The position is captured when the user confirms and reused in both places.
     */
    public final void deletePlaylist(int position) {
        BGWorkerDefiner bgWorkerDefiner = new BGWorkerDefiner() {
            @Override
            public Object performInBackground() {
                return deletePlaylistOnServer(position);
            }

            @Override
            public void callback(Object result) {
                onDeleteResponse((Response) result, position);
            }

            @Override
            public void finalResult() {
                // Runs after the callback for every delete, so an expired session logs the user
                // out whatever the result.
                AppUtil.logoutUserIfSessionExpired(context);
            }
        };
        new BGWorkerExecutor(bgWorkerDefiner, context, getResources().getString(R.string.at_msg_processing), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Acts only in edit mode. The id is reset to -1 first and is set only when "pid" is inside the
     * adapter's data, so an out-of-range position leaves no stale id and opens no dialog.
     */
    public final void onEditRequested(Bundle args) {
        if (editMode) {
            selectedPlaylistId = -1;
            int position = args.getInt("pid");
            if (playListAdapter != null && playListAdapter.getmPlayListData() != null && playListAdapter.getmPlayListData().size() > 0 && position < playListAdapter.getmPlayListData().size()) {
                selectedPlaylistId = ((AppPlayList) playListAdapter.getmPlayListData().get(position)).getId();
                // The rename dialog starts with the playlist's current title.
                showRenameDialog(((AppPlayList) playListAdapter.getmPlayListData().get(position)).getTitle());
            }
        }
    }

    /**
     * Clears the refresh action's busy state and removes this fragment's tag from
     * ActivityMainView's in-progress calls.
     */
    private void clearSyncState() {
        setRefreshActionButtonState(false);
        ActivityMainView.getCallInProgress().remove(ActivityMainView.PLAYLIST_TAG_NAME);
    }

    public final void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.ui_no_more_text);
        // Kept hidden until loadPlaylists decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.ui_playlist_item_list_view);
        swipeRefreshLayout = rootView.findViewById(R.id.pullToRefresh);

        // Set up PullToRefresh view
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
    }

    /**
     * Reloads the current user's playlists from the database and always attaches a new adapter. A
     * non-empty result hides the empty text. An empty result shows it only when clearOnEmpty is
     * true and otherwise leaves its visibility unchanged.
     */
    public final void loadPlaylists(boolean clearOnEmpty) {
        String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
        playLists = DBAdapter.getInstance(context).getAllPlayLists(userId);
        if ((playLists != null) && (playLists.size() > 0)) {
            emptyView.setVisibility(View.GONE);
        } else if (clearOnEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        }
        playListAdapter = new PlayListAdapter(playLists, handler);
        listView.setAdapter(playListAdapter);
    }

    /**
     * Turns a list position into the playlist id as a string. A null entry gives "", which callers
     * treat as "no playlist".
     */
    public final String getPlaylistId(int position) {
        AppPlayList playList = playLists.get(position);
        if (playList != null) {
            return playList.getId() + "";
        }
        return "";
    }

    /**
     * Does nothing in edit mode. The background step checks whether the playlist already has items
     * stored locally. If it does, playback starts at once. If not, the items are fetched from the
     * server first and playback starts from that fetch's callback. An empty id starts neither.
     */
    public final void playPlaylist(Bundle data) {
        if (!editMode) {
            BGWorkerDefiner bgWorkerDefiner = new BGWorkerDefiner() {
                @Override
                public Object performInBackground() {
                    return hasPlaylistItems(data);
                }

                @Override
                public void callback(Object result) {
                    if ((Boolean) result) {
                        onPlaylistItemsReady(Errors.NO_ERROR, data);
                    } else {
                        String playlistId = getPlaylistId(data.getInt("pid"));
                        if (!playlistId.isEmpty()) {
                            UtilityPlaylist.getPlaylistItemsFromServer(getActivity(), true, playlistId, () -> onPlaylistItemsReady(Errors.NO_ERROR, data));
                        }
                    }
                }

                @Override
                public void finalResult() {
                    AppUtil.logoutUserIfSessionExpired(context);
                }
            };
            new BGWorkerExecutor(bgWorkerDefiner, context, context.getString(R.string.at_msg_loading_content), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on the worker thread; true only when the database holds at least one item for the
     * playlist at "pid".
     */
    public final boolean hasPlaylistItems(Bundle data) {
        int position = data.getInt("pid");
        String playlistId = getPlaylistId(position);
        if (!playlistId.isEmpty()) {
            List<AppCommonData> items = DBAdapter.getInstance(getActivity()).getItemforPlayList(playlistId);
            return items != null && items.size() > 0;
        }
        return false;
    }

    /**
     * Only NO_ERROR starts the player, and both callers in this class pass NO_ERROR.
     */
    public final void onPlaylistItemsReady(Object result, Bundle data) {
        Errors errorResult = (Errors) result;
        if (errorResult == Errors.NO_ERROR) {
            int position = data.getInt("pid");
            startPlaylistPlayer(position);
        }
    }

    /**
     * The item count is read again from the database and stored on the playlist before the check.
     * This means items just saved by a server fetch are counted rather than a value cached
     * earlier. A count of zero shows the empty-playlist message instead of starting the player.
     */
    public final void startPlaylistPlayer(int position) {
        AppPlayList playList = playLists.get(position);
        AnalyticsTracker.getInstance().trackPlaylistPlayedEvent(getContext(), String.valueOf(playList.getId()));
        if (playList != null) {
            String listId = playList.getId() + "";
            if (listId.length() > 0) {
                DBAdapter dbAdapter = DBAdapter.getInstance(getActivity());
                int count = dbAdapter.getPlaylistItemCount(playList.getId());
                playList.setItemsCount(count);
                if (playList.getItemsCount() > 0) {
                    AppPlayerFactory.startLTDAudioPlayer(listId, context);
                    // Playback starts before the id is stored.
                    savePlayingPlaylist(listId);
                } else {
                    showDialogMessage(context, getString(R.string.msg_playlist_is_empty));
                }
            }
        }
    }

    /**
     * Stores the playing playlist's id as an encrypted preference, then redraws the rows so they
     * reflect the change.
     */
    public final void savePlayingPlaylist(String listId) {
        UtilitySharedPreference.getInstance(context).saveEncryptedPreference("PREFERENCE_CURRENTLY_PLAYING_PLAYLIST", listId);
        playListAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the title as "pname" and the id as the string extra "pid" to the detail screen, then
     * logs the open event.
     */
    public final void openPlaylistDetail(int position) {
        Intent intent = new Intent(context, PlayListDetailActivity.class);
        AppPlayList playList = playLists.get(position);
        if (playList != null) {
            intent.putExtra("pname", playList.getTitle());
            intent.putExtra("pid", (playList.getId() + ""));
            startActivity(intent);
            AnalyticsTracker.getInstance().trackPlaylistOpenedEvent(getContext(), String.valueOf(playList.getId()));
        }
    }

    public final void setupActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.header_more_audio_playlist));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        // When the main playlist tab is off, the action bar shows an up arrow.
        if (!AppConfig.MAIN_PLAYLIST_TAB_ON) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setListeners() {
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The network create runs off the main thread and returns a result code that
     * handleCreateResult turns into UI. finalResult hides the keyboard left open by the name
     * dialog and checks for an expired session.
     */
    @SuppressLint("NewApi")
    public final void inputNewDailogPlaylistName(String playlistName) {

        BGWorkerDefiner bgWorkerDefiner = new BGWorkerDefiner() {
            @Override
            public Object performInBackground() {
                return createPlaylistOnServer(playlistName);
            }

            @Override
            public void callback(Object result) {
                handleCreateResult((Integer) result);
            }

            @Override
            public void finalResult() {
                hideKeyboard();
                AppUtil.logoutUserIfSessionExpired(context);
            }
        };
        new BGWorkerExecutor(bgWorkerDefiner, context, context.getString(R.string.dlg_msg_creating_playlist), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Runs on the worker thread and returns a code. 2 means no network. A positive server id is
     * stored locally and gives 5, or -5 if the insert fails. -2 from the parser is passed through.
     * Any other non-positive id, for example 0 or -1, becomes -4.
     */
    @NonNull
    public final Object createPlaylistOnServer(String playlistName) {
        Object result;
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            int playlistId = Parser.parseCreatePlaylistAudioResponse(SMNetworkUtility.createAudioPlaylist(context, playlistName));
            if (playlistId > 0) {
                result = createPlaylistLocally(playlistId, playlistName);
            } else {
                if (playlistId == -2) {
                    return playlistId;
                } else {
                    result = -4;
                }
            }
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Called on the main thread with a code from createPlaylistOnServer. Only 5 updates the list;
     * every other code shows a message.
     */
    public final void handleCreateResult(Integer result) {

        if (result == 2) {
            // No internet connection
            UtilityToastAndDialog.showDialogMessage(context, getResources().getString(Errors.NETWORK_NO_AVILABLE.value()));
        } else if (result == -2) {
            // invalid data entered
            UtilityToastAndDialog.showDialogMessage(context, getResources().getString(Errors.INVALID_DATA.value()));
        } else if (result == -5) {
            // Playlist insertion failed
            showDialogMessage(context, getResources().getString(R.string.error_msg_failed_to_insert_playlist) + ". " + getResources().getString(R.string.msg_please_try_again_later));
        } else if (result == -4) {
            // Duplicate Playlist found
            String logmsg = "PlayListActivity -> inputNewDailogPlaylistName";
            DebugHelper.printData(logmsg, "Invalid Playlist Id");
            UtilityToastAndDialog.showDialogMessage(context, getString(R.string.error_msg_playlist_exists), () -> retryRefresh());
        } else if (result == 3) {
            // This dialog uses this class's listener, and pendingCreate makes its OK button reopen
            // the create dialog.
            showDialogMessage(context, getResources().getString(R.string.dlg_title_duplicate_playlist_name), getResources().getString(R.string.dlg_title_duplicate_playlist_name));
            pendingCreate = true;
        } else if (result == 5) {
            onPlaylistCreated();
        }
    }

    /**
     * By this point createPlaylistLocally has already appended the new playlist to playLists, so
     * the adapter only needs the list and a redraw. A new adapter is built if none exists yet.
     */
    public final void onPlaylistCreated() {
        String playListId = "";
        if (createdPlaylistId != null) {
            playListId = createdPlaylistId.toString();
        }
        //Log Playlist added analytics event
        AnalyticsTracker.getInstance().trackPlaylistAddedEvent(getContext(), playListId);
        UtilityToastAndDialog.showDialogMessage(context, getResources().getString(R.string.msg_playlist_created_successfully));
        if (playListAdapter == null) {
            playListAdapter = new PlayListAdapter(playLists, handler);
            listView.setAdapter(playListAdapter);
        } else {
            playListAdapter.setUpdatedData(playLists);
            playListAdapter.notifyDataSetChanged();
        }
        // Hides the empty text that was shown when the list had no playlists before this create.
        if (playLists.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the worker thread. The database row is created with the server's id, and the same
     * object is appended to playLists; the list is created first if none was loaded. Returns 5 on
     * success and -5 when the insert returns null.
     */
    public final int createPlaylistLocally(int playlistId, String playlistName) {
        int rstCode = 0;
        String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
        AppPlayList playList = DBAdapter.getInstance(context).createPlayList(userId, playlistName, playlistId, 0);
        if (playList != null) {
            if (playLists == null) {
                playLists = new ArrayList<AppPlayList>();
            }
            playLists.add(playList);

            createdPlaylistId = playlistId;

            rstCode = 5;
        } else {
            rstCode = -5;
        }
        return rstCode;
    }

    /**
     * Cancelling only hides the keyboard; no flag or state changes.
     */
    private void onCreateOrRenameCancelled(DialogInterface dialog, int whichButton) {
        hideKeyboard();
    }

    private void retryRefresh() {
        syncPlaylists();
    }

    /**
     * The field is empty and single-line. Create sends the dialog's text through
     * onCreateConfirmed, and the keyboard is requested a moment after the dialog appears.
     */
    public final void showCreateDialog() {
        AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(context);
        dlgbuilder.setMessage(getString(R.string.msg_please_enter_playlist_name));

        final EditText editText = new EditText(context);
        editText.setTag("playlist name");
        editText.setSingleLine(true);

        dlgbuilder.setView(editText);
        dlgbuilder.setCancelable(true);
        dlgbuilder.setPositiveButton(getString(R.string.btn_create), (dialog, which) -> onCreateConfirmed(editText, dialog, which));
        dlgbuilder.setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> onCreateOrRenameCancelled(dialog, which));
        dlgbuilder.show();
        showKeyboardDelayed(editText);

    }

    private void onRenameCancelled(DialogInterface dialog, int whichButton) {
        hideKeyboard();
    }

    /**
     * Hides the keyboard using the activity's decor view window token, so no reference to the
     * dialog's field is needed.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The field is filled with the given name; when onClick reopens this dialog after a failed
     * rename, the name passed is "".
     */
    public final void showRenameDialog(String name) {
        AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(context);
        dlgbuilder.setMessage(getString(R.string.msg_please_enter_playlist_name));

        final EditText editText = new EditText(context);
        editText.setTag("rename playlist");
        editText.setText(name);
        editText.setSingleLine(true);

        dlgbuilder.setView(editText);
        dlgbuilder.setCancelable(true);
        dlgbuilder.setPositiveButton(getString(R.string.btn_rename), (dialog, which) -> onRenameConfirmed(editText));
        dlgbuilder.setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> onRenameCancelled(dialog, which));
        dlgbuilder.show();
        showKeyboardDelayed(editText);
    }


    /**
     * The keyboard is requested 100 ms later on the Timer's own thread, giving the dialog time to
     * show its field. Cancelling the timer inside the task lets that thread end after the single
     * run.
     */
    public final void showKeyboardDelayed(EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                timer.cancel();
            }
        }, 100);
    }

    /**
     * The rename request runs off the main thread using selectedPlaylistId. onRenameResponse
     * applies the result on the main thread, and finalResult hides the keyboard.
     */
    @SuppressLint("NewApi")
    public final void updatePlaylistName(final String newName) {
        BGWorkerDefiner bgWorkerDefiner = new BGWorkerDefiner() {
            @Override
            public Object performInBackground() {
                return updatePlaylist(newName);
            }

            @Override
            public void callback(Object result) {
                onRenameResponse(result, newName);
            }

            @Override
            public void finalResult() {
                hideKeyboard();
            }
        };
        new BGWorkerExecutor(bgWorkerDefiner, context, getResources().getString(R.string.at_msg_processing), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the worker thread. The database is renamed only when the server reports success. If
     * that local update fails, the response is turned into a failure with this class's message, so
     * onRenameResponse shows it and resyncs.
     */
    public final Response updatePlaylist(final String newName) {
        Response response = SMNetworkUtility.updateAudioPlaylist(context, Integer.toString(selectedPlaylistId), newName);
        if (response.getStatus()) {
            String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
            boolean status = DBAdapter.getInstance(context).updatePlayList(userId, newName, selectedPlaylistId);
            response.setStatus(status);
            if (!status) {
                response.setMessage(context.getString(R.string.dlg_msg_colud_not_update_playlist));
            }
        }
        return response;
    }

    /**
     * Runs on the worker thread and logs the delete request before calling the server. If the
     * server deletes the playlist that is currently loaded in the player, the player is closed.
     */
    @NonNull
    public final Object deletePlaylistOnServer(int position) {
        String playlistId = playLists.get(position).getId() + "";
        //Trigger Delete Playlist analytics event
        AnalyticsTracker.getInstance().trackAudioPlaylistDeletedEvent(getContext(), Integer.toString(playLists.get(position).getId()));
        Response response = SMNetworkUtility.deleteAudioPlaylist(context, playlistId);
        if (response.getStatus()) {
            if (playlistId.equalsIgnoreCase(OutsideCommunicator.getCurrentPlaylistId())) {
                OutsideCommunicator.exitPlayer(context);
            }
        }
        return response;
    }

    /**
     * Runs after the server has deleted the playlist. The local row is deleted first and the
     * in-memory entry is removed only when that succeeds, so the list keeps matching the database.
     * Removing the last entry shows the empty text.
     */
    public final void removePlaylist(int position) {
        AppPlayList playList = playLists.get(position);
        if (playList != null) {
            String playlistId = playList.getId() + "";
            if (playlistId.length() > 0) {
                boolean status = DBAdapter.getInstance(context).deletePlayList(playlistId);
                if (status) {
                    Toast.makeText(context, getString(R.string.msg_playlist_deleted_successfully), Toast.LENGTH_SHORT).show();
                    //Log Deleted Playlist analytics event
                    AnalyticsTracker.getInstance().trackAudioPlaylistDeleteDoneEvent(getContext(), playlistId);
                    if ((playLists != null) && (playLists.size() > 0)) {
                        playLists.remove(position);
                    }
                    if ((playLists != null) && (playLists.size() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if (playListAdapter != null) {
                        playListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The failure message quotes the playlist's title between the two sentences.
                    showDialogMessage(context, getString(R.string.error_msg_failed_to_delete_playlist) + "\"" + playList.getTitle() + "\". " + getString(R.string.msg_please_try_again_later));
                }
            }
        }
    }

    /**
     * On success the title is changed in place on the adapter's entry whose id matches
     * selectedPlaylistId, and the adapter stays in edit mode because rename is reachable only from
     * there. On failure the message is shown and a resync is offered. The selection is cleared in
     * both cases.
     */
    public final void onRenameResponse(Object result, String newName) {
        Response response = (Response) result;
        if (response.getStatus()) {
            if (playListAdapter != null && playListAdapter.getmPlayListData() != null && playListAdapter.getmPlayListData().size() > 0) {
                for (AppPlayList playlist : playListAdapter.getmPlayListData()) {
                    if (playlist.getId() == selectedPlaylistId) {
                        playlist.setTitle(newName);
                        break;
                    }
                }

                playListAdapter.setEditMod(true);
                playListAdapter.notifyDataSetChanged();
            }
        } else {
            UtilityToastAndDialog.showDialogMessage(context, response.getMessage(), () -> syncPlaylists());
        }
        selectedPlaylistId = -1;
    }

    /**
     * editMenuItem is set in onCreateOptionsMenu, so this must run only after the menu exists.
     */
    public final void toggleEditMode() {
        editMode = !editMode;
        editMenuItem.setTitle(editMode ? getString(R.string.btn_done) : getString(R.string.btn_edit));
        if (playListAdapter != null) {
            playListAdapter.setEditMod(editMode);
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads from the database when a change was reported, then syncs with the server if the list
     * is missing or empty or if the stored expiry says it is stale. For example, on the first
     * resume with no local playlists, the empty list triggers a sync and onSyncCompleted reloads
     * it.
     */
    public final void refreshIfNeeded() {
        if (dataChanged) {
            loadPlaylists(resumed);
            dataChanged = false;
        }
        if (playLists == null || playLists.size() == 0 || UtilityPlaylist.playlistNeedsRefresh(getActivity(), "PLAY_LIST_EXPIRY_TIME_PREF_NAME")) {
            syncPlaylists();
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    // ================================================================================
    //							Event Listeners
    // ================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the activity as context before anything else, because the setup steps and every
        // later dialog and database call use that field.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_playlist_view, container, false);
        context = getActivity();
        CommonListeners.getInstance().addListeners(this, ObjectType.PLAYLIST);
        setupActionBar();
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before both menus are inflated, so repeated calls do not add the
        // items twice.
        menu.clear();
        inflater.inflate(R.menu.playlist_options, menu);
        editMenuItem = menu.findItem(R.id.option_menu_edit);
        inflater.inflate(R.menu.synchronize_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three menu items is checked separately; only one can match a given item id.
        if (item.getItemId() == R.id.refresh) {
            retryRefresh();
        }
        if (item.getItemId() == R.id.option_menu_new) {
            showCreateDialog();
        }
        if (item.getItemId() == R.id.option_menu_edit) {
            toggleEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Load, then refresh, then set resumed, in that order. On the first resume an empty list
        // keeps the empty text hidden while the sync runs, and later resumes show it.
        loadPlaylists(resumed);
        refreshIfNeeded();
        resumed = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // Registers again each time the fragment becomes visible, because onStop removes the
        // playlist listeners.
        CommonListeners.getInstance().addListeners(this, ObjectType.PLAYLIST);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregisters the playlist listeners while the fragment is stopped, so change callbacks
        // are not delivered to it then.
        CommonListeners.getInstance().removeAllListeners(ObjectType.PLAYLIST);
        super.onStop();
    }

    /**
     * May be called off the main thread, hence runOnUiThread for the UI change. Only the flag is
     * set here; the reload waits for refreshIfNeeded.
     */
    @Override
    public void onDataSetChanged() {
        dataChanged = true;
        getActivity().runOnUiThread(() -> clearSyncState());
    }

    @Override
    public void onDataReceived() {
        // Incoming playlist data from elsewhere triggers a full server sync.
        syncPlaylists();
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents actionPerformed, String objectId) {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Edit mode is switched off whenever the fragment pauses, and onResume's loadPlaylists
        // builds an adapter without it.
        editMode = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Opening the detail screen is blocked in edit mode, where rows are used for rename and
        // delete.
        if (!editMode) {
            openPlaylistDetail(position);
        }
    }

    @Override
    public void onRefresh() {
        // The pull spinner is stopped at once; progress is shown by the refresh action that
        // syncPlaylists marks busy.
        swipeRefreshLayout.setRefreshing(false);
        retryRefresh();
    }

    @Override
    public String getCallingFragmentName() {
        return ActivityMainView.PLAYLIST_TAG_NAME;
    }

    /**
     * Listener for the OK button of this class's showDialogMessage dialogs. A pending create wins
     * over a pending rename, and each flag is cleared before its dialog is reopened.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pendingCreate) {
            pendingCreate = false;
            showCreateDialog();
        } else if (pendingRename) {
            pendingRename = false;
            showRenameDialog("");
        }
    }

    /**
     * A null context shows nothing; the OK button routes to onClick.
     */
    public void showDialogMessage(Context context, String message, String title) {
        if (context != null) {
            new AlertDialog.Builder(context).setTitle(title).setIcon(R.drawable.more_playlist).setMessage(message).setPositiveButton(getString(R.string.btn_ok), this).create().show();
        }
    }

    public void showDialogMessage(Context context, String message) {
        if (context != null) {
            new AlertDialog.Builder(context).setMessage(message).setIcon(R.drawable.more_playlist).setPositiveButton(getString(R.string.btn_ok), this).create().show();
        }
    }

    /**
     * Cancel just closes the dialog. Delete passes the position captured here on to
     * deletePlaylist.
     */
    public final void confirmDelete(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(getString(R.string.msg_playlist_delete_warning)).setCancelable(true).setIcon(R.drawable.more_playlist).setTitle(getString(R.string.dlg_title_are_you_sure_to_delete)).setPositiveButton(getString(R.string.btn_delete), (dialog, which) -> onDeleteConfirmed(position, dialog, which)).setNegativeButton(context.getString(R.string.btn_cancel), (DialogInterface.OnClickListener) (dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deletePlaylist(position);
    }

    /**
     * Acts only in edit mode; "pid" is the row's list position.
     */
    public final void onDeleteRequested(Bundle data) {
        if (editMode) {
            int position = data.getInt("pid");
            confirmDelete(position);
        }
    }

    /**
     * The edit-mode check happens inside playPlaylist.
     */
    public final void onPlayRequested(Bundle data) {
        playPlaylist(data);
    }
}
