/*
 * Decrypts a source file into outputPath in the background and reports each stage to
 * AppPlayerService. It does this by starting the service with an intent whose "action" extra is a
 * PlayerActions ordinal. onPreExecute creates the hidden folder. doInBackground records the source
 * size, checks free space and hands this task to EncryptionAndDownloadManager. onPostExecute turns
 * whichMessageToDisplay into a completion or failure notice, so that field is the outcome code
 * shared between the background step and the finishing step, with 0 meaning success.
 */
package com.ixrino.basemediaapp.player;

import android.content.Context;
import android.content.Intent;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.asynctasks.AsyncDecryptFile;
import com.ixrino.basemediaapp.common.encryption.EncryptionAndDownloadManager;
import com.ixrino.basemediaapp.common.storage.ExternalStorageHandler;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

import java.io.File;

public class AsyncDecryptFileForService extends AsyncDecryptFile {
    public String sourceFilePath, outputPath;
    /**
     * Stays -1 until doInBackground measures the source; the insufficient-space dialog is given
     * this value.
     */
    public long sourceFileSize = -1;
    public int lastProgress;
    public Context context2;
    public int whichMessageToDisplay;

    public AsyncDecryptFileForService(Context context, String sourceFilePath, String outputPath) {
        context2 = context;
        this.sourceFilePath = sourceFilePath;
        this.outputPath = outputPath;
    }

    /**
     * Each progress notice is a separate startService call carrying a 0..100 value under the
     * "progress" extra.
     */
    public final void notifyDecryptionProgress(int progress) {
        Intent updateDecryptionProgress = new Intent(context2, AppPlayerService.class);
        updateDecryptionProgress.putExtra("action", AppPlayerUtility.PlayerActions.DECRYPTION_UPDATE_PROGRESS.ordinal());
        updateDecryptionProgress.putExtra("progress", progress);
        context2.startService(updateDecryptionProgress);
    }

    public final void notifyDecryptionComplete() {
        Intent notifyDecryptionComplete = new Intent(context2, AppPlayerService.class);
        notifyDecryptionComplete.putExtra("action", AppPlayerUtility.PlayerActions.DECRYPTION_COMPLETE.ordinal());
        context2.startService(notifyDecryptionComplete);
    }

    public final void notifyDecryptionFailed() {
        Intent notifyDecryptionFailed = new Intent(context2, AppPlayerService.class);
        notifyDecryptionFailed.putExtra("action", AppPlayerUtility.PlayerActions.DECRYPTION_FAILED.ordinal());
        context2.startService(notifyDecryptionFailed);
    }


    @Override
    public void onPreExecute() {
        final File f = ExternalStorageHandler.getFile(SMNetworkUtility.getHiddenFolderPath());
        f.mkdirs();
    }

    @Override
    public long getFileSize() {
        return sourceFileSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        sourceFileSize = fileSize;
    }

    @Override
    public void updateProgress(int progress) {
        // Clamps progress to 0..100 and sends it only when it changes, so the service gets at most
        // 101 updates rather than one per chunk. Because lastProgress starts at 0, an initial 0 is
        // never sent.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        if (lastProgress != progress) {
            lastProgress = progress;
            notifyDecryptionProgress(lastProgress);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        // The encrypted source's length is used as the space needed. File.length() returns 0 for a
        // missing file, so that case passes the check.
        final long externalStorageAvailableSpace = ExternalStorageHandler.getExternalStorageAvailableSpace();
        final long fileSize = new File(sourceFilePath).length();
        setFileSize(fileSize);
        if (externalStorageAvailableSpace < fileSize) {
            whichMessageToDisplay = 1;
        } else {
            EncryptionAndDownloadManager encryptionAndDownloadManager = new EncryptionAndDownloadManager();
            // Runs on this background thread with this task passed in. whichMessageToDisplay stays
            // 0 unless something sets it through setWhichMessageToDisplay.
            encryptionAndDownloadManager.fixedSizedDecryption(sourceFilePath, outputPath, this);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Code 1 shows the insufficient-space dialog before failing; any other nonzero code fails
        // without a dialog. On failure the output at outputPath is removed. When isForceStop() is
        // true, neither the failure notice nor the removal happens.
        if (whichMessageToDisplay == 0) {
            notifyDecryptionComplete();
        } else {
            if (whichMessageToDisplay == 1) {
                String strMessage = context2.getString(R.string.error_msg_external_storage_insufficient_space_vault);
                String strTitle = context2.getString(R.string.dlg_title_insufficient_space);
                UtilityToastAndDialog.showInsufficientSpaceDailog(context2, strMessage, strTitle, sourceFileSize);

            }
            if (!isForceStop()) {
                notifyDecryptionFailed();
                AppFolders.removeDirectory(outputPath);
            }

        }
    }

    public int getWhichMessageToDisplay() {
        return whichMessageToDisplay;
    }

    @Override
    public void setWhichMessageToDisplay(int whichMessageToDisplay) {
        this.whichMessageToDisplay = whichMessageToDisplay;
    }
}
