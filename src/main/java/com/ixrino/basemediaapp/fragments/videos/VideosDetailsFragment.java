/*
 * Shows one video's details and drives its purchase, download, delete, play and favorite actions.
 * onCreateView inflates the layout, binds the views and attaches this fragment as their click
 * listener. onActivityCreated then reads the arguments, registers for change events and loads the
 * video from SharedVideoData by position. onResume fills the views through refreshDetails,
 * populateViews and setButtonText, which derive the button labels from the saved, partial,
 * downloading and status state of the detail object. Favorite changes run their network call on a
 * background worker and report back through handleFavoriteResult.
 */
package com.ixrino.basemediaapp.fragments.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.adapters.CommonDetailScreenHeadingAdapter;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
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
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;

@SuppressLint("ValidFragment")
public class VideosDetailsFragment extends AppCommonDetailFragment implements View.OnClickListener,
        ChangeObserver {

    /**
     * Shows the credits needed to redeem the video; updateCreditsText hides it once the video is
     * purchased or not redeemable.
     */
    public TextView creditsText;

    /**
     * Swapped with purchaseButton: showPurchasedContainer shows this one and hides the button, and
     * showPurchaseButton does the reverse.
     */
    public LinearLayout purchasedContainer;

    /**
     * Set in onCreateView from the hosting activity's intent.
     */
    public boolean asActivity;

    public Typeface typeface;

    public RelativeLayout headerAnimationTitle;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why every use checks it first.
     */
    public MenuItem favoriteMenuItem;

    public ImageView thumbnailImage;

    public TextView skuText;

    public TextView lengthText;

    public TextView releaseDateText;

    public ListView headingList;
    public TextView descriptionText;

    public Button purchaseButton;

    public Button downloadButton;

    public Button deleteButton;

    public Button watchInstantlyButton;

    public ImageButton favoriteButton;

    /**
     * Index into SharedVideoData; it is -1 until readConfigurationsFromBundle replaces it with the
     * "position" argument.
     */
    public int position = -1;

    /**
     * Blocking network call, run off the main thread by toggleFavoriteInBackground. It adds or
     * removes the favorite depending on the current local flag. Only a successful response updates
     * the local flag and database, so a failed request leaves local state as it was.
     */
    public final Response toggleFavorite() {
        Response response;
        if (!getLtdCommonDataOfDetail().isFavorite()) {
            response = SMNetworkUtility.addFavoriteContent(getmContext(),
                    getLtdCommonDataOfDetail().getKey());
        } else {
            response = SMNetworkUtility.removeFavoriteContent(getmContext(),
                    getLtdCommonDataOfDetail().getKey());
        }
        if (response.getStatus()) {
            getLtdCommonDataOfDetail().updateFavouriteAndDB(getmContext());
        }
        return response;
    }

    /**
     * Receives the value returned by toggleFavorite, so the cast holds for that worker. On
     * success, VIDEO list listeners are told to refresh. On failure, the server message is shown
     * with a callback that runs syncFavorites to realign local favorites.
     */
    public final void handleFavoriteResult(Object result) {
        Response object = (Response) result;
        if (object.getStatus()) {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.VIDEO);
            UtilityToastAndDialog.showShortToast(getmContext(), "Successfully updated!");
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(), object.getMessage(), () -> {
                syncFavorites();
            });
        }
    }

    /**
     * Does nothing until both the detail object and the menu item exist; otherwise the icon
     * mirrors the favorite flag.
     */
    public final void updateFavoriteMenuIcon() {
        if (getLtdCommonDataOfDetail() != null) {
            if (favoriteMenuItem != null && getLtdCommonDataOfDetail().isFavorite()) {
                favoriteMenuItem.setIcon(R.drawable.fav_yes);
            } else if (favoriteMenuItem != null) {
                favoriteMenuItem.setIcon(R.drawable.fav_no);
            }
        }
    }

    /**
     * Broadcast events are received but ignored; data changes arrive through onDataSetChanged
     * instead.
     */
    @Override
    public void broadCastEvent(ObjectType objectType,
                               ChangeEvents changeEvnt, String response) {

    }

    /**
     * Runs from onCreateView, before onActivityCreated loads the video, so the favorite state is
     * set here only if a detail object is already present. setButtonText sets it again later.
     */
    public final void initViews(View v) {
        purchasedContainer = (LinearLayout) v.findViewById(R.id.ui_video_details_container_after_purchase);
        descriptionText = (TextView) v.findViewById(R.id.ui_video_details_desc);
        lengthText = (TextView) v.findViewById(R.id.ui_video_details_length);
        skuText = (TextView) v.findViewById(R.id.ui_video_details_common_sku_title);
        releaseDateText = (TextView) v.findViewById(R.id.ui_video_details_common_release_date);
        deleteButton = (Button) v.findViewById(R.id.ui_video_details_btn_promo_delete);
        thumbnailImage = (ImageView) v.findViewById(R.id.ui_video_details_mediaIcon);
        downloadButton = (Button) v.findViewById(R.id.ui_video_details_downloadBtn);
        watchInstantlyButton = (Button) v.findViewById(R.id.ui_video_details_btn_watch_instantly);
        headerAnimationTitle = (RelativeLayout) v.findViewById(R.id.ui_detail_page_top_header_animation_title);
        favoriteButton = (ImageButton) v.findViewById(R.id.ui_detail_page_top_header_button_favorite);
        creditsText = (TextView) v.findViewById(R.id.ui_video_details_tv_credits_to_redeem);
        if (getLtdCommonDataOfDetail() != null) {
            favoriteButton.setSelected(getLtdCommonDataOfDetail().isFavorite());
        }
        purchaseButton = (Button) v.findViewById(R.id.ui_video_details_btn_purchase);
        // With purchasing off, the button is only greyed here; updatePurchaseState later removes
        // its click listener.
        if (!AppConfig.IS_PURCHASING_ON) {
            purchaseButton
                    .setBackgroundResource(R.drawable.grey_round_cornor_background);
        }
        headingList = (ListView) v.findViewById(R.id.ui_detail_page_top_header_top_list_heading_text);

        // Focus goes to the heading list so it receives key navigation first.
        if (headingList != null) {
            headingList.setFocusable(true);
            headingList.requestFocus();
        }
    }

    public boolean isAsActivity() {
        return asActivity;
    }

    @Override
    public boolean isContentRedeemable() {
        return AppConfig.SUPPORTS_VIDEOS_REDEMPTIONS;
    }

    /**
     * The order matters here. readConfigurationsFromBundle must set position before
     * getVideo(position) is called, and updatePurchaseState dereferences the detail object without
     * a null check. Only an InflateException is caught, and it shuts the app down through
     * TabController.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setmContext(getActivity());
            setIsDecrypted(false);
            typeface = SMUtility.getFileStreamTypeface(getmContext());

            readConfigurationsFromBundle();
            // Registers for three object types; onDestroyView removes the same three.
            CommonListeners.getInstance().addListeners(this, ObjectType.VIDEO);
            CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_VIDEO);
            CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_AUDIO);
            setLtdCommonDataOfDetail(SharedVideoData.getInstance().getVideo(position));
            updatePurchaseState();
            AnalyticsTracker.getInstance().trackOpenedEvent(getContext(), getLtdCommonDataOfDetail());
        } catch (InflateException e) {
            DebugHelper
                    .printException(e);
            TabController.exitApplicationDueToErrorOccur();
        }
    }

    /**
     * Runs before the view exists on first attach, so requestForFocus only acts when headingList
     * was already bound.
     */
    @Override
    public void onAttach(Activity activity) {
        requestForFocus();
        super.onAttach(activity);
    }

    /**
     * Dispatches by identity against the bound views. The favorite button and the menu item both
     * end in toggleFavoriteInBackground.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(purchaseButton)) {
            showPurchaseDialog(getmContext(), this);
        } else if (v.equals(downloadButton)) {
            onDownloadClick();
        } else if (v.equals(deleteButton)) {
            deleteDownloadedFile();
        } else if (v.equals(watchInstantlyButton)) {
            playVideo();
        } else if (v.equals(favoriteButton)) {
            toggleFavoriteInBackground();
        }
    }

    /**
     * Clearing first leaves only the mark_favorite item. The stored item lets later refreshes
     * update its icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.mark_favorite, menu);
        favoriteMenuItem = menu.findItem(R.id.mark_favorite);
        updateFavoriteMenuIcon();
    }

    /**
     * Assumes the host is an AppCompatActivity with a support action bar; the casts and the
     * getSupportActionBar calls fail otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_videos_details, container,
                false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_TITLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setIsAsActivity(SMUtility.openedAsActivity(getActivity().getIntent()));
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onDataReceived() {

    }

    /**
     * Reloads the detail object by key from SharedVideoData, so changes made elsewhere replace the
     * cached copy. It then posts message 1 to the handler, if one exists.
     */
    @Override
    public void onDataSetChanged() {
        if (getLtdCommonDataOfDetail() != null) {
            setLtdCommonDataOfDetail(SharedVideoData.getInstance().getSpecificVideo(
                    getLtdCommonDataOfDetail().getKey()));
        }
        if (getmHandler() != null) {
            getmHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Hides the menu item so it does not linger after the view is gone.
     */
    @Override
    public void onDestroyView() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.VIDEO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_VIDEO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_AUDIO);
        setIsDecrypted(false);
        if (favoriteMenuItem != null) {
            favoriteMenuItem.setVisible(false);
        }
        super.onDestroyView();
    }

    /**
     * Returns true for every item, so menu events are always reported as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mark_favorite) {
            toggleFavoriteInBackground();
        }

        return true;
    }

    /**
     * refreshDetails runs before super.onResume, so the views are filled before the header and
     * description animations are applied.
     */
    @Override
    public void onResume() {
        refreshDetails();
        UtilityAnimations.topToDown(getmContext(), headerAnimationTitle);
        UtilityAnimations.bottomToUp(getmContext(), descriptionText);
        super.onResume();
    }

    /**
     * Requires arguments to be set. A missing "position" or "type" key reads as 0 through
     * Bundle.getInt.
     */
    public void readConfigurationsFromBundle() {
        Bundle args = getArguments();

        position = args.getInt("position");
        setmIndicator(args.getInt("type"));
    }

    public void requestForFocus() {
        if (headingList != null) {
            headingList.setFocusable(true);
            headingList.requestFocus();
        }
    }

    /**
     * Called from populateViews and executeFile. The download button is made visible again only
     * when no download is in progress. Credits text is refreshed in both purchase branches. An
     * IllegalStateException, which getString raises when the fragment is detached, is logged
     * instead of crashing.
     */
    @Override
    public void setButtonText() {
        try {
            if (getLtdCommonDataOfDetail() != null) {

                if (!getLtdCommonDataOfDetail().isDownloading()) {
                    if (downloadButton.getVisibility() == View.INVISIBLE) {
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
                if (favoriteButton != null) {
                    favoriteButton.setSelected(getLtdCommonDataOfDetail().isFavorite());
                    updateFavoriteMenuIcon();
                }
                updateDownloadButton();

                if (!getLtdCommonDataOfDetail().isPurchased()) {
                    showPurchaseButton();
                    updateCreditsText();
                } else {
                    showPurchasedContainer();
                    updateCreditsText();
                }
            }

        } catch (IllegalStateException e) {
            DebugHelper.printAndTrackException(e);
        }

    }

    /**
     * Later assignments override earlier ones: a non-null status wins over the downloading flag,
     * which wins over the saved or partial text. For example, a saved file that still exists gets
     * the play text and a visible delete button from updateSavedFileState; if a status is also
     * set, only the label is then replaced by getButtonTextFromStatus.
     */
    public final void updateDownloadButton() {
        if (downloadButton != null && getLtdCommonDataOfDetail() != null) {
            if (getLtdCommonDataOfDetail().isSaved()) {
                updateSavedFileState();
            } else if (!getLtdCommonDataOfDetail().isPartialDownloaded()) {
                downloadButton.setText(" " + getString(R.string.btn_download) + " ");
                hideDeleteButton();
            } else if (getLtdCommonDataOfDetail().isPartialDownloaded()) {
                downloadButton.setText(" " + getString(R.string.btn_downloading) + " ");
                hideDeleteButton();
            }
            if (getLtdCommonDataOfDetail().isDownloading()) {
                downloadButton.setText(" " + getString(R.string.btn_downloading) + " ");
                hideDeleteButton();
            }

            if (getLtdCommonDataOfDetail().getStatus() != null) {
                downloadButton.setText(" " + getButtonTextFromStatus(getLtdCommonDataOfDetail())
                        + " ");
            }
        }
    }

    /**
     * If the file is missing, the saved flag is cleared and written to the database. The next
     * refresh then takes the not-saved path and offers Download again.
     */
    public final void updateSavedFileState() {
        if (getLtdCommonDataOfDetail().checkExistanceOnExternalStorage()) {
            downloadButton.setText("     " + getPlayButtonText() + "      ");
            deleteButton.setVisibility(View.VISIBLE);
            watchInstantlyButton.setVisibility(View.GONE);
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(),
                    getmContext().getString(R.string.error_msg_file_not_found_on_external_storage));
            getLtdCommonDataOfDetail().setSaved(false);
            DBAdapter.getInstance(getmContext().getApplicationContext())
                    .updateFileExistanceStatusInDB(getLtdCommonDataOfDetail());
            downloadButton.setText(" " + getString(R.string.btn_download) + " ");
            hideDeleteButton();
        }
    }

    /**
     * Runs in onActivityCreated, after setListeners in onCreateView. Nulling the click listener
     * here therefore overrides the one attached earlier, so a disabled purchase button stays
     * inert.
     */
    public final void updatePurchaseState() {
        if (!getLtdCommonDataOfDetail().isPurchased()) {
            purchaseButton.setText(AppUtil.formatPrice(getLtdCommonDataOfDetail().getProductPrice()));
            showPurchaseButton();
        } else {
            showPurchasedContainer();
        }
        // Purchasing disabled: grey out the purchase button and make it inert
        if (!AppConfig.IS_PURCHASING_ON && !getLtdCommonDataOfDetail().isPurchased()) {
            purchaseButton.setBackgroundDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.grey_round_cornor_background));
            purchaseButton.setOnClickListener(null);
        }
    }

    /**
     * Shows credits only for an unpurchased video whose redeemable flag equals 1. Once set to
     * GONE, nothing in this class makes the view visible again.
     */
    public final void updateCreditsText() {
        if (creditsText != null) {
            if (!getLtdCommonDataOfDetail().isPurchased()
                    && getLtdCommonDataOfDetail().getIsRedeemable() == 1) {
                creditsText.setText(getmContext().getString(R.string.tv_credit) + ": "
                        + getLtdCommonDataOfDetail().getCreditsToredeem());
            } else {
                creditsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only restores a download button left INVISIBLE; a GONE button is not touched.
     */
    @Override
    public void setButtonVisibility() {
        if (downloadButton.getVisibility() == View.INVISIBLE) {
            downloadButton.setVisibility(View.VISIBLE);
        }

    }

    public void setIsAsActivity(boolean openedAsActivity) {
        this.asActivity = openedAsActivity;
    }

    /**
     * Requires initViews to have found all five buttons; a missing view id causes a
     * NullPointerException here.
     */
    public final void setListeners() {
        downloadButton.setOnClickListener(this);

        purchaseButton.setOnClickListener(this);
        watchInstantlyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * Streaming needs a connection; without one, only a long toast is shown.
     */
    public final void playVideo() {
        if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
            UtilityPlayer.playVideo(getLtdCommonDataOfDetail(), requireActivity());
        } else {
            UtilityToastAndDialog.showLongToast(getmContext(), getString(R.string.error_msg_network_not_reachable));
        }
    }

    /**
     * Marking a partial download as downloading first steers downloadOrOpenQueue to the queue
     * screen. For example, a partial, unsaved video gets the downloading flag set, then fails the
     * first check in downloadOrOpenQueue because it is downloading, and so openDownloadingQueue
     * runs instead of queueing it again. A saved file goes to decrypteFile instead.
     */
    @Override
    public void startDownloadingOrPlaying() {
        if (getLtdCommonDataOfDetail() != null) {
            if (getLtdCommonDataOfDetail().isPartialDownloaded()) {
                getLtdCommonDataOfDetail().setDownloading(true);
            }
            if (!getLtdCommonDataOfDetail().isSaved()) {
                downloadOrOpenQueue();
            } else {
                decrypteFile();
            }
        }
    }

    /**
     * Purchased content must pass the app folder check, which reports the media permission
     * message, before downloading or playing. Unpurchased content goes straight through.
     */
    public final void onDownloadClick() {
        if (getLtdCommonDataOfDetail().isPurchased()) {
            if (AppFolders.checkForAppFolder(getmContext(),
                    getmContext().getString(R.string.error_msg_no_media_permission_download))) {
                startDownloadingOrPlaying();
            }
        } else {
            startDownloadingOrPlaying();
        }
    }

    public final void openDownloadingQueue() {
        startActivity(new Intent(getmContext(), DownloadingQueueActivity.class));
    }

    public final void deleteDownloadedFile() {
        deleteSavedFile(getLtdCommonDataOfDetail());
        DebugHelper.printData("Video Screen", AppUtil.getCurrentDateTime() + "");
        AnalyticsTracker.getInstance().trackDeletedEvent(getContext(), getLtdCommonDataOfDetail());
    }

    /**
     * Sets the downloading flag and notifies list listeners before the request is handed to the
     * queue manager. Other screens therefore show the item as downloading even while it is
     * waiting.
     */
    public final void queueDownload() {
        DownloadRequest request = new DownloadRequest(getLtdCommonDataOfDetail().getKey(),
                getLtdCommonDataOfDetail().getType().ordinal(), DownloadingStatus.WAITING.ordinal(),
                0, 0, 0, "");
        request.setRequestedObject(getLtdCommonDataOfDetail());
        getLtdCommonDataOfDetail().setDownloading(true);
        CommonListeners.getInstance().notifyListDataChanged(getLtdCommonDataOfDetail().getType());
        DownloadingQueueManager.getInstance(getmContext()).addToQueue(request, getmContext());
    }

    /**
     * When the queue manager is not alive, the item is queued without a capacity check. Otherwise
     * it is queued only while canAddItems allows it, and a limit dialog is shown when it does not.
     */
    public final void checkQueueAndDownload() {
        if (!DownloadingQueueManager.isMangerAlive()
                || DownloadingQueueManager.getInstance(getmContext()).canAddItems()) {
            queueDownload();
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(),
                    getmContext().getString(R.string.dlg_title_queue_limitation_msg),
                    getmContext().getString(R.string.dlg_title_queue_limitation));
        }
    }

    /**
     * A local file name that is null, empty or the literal text "null" counts as no data. An item
     * already downloading opens the queue screen instead of being added again.
     */
    public final void downloadOrOpenQueue() {
        String fileName = getLtdCommonDataOfDetail().getFileNameLocal();

        if (fileName != null && fileName.length() > 0 && !"null".equals(fileName)
                && !getLtdCommonDataOfDetail().isDownloading()) {
            checkQueueAndDownload();
        } else if (getLtdCommonDataOfDetail().isDownloading()) {
            openDownloadingQueue();
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(),
                    getString(R.string.error_msg_no_data_available));
        }
    }

    public final void showPurchasedContainer() {
        purchaseButton.setVisibility(View.GONE);
        purchasedContainer.setVisibility(View.VISIBLE);
    }

    /**
     * toggleFavorite runs on the thread pool while BGWorkerExecutor shows the processing message.
     * callback passes its Response to handleFavoriteResult, and finalResult logs the user out if
     * the session has expired.
     */
    @SuppressLint("NewApi")
    public final void toggleFavoriteInBackground() {
        BGWorkerDefiner worker = new BGWorkerDefiner() {

            @Override
            public void callback(Object result) {
                handleFavoriteResult(result);
            }

            @Override
            public void finalResult() {
                AppUtil.logoutUserIfSessionExpired(getmContext());
            }

            @Override
            public Object performInBackground() {
                return toggleFavorite();
            }
        };

        new BGWorkerExecutor(worker, getmContext(), getString(R.string.at_msg_processing), true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BGWorkerDefiner[0]);
    }

    /**
     * Without a detail object, only an error dialog is shown; no view is touched.
     */
    public final void refreshDetails() {
        if (getLtdCommonDataOfDetail() != null) {
            populateViews();
            BindingUtilityKt.loadVideoImage(thumbnailImage,
                    getLtdCommonDataOfDetail().getThumbnailURL());
        } else {
            UtilityToastAndDialog.showDialogMessage(getmContext(),
                    getmContext().getString(R.string.error_msg_no_data_available));
        }
    }

    /**
     * Length is skipped when it equals the empty string. The release date is parsed to a timestamp
     * and then formatted with the full month name. setButtonText runs last so the buttons match
     * the freshly shown data.
     */
    public final void populateViews() {
        try {
            if (headingList != null) {
                headingList.setAdapter(new CommonDetailScreenHeadingAdapter(getLtdCommonDataOfDetail()
                        .getTitle()));
                ((AppCompatActivity) getActivity()).getSupportActionBar()
                        .setTitle(getLtdCommonDataOfDetail().getTitle());
                headingList.setFocusable(true);
                headingList.requestFocus();
            }
            if (lengthText != null && !"".equals(getLtdCommonDataOfDetail().getLength())) {
                lengthText.setTypeface(typeface);
                lengthText.setText(getString(R.string.tv_duration)
                        + getLtdCommonDataOfDetail().getLength());
            }
            if (skuText != null) {
                skuText.setText(getLtdCommonDataOfDetail().getSku());
            }
            if (releaseDateText != null) {
                releaseDateText.setText(AppUtil
                        .convertDateToStringWithFullMonth(UtilitySorting.convertStringToTimestamp(getLtdCommonDataOfDetail()
                                .getReleaseDate())));

            }
            if (descriptionText != null) {
                descriptionText.setTypeface(typeface);
                descriptionText.setText(getLtdCommonDataOfDetail().getDescription());
                descriptionText.setMovementMethod(new ScrollingMovementMethod());
            }
            setButtonText();
        } catch (IllegalStateException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    /**
     * When no local copy can be deleted, the watch button takes its place to offer streaming.
     */
    public final void hideDeleteButton() {
        deleteButton.setVisibility(View.GONE);
        showWatchButton();
    }

    public final void showWatchButton() {
        String text = getPlayButtonText();
        watchInstantlyButton.setVisibility(View.VISIBLE);
        watchInstantlyButton.setText(text);
    }

    /**
     * INVISIBLE rather than GONE keeps the purchased container's layout space.
     */
    public final void showPurchaseButton() {
        purchaseButton.setVisibility(View.VISIBLE);
        purchasedContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing without a network connection. Otherwise it syncs local favorites on the thread
     * pool and shows a short toast when done.
     */
    @SuppressLint("NewApi")
    public final void syncFavorites() {
        if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
            BGWorkerDefiner syncingFavorite = new BGWorkerDefiner() {

                @Override
                public void callback(Object result) {
                    Toast.makeText(getmContext(), "Successfully Sync!", Toast.LENGTH_SHORT).show();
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

            new BGWorkerExecutor(syncingFavorite, getmContext(),
                    getmContext().getString(R.string.at_msg_processing), true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BGWorkerDefiner[0]);
        }

    }

    /**
     * Clears the downloading flag so the next refresh stops labelling the video as downloading.
     * Requires a non-null detail object.
     */
    @Override
    public void errorOccured(Context context, Errors error) {
        if (getAlert() != null && getAlert().isShowing()) {
            getAlert().dismiss();
            getAlert().cancel();
        }
        getLtdCommonDataOfDetail().setDownloading(false);
        super.errorOccured(getmContext(), error);
    }

    /**
     * Plays the saved copy only when the detail object exists and is saved, then records it as
     * recently played under "video".
     */
    @Override
    public void executeEncryptedFile() {
        if (getLtdCommonDataOfDetail() != null && getLtdCommonDataOfDetail().isSaved()) {
            SMUtility.playAudioVideo(getLtdCommonDataOfDetail(), false, getmContext(), null);
            getLtdCommonDataOfDetail().updateRecentlyPlayedContentInfo(getmContext(), "video");
        }
    }

    /**
     * VIDEO lists are notified and the alert is closed before the base class handles the file. The
     * downloading flag is then cleared and the buttons are relabelled.
     */
    @Override
    public void executeFile() {
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.VIDEO);
        if (getAlert() != null && getAlert().isShowing()) {
            getAlert().dismiss();
            getAlert().cancel();
        }
        super.executeFile();
        getLtdCommonDataOfDetail().setDownloading(false);
        setButtonText();
    }

    /**
     * Unregisters listeners and drops the detail object before the base class finishes the screen.
     */
    @Override
    public void finishThis() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.VIDEO);
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_VIDEO);
        setLtdCommonDataOfDetail(null);
        super.finishThis();
    }

    /**
     * Label the base class uses for the watch action on this screen.
     */
    @Override
    public String getButtonText() {
        return getString(R.string.btn_watch_now);
    }

    @Override
    public String getSeeAgainText() {
        return getString(R.string.btn_see_again);
    }

}
