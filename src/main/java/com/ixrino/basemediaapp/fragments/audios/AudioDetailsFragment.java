/*
 * Shows the detail screen for one audio item or audio bundle, including gift audio, and runs its
 * purchase, download, playback, deletion, favorite and playlist actions. The item on screen is
 * held through getLtdCommonDataOfDetail and setLtdCommonDataOfDetail. onCreateView inflates the
 * layout, and initializeViews reads the arguments: either a serialized item from messaging or a
 * position in SharedAudioData's list. onActivityCreated then registers the fragment with
 * CommonListeners for five object types, resolves the item and fills the header, and setButtonText
 * derives every button's label and visibility from the item's purchased, saved, downloading and
 * partial flags. Favorite and playlist network work runs in BGWorkerExecutor tasks whose callbacks
 * update the UI, bundle downloads are queued on a plain thread, and finishThis unregisters the
 * listeners and clears the item.
 */
package com.ixrino.basemediaapp.fragments.audios;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.activities.audios.AudioBundleActivity;
import com.ixrino.basemediaapp.adapters.CommonDetailScreenHeadingAdapter;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.download.DownloadRequest;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.download.DownloadingStatus;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityAnimations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlaylist;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.AppPlayerService;
import com.ixrino.basemediaapp.player.AppPlayerUtility;
import com.ixrino.basemediaapp.player.OutsideCommunicator;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Details of audio
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class AudioDetailsFragment extends AppCommonDetailFragment
        implements View.OnClickListener, DialogInterface.OnClickListener, ChangeObserver {
    private TextView txtReleaseDate;
    private TextView txtCredits;
    private TextView txtDescription;
    private TextView txtSku;
    private ListView listHeading;
    private ImageView thumbnailView;
    private ImageButton btnFavorite;
    private Button btnDelete;
    private Button btnAddToPlaylist;
    private Button btnDownloadAndPlay;
    private Button btnWatchInstantly;
    // Message code handled by progressAlertHandler and also sent to the handler from getmHandler;
    // progressAlertHandler acts on no other value.
    public static final int WHAT = 1;
    private RelativeLayout titleLayout;
    // Server id of the last playlist made by createPlaylistOnServer. It stays null until a create
    // succeeds, and handleCreatePlaylistResult then reports an empty string to analytics.
    private Integer playlistId;
    // Set in onCreateView from the host activity's intent. Together with isfromMessaginApp it
    // makes onDataSetChanged reload from the database instead of SharedAudioData.
    private boolean asActivity;

    // Set when an entered playlist name is rejected; onClick(DialogInterface, int) clears it and
    // reopens the create-playlist dialog, so each rejection gives one retry.
    private boolean retryPlaylistDialog;
    // Index into SharedAudioData's full list, read from the "position" argument and used only when
    // the screen was not opened from messaging.
    private int listPosition;
    private ImageButton btnGift;
    // Created by showProgressAlert before the bundle enqueue thread starts, and dismissed through
    // progressAlertHandler when enqueueAllMedia finishes.
    public ProgressAlert progressAlert;
    // Built with no Looper argument, so it is bound to the looper of the thread that constructs
    // the fragment; only messages whose what equals WHAT dismiss the alert.
    private final Handler progressAlertHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    progressAlert.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    // Stays null until onCreateOptionsMenu runs, which is why updataFavorite and onDestroyView
    // check it before use.
    private MenuItem favoriteMenuItem;

    /*
     * Reloads the detail data from the database or the shared audio list when the data set changes
     */
    @Override
    public void onDataSetChanged() {
        // Re-reads the item by SKU so the screen holds the current copy after a change elsewhere.
        // With no item nothing is fetched, but the handler is still sent WHAT.
        if (getLtdCommonDataOfDetail() != null) {
            // From messaging the item came from the arguments rather than the shared list, so in a
            // standalone activity it is reloaded from the database by SKU.
            if (isAsActivity() && isfromMessaginApp()) {
                DBAdapter db = DBAdapter.getInstance(getContext());
                setLtdCommonDataOfDetail(db.getSpecficAudioFromDb(getLtdCommonDataOfDetail().getSku()));
            } else {
                // Replacing the reference makes every later call act on the fresh object rather
                // than the one read at startup.
                setLtdCommonDataOfDetail(SharedAudioData.getInstance()
                        .getSpecificContentFromSku(getLtdCommonDataOfDetail().getSku()));
            }
        }
        // Sends WHAT to the handler from getmHandler; this is skipped when there is no handler
        // yet.
        if (getmHandler() != null) {
            getmHandler().sendEmptyMessage(WHAT);
        }
    }

    /*
     * Registers listeners, loads the detail data and fills in the header views
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // These five registrations tell this fragment about changes to audios, bundles, gifts
            // and the currently playing item. finishThis removes the same five types, so the two
            // lists must stay in step.
            CommonListeners.getInstance().addListeners(this, ObjectType.AUDIO_BUNDLE);
            CommonListeners.getInstance().addListeners(this, ObjectType.AUDIO);
            CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_AUDIO);
            CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_BUNDLE);
            CommonListeners.getInstance().addListeners(this, ObjectType.CURRENTLY_PLAYING);
            // setdetailData runs first because setVariablesIfGift and the header code below both
            // read the item it sets.
            setdetailData();
            setVariablesIfGift();
            // The gift button is part of the activity's header layout rather than this fragment's
            // view, so it is looked up through the activity.
            btnGift = (ImageButton) getActivity().findViewById(R.id.ui_detail_page_top_header_button_gift);
            if (getLtdCommonDataOfDetail() != null) {
                txtSku.setText(getLtdCommonDataOfDetail().getSku());
                // The stored release date string is parsed into a timestamp and then reformatted
                // with the full month name.
                txtReleaseDate.setText(AppUtil.convertDateToStringWithFullMonth(UtilitySorting
                        .convertStringToTimestamp(getLtdCommonDataOfDetail().getReleaseDate())));
                // A GiftAudioData item whose isGift is true shows the gift button in place of the
                // release date.
                if (getLtdCommonDataOfDetail() instanceof GiftAudioData) {
                    if (getLtdCommonDataOfDetail().isGift()) {
                        btnGift.setVisibility(View.VISIBLE);
                        txtReleaseDate.setVisibility(View.GONE);
                    }
                }
            }
            //if a bundle is a part of audio list, it cannot use favourite functionality
            // this is not applicable for gift contents
            if ((getLtdCommonDataOfDetail() instanceof AudioData)) {
                if (getLtdCommonDataOfDetail().isBundle()) {
                    btnFavorite.setVisibility(View.GONE);
                }
            }
            // When AppConfig turns purchasing off, an unpurchased item gets the grey rounded
            // background on its main button.
            if (!AppConfig.IS_PURCHASING_ON && !getLtdCommonDataOfDetail().isPurchased()) {
                btnDownloadAndPlay.setBackgroundResource(R.drawable.grey_round_cornor_background);
            }

            AnalyticsTracker.getInstance().trackOpenedEvent(getContext(), getLtdCommonDataOfDetail());
            // Runs after the item is resolved so the heading adapter, the action bar title and the
            // favorite state use its values.
            setListeners();
        } catch (InflateException ex) {
            // Only InflateException is handled here: the app is exited through TabController and
            // the exception is logged and tracked.
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printAndTrackException(ex);
        }
    }

    /*
     * Focuses the heading list and clears the hidden folder before attaching
     */
    @Override
    public void onAttach(Activity activity) {
        // Runs before super.onAttach. On a first attach listHeading is still null, since it is set
        // in initializeViews, so the focus call does nothing then.
        focusListHeading();
        // Clears the hidden folder before a new item is shown; deleteContent clears the same
        // folder once a decrypted copy exists, and onDestroyView and finishThis clear it again.
        AppFolders.deleteHiddenFolder();
        super.onAttach(activity);
    }

    /*
     * Button click handler for the fragment
     */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initializeViews; a click on
        // any other view is ignored.
        if (v.equals(btnDownloadAndPlay)) {
            checkAndStartDownload();
        } else if (v.equals(btnDelete)) {
            deleteSavedFileNow();
        } else if (v.equals(btnWatchInstantly)) {
            watchInstantly();
        } else if (v.equals(btnFavorite)) {
            updateFavoriteAndSync();
        } else if (v.equals(btnAddToPlaylist)) {
            // The playlist button is set to false while the playlists load. The chooser's pick
            // callback, cancel and dismiss, and the empty-list path in showPlaylistChooser set it
            // back to true.
            setButtonState(getmBtnAddToPlaylist(), false);
            loadPlaylistsForAdd();
        }
    }

    /*
     * showing actionbar menu options according to resource file
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the activity or an earlier inflation from being
        // duplicated; after inflation the favorite icon is synced with the item.
        menu.clear();
        inflater.inflate(R.menu.mark_favorite, menu);
        favoriteMenuItem = menu.findItem(R.id.mark_favorite);
        updataFavorite();
    }

    /*
     * inflating a layout and connecting bundle arguments
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getmContext is read by almost every helper below, so it is set before any of them run.
        setmContext(getActivity());
        View v = inflater.inflate(R.layout.ui_audios_details, container, false);
        // Decided from the host activity's intent, not from the fragment arguments.
        setIsAsActivity(SMUtility.openedAsActivity(getActivity().getIntent()));
        setActionBarOptions();
        // initializeViews also reads the arguments, so after it either the messaging item or
        // listPosition is known.
        initializeViews(v);
        return v;
    }

    /*
     * Deletes the hidden folder, removes listeners and hides the favorite menu item
     */
    @Override
    public void onDestroyView() {
        AppFolders.deleteHiddenFolder();
        // Unregisters the five listener types and sets the item to null.
        finishThis();
        if (favoriteMenuItem != null) {

            favoriteMenuItem.setVisible(false);
        }
        // Keeps the messaging flag from carrying over; getBundleData sets it again from the
        // arguments on the next onCreateView.
        setIsfromMessaginApp(false);
        super.onDestroyView();
    }

    /*
     * Entry point to handle items in Actionbar menu for a fragment
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item id, so the event counts as handled even when nothing was
        // done.
        if (item.getItemId() == R.id.mark_favorite) {
            updateFavoriteAndSync();
        }
        return true;
    }

    /*
     * Refreshes the views, or shows an error and goes back if there is no data
     */
    @Override
    public void onResume() {
        // Every refresh step reads the item. Without one, a no-data dialog is shown whose callback
        // is onBackPressed.
        if (getLtdCommonDataOfDetail() != null) {
            setButtonText();
            focusListHeading();
            loadThumbnail();
            updateDescription();
            // The title layout slides down from the top and the description slides up from the
            // bottom.
            animateHeaderIn();
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(), getmContext().getString(R.string.error_msg_no_data_available), this::onBackPressed);
        }
        super.onResume();
    }

    /**
     * setting actionbar options
     */
    private void setActionBarOptions() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * for downloading, watching instantly or deleting operations
     * Buttons states are maintained according to the state of a data
     * <p>
     * ex (1) like downloading... etc
     */
    @Override
    public void setButtonText() {
        // Order matters, because later steps overwrite the main button's text. For example, with
        // an unpurchased item, status null and no download, the text is the formatted price; while
        // downloading, "Downloading" replaces it; a non-null status replaces both.
        try {
            if (getLtdCommonDataOfDetail() != null) {
                updateWatchButtonText();
                showDownloadButtonIfIdle();
                updateFavoriteButton();
                // The purchase-dependent steps run only once the main button has been bound.
                if (btnDownloadAndPlay != null) {
                    if (!getLtdCommonDataOfDetail().isPurchased()) {
                        showPriceButton();
                    } else {
                        updateButtonsBySaveState();
                    }
                    updateDownloadingText();
                    updateStatusButtonText();
                    updateCreditsText();
                }
            }
        } catch (IllegalStateException e) {
            // Catches IllegalStateException, such as the one Fragment.getString throws when the
            // fragment is no longer attached, and logs it without changing the buttons.
            DebugHelper.printAndTrackException(getmContext(), e);
        }
    }

    /**
     * shows the download button if it is invisible
     */
    @Override
    public void setButtonVisibility() {
        // Only INVISIBLE is restored to VISIBLE; a button set to GONE stays hidden.
        if (btnDownloadAndPlay.getVisibility() == View.INVISIBLE) {
            btnDownloadAndPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * shows or hides a button; buttons are always hidden for bundles
     *
     * @param btn     to be handled
     * @param visible flag for showing or hidden of a button
     */
    public void setButtonVisibiliy(Button btn, boolean visible) {
        if (visible)
            btn.setVisibility(View.VISIBLE);
        else
            btn.setVisibility(View.GONE);
        // For bundles the button always ends up GONE, whatever visible says; for example, passing
        // the playlist button with true on a bundle still hides it.
        if (getLtdCommonDataOfDetail() != null) {
            if (getLtdCommonDataOfDetail().isBundle()) {
                btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * flag telling whether the screen was opened as a stand alone activity
     *
     * @param asActivity
     */
    public void setIsAsActivity(boolean asActivity) {
        this.asActivity = asActivity;
    }

    /**
     * Sets up the heading adapter, the title and the click listeners of the buttons
     */

    public void setListeners() {
        // Without an item, the adapter, title and favorite selection are skipped, but the click
        // listeners below are still attached.
        if (getLtdCommonDataOfDetail() != null) {
            // The heading list shows only the title, through CommonDetailScreenHeadingAdapter, and
            // the action bar gets the same title.
            listHeading.setAdapter(new CommonDetailScreenHeadingAdapter(getLtdCommonDataOfDetail().getTitle()));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                    getLtdCommonDataOfDetail().getTitle());
            btnFavorite.setSelected(getLtdCommonDataOfDetail().isFavorite());
        }

        listHeading.setFocusable(true);
        listHeading.requestFocus();
        // Each button sends its clicks to onClick(View), which dispatches by identity; btnGift
        // gets no listener here.
        btnDelete.setOnClickListener(this);
        btnDownloadAndPlay.setOnClickListener(this);
        btnWatchInstantly.setOnClickListener(this);
        btnAddToPlaylist.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
    }

    //***********************Getters/Setters****************************

    public TextView getReleaseDate() {
        return txtReleaseDate;
    }

    // Replacing this view changes where onActivityCreated writes the formatted release date.
    public void setReleaseDate(TextView tv) {
        txtReleaseDate = tv;
    }

    public Button getmBtnAddToPlaylist() {
        return btnAddToPlaylist;
    }


    public Button getmBtnDelete() {
        return btnDelete;
    }

    public Button getmBtnDownloadAndPlay() {
        return btnDownloadAndPlay;
    }

    public ImageButton getmBtnFavorite() {
        return btnFavorite;
    }

    public ImageButton getmBtnGift() {
        return btnGift;
    }

    public Button getmBtnWatchInstantly() {
        return btnWatchInstantly;
    }

    public ImageView getmThumbnailView() {
        return thumbnailView;
    }

    public TextView getmTxtDescription() {
        return txtDescription;
    }

    public TextView getmTxtSku() {
        return txtSku;
    }

    /**
     * if this is a received gift, shows sender and received date
     *
     */
    public void setVariablesIfGift() {
        // Only received gift items show the sender and the received date. Both views are looked up
        // in the activity, so its layout must contain them when onActivityCreated calls this.
        if (getLtdCommonDataOfDetail() instanceof GiftAudioData) {
            if (getLtdCommonDataOfDetail().isReceived()) {
                TextView txtSenderName = (TextView) getActivity().findViewById(R.id.ui_audio_details_common_sender_name);
                TextView txtTimeStamp = (TextView) getActivity().findViewById(R.id.ui_audio_list_date_stamp);
                // The text is the localized prefix followed by the first and last name joined by a
                // single space.
                txtSenderName.setText(getmContext()
                        .getString(R.string.msg_gift_sent_by)
                        + getLtdCommonDataOfDetail().getSenderFirstName() + " " + getLtdCommonDataOfDetail().getSenderLastName());
                // The date text is set only for a non-null, non-empty date, while both views are
                // made visible in either case.
                if (getLtdCommonDataOfDetail().getReceivedDate() != null && !"".equals(getLtdCommonDataOfDetail().getReceivedDate()))
                    txtTimeStamp.setText(getmContext().getString(R.string.msg_gift_date) + getLtdCommonDataOfDetail().getReceivedDate());
                txtSenderName.setVisibility(View.VISIBLE);
                txtTimeStamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * this method tries to set specific object from the shared audio collection
     */
    @SuppressWarnings("static-access")
    public void setdetailData() {
        // From messaging the item was already set from the arguments, so the shared list is not
        // consulted.
        if (!isfromMessaginApp()) {
            List<AppCommonData> data = SharedAudioData.getInstance().getAllDataList();
            if (data != null) {
                // A position outside the list, for example 5 on a list of 3, leaves the item as it
                // was; if it is still null, onResume shows the no-data dialog.
                if (listPosition >= 0 && listPosition < data.size()) {
                    setLtdCommonDataOfDetail(data.get(listPosition));
                }
            }
        }
    }


    public void playAudio() {

        // Uses requireActivity, which throws IllegalStateException when the fragment is not
        // attached.
        UtilityPlayer.playAudio(getLtdCommonDataOfDetail(), requireActivity());
    }

    //*************************Over Rides**************************************************//

    /*
     * shows the purchase dialog, starts the download or opens the saved content
     */
    @Override
    public void startDownloadingOrPlaying() {
        // Three-way choice: an unpurchased item shows the purchase dialog with this fragment as
        // its click listener, a purchased but unsaved item starts the download flow, and a saved
        // one is opened or played.
        if (getLtdCommonDataOfDetail() != null) {
            // A partly downloaded item is flagged as downloading first. startDownloadFlow's
            // canDownload check then fails, so the queue screen opens instead of a second enqueue.
            markPartialAsDownloading();

            if (!getLtdCommonDataOfDetail().isPurchased()) {
                showPurchaseDialog(getmContext(), this);
            } else if (!getLtdCommonDataOfDetail().isSaved()) {
                startDownloadFlow();
            } else {
                openOrPlayDownloaded();
            }
        }
    }

    /*
     * Called when user clicks to delete file after completion of download
     */
    @Override
    public void deleteSavedFile(final AppCommonData obj) {
        // Nothing is deleted until OK is pressed. The dialog is kept through setAlert so that
        // executeFile and errorOccured can dismiss it if it is still showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getmContext());
        builder.setMessage(getString(R.string.msg_confirm_deletion)).setCancelable(true)
                .setPositiveButton(getString(R.string.btn_ok), new ConfirmDeleteListener(obj))
                .setNegativeButton(getString(R.string.btn_cancel), null);
        setAlert(builder.create());
        getAlert().show();
    }

    /*
     * Plays the saved audio and records it as recently played, or brings the running player to front
     */
    @Override
    public void executeEncryptedFile() {
        // When audio is already playing, or there is no item, the player screen is brought to the
        // front instead of starting playback.
        if (getLtdCommonDataOfDetail() != null && !isCurrentlyAudioPlaying()) {
            if (getLtdCommonDataOfDetail().isSaved()) {
                // Plays the saved file with false and a null callback, then records the item as
                // recently played under the "audio" label.
                SMUtility.playAudioVideo(getLtdCommonDataOfDetail(), false, getmContext(), null);
                getLtdCommonDataOfDetail().updateRecentlyPlayedContentInfo(getmContext(), "audio");
            }
        } else {
            bringPlayerToFront(getmContext());
        }
    }

    /*
     * Update modules when any file is executed or opened
     */
    @Override
    public void executeFile() {
        // Notifies the audio list first, then closes a showing alert before the base class handles
        // the file.
        notifyDataSetChanged();
        if (getAlert() != null) {
            if (getAlert().isShowing()) {
                getAlert().dismiss();
                getAlert().cancel();
            }
        }
        super.executeFile();
        // The downloading flag is cleared after the base handling so that setButtonText below
        // picks the saved-state labels instead of "Downloading".
        getLtdCommonDataOfDetail().setDownloading(false);
        SMUtility.updateAndNotifyGiftAudios(getLtdCommonDataOfDetail());
        setButtonText();
    }

    @Override
    public void finishThis() {
        // Undoes every registration made in onActivityCreated and drops the item, so later reads
        // of getLtdCommonDataOfDetail return null.
        AppFolders.deleteHiddenFolder();
        CommonListeners.getInstance().removeListeners(this, ObjectType.AUDIO_BUNDLE);
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_BUNDLE);
        CommonListeners.getInstance().removeListeners(this, ObjectType.AUDIO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_AUDIO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.CURRENTLY_PLAYING);
        setLtdCommonDataOfDetail(null);
    }

    /**
     * reads the fragment arguments: the messaging data or the list position
     */
    private void getBundleData() {
        // Arguments must be present and hold "fromMessaging" plus either "media_link_data" or
        // "position"; a missing "position" yields 0 from Bundle.getInt.
        Bundle extras = getArguments();
        setIsfromMessaginApp(extras.getBoolean("fromMessaging"));
        if (isfromMessaginApp()) {
            setLtdCommonDataOfDetail((AppCommonData) extras.getSerializable("media_link_data"));
        } else {
            listPosition = extras.getInt("position");
        }
        // The messaging flag in shared preferences is set back to false each time the arguments
        // are read.
        UtilitySharedPreference.getInstance(AppMediaApplication.getInstance().getApplicationContext())
                .setFromMessaginApp(Boolean.FALSE);
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * getting the titles of the given playlists
     *
     * @param playList list of playlist to be evaluate & named
     * @return titles, or null if the list is empty
     */
    public String[] getNameOfPlaylist(List<AppPlayList> playList) {
        // The result is null for a null or empty list, which callers treat as no playlists.
        // Otherwise its length equals the list size, and a null or empty title leaves a null slot,
        // so dialog indices match list indices; titles "Rock", "" and "Jazz" give "Rock", null,
        // "Jazz".
        String[] playlistName = null;
        if (playList != null && playList.size() > 0) {
            playlistName = new String[playList.size()];
            for (int i = 0; i < playList.size(); i++) {
                String title = playList.get(i).getTitle();
                if (title != null && title.length() > 0) {
                    playlistName[i] = title;
                }
            }
        }
        return playlistName;
    }

    /**
     * initialize views
     *
     * @param v view to be initialized
     */
    public void initializeViews(View v) {
        // Unlike the gift button, the favorite button and the heading list are found in this
        // fragment's own view.
        thumbnailView = (ImageView) v.findViewById(R.id.ui_audio_details_mediaIcon);
        // Only this button works as download, watch and play
        btnDownloadAndPlay = (Button) v.findViewById(R.id.ui_audio_details_downloadBtn);
        txtDescription = (TextView) v.findViewById(R.id.ui_audio_details_desc);
        txtSku = (TextView) v.findViewById(R.id.ui_audio_details_common_sku_title);
        txtReleaseDate = (TextView) v.findViewById(R.id.ui_audio_details_common_release_date);

        btnDelete = (Button) v.findViewById(R.id.ui_audio_details_btn_promo_delete);
        btnWatchInstantly = (Button) v.findViewById(R.id.ui_audio_details_btn_watch_instantly);
        btnFavorite = (ImageButton) v.findViewById(R.id.ui_detail_page_top_header_button_favorite);
        btnAddToPlaylist = (Button) v.findViewById(R.id.ui_audio_details_audio_playlist_add_btn);
        listHeading = (ListView) v.findViewById(R.id.ui_detail_page_top_header_top_list_heading_text);
        txtCredits = (TextView) v.findViewById(R.id.ui_audio_details_tv_credits_to_redeem);
        titleLayout = (RelativeLayout) v.findViewById(R.id.ui_detail_page_top_header_animation_title);
        // Arguments are read last, after every view field is bound.
        getBundleData();
    }

    /**
     * if it is a stand alone screen activity
     *
     * @return activity of bool
     */
    public boolean isAsActivity() {
        return asActivity;
    }

    /**
     * whether audio content can be redeemed, according to the app configuration
     */
    @Override

    public boolean isContentRedeemable() {
        return AppConfig.SUPPORTS_AUDIOS_REDEMPTIONS;
    }

    /**
     * Opens the bundle screen for this content
     */
    public void launchBundleActivity() {
        // The bundle screen receives the content key under "CONTENT_ID"; openOrPlayDownloaded
        // builds the same intent.
        Intent intent = new Intent().setClass(getActivity(), AudioBundleActivity.class);
        intent.putExtra("CONTENT_ID", getLtdCommonDataOfDetail().getKey());
        startActivity(intent);
    }

    /*
     * Informing that data has been changed for list of audio
     */
    public void notifyDataSetChanged() {
        // Only AUDIO listeners are told, and this fragment is one of them since it registered for
        // AUDIO.
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
    }

    /*
     * notifying for gift if any delete or change occured
     */
    public void notifyDelete(AppCommonData data) {
        // Only GiftAudioData deletions go to updateAndNotifyAudios; deleteContent separately
        // notifies both AUDIO and GIFT_AUDIO listeners.
        if (data instanceof GiftAudioData) {
            SMUtility.updateAndNotifyAudios(data);
        }
    }

    /**
     * opens the bundle or plays the single audio
     */
    private void watchInstantly() {
        if (getLtdCommonDataOfDetail() == null)
            return;

        // A bundle opens only after checking that all its files are saved, and after a stream
        // warning otherwise; a single item plays directly.
        if (getLtdCommonDataOfDetail().isBundle()) {
            launchBundleIfAllSaved();
        } else {
            playAudio();
        }
    }

    /**
     * play file or bundle if already downloaded
     */
    private void openOrPlayDownloaded() {
        // Bundles always open the bundle screen by key; single items are either decrypted to a
        // file or played from the encrypted copy.
        if (getLtdCommonDataOfDetail().isBundle()) {
            Intent intent = new Intent().setClass(getActivity(), AudioBundleActivity.class);
            intent.putExtra("CONTENT_ID", getLtdCommonDataOfDetail().getKey());
            startActivity(intent);
        } else {
            String type = getLtdCommonDataOfDetail().getContentCategoryTypeName();
            // The decrypt path is taken when an external player is allowed, for a GiftAudioData
            // item of category "GiftVideo", or for any item of category "GiftProsVideo"; all other
            // cases go to executeEncryptedFile.
            if (OutsideCommunicator.getIsExternalAudioPlayerAllowed(getmContext()) ||
                    ((getLtdCommonDataOfDetail() instanceof GiftAudioData) && "GiftVideo".equals(type)) ||
                    "GiftProsVideo".equals(type)) {
                decrypteFile();
            } else
                executeEncryptedFile();
        }
    }

    /**
     * Reopens the create playlist dialog after an invalid playlist name
     */
    @Override
    public void onClick(DialogInterface di, int which) {

        // Any dialog using this fragment as listener, such as the purchase dialog, reaches here
        // too and does nothing unless the retry flag is set. The flag is cleared before reopening,
        // so one rejected name gives one retry.
        if (this.retryPlaylistDialog) {
            this.retryPlaylistDialog = false;
            showCreatePlaylistDialog();
        }

    }

    /**
     * toggles the favorite state on the server and updates the local data
     *
     * @return
     */
    private Response toggleFavoriteOnServer() {
        // Runs on the worker thread. The default is a failed response with an empty message, which
        // is returned as it is when there is no item.
        Response resp = new Response(false, "", null);
        if (getLtdCommonDataOfDetail() != null) {
            // The direction follows the local state: a favorite is removed on the server, any
            // other item is added.
            if (!getLtdCommonDataOfDetail().isFavorite()) {
                resp = SMNetworkUtility.addFavoriteContent(getmContext(),
                        getLtdCommonDataOfDetail().getKey());
            } else {
                resp = SMNetworkUtility.removeFavoriteContent(getmContext(),
                        getLtdCommonDataOfDetail().getKey());
            }
            // Local state and database change only after the server reports success, so a failed
            // call leaves the star as it was.
            if (resp.getStatus()) {
                getLtdCommonDataOfDetail().updateFavouriteAndDB(getmContext());
            }
        }
        return resp;
    }

    /*
     * implementation of network stuff for playlist creation
     */
    private Response createPlaylistOnServer(String name) {
        // The parser turns the server reply into an id: a positive id means created, -3 means the
        // name already exists, and anything else is reported as invalid data. For example, id 17
        // is stored in playlistId and the audio is then added to playlist 17.
        Response resp = new Response(false, "", null);
        int id = Parser
                .parseCreatePlaylistAudioResponse(SMNetworkUtility
                        .createAudioPlaylist(getmContext(), name));
        if (id > 0) {
            // Written on the worker thread and read later in handleCreatePlaylistResult for the
            // analytics event.
            playlistId = id;
            resp = createPlaylistAndAdd(id, name);
        } else if (id == -3) {
            resp.setMessage(getmContext().getResources().getString(
                    R.string.error_msg_playlist_exists));
        } else {
            DebugHelper.printData("AudioDetailsFragActivity -> inputNewDailogPlaylistName",
                    "Invalid Playlist Id");
            resp.setMessage(getmContext().getResources().getString(Errors.INVALID_DATA.value()));
        }
        return resp;
    }

    /*
     * Animates the title and the description into view
     */
    private void animateHeaderIn() {
        UtilityAnimations.topToDown(getmContext(), titleLayout);
        UtilityAnimations.bottomToUp(getmContext(), txtDescription);
    }

    private void updateDescription() {
        if (txtDescription != null)
            txtDescription.setText(getLtdCommonDataOfDetail().getDescription());
    }

    private void updateStatusButtonText() {
        // A server status, when present, replaces the whole main button text, padded with one
        // space on each side.
        if (getLtdCommonDataOfDetail().getStatus() != null) {
            String statusTxtPrice = getButtonTextFromStatus(getLtdCommonDataOfDetail());
            btnDownloadAndPlay.setText(" " + statusTxtPrice + " ");
        }
    }

    private void setDownloadButtonText(String text) {
        // Setting the download or downloading label also resets the other buttons through
        // showPurchasedButtons.
        btnDownloadAndPlay.setText(text);
        showPurchasedButtons();
    }

    private void showDownloadButtonIfIdle() {
        // A main button hidden with INVISIBLE is shown again, but only when no download is
        // running.
        if (!getLtdCommonDataOfDetail().isDownloading() &&
                btnDownloadAndPlay.getVisibility() == View.INVISIBLE) {
            btnDownloadAndPlay.setVisibility(View.VISIBLE);
        }
    }

    private void downloadAllInBackground() {
        // Runs on the worker thread started by downloadAllWithProgress.
        enqueueAllMedia();
    }

    private void downloadAllWithProgress() {
        // The alert must be assigned before the thread starts, because enqueueAllMedia ends by
        // asking progressAlertHandler to dismiss progressAlert.
        showProgressAlert();
        new Thread(() -> downloadAllInBackground()).start();
    }

    private void updateDownloadingText() {
        // While a download runs, the main button reads "Downloading", overriding whatever the
        // save-state step set.
        if (getLtdCommonDataOfDetail().isDownloading()) {
            setDownloadButtonText(" " + getString(R.string.btn_downloading) + " ");
        }
    }

    private void startDownloadOrBundle(String sku) {
        // A bundle queues every missing file behind a progress alert; a single item queues one
        // request by its SKU.
        if (getLtdCommonDataOfDetail().isBundle()) {
            downloadAllWithProgress();
        } else {
            enqueueDownload(sku);
        }
    }

    private void markPartialAsDownloading() {
        // Only partial downloads are flagged here; a fresh download is flagged in enqueueDownload
        // after it is queued.
        if (getLtdCommonDataOfDetail().isPartialDownloaded()) {
            getLtdCommonDataOfDetail().setDownloading(true);
        }
    }

    private void enqueueDownload(String sku) {
        // The request carries the SKU, the item type's ordinal, the WAITING status ordinal, three
        // zeros and an empty string, with the item attached as the requested object.
        DownloadRequest request = new DownloadRequest(sku,
                getLtdCommonDataOfDetail().getType().ordinal(),
                DownloadingStatus.WAITING.ordinal(), 0, 0, 0, "");
        request.setRequestedObject(getLtdCommonDataOfDetail());
        DownloadingQueueManager.getInstance(getmContext()).addToQueue(request, getmContext());
        // Marking the item as downloading makes canDownload refuse a second enqueue and makes
        // updateDownloadingText show "Downloading".
        getLtdCommonDataOfDetail().setDownloading(true);
        // Listeners for the item's own type are told, and gift audio views are updated from the
        // same object.
        CommonListeners.getInstance().notifyListDataChanged(getLtdCommonDataOfDetail().getType());
        SMUtility.updateAndNotifyGiftAudios(getLtdCommonDataOfDetail());
    }

    private void updateFavoriteButton() {
        if (btnFavorite != null && getLtdCommonDataOfDetail() != null) {
            // Keeps the header star and the menu icon in step with the item's favorite flag.
            btnFavorite.setSelected(getLtdCommonDataOfDetail().isFavorite());
            updataFavorite();
        }
    }

    private void showPlaylistAddResult(Object result) {
        Response res = (Response) result;
        // On success the toast shows the message set by onAddedToPlaylist; on failure a dialog
        // shows the error message.
        if (res.getStatus()) {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
            UtilityToastAndDialog.showShortToast(getmContext(), res.getMessage());
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(), res.getMessage());
        }
    }

    private void focusListHeading() {
        if (listHeading != null) {
            listHeading.setFocusable(true);
            listHeading.requestFocus();
        }
    }

    @SuppressLint("NewApi")
    private void addToPlaylistAt(final int i, final List<AppPlayList> pList) {
        // performInBackground runs the network and database work off the main thread, callback
        // shows the result and sets the playlist button back to true, and finalResult checks for
        // an expired session.
        BGWorkerDefiner bgworker = new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {
                showPlaylistAddResult(result);
                setButtonState(getmBtnAddToPlaylist(), true);
            }

            @Override
            public void finalResult() {
                AppUtil.logoutUserIfSessionExpired(getmContext());
            }

            @Override
            public Object performInBackground() {
                return addAudioToPlaylistAt(i, pList);
            }
        };
        BGWorkerExecutor helper = new BGWorkerExecutor(bgworker, getmContext(), getString(R.string.at_msg_processing), true);
        // The task runs on AsyncTask's thread pool, so it can run alongside other tasks started
        // the same way, and the executor shows a processing message.
        helper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updatePlayButton() {
        // Bundles always count as present; a single item must be found on external storage, or
        // handleMissingFile marks it unsaved.
        if (getLtdCommonDataOfDetail().isBundle() || getLtdCommonDataOfDetail().checkExistanceOnExternalStorage()) {
            String playTxt = getPlayButtonText();
            // Some played duration gives the resume-style text from getPlayButtonText, otherwise
            // plain "Play"; either way delete becomes visible and watch is hidden.
            if (hasDurationPlayed()) {
                setPlayButton("     " + playTxt + "      ", View.VISIBLE, View.GONE);
            } else {
                setPlayButton("     " + getString(R.string.btn_play) + "      ", View.VISIBLE, View.GONE);
            }
        } else {
            handleMissingFile();
        }
    }

    // The server call must succeed before the local duplicate check and insert. If the pair
    // already exists locally or the insert fails, the response becomes a failure with the
    // already-exists message even though the server accepted it.
    private Response addAudioToPlaylistAt(int i, List<AppPlayList> pList) {
        DBAdapter db = DBAdapter.getInstance(getmContext());
        // Ids and the SKU become strings by concatenation with an empty string, so a null SKU
        // becomes the text "null".
        String playlistId = "" + pList.get(i).getId();
        String sku = "" + getLtdCommonDataOfDetail().getSku();

        Response resp = SMNetworkUtility.addAudioToPlaylist(getmContext(),
                getLtdCommonDataOfDetail().getKey(), playlistId);
        if (resp.getStatus()) {
            if (db.isPlaylistItemAlreadyExists(playlistId, sku)) {
                resp.setStatus(false);
                resp.setMessage(getmContext().getResources().getString(
                        R.string.error_msg_playlist_already_exists));
                return resp;
            }
            boolean isAdded = db.addPlayListItem(pList.get(i).getId(),
                    getLtdCommonDataOfDetail().getSku());
            if (isAdded) {
                onAddedToPlaylist(resp, playlistId);
            } else {
                resp.setStatus(false);
                resp.setMessage(getmContext().getResources().getString(
                        R.string.error_msg_playlist_already_exists));
            }
        }
        return resp;
    }

    private void updateCreditsText() {
        if (txtCredits != null) {
            // Credits show only for an unpurchased item whose getIsRedeemable is 1, as the label,
            // a colon and the count; in every other case the view is hidden, and nothing here
            // makes it visible again.
            if (!getLtdCommonDataOfDetail().isPurchased() && getLtdCommonDataOfDetail().getIsRedeemable() == 1) {
                txtCredits.setText(getmContext().getString(
                        R.string.tv_credit)
                        + ": "
                        + getLtdCommonDataOfDetail().getCreditsToredeem());

            } else {
                txtCredits.setVisibility(View.GONE);
            }
        }
    }

    private boolean canAddToQueue() {

        // Adding is allowed when no queue manager is running; otherwise the running manager's
        // canAddItems decides, and false leads startDownloadFlow to the queue-limit dialog.
        return !DownloadingQueueManager.isMangerAlive() || DownloadingQueueManager.getInstance(getmContext()).canAddItems();
    }

    private void setPlayButton(String text, int delVisibility, int watchVisibility) {
        btnDownloadAndPlay.setText(text);
        btnDelete.setVisibility(delVisibility);
        btnWatchInstantly.setVisibility(watchVisibility);
    }

    private Response createPlaylistAndAdd(int id, String name) {
        Response resp = new Response(false, "", null);
        String userId = UtilitySharedPreference.getInstance(getmContext()).getLTDUserId();
        // The local playlist row is created first with the server id and 0; only when that returns
        // non-null is the audio added on the server and then locally, as in addAudioToPlaylistAt.
        // A null result returns the default failure with an empty message.
        if (DBAdapter.getInstance(getmContext()).createPlayList(userId,
                name, id, 0) != null) {
            resp = SMNetworkUtility.addAudioToPlaylist(getmContext(), getLtdCommonDataOfDetail()
                    .getKey(), Integer.toString(id));
            if (resp.getStatus()) {
                if (DBAdapter.getInstance(getmContext()).isPlaylistItemAlreadyExists(
                        Integer.toString(id), getLtdCommonDataOfDetail().getSku())) {
                    resp.setStatus(false);
                    resp.setMessage(getmContext().getResources().getString(
                            R.string.error_msg_playlist_already_exists));
                    return resp;
                }

                boolean isAdded = DBAdapter.getInstance(getmContext()).addPlayListItem(id,
                        getLtdCommonDataOfDetail().getSku());
                if (isAdded) {
                    onAddedToPlaylist(resp, Integer.toString(id));

                } else {
                    resp.setStatus(false);
                    resp.setMessage(getmContext().getResources().getString(
                            R.string.error_msg_playlist_already_exists));
                }
            }
        }
        return resp;
    }

    private void updateButtonsBySaveState() {
        // Saved shows the playlist button and the play or resume text; not saved and not partial
        // gives "Download"; partial gives "Downloading".
        if (getLtdCommonDataOfDetail().isSaved()) {
            setButtonVisibiliy(getmBtnAddToPlaylist(), true);
            updatePlayButton();
        } else if (!getLtdCommonDataOfDetail().isPartialDownloaded()) {
            setDownloadButtonText(" " + getString(R.string.btn_download) + " ");
        } else if (getLtdCommonDataOfDetail().isPartialDownloaded()) {
            setDownloadButtonText(" " + getString(R.string.btn_downloading) + " ");
        }
    }

    private void applyFavoriteResult(Object result) {
        Response res = (Response) result;
        // On success the audio lists and gift views are refreshed and a success toast shown. On
        // failure the error dialog's callback runs syncFavoritesInBackground to resync local
        // favorites from the server.
        if (res.getStatus()) {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
            SMUtility.updateAndNotifyGiftAudios(getLtdCommonDataOfDetail());
            UtilityToastAndDialog.showShortToast(getmContext(),
                    getmContext().getString(R.string.dlg_msg_successfully_updated));
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(), res.getMessage(), this::syncFavoritesInBackground);
        }
    }

    private void loadThumbnail() {
        // initImageParams runs before the URL is read again, and an empty string is used if the
        // URL is null at that point.
        if (getLtdCommonDataOfDetail().getThumbnailURL() != null) {
            getLtdCommonDataOfDetail().initImageParams();
            final String url = getLtdCommonDataOfDetail().getThumbnailURL() != null ?
                    getLtdCommonDataOfDetail().getThumbnailURL() : "";
            BindingUtilityKt.loadAudioImage(thumbnailView, url);
        }
    }

    @SuppressLint("NewApi")
    private void createPlaylistNamed(final String name) {
        // The network is checked before any task starts; offline, a toast is shown and no request
        // is made.
        if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
            BGWorkerDefiner bgworker = new BGWorkerDefiner() {
                @Override
                public void callback(Object result) {
                    handleCreatePlaylistResult((Response) result);
                }

                @Override
                public void finalResult() {
                    AppUtil.logoutUserIfSessionExpired(getmContext());
                }

                @Override
                public Object performInBackground() {
                    return createPlaylistOnServer(name);
                }
            };
            BGWorkerExecutor helper = new BGWorkerExecutor(bgworker, getmContext(), getResources()
                    .getString(R.string.at_msg_processing), true);
            helper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            UtilityToastAndDialog.showShortToast(getmContext(),
                    getResources().getString(Errors.NETWORK_NO_AVILABLE.value()));
        }
    }

    private void showPriceButton() {
        // The unpurchased layout shows the price text, hides the playlist button with GONE, and
        // makes watch and delete INVISIBLE so they keep their layout space.
        setButtonVisibiliy(getmBtnAddToPlaylist(), false);
        String price = AppUtil.formatPrice(getLtdCommonDataOfDetail().getProductPrice());
        btnDownloadAndPlay.setText(price + "");
        btnWatchInstantly.setVisibility(View.INVISIBLE);
        btnDelete.setVisibility(View.INVISIBLE);
    }

    private void deleteSavedFileNow() {
        deleteSavedFile(getLtdCommonDataOfDetail());
    }

    private void updateWatchButtonText() {
        btnWatchInstantly.setText(getPlayButtonText());
    }

    private void deleteBundleFiles(AppCommonData obj) {
        DBAdapter db = DBAdapter.getInstance(getmContext().getApplicationContext());
        List<AppCommonData> mediaList = obj.getMediaData();
        // Tracks whether the player service holds any of the bundle's titles, so the player is
        // exited once after the loop rather than for each file.
        boolean videoPlayerUsingFile = false;
        for (int j = 0, size = mediaList.size(); j < size; j++) {
            AppCommonData video = mediaList.get(j);
            String url = video.getLocalFilePath();
            // Each media file's database status is updated whether or not its removal succeeded.
            if (AppFolders.removeFile(new File(url))) {
                DebugHelper.printData("Done", "Successfully delete");
            } else {
                DebugHelper.printData("Error", "Unable to delete");
            }
            db.updateFileExistanceStatusInDB(video);
            if (!videoPlayerUsingFile && AppPlayerService.getInstance() != null &&
                    OutsideCommunicator.hasAudioOfTitle(video.getTitle())) {
                videoPlayerUsingFile = true;
            }
        }
        // The bundle row itself is updated and marked unsaved only after all of its media files
        // have been processed.
        db.updateFileExistanceStatusInDB(obj);
        obj.setSaved(false);

        if (videoPlayerUsingFile) {
            OutsideCommunicator.exitPlayer(getmContext());
        }
    }

    private void showPlaylistDialog(String[] pNames, final List<AppPlayList> pList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getmContext());
        // Dialog indices map straight to pList because getNameOfPlaylist keeps positions; cancel
        // and back both set the playlist button back to true.
        builder.setTitle(getString(R.string.dlg_title_audio_playlists))
                .setItems(pNames, (di, i) -> onPlaylistSelected(pList, di, i))
                .setCancelable(true)
                .setIcon(R.drawable.more_playlist)
                .setNegativeButton(getString(R.string.btn_cancel), (di, i) -> onChooserCancelled(di, i))
                .setOnCancelListener(di -> onChooserDismissed(di));
        builder.create();
        builder.show();

    }

    /*
     * Deletes the saved file of a single content and stops it in the player if playing
     */
    private void deleteSingleFile(AppCommonData obj) {
        DBAdapter db = DBAdapter.getInstance(getmContext().getApplicationContext());
        String url = obj.getLocalFilePath();
        // The database status is updated even when the file could not be removed.
        if (AppFolders.removeFile(new File(url))) {
            DebugHelper.printData("Done", "Successfully delete");
        } else {
            DebugHelper.printData("Error", "Unable to delete");
        }
        obj.setSaved(false);
        db.updateFileExistanceStatusInDB(obj);
        notifyDelete(obj);
        // A title held by the running player service is removed and stopped; the match is by title
        // alone.
        if (AppPlayerService.getInstance() != null && OutsideCommunicator.hasAudioOfTitle(obj.getTitle()))
            OutsideCommunicator.removeAndStopAudio(getmContext(), obj.getTitle());
    }

    private void loadPlaylistsForAdd() {
        String userId = UtilitySharedPreference.getInstance(getmContext()).getLTDUserId();
        List<AppPlayList> pList = DBAdapter.getInstance(getmContext()).getAllPlayLists(userId);
        final String[] pNames = getNameOfPlaylist(pList);
        // Local playlists come first; only when none has a usable title is the server synced,
        // after which showPlaylistChooser reads the database again.
        if (pNames != null && pNames.length > 0) {
            showPlaylistDialog(pNames, pList);
        } else {
            loadPlaylistsFromServer(userId);
        }
    }

    private void checkAndStartDownload() {
        // External storage is checked only for purchased items, since only they go on to download
        // or play; an unpurchased item goes straight to the purchase dialog.
        if (getLtdCommonDataOfDetail().isPurchased()) {
            // Check External Storage
            if (AppFolders.checkForAppFolder(getmContext(),
                    getmContext().getString(R.string.error_msg_no_media_permission_download))) {
                startDownloadingOrPlaying();
            }
        } else
            startDownloadingOrPlaying();
    }

    private void showProgressAlert() {
        // The message is HTML from resources, and the object returned by show() is kept for the
        // later dismissal.
        progressAlert = new ProgressAlert(getmContext(),
                null, Html.fromHtml(getString(R.string.add_files_to_queue))).show();
    }

    private void startDownloadFlow() {
        String sku = getLtdCommonDataOfDetail().getSku();
        // canDownload needs a usable SKU and no running download. For example, the string "null"
        // with no download gives the no-data dialog, while a valid SKU during a download opens the
        // queue screen.
        if (canDownload(sku)) {
            if (canAddToQueue()) {
                startDownloadOrBundle(sku);
            } else {
                UtilityToastAndDialog.showDialogMessage(getmContext(),
                        getmContext().getString(R.string.dlg_title_queue_limitation_msg),
                        getmContext().getString(R.string.dlg_title_queue_limitation));
            }
        } else if (getLtdCommonDataOfDetail().isDownloading()) {
            // Already downloading: open the download queue
            startActivity(new Intent(getmContext(), DownloadingQueueActivity.class));
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(), getString(R.string.error_msg_no_data_available));
        }
    }

    /*
     * Show keyboard to the user
     */
    private void showKeyboardFor(final EditText inputName) {
        // Waits 100 ms on a Timer thread, asks for the keyboard once, then cancels the timer so
        // its thread ends.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getmContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(inputName, InputMethodManager.SHOW_IMPLICIT);
                }
                timer.cancel();
            }
        }, 100);

    }

    /*
     * Enqueue all media of the bundle that are not saved yet
     */
    private void enqueueAllMedia() {
        // Only media missing from external storage are queued, each with the bundle's type ordinal
        // and the media item attached.
        List<AppCommonData> mediaList = getLtdCommonDataOfDetail().getMediaData();
        for (int j = 0, size = mediaList.size(); j < size; j++) {
            AppCommonData video = mediaList.get(j);
            if (!video.checkExistanceOnExternalStorage()) {
                DownloadRequest request = new DownloadRequest(video.getSku(),
                        getLtdCommonDataOfDetail().getType().ordinal(),
                        DownloadingStatus.WAITING.ordinal(), 0, 0, 0, "");
                request.setRequestedObject(video);
                DownloadingQueueManager.getInstance(getmContext()).addToQueue(request, getmContext());
            }
        }
        // The bundle is flagged as downloading even when every file already existed and nothing
        // was queued.
        getLtdCommonDataOfDetail().setDownloading(true);
        // This runs on the worker thread started by downloadAllWithProgress. progressAlertHandler was created
        // with the fragment and is bound to that thread's looper, so the progress alert is
        // dismissed there rather than from the worker.
        progressAlertHandler.sendEmptyMessage(WHAT);
        // Send notification using listener to notify changing in a data
        CommonListeners.getInstance().notifyListDataChanged(getLtdCommonDataOfDetail().getType());
        SMUtility.updateAndNotifyGiftAudios(getLtdCommonDataOfDetail());
    }

    @SuppressLint("NewApi")
    private void syncFavoritesInBackground() {
        // Does nothing when offline. The toast reports success without checking a result, since
        // performInBackground always returns null.
        if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
            BGWorkerDefiner bgworker = new BGWorkerDefiner() {
                @Override
                public void callback(Object result) {
                    UtilityToastAndDialog.showShortToast(getmContext(),
                            getmContext().getString(R.string.dlg_msg_successfully_sync));
                }

                @Override
                public void finalResult() {
                    AppUtil.logoutUserIfSessionExpired(getmContext());
                }

                @Override
                public Object performInBackground() {
                    SMNetworkUtility.synchronizeLocalDatabaseFavorites(getmContext());
                    return null;
                }
            };
            BGWorkerExecutor helper = new BGWorkerExecutor(bgworker, getmContext(),
                    getmContext().getString(R.string.at_msg_processing), true);
            helper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /*
     * Hides the soft keyboard
     */
    private void hideKeyboard(EditText inputName) {
        ((InputMethodManager) getmContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputName.getWindowToken(), 0);
    }

    private void showPurchasedButtons() {
        // Delete is hidden and watch shown; the playlist button appears only for purchased items,
        // and setButtonVisibiliy still hides it for bundles.
        btnDelete.setVisibility(View.GONE);
        btnWatchInstantly.setVisibility(View.VISIBLE);
        if (getLtdCommonDataOfDetail().isPurchased()) {
            setButtonVisibiliy(getmBtnAddToPlaylist(), true);
        }
    }

    /*
     * Brings the audio player screen to front without changing playback
     */
    public void bringPlayerToFront(Context context) {
        Intent lIntent = new Intent(context, AppAudioPlayerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing player activity to the top instead of
        // stacking a new one.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("action", AppPlayerUtility.PlayerActions.DO_NOTHING.ordinal());
        context.startActivity(lIntent);
    }

    private void showCreatePlaylistDialog() {
        // The positive button validates the name and may create the playlist, and the negative one
        // only hides the keyboard; the keyboard is requested after the dialog is shown.
        AlertDialog.Builder alert = new AlertDialog.Builder(getmContext());
        alert.setTitle("Playlist");
        alert.setMessage(getString(R.string.msg_create_first_playlist));
        final EditText inputName = new EditText(getmContext());
        alert.setView(inputName);
        alert.setCancelable(true);
        alert.setPositiveButton("Create", (dialog, which) -> onCreatePlaylistConfirmed(inputName, dialog, which));
        alert.setNegativeButton("Cancel", (dialog, which) -> onCreatePlaylistCancelled(inputName, dialog, which));

        alert.show();
        showKeyboardFor(inputName);
    }

    private void handleMissingFile() {
        // A saved file that is missing is marked unsaved in memory and in the database, listeners
        // are told, and the main button returns to "Download" with delete hidden and watch shown.
        UtilityToastAndDialog.showDialogMessage(getmContext(),
                getmContext().getString(R.string.error_msg_file_not_found_on_external_storage));
        getLtdCommonDataOfDetail().setSaved(false);
        DBAdapter db = DBAdapter.getInstance(getmContext().getApplicationContext());
        db.updateFileExistanceStatusInDB(getLtdCommonDataOfDetail());
        notifyDataSetChanged();
        SMUtility.updateAndNotifyGiftAudios(getLtdCommonDataOfDetail());
        setPlayButton(" " + getString(R.string.btn_download) + " ", View.GONE, View.VISIBLE);
    }

    private boolean canDownload(String sku) {

        // The literal string "null" is rejected along with null and empty SKUs.
        return sku != null && sku.length() > 0 && !"null".equals(sku) && !getLtdCommonDataOfDetail().isDownloading();
    }

    private void onCreatePlaylistConfirmed(final EditText inputName, DialogInterface dialog, int which) {

        // verifyEditTextData returns null for rejected input, and then only the retry flag is set.
        // Names longer than 45 characters get the length dialog: 46 is refused, exactly 45 is
        // accepted.
        String pName = AppUtil.verifyEditTextData(getmContext(), inputName, true, true);
        hideKeyboard(inputName);
        if (pName == null) {
            retryPlaylistDialog = true;
            return;

        } else if (pName.length() > 45) {
            UtilityToastAndDialog.showDialogMessage(getmContext(),
                    getmContext().getString(R.string.dlg_msg_playlist_title_length_limit));
            retryPlaylistDialog = true;
            return;
        }
        createPlaylistNamed(pName);
    }

    private void onCreatePlaylistCancelled(EditText inputName, DialogInterface dialog, int which) {
        hideKeyboard(inputName);
    }

    void onAddedToPlaylist(Response resp, String playlistId) {
        // Replaces the server's message with the local success text shown in the toast, and tracks
        // the event with the playlist id as a string.
        resp.setMessage(getmContext().getResources().getString(
                R.string.msg_successfully_added_audio_to_playlist));
        AnalyticsTracker.getInstance().trackAddedToPlaylistEvent(getContext(), getLtdCommonDataOfDetail(), playlistId);
    }

    private boolean hasDurationPlayed() {
        // The duration is stored as a string: null or "0" counts as not played and "12" as played;
        // text that is not a number makes Integer.parseInt throw NumberFormatException.
        return getLtdCommonDataOfDetail().getDurationPlayed() != null && Integer.parseInt(getLtdCommonDataOfDetail().getDurationPlayed()) > 0;

    }

    @Override
    public void errorOccured(Context context, Errors error) {
        // Closes a showing alert and clears the downloading flag so canDownload allows a new
        // attempt, then passes getmContext rather than the given context to the base class.
        if (getAlert() != null && getAlert().isShowing()) {
            getAlert().dismiss();
            getAlert().cancel();
        }
        getLtdCommonDataOfDetail().setDownloading(false);
        super.errorOccured(getmContext(), error);
    }

    // No-op: broadcast events do not change this screen.
    @Override
    public void broadCastEvent(ObjectType type, ChangeEvents event, String status) {
    }

    // No-op: received data does not change this screen.
    @Override
    public void onDataReceived() {
    }

    private void onPlaylistSelected(List pList, DialogInterface dialog, int which) {
        // which is the tapped row, used directly as an index into pList.
        addToPlaylistAt(which, pList);
    }

    private void onChooserCancelled(DialogInterface dialog, int id) {
        setButtonState(getmBtnAddToPlaylist(), true);
    }

    private void onChooserDismissed(DialogInterface dialog) {
        setButtonState(getmBtnAddToPlaylist(), true);
    }

    private void loadPlaylistsFromServer(String userId) {
        // Syncs playlists from the server and, on success, runs showPlaylistChooser; no failure
        // callback is given here.
        UtilityPlaylist.syncPlaylistsFromServer(getmContext(), true, () -> showPlaylistChooser(userId), null);
    }

    private void showPlaylistChooser(String userId) {
        List<AppPlayList> pList = DBAdapter.getInstance(getmContext()).getAllPlayLists(userId);
        final String[] pNames = getNameOfPlaylist(pList);
        // If there is still no named playlist after syncing, the create-playlist dialog opens and
        // the playlist button is set back to true at once.
        if (pNames != null && pNames.length > 0) {
            showPlaylistDialog(pNames, pList);
        } else {
            showCreatePlaylistDialog();
            setButtonState(getmBtnAddToPlaylist(), true);
        }
    }

    @SuppressLint("NewApi")
    private void updateFavoriteAndSync() {
        // Shared by the header star and the favorite menu item. No network check is made here,
        // unlike createPlaylistNamed and syncFavoritesInBackground.
        BGWorkerDefiner bgworker = new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {
                applyFavoriteResult(result);
            }

            @Override
            public void finalResult() {
                AppUtil.logoutUserIfSessionExpired(getmContext());
            }

            @Override
            public Object performInBackground() {
                return toggleFavoriteOnServer();
            }
        };
        BGWorkerExecutor helper = new BGWorkerExecutor(bgworker, getmContext(),
                getString(R.string.at_msg_processing), true);
        helper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void handleCreatePlaylistResult(Response result) {
        // On success the audio lists are refreshed, the message is shown in a toast, and the
        // playlist creation is tracked.
        if (result.getStatus()) {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
            UtilityToastAndDialog.showShortToast(getmContext(), result.getMessage());
            AnalyticsTracker.getInstance().trackPlaylistAddedEvent(getContext(), playlistId != null ? playlistId.toString() : "");
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(), result.getMessage());
        }
    }

    // Keeps the item captured when the confirm dialog was built, so the deletion acts on that
    // object even if the screen's item was replaced in the meantime.
    class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        private AppCommonData obj;

        ConfirmDeleteListener(AppCommonData obj) {
            this.obj = obj;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteAfterConfirm(obj, dialog, which);
        }
    }

    private void deleteAfterConfirm(AppCommonData obj, DialogInterface dialog, int which) {
        deleteContent(obj);
    }

    private void deleteContent(AppCommonData obj) {
        // Delete audio/video
        if ((obj instanceof AudioData
                || obj instanceof GiftAudioData)
                && obj.isBundle()) {
            deleteBundleFiles(obj);
        } else {
            deleteSingleFile(obj);
        }

        // After deleting, the buttons are refreshed, any decrypted copy is removed, and both AUDIO
        // and GIFT_AUDIO listeners are told.
        setButtonText();
        AnalyticsTracker.getInstance().trackDeletedEvent(getContext(), getLtdCommonDataOfDetail());
        if (isDecrypted()) {
            setIsDecrypted(false);
            AppFolders.deleteHiddenFolder();
        }
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.GIFT_AUDIO);
    }

    public void updataFavorite() {
        // Does nothing until the menu exists or while there is no item.
        if (getLtdCommonDataOfDetail() != null) {
            if (favoriteMenuItem != null && getLtdCommonDataOfDetail().isFavorite()) {
                favoriteMenuItem.setIcon(R.drawable.fav_yes);
            } else if (favoriteMenuItem != null) {
                favoriteMenuItem.setIcon(R.drawable.fav_no);
            }
        }
    }

    private void launchBundleIfAllSaved() {
        Map<String, Integer> status = getLtdCommonDataOfDetail().getMediaDataSummary();
        // The two Integer counts are compared with equals: 3 of 3 saved launches the bundle
        // directly, while 2 of 3 shows a stream warning whose callback launches it.
        if (status.get("SAVED_MEDIA_FILES_COUNT").equals(status
                .get("TOTAL_MEDIA_FILES_COUNT"))) {
            launchBundleActivity();
        } else {
            UtilityToastAndDialog.showDialogMessageStreamWarning(getmContext(), this::launchBundleActivity);
        }

    }
}
