/*
 * Runs a DataManager's getFreshData off the main thread, optionally under a cancellable progress
 * dialog whose text the manager can change while it works. The manager sends progress bundles to
 * progressHandler, which republishes them through publishProgress so onProgressUpdate updates the
 * dialog. listenerHandler, when given, receives 1 as work starts, 0 when it ends and 3 when it
 * ended with an error. Some error kinds open a Try again dialog that starts a fresh task with the
 * same settings; success calls the manager's showRefreshData.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.DataManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

public class AsyncCommonDataFetcher extends AsyncTask<Void, Bundle, Void> implements DialogInterface.OnCancelListener {
    public Context context;
    public ProgressAlert progressAlert;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the task; each message's Bundle is passed straight to publishProgress.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            publishProgress(bundle);
        }
    };
    public boolean forceRefresh;
    public DataManager<?> dataManager;
    public Errors error;
    public String message;
    public Boolean showProgress;
    public Handler listenerHandler;

    public AsyncCommonDataFetcher(Context context, DataManager<?> dataManager, boolean forceRefresh, String message, boolean showProgress, Handler listenerHandler) {
        this.context = context;
        this.dataManager = dataManager;
        this.forceRefresh = forceRefresh;
        // The loading text is the default; a non-null, non-empty message argument replaces it
        // below.
        this.message = context.getString(R.string.at_msg_loading_content);
        this.showProgress = showProgress;
        this.listenerHandler = listenerHandler;

        if (message != null && message.length() > 0) {
            this.message = message;
        }
    }

    /**
     * A new task is built because an AsyncTask instance can execute only once; it runs on the
     * thread pool executor with the already resolved message.
     */
    private void retryFetch(DialogInterface dialog, int which) {
        new AsyncCommonDataFetcher(context, dataManager, forceRefresh, message, showProgress, listenerHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(false) does not interrupt getFreshData; AsyncTask then calls onCancelled instead
        // of onPostExecute, so the 0 and 3 messages and showRefreshData are skipped for that run.
        cancel(false);
    }

    @Override
    public void onPreExecute() {
        if (showProgress) {
            progressAlert = new ProgressAlert(context, null, Html.fromHtml(message)).setOnCancelListener(this).show();
        }
    }

    /**
     * Only the listed network, file, session and storage errors offer a retry; a time-skew error
     * shows a plain message; any other value, and null, shows nothing.
     */
    public void showError() {
        if (error == null) {
            return;
        }
        String dlgTitle = context.getString(R.string.dlg_title_error);
        switch (error) {
            case NETWORK_NO_AVILABLE:
            case NETWORK_WEAK:
            case FILE_NOT_FOUND:
            case SMUGMUG_SESSION_EXPIRED:
            case CLOUD_MLM_SESSION_EXPIRED:
            case UNABLE_TO_STORE_IN_DB:
                showTryAgainDialogBox(dlgTitle, context.getString(error.value()));
                break;
            case S3_TIME_SKEW:
                UtilityToastAndDialog.showDialogMessage(context, context.getString(error.value()));
                break;
            default:
                break;
        }
    }

    public void showTryAgainDialogBox(String title, String message) {
        // The context is cast to Activity, so it must be one; no dialog is shown while the
        // activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
            dlgBuilder.setTitle(title);
            // set dialog message
            dlgBuilder.setMessage(message).setCancelable(true).setPositiveButton(context.getString(R.string.btn_try_again), (dialog, which) -> retryFetch(dialog, which)).setNegativeButton(context.getString(R.string.btn_cancel), (dialog, id) -> dialog.cancel());
            // create alert dialog
            AlertDialog alertDialog = dlgBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        if (dataManager != null) {
            //Send a message to listenerHandler that the progress has started.
            if (listenerHandler != null) {
                listenerHandler.sendEmptyMessage(1);
            }
            error = dataManager.getFreshData(context, forceRefresh, progressHandler);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        //Send a message to listenerHandler that the work is finished
        if (listenerHandler != null) {
            listenerHandler.sendEmptyMessage(0);
        }

        // If dataManager was null, error stays null, which is not NO_ERROR: showError returns at
        // once and message 3 is still sent.
        if (error != Errors.NO_ERROR) {
            showError();
            //Send a message to listenerHandler that the fetch ended with an error
            if (listenerHandler != null) {
                listenerHandler.sendEmptyMessage(3);
            }
        } else {
            dataManager.showRefreshData();
        }

        try {
            SMUtility.hideDialog(progressAlert);
        } catch (IllegalArgumentException e) {
            DebugHelper.printException(e);
        } finally {
            AppUtil.logoutUserIfSessionExpired(context);
        }
    }

    @Override
    public void onProgressUpdate(Bundle... values) {

        if (values[0] != null && progressAlert != null) {
            // The text is read under the key PROGRESS_MESSAGE_KEY and rendered as HTML.
            progressAlert.updateBodyText(Html.fromHtml(values[0].getString("PROGRESS_MESSAGE_KEY")));

        }
    }
}
