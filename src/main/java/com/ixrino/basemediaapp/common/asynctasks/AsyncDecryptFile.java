/*
 * Decrypts the file at sourcePath into destinationPath on a background thread, optionally showing
 * a percentage dialog, then opens the result or reports why it could not. doInBackground compares
 * the source file's size with free external storage; if it fits, it calls
 * EncryptionAndDownloadManager.fixedSizedDecryption, passing this task as an argument.
 * updateProgress clamps a percentage and posts it to the handler, which writes it to the dialog's
 * bar and text. onPostExecute closes the dialog and acts on messageType: 0 runs
 * executeEncryptedFile, while the other codes report an error where they have one and delete the
 * hidden folder.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonDetailActivity;
import com.ixrino.basemediaapp.common.encryption.EncryptionAndDownloadManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.storage.ExternalStorageHandler;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;

import java.io.File;

/**
 * Decrypts a file in the background while showing a progress dialog.
 */
public class AsyncDecryptFile extends AsyncTask<Void, Integer, Void> {
    // 0 = done, 1 = insufficient space, 2 = old file not decrypted
    public int messageType = 0;
    public Context context;
    public String sourcePath;
    public String destinationPath;
    /**
     * Stays -1 until doInBackground stores the source size; the insufficient-space dialog reads
     * it.
     */
    public long fileSize = -1;
    public AppCommonDetailFragment detailFragment;
    public boolean showDialog = true;

    public AsyncDecryptFile() {
    }

    public boolean isForceStop() {
        return forceStop;
    }

    /**
     * called when any operation is needed to be terminated to release resources of device
     */
    public void forceCancel() {
        this.forceStop = true;
    }

    /**
     * Set by forceCancel or setForceStop and read through isForceStop.
     */
    public boolean forceStop;
    public ProgressBar progressBar;
    public Dialog progressDialog;
    public TextView detailText;
    /**
     * Last percentage the handler received.
     */
    public int progress = 0;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the task. Building the task on the main thread therefore lets it touch views.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundlePayload = msg.getData();

            // The key must match the one used in updateProgress; Bundle.getInt returns 0 when the
            // key is absent.
            progress = bundlePayload.getInt("parogressValue");

            // The bar and text stay null when showDialog is false, so progress is stored but not
            // shown.
            if (progressBar != null) {
                progressBar.setProgress(progress);
                if (detailText != null) {
                    detailText.setText(Integer.toString(progress) + "% ");
                }

            }

        }

    };

    /**
     * properties
     *
     * @param detailFragment Fragment
     * @param context        Context
     * @param sourcePath     String
     * @param destinationPath String
     */
    public AsyncDecryptFile(AppCommonDetailFragment detailFragment,
                            Context context, String sourcePath, String destinationPath) {
        super();
        this.detailFragment = detailFragment;
        this.context = context;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
    }

    /**
     * Passing false for showDailog skips the dialog entirely, and progress then updates only the
     * progress field.
     */
    public AsyncDecryptFile(AppCommonDetailFragment detailFragment, Context context, String sourcePath, String destinationPath, boolean showDailog) {
        super();
        this.detailFragment = detailFragment;
        this.context = context;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.showDialog = showDailog;
    }


    public void setWhichMessageToDisplay(int messageType) {
        this.messageType = messageType;
    }

    /*
    Posts the clamped progress percentage to the handler
     */
    public void updateProgress(int donePercent) {
        // Clamps the value to 0..100; for example, 130 becomes 100 and -5 becomes 0.
        if (donePercent < 0) {
            donePercent = 0;
        } else if (donePercent > 100) {
            donePercent = 100;
        }
        // Progress travels as a message so that the view updates run on the handler's thread, not
        // the worker thread.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("parogressValue", donePercent);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public void onPreExecute() {

        if (showDialog) {
            progressDialog = new Dialog(context);
            Window window = progressDialog.getWindow();
            // Android requires requestWindowFeature to be called before setContentView.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.ui_dec_dailog);
            detailText = (TextView) progressDialog
                    .findViewById(R.id.ui_dec_txt_detail);
            progressBar = (ProgressBar) progressDialog
                    .findViewById(R.id.ui_dec_progress_bar);
            if (null != detailText) {
                detailText.setText("0%" + " ");

            }
            if (null != progressBar) {
                progressBar.setProgress(0);
            }
            // Not cancelable, so the user cannot dismiss the dialog before decryption ends.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        long storageSpace = ExternalStorageHandler.getExternalStorageAvailableSpace();
        File f = new File(sourcePath);
        // This local shadows the field; setFileSize copies it so that onPostExecute can use it in
        // the space dialog.
        long fileSize = f.length();
        setFileSize(fileSize);
        // Example: a 50 MB file with 40 MB free sets messageType 1 and skips decryption.
        if (storageSpace < fileSize) {
            messageType = 1;
        } else {

            new EncryptionAndDownloadManager().fixedSizedDecryption(sourcePath, destinationPath, AsyncDecryptFile.this);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void args) {
        if (showDialog) {
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
        switch (messageType) {
            case 0:
                // The fragment is preferred; otherwise the context must be an
                // AppCommonDetailActivity.
                if (detailFragment != null) {
                    detailFragment.executeEncryptedFile();
                } else {
                    if (context != null) {
                        ((AppCommonDetailActivity) context).executeEncryptedFile();
                    }
                }

                break;
            case 1:
                if (context != null) {
                    UtilityToastAndDialog.showInsufficientSpaceDailog(context,
                            context.getString(R.string.error_msg_external_storage_insufficient_space_vault),
                            context.getString(R.string.dlg_title_insufficient_space),
                            fileSize);
                }

                // After telling the user, the hidden folder is deleted, and the error cases and
                // default do the same.
                AppFolders.deleteHiddenFolder();
                break;
            case 2:
                if (detailFragment != null) {
                    detailFragment.errorOccured(context, Errors.VERY_OLD_FILE_NOT_DECRYPTED);
                } else {
                    if (context != null) {
                        ((AppCommonDetailActivity) context).errorOccured(context, Errors.VERY_OLD_FILE_NOT_DECRYPTED);
                    }
                }


                AppFolders.deleteHiddenFolder();
                break;
            default:
                AppFolders.deleteHiddenFolder();
                break;
        }

    }
}
