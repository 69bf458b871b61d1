/*
 * Base for detail screens of one media item held in commonDataOfDetail. It covers button labels,
 * local file deletion, decryption for playback, download progress, and purchase or credit
 * redemption. Download progress arrives through updateTheDownloadinDetails, which packs two text
 * lines into a Message for handler; handler also refreshes the button text on what == 1. Decrypted
 * copies live in a hidden folder that is removed on attach, on view destruction, on back and in
 * finishThis, and the decrypted flag records that a copy was started. Purchases and redemptions
 * run as AsyncTasks on the thread pool, and availableCredits caches the count from a background
 * worker, with -1 meaning not fetched yet.
 */
package com.ixrino.basemediaapp.fragments.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseConfirm;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseRequest;
import com.ixrino.basemediaapp.common.asynctasks.AsyncDecryptFile;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.download.DownloadingStatus;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.videos.VideoData;

import java.io.File;

import unnamed.PurchaseButtonListener;

/**
 * class to handle the common or main functionalities of child detail activities
 */
@SuppressLint("ValidFragment")
public class AppCommonDetailFragment extends AppFragment {

    /**
     * Handler to update the UI and data states
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // what == 1 only refreshes the button. Any other code, including the default 0 sent by
            // updateTheDownloadinDetails, is read as download progress carrying line1 and line2.
            if (msg.what == 1) {
                setButtonText();
            } else {
                Bundle bundle = msg.getData();
                String line1 = bundle.getString("line1");
                String line2 = bundle.getString("line2");
                // A first line containing the text null, as Java string concatenation produces
                // from a null value, is dropped without touching the UI.
                if (line1.contains("null")) {
                    return;
                }
                showUpdatedData(line1, line2);
            }
        }
    };
    /**
     * boolean flag to keep track of the download status of file
     */
    public boolean downloadingData;
    /**
     * boolean flag to keep track whether the downloaded file has been decrypted
     */
    public boolean decrypted;

    public int indicator = 0;

    public AppCommonData commonDataOfDetail;


    public boolean pressedBackToGoBack;

    public AlertDialog alert;

    /**
     * to keep the count of available redeemable credits
     */
    public int availableCredits = -1;


    /**
     * Static setter that also returns the stored count, so the credits worker callback can write
     * into the fragment that created it.
     */
    public static int updateAvailableCredits(AppCommonDetailFragment fragment, int credits) {
        fragment.availableCredits = credits;
        return credits;
    }

    /**
     * Removes the item's local file. It then clears the saved and partial flags and writes them to
     * the database even when removal failed, so stored state no longer claims a local copy. Any
     * decrypted copy goes with the hidden folder, and list observers for the item's type are told
     * to redraw.
     */
    public final void deleteLocalFile() {
        String path = commonDataOfDetail.getLocalFilePath();
        if (AppFolders.removeFile(new File(path))) {
            DebugHelper.printData("Done", "Successfully delete");
        } else {
            DebugHelper.printData("Error", "Unable to delete");
        }

        commonDataOfDetail.setSaved(false);
        commonDataOfDetail.setPartialDownloaded(false);
        DBAdapter.getInstance(getmContext().getApplicationContext()).updateFileExistanceStatusInDB(commonDataOfDetail);
        if (decrypted) {
            decrypted = false;
            AppFolders.deleteHiddenFolder();
        }
        CommonListeners.getInstance().notifyListDataChanged(commonDataOfDetail.getType());
    }

    public void checkAndGoBack() {
        finishThis();
    }

    /**
     * Cleanup hook reached on back, on view destruction and after either answer in the
     * cancel-download dialog; here it only deletes the hidden folder of decrypted copies.
     */
    public void finishThis() {
        AppFolders.deleteHiddenFolder();
    }

    /**
     * text for button to restart listening of a previously completed file
     */
    public String getSeeAgainText() {
        // Label for completed items, used by getButtonCurrentState.
        return getString(R.string.btn_play_again);
    }

    /**
     * getter to return if content is redeemable
     */
    public boolean isContentRedeemable() {
        // Returning false keeps the credits option hidden in showPurchaseDialog.
        return false;
    }

    /**
     * updates the button text; overridden by subclasses
     */
    public void setButtonText() {
    }

