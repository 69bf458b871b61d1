/*
 * Base for detail screens that download or play one content item, held in ltdCommonData. Other
 * code reports progress through the handler: what == 1 asks for a button refresh, and any other
 * message carries two text lines for showUpdatedData. errorOccured routes each error to a retry
 * dialog, a button reset, or a message dialog. Retry calls startDownloadingOrPlayingContent and
 * cancel calls doneWorkForDialogCancel(false); both are empty hooks here. The hidden folder from
 * AppFolders is deleted on attach, on back and on destroy.
 */
package com.ixrino.basemediaapp.activities.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

/**
 * This class is the super class for all audios and library detail
 * screen and implements various common functions across all content sub
 * activities. This class deals with download queue opening, download cancellation and alert
 * dialog box features.
 */

public class AppCommonDetailActivity extends AppCommonActivity {

    /**
     * finishThis only closes the screen when this equals 5; setmIndicator sets it.
     */
    public int indicator;
    /**
     * The latest retry dialog; onDestroy dismisses it if it is still showing, so the window is not
     * leaked.
     */
    public AlertDialog alert;
    public AppCommonData ltdCommonData;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the main thread and may update views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 1 only refreshes the button, otherwise the message carries two text lines
            if (msg.what == 1) {
                setButtonText();
                return;
            }
            Bundle b = msg.getData();
            String text = b.getString("line1");
            String secondText = b.getString("line2");

            // Any first line that contains the substring "null" is dropped without updating; a
            // missing line1 would throw on contains.
            if (text.contains("null")) return;
            showUpdatedData(text, secondText);
        }
    };

    private void onRetryClicked(DialogInterface dialog, int which) {
            // A button click on an AlertDialog also dismisses it, so the retry path only needs to
            // restart the work.
            startDownloadingOrPlayingContent();
    }

    private void onCancelDialog(DialogInterface dialog) {
        // Reached on back or an outside touch, and also from the negative button, because that
        // button calls dialog.cancel().
        doneWorkForDialogCancel(false);
        dialog.dismiss();
    }

    /**
     * This function shows proper error message according to error code and
     * internet connectivity.
     */
    public void errorOccured(Context context, Errors error) {
        // The three errors that can be retried get the retry dialog. Low storage only resets the
        // button, with no message. Any other error resets the button and shows the text of its
        // string resource, from error.value().
        if (error == Errors.FILE_NOT_FOUND || error == Errors.NETWORK_WEAK
                || error == Errors.UNABLE_TO_DOWNLOAD_FILE)
            showTryAgainDialogBox(context, error);
        else if (error == Errors.EXTERNAL_STORAGE_INSUFFICIENT_SPACE) {
            setButtonText();
        } else {
            setButtonText();
            String errorMessage = context.getString(error.value());
            if (errorMessage != null) {
                UtilityToastAndDialog.
                        showDialogMessage(context, errorMessage);
            }
        }

    }

    public void executeFile() {
    }

    public void executeEncryptedFile() {
    }

    /**
     * Shows a dialog offering to try again or cancel
     */
    public void showTryAgainDialogBox(Context context, Errors error) {
        String message = context.getString(error.value());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dlg_title_network_weak));
        // The dialog is cancelable, so dismissing it with back also runs the cancel listener.
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton(getString(R.string.btn_try_again),
                        (dialog, which) -> onRetryClicked(dialog, which))
                .setNegativeButton(getString(R.string.btn_cancel),
                        (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> onCancelDialog(dialog));
        alert = builder.create();
        alert.show();
    }

    public void doneWorkForDialogCancel(boolean start) {
    }


    /**
     * Returns the handler
     */
    public Handler getmHandler() {
        return handler;
    }

    public AlertDialog getAlert() {
        return alert;
    }

    public void setmIndicator(int indicator) {
        this.indicator = indicator;
    }

    public void setButtonText() {

    }


    public AppCommonData getLtdCommonDataOfDetail() {
        return ltdCommonData;
    }

    public void setLtdCommonDataOfDetail(AppCommonData ltdCommonData) {
        this.ltdCommonData = ltdCommonData;
    }

    public void finishThis() {
        AppFolders.deleteHiddenFolder();
        // Any other indicator value only deletes the hidden folder and keeps the screen open.
        if (indicator == 5)
            finish();
    }

    public void showUpdatedData(String text, String secondText) {

    }


    @Override
    public void onBackPressed() {
        DebugHelper.printData("Now",
                "Common Activity back pressed");
        // Does not call super, so back closes the screen only through finishThis when the
        // indicator is 5.
        finishThis();
    }

    @Override
    public void onAttachedToWindow() {
        // Deletes the hidden folder before the inherited attach logic, which includes the version
        // update check.
        AppFolders.deleteHiddenFolder();
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes away, then deletes the
        // hidden folder.
        if (alert != null && alert.isShowing())
            alert.dismiss();
        AppFolders.deleteHiddenFolder();
        super.onDestroy();
    }

    /**
     * Open download queue
     */
    public void openDownloadQueue() {
        Intent intent = new Intent(this, DownloadingQueueActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // For version based update
        AppMediaApplication.checkForVersionUpdate(this, false);
        super.onResume();
    }

    public void startDownloadingOrPlayingContent() {

    }

    public void trackOpenEvent() {
        // Reports ltdCommonData as opened, so setLtdCommonDataOfDetail should be called before
        // this.
        AnalyticsTracker.getInstance().trackOpenedEvent(this, getLtdCommonDataOfDetail());
    }
}