    /**
     * @param line1
     * @param line2
     * @description Method to update the textView and progress bar according to downloading details
     * here
     */
    public void showUpdatedData(String line1, String line2) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the activity as the context used later by dialogs, preferences and the database.
        setmContext(getActivity());
    }


    public void hideDownloadingBar() {

    }

    public void startDownloadingOrPlaying() {

    }

    public boolean isCurrentlyAudioPlaying() {
        // True when the stored currently playing title equals this item's title; with no item
        // loaded, that title is empty.
        String currentPlayingTitle = UtilitySharedPreference.getInstance(this.getmContext()).getCurrentlyPlayingAudio();
        return currentPlayingTitle.equals(getTitleOfDetail());
    }

    public String getPlayButtonText() {
        // The state-based label wins; getButtonText is the fallback when no item is loaded or no
        // state matches.
        if (getLtdCommonDataOfDetail() != null) {
            String buttonCurrentState = getButtonCurrentState();
            if (buttonCurrentState != null) {
                return buttonCurrentState;
            }
        }
        return getButtonText();
    }
    @Nullable
    public String getButtonCurrentState() {
        final String audioCurrentlyPlaying = UtilitySharedPreference.getInstance(getmContext()).getEncryptedPreference("PREFERENCE_CURRENTLY_PLAYING_AUDIO");

        // Checks below run in order and the first match wins. For example, an item not playing,
        // not completed, with a played duration of 30 returns the resume label even if it is also
        // on storage.
        final int lastSeekPosition = AppUtil.parseStringToInteger(getLtdCommonDataOfDetail().getDurationPlayed());
        // Text for audios
        if (getTitleOfDetail().equals(audioCurrentlyPlaying)) { // If same audio is in playing state

            return getString(R.string.tv_now_playnig);

        } else if (getLtdCommonDataOfDetail().isCompleted()) { // been listened completely
            return getSeeAgainText();
        } else if (lastSeekPosition > 0) { //partial listened
            return getString(R.string.btn_resume);
        } else if (getLtdCommonDataOfDetail().checkExistanceOnExternalStorage()) { // Not even started yet
            return getString(R.string.btn_play);
        } else if (getLtdCommonDataOfDetail() instanceof VideoData) {
            return getString(R.string.btn_watch_now);
        }
        // Reached by a non-video item that is not playing, not completed, unplayed and not on
        // external storage, so getPlayButtonText uses its fallback.
        return null;
    }

    public String getButtonText() {
        return getString(R.string.btn_listen_now);
    }

    public AppCommonData getLtdCommonDataOfDetail() {
        return commonDataOfDetail;
    }

    /**
     * Status is matched case-insensitively against the downloading, paused and waiting messages.
     * Any other status gives an empty string rather than null.
     */
    public String getButtonTextFromStatus(AppCommonData commonData) {
        // Condition check done here to show text on button
        if (commonData.getStatus().equalsIgnoreCase(
                DownloadingStatus.DOWNLOADING.message())) {
            return getString(R.string.btn_downloading);
        } else if (commonData.getStatus().equalsIgnoreCase(
                DownloadingStatus.PAUSED.message())) {
            return getString(R.string.btn_paused);
        } else if (commonData.getStatus().equalsIgnoreCase(
                DownloadingStatus.WAITING.message())) {
            return getString(R.string.btn_queued);
        }
        return "";
    }

    public boolean isDownloadingData() {
        return downloadingData;
    }

    /**
     * updates the visibility of the buttons
     */
    public void setButtonVisibility() {

    }


    public void setIsDownloadingData(boolean downloadigData) {
        this.downloadingData = downloadigData;
    }

    public boolean isDecrypted() {
        return decrypted;
    }

    public void setIsDecrypted(boolean isDecrypted) {
        this.decrypted = isDecrypted;
    }

    /**
     * method that should be called when cancel download is requested
     *
     * @param isResume
     */
    public void doneWorkForCancel(boolean isResume) {

    }

    public Handler getmHandler() {
        return handler;
    }



    public boolean ismPressedBackToGoBack() {
        return pressedBackToGoBack;
    }

    public void setmPressedBackToGoBack(boolean mPressedBackToGoBack) {
        this.pressedBackToGoBack = mPressedBackToGoBack;
    }

    public int getmIndicator() {
        return indicator;
    }

    public void setmIndicator(int mIndicator) {
        this.indicator = mIndicator;
    }

    public void setLtdCommonDataOfDetail(AppCommonData ltdCommonDataOfDetail) {
        this.commonDataOfDetail = ltdCommonDataOfDetail;
    }

    public void deleteSavedFile(AppCommonData commonData) {
        // The item is stored first so the confirmed deletion acts on it. The dialog is kept in
        // alert, and Cancel only closes it.
        this.commonDataOfDetail = commonData;
        AlertDialog.Builder builder = new AlertDialog.Builder(getmContext());
        builder.setMessage(getString(R.string.msg_confirm_deletion))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_ok),
                        (dialog, id) -> onDeleteConfirmed(dialog, id))
                .setNegativeButton(getString(R.string.btn_cancel), null);
        alert = builder.create();
        alert.show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        deleteLocalFile();
    }

    /**
     * Both answers call doneWorkForCancel, with true for OK and false for Cancel, then close the
     * dialog and go back through checkAndGoBack.
     */
    public void showDailogToUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getmContext());
        builder.setMessage(getString(R.string.msg_warning_downloading_will_be_cancelled))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_ok),
                        (dialog, id) -> onCancelDownloadConfirmed(dialog, id))
                .setNegativeButton(getString(R.string.btn_cancel),
                        (dialog, id) -> onCancelDownloadDeclined(dialog, id));
        alert = builder.create();
        alert.show();

    }

    private void onCancelDownloadConfirmed(DialogInterface dialog, int id) {
        doneWorkForCancel(true);
        dialog.cancel();
        checkAndGoBack();
    }

    private void onCancelDownloadDeclined(DialogInterface dialog, int id) {
        doneWorkForCancel(false);
        dialog.cancel();
        checkAndGoBack();
    }

    public void onBackPressed() {
        finishThis();
    }

    public void errorOccured(Context context, Errors error) {
        // Errors a retry may solve get the try-again dialog. Insufficient space only resets the
        // button text, and other errors reset it and show the error's string resource in a dialog.
        if (error == Errors.FILE_NOT_FOUND
                || error == Errors.NETWORK_WEAK
                || error == Errors.UNABLE_TO_DOWNLOAD_FILE) {
            showTryAgainDialogBox(context, error);
        } else if (error == Errors.EXTERNAL_STORAGE_INSUFFICIENT_SPACE) {
            setButtonText();
        } else {
            setButtonText();
            String msg = context.getString(error.value());
            if (msg != null) {
                UtilityToastAndDialog.showDialogMessage(context, msg);
            }
        }
    }

    public void showPurchaseDialog(final Context context, final AppCommonDetailFragment detailsFragment) {
        // Without a network connection no dialog is built, and a not-reachable message is shown
        // instead.
        if (SMNetworkUtility.isNetworkAvailable(this.getmContext())) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ui_dialog_purchase_token);
            TextView title = dialog.findViewById(R.id.ui_dialog_purchase_token_title);
            Button dialogCreditsButton = dialog.findViewById(R.id.ui_dialog_purchase_token_credit_btn);
            Button dialogPurchaseButton = dialog.findViewById(R.id.ui_dialog_purchase_token_purchase_btn);
            Button dialogCancel = dialog.findViewById(R.id.ui_dialog_purchase_token_btn);
            LinearLayout purchaseMessageBlock = dialog.findViewById(R.id.ui_dialog_purchase_token_message_block_purchase);
            ProgressBar purchaseProgressBar = dialog.findViewById(R.id.ui_dialog_purchase_token_progressBar_purchase);
            TextView tvCreditProcessMsg = dialog.findViewById(R.id.ui_dialog_purchase_token_credit_progress);
            dialogCreditsButton.setText(getString(R.string.btn_credit));
            // The credits path needs both the fragment to allow redemption and the item's
            // redeemable value to be non-zero. The credit count is then fetched at once; otherwise
            // the credits button and message block are hidden.
            if (isContentRedeemable() && getLtdCommonDataOfDetail().getIsRedeemable() != 0) {
                purchaseMessageBlock.setVisibility(View.VISIBLE);
                fetchCredits(context, purchaseMessageBlock, purchaseProgressBar, tvCreditProcessMsg, dialogCreditsButton);
            } else {
                dialogCreditsButton.setVisibility(View.GONE);
                purchaseMessageBlock.setVisibility(View.GONE);
            }
            title.setText(this.getString(R.string.dlg_title_purchase_media));
            dialogPurchaseButton.setOnClickListener(view -> onPurchaseRequested(dialog, view));
            dialogCreditsButton.setOnClickListener(new PurchaseButtonListener(this, context, purchaseMessageBlock,
                    purchaseProgressBar, tvCreditProcessMsg, dialogCreditsButton, dialog, detailsFragment));
            dialogCancel.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.cancel();
            });
            dialog.show();
            // The window layout is set after show(), so the dialog spans the screen width with a
            // height that fits its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            UtilityToastAndDialog.showDialogMessage(this.getmContext(), this.getmContext().getString(R.string.error_msg_network_not_reachable));
        }
    }

    private void onPurchaseRequested(Dialog dialog, View view) {
        requestPurchase(dialog);
    }

    public void redeemFromDialog(Context parentContext, LinearLayout messageBlock, ProgressBar purchaseProgressBar, TextView tvCreditsMsg, Button dialogCreditsButton, Dialog dialog, AppCommonDetailFragment detailFragment, View view) {
        onRedeemRequestedFromDialog(parentContext, messageBlock, purchaseProgressBar, tvCreditsMsg, dialogCreditsButton, dialog, detailFragment, view);
    }

    private void onRedeemRequestedFromDialog(Context parentContext, LinearLayout messageBlock, ProgressBar purchaseProgressBar, TextView tvCreditsMsg, Button dialogCreditsButton, Dialog dialog, AppCommonDetailFragment detailFragment, View view) {
        redeemCredits(parentContext, messageBlock, purchaseProgressBar, tvCreditsMsg, dialogCreditsButton, dialog, detailFragment);
    }

    public void setButtonState(Button button, Boolean isEnabled) {
        // Enabled and clickable are set together, so a disabled button also ignores taps.
        button.setEnabled(isEnabled);
        button.setClickable(isEnabled);
    }

    public void executeFile() {

    }

    public void executeEncryptedFile() {

    }

    @SuppressLint("NewApi")
    public void decrypteFile() {
        // executeFile runs before the check. If a decrypted copy was made and the hidden folder
        // still exists, the encrypted-file hook runs instead of decrypting again.
        executeFile();
        if (isDecrypted() && AppFolders.getIsHiddenFolderPresent()) {
            executeEncryptedFile();
        } else {
            File file = new File(getLtdCommonDataOfDetail().getHiddenPath(), "");
            // Creates the hidden directory so the decrypt task has somewhere to write the copy.
            file.mkdirs();

            String encryptedFilePath = getLtdCommonDataOfDetail().getLocalFilePath();
            String decryptedFilePath = getLtdCommonDataOfDetail().getHiddenFilePath();
            AsyncDecryptFile asyncDecryptFile = new AsyncDecryptFile(this, getmContext(), encryptedFilePath, decryptedFilePath);
            asyncDecryptFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The flag is set once the task is started, not when it finishes, so a later call sees
            // true while decryption may still be running.
            setIsDecrypted(true);
        }
        // Runs on both paths, so button visibility follows the new state.
        setButtonVisibility();
    }

    public AlertDialog getAlert() {
        return alert;
    }

    public void setAlert(AlertDialog alert) {
        this.alert = alert;
    }

    public void showTryAgainDialogBox(Context context, final Errors error) {
        // Used for retryable errors, and the title is the weak-network one whatever the error.
        String message = context.getString(error.value());
        AlertDialog.Builder builder = new AlertDialog.Builder(getmContext());
        builder.setTitle(getString(R.string.dlg_title_network_weak));
        // Try again restarts download or playback. Cancel calls dialog.cancel(), which fires the
        // cancel listener just as a back press on this cancelable dialog does, so the cancel work
        // runs with false.
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_try_again),
                        (dialog, id) -> onRetryConfirmed(dialog, id))
                .setNegativeButton(getString(R.string.btn_cancel),
                        (dialog, id) -> dialog.cancel())
                .setOnCancelListener(dialog -> onRetryCancelled(dialog));
        alert = builder.create();
        alert.show();
    }

    private void onRetryConfirmed(DialogInterface dialog, int id) {
        startDownloadingOrPlaying();
    }

    private void onRetryCancelled(DialogInterface dialog) {
        doneWorkForCancel(false);
        dialog.dismiss();
    }

    /**
     * Needs at least four values. For example, 2 MB, 10 MB, 20% and a fourth value give line1 "2
     * MB of 10 MB (20%)" and line2 as the fourth value; a null array sends nothing.
     */
    public void updateTheDownloadinDetails(String[] viewValue) {
        if (viewValue != null) {
            String value1 = viewValue[0];
            String value2 = viewValue[1];
            String value3 = viewValue[2];
            String value4 = viewValue[3];
            String textLine1 = value1 + " of " + value2 + " (" + value3 + ")";
            String textLine2 = "" + value4;

            // Now send the message
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("line1", textLine1);
            bundle.putString("line2",
                    textLine2);
            message.setData(bundle);
            // Sending through handler moves the view update onto the handler's thread, whichever
            // thread reports progress.
            handler.sendMessage(message);
        }

    }

    @NonNull
    public final String getTitleOfDetail() {
        // Returns an empty string rather than null when no item is set, so callers can compare
        // titles without a null check.
        if (getLtdCommonDataOfDetail() == null) {
            return "";
        }
        return getLtdCommonDataOfDetail().getTitle();
    }

    @Override
    public void onAttach(Activity activity) {
        // Removes any decrypted copy left from earlier before the fragment attaches.
        AppFolders.deleteHiddenFolder();
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        AppFolders.deleteHiddenFolder();
        finishThis();
        super.onDestroyView();
    }

    @Override
    public boolean onBackButtonPressed() {
        finishThis();
        return false;
    }

    @SuppressLint("NewApi")
    public final void requestPurchase(final Dialog dialog) {
        // Logs the request to analytics, starts the purchase request task on the thread pool, and
        // closes the dialog only when one was given.
        AnalyticsTracker.getInstance().trackPurchaseRequestedEvent(getContext(), getLtdCommonDataOfDetail());
        new AsyncCommonPurchaseRequest(getLtdCommonDataOfDetail(), 1, getmContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * Branches on the cached credit count. Below zero means it was never fetched, so a fetch
     * starts and the dialog stays open; zero shows the no-credit message and closes it. A positive
     * count, such as 3, starts AsyncCommonPurchaseConfirm for the item and closes the dialog.
     */
    public final void redeemCredits(Context context, LinearLayout messageBlock, ProgressBar purchaseProgressBar, TextView tvCreditsMsg, Button dialogCreditsButton, final Dialog dialog, AppCommonDetailFragment detailFragment) {
        //Analytics Event
        AnalyticsTracker.getInstance().trackRedeemRequestedEvent(getmContext(), commonDataOfDetail);
        if (this.availableCredits < 0) {
            fetchCredits(context, messageBlock, purchaseProgressBar, tvCreditsMsg, dialogCreditsButton);
        } else if (this.availableCredits == 0) {
            String string = this.getResources().getString(R.string.error_msg_no_redeem_credit);
            UtilityToastAndDialog.showDialogMessage(this.getmContext(), string);
            dialog.dismiss();
            dialog.cancel();
        } else {
            AsyncCommonPurchaseConfirm asynctask = new AsyncCommonPurchaseConfirm(this.getLtdCommonDataOfDetail(), detailFragment, this.getmContext(), null, true);
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dialog.dismiss();
            dialog.cancel();
        }

    }

    @SuppressLint("NewApi")
    public final void fetchCredits(Context context, LinearLayout messageBlock, ProgressBar purchaseProgressBar, TextView tvCreditsMsg, Button dialogCreditsButton) {
        // Each view is null-checked, and the progress bar and text only appear when the message
        // block exists; the fetch itself runs regardless.
        if (messageBlock != null) {
            messageBlock.setVisibility(View.VISIBLE);
            if (purchaseProgressBar != null) {
                purchaseProgressBar.setVisibility(View.VISIBLE);
            }
            if (tvCreditsMsg != null) {
                tvCreditsMsg.setVisibility(View.VISIBLE);
                tvCreditsMsg.setText(R.string.at_msg_retrieving_credits);
            }
        }
        BGWorkerDefiner worker = createCreditsWorker(messageBlock, purchaseProgressBar, tvCreditsMsg, dialogCreditsButton);
        // The worker runs on the thread pool, with the retrieving-credits text passed to the
        // executor.
        new BGWorkerExecutor(worker, context, context.getString(R.string.at_msg_retrieving_credits), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @NonNull
    public final BGWorkerDefiner createCreditsWorker(final LinearLayout messageBlock, final ProgressBar purchaseProgressBar, final TextView tvCreditsMsg, final Button dialogCreditsButton) {
        // performInBackground fetches the credits. callback passes that result and the dialog
        // views to AppUtil.getAvailableCredits, and the returned count replaces availableCredits
        // through updateAvailableCredits. finalResult does nothing.
        return new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {
                AppCommonDetailFragment.updateAvailableCredits(AppCommonDetailFragment.this,
                        AppUtil.getAvailableCredits(result, messageBlock, purchaseProgressBar, tvCreditsMsg, dialogCreditsButton));
            }

            @Override
            public Object performInBackground() {
                return AppUtil.getCredits();
            }

            @Override
            public void finalResult() {
            }
        };
    }
}
