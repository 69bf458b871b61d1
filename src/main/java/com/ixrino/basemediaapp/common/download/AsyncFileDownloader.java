package com.ixrino.basemediaapp.common.download;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.DataMangerErrors;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.encryption.EncryptionAndDownloadManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.storage.ExternalStorageHandler;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.listeners.CommonListeners;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is used to download files in background and update progress.
 *
 */
public class AsyncFileDownloader extends AsyncTask<Void, Integer, Boolean> {

    /**
     * mCaller is dereferenced without a check in the constructor and in onPostExecute, so it must
     * be non-null despite the null checks elsewhere.
     */
    public BgDownload mCaller;
    public AppCommonData ltdCommonData;
    public Context mContext;
    public String urlStr;
    public int currentCompletedProgress;
    /**
     * Stays -1 until doInBackground reads the server size; a negative value there ends the
     * download with a false result.
     */
    public long fileSize = -1;
    public boolean stopDownloading = false, shouldDeleteFile;
    /**
     * dmErrors and whichMessageToDisplay are static, so all downloader instances read and
     * overwrite the same values, and each new instance replaces dmErrors.
     */
    public static DataMangerErrors dmErrors;

    public String downloadingFileDirectory, downloadingFileNameOrignalName, downloadingFileNameTempName;

    public static Errors whichMessageToDisplay = Errors.UNABLE_TO_DOWNLOAD_FILE;

    public AsyncFileDownloader() {
    }

    public AsyncFileDownloader(Context mContext, BgDownload nCaller) {
        super();

        this.mContext = mContext;

        mCaller = nCaller;

        ltdCommonData = nCaller.getDownloadingRequester();

        dmErrors = new DataMangerErrors();
        dmErrors.setCurrentError(Errors.NO_ERROR);
    }

    /**
     * This saves the strings (name, directory etc) by setting and returning the values.
     *
     * @param fileNameLocal Name of Local file
     * @param localLocation Path of saving of file on local storage
     * @return Name of temp file that is generating for downloading
     */
    @NonNull
    public String intializeStrings(String fileNameLocal, String localLocation) {

        this.downloadingFileNameOrignalName = fileNameLocal;
        // The download is written under a prefixed name, e.g. "song.mp3" becomes "temp_song.mp3",
        // and is renamed only after success.
        String temp = "temp_" + fileNameLocal;
        this.downloadingFileNameTempName = temp;
        this.downloadingFileDirectory = localLocation;
        return temp;
    }

    @Override
    public void onPreExecute() {
        // Reset because the shared static message may still hold the error of an earlier download.
        whichMessageToDisplay = Errors.UNABLE_TO_DOWNLOAD_FILE;
        // analytics event
        AnalyticsTracker.getInstance().trackDownloadStartedEvent(getmContext(), ltdCommonData);

        if (mCaller != null) {
            mCaller.onDownloadStart();
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Boolean result = false;
        boolean isFilePartiallyDownloaded = false;

        String tempFileName = intializeStrings(ltdCommonData.getFileNameLocal(), ltdCommonData.getFileLocalFolderPath());
        try {
            urlStr = getFileServerUrl();
            if (SMNetworkUtility.isNetworkAvailable(mContext)) {
                AmazonS3Client s3Client = getAmazonS3Client();
                GetObjectRequest request = createGetObjectRequest();
                // This server-side size is also what checkAvailableSpace adds to the extra amount
                // it is given.
                fileSize = SMNetworkUtility.getRemoteFileSize(urlStr);

                if (fileSize >= 0) {
                    File checkFile = new File(this.ltdCommonData.getFileLocalFolderPath(), tempFileName);

                    //get back file size in decrypted state for checking available space
                    long sizeOfDecrpytedFile = EncryptionAndDownloadManager.getIncreasedFileSize(checkFile);


                    //initialization for temp fie stream

                    S3Download s3Download = new S3Download(result, isFilePartiallyDownloaded, tempFileName, s3Client, request, sizeOfDecrpytedFile, checkFile);

                    //do work
                    s3Download.download();

                    // The early return keeps result false, and onPostExecute then finds
                    // EXTERNAL_STORAGE_INSUFFICIENT_SPACE set by checkAvailableSpace.
                    if (s3Download.isInsufficientSpace()) {
                        return result;
                    }

                    result = s3Download.getResult();
                } else {
                    result = false;

                }
            } else {
                // With no network nothing is requested and the result stays false.
                whichMessageToDisplay = Errors.NETWORK_WEAK;

            }

        } catch (AmazonServiceException ase) {
            handleAmazonServiceExcepiton(ase);

        } catch (AmazonClientException ace) {
            handleAmazonClientException(ace);
        } catch (IOException e) {
            // An IOException is only logged, so the message stays at its default.
            DebugHelper.printAndTrackException(e);
        }

        return result;
    }

    /**
     * This handles the Amazon client exception according to their error code.
     *
     * @param ace the exception object on which condition is needed to be checked
     */
    public void handleAmazonClientException(AmazonClientException ace) {

        DebugHelper.printAndTrackException(mContext, ace);
        String msg = ace.getCause() != null ? ace.getCause().toString() : ace.toString();
        // A certificate validation failure that mentions both current and validation time is
        // reported as clock skew; any other client error is reported as a weak network.
        if (msg.contains("ExtCertPathValidatorException") && msg.contains("current time") && msg.contains("validation time")) {
            whichMessageToDisplay = Errors.S3_TIME_SKEW;
        } else {
            whichMessageToDisplay = Errors.NETWORK_WEAK;
        }
    }

    /**
     * This handles the amazon services exception according to their error code.
     *
     * @param ase the exception object on which condition is needed to be checked
     */
    public void handleAmazonServiceExcepiton(AmazonServiceException ase) {


        String errorCode = ase.getErrorCode();
        SMNetworkUtility.logException(mContext, ase);
        // Codes not listed keep the message already set, which is UNABLE_TO_DOWNLOAD_FILE unless
        // something changed it during this run.
        if ("RequestTimeout".equalsIgnoreCase(errorCode)) {
            whichMessageToDisplay = Errors.NETWORK_NO_AVILABLE;
        } else if ("AccessDenied".equalsIgnoreCase(errorCode)
                || "AccountProblem".equalsIgnoreCase(errorCode)
                || "InvalidAccessKeyId".equalsIgnoreCase(errorCode)) {
            whichMessageToDisplay = Errors.UNABLE_TO_DOWNLOAD_FILE;
        } else if ("RequestTimeTooSkewed".equalsIgnoreCase(errorCode)) {
            whichMessageToDisplay = Errors.S3_TIME_SKEW;

        }

        DebugHelper.printAndTrackException(mContext, ase);
    }

    /**
     * This is used to creates http request to fetch files data from server
     *
     * @return http request
     */
    @Nullable
    public final GetObjectRequest createGetObjectRequest() {
        // The object key is the folder plus the server file name with no separator added, so the
        // folder value must already end with one.
        if (isNotEmptyLtdCommanData(this.ltdCommonData))
            return new GetObjectRequest(ltdCommonData.getStreamBucket(),
                    ltdCommonData.getStreamFolder() + ltdCommonData.getFileNameServer());
        else
            return null;
    }

    /**
     * 	this creates client for fecthing files froms servers.
     * @return amazon client obeject
     */
    @NonNull
    public AmazonS3Client getAmazonS3Client() {
        AmazonS3Client client = new AmazonS3Client(
                new BasicAWSCredentials(
                        UtilitySharedPreference.getInstance(mContext).getEncryptedPreference("KEY_AWS_ACCESS"),
                        UtilitySharedPreference.getInstance(mContext).getEncryptedPreference("KEY_AWS_SECRET")));
        client.setEndpoint(BuildConfigrations.getInstance().getStringProperty("S3_ENDPOINT"));
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return client;
    }

    /**
     * This is used to creates files url on server
     *
     * @return url if exist else returns blank
     */
    public String getFileServerUrl() {
        if (isNotEmptyLtdCommanData(ltdCommonData))
            return AppFolders.createFileUrl(mContext, ltdCommonData).toString();
        else
            return "";
    }

    //flase if it is empty
    public boolean isNotEmptyLtdCommanData(AppCommonData ltdCommonData2) {
        // equalsIgnoreCase("") is true only for the empty string, so each check means non-null and
        // non-empty, and all three must pass.
        boolean isBucket = ltdCommonData2.getStreamBucket() != null && !ltdCommonData2.getStreamBucket().equalsIgnoreCase("");
        boolean isfolder = ltdCommonData2.getStreamFolder() != null && !ltdCommonData2.getStreamFolder().equalsIgnoreCase("");
        boolean isfile = ltdCommonData2.getFileNameServer() != null && !ltdCommonData2.getFileNameServer().equalsIgnoreCase("");
        return isBucket && isfolder && isfile;
    }

    @Override
    public void onPostExecute(Boolean result) {
        this.ltdCommonData.setSaved(result);
        updateStatusAndDeletFile(this.shouldDeleteFile);

        DBAdapter.getInstance(mContext).updateFileExistanceStatusInDB(ltdCommonData);
        if (result) {
            // analytics tracking for download finished
            AnalyticsTracker.getInstance().trackDownloadFinishedEvent(mContext, ltdCommonData);

            // The temp file is moved to the final name only on success; if the rename fails the
            // temp file stays, and onComplete is still called.
            File oldName = new File(downloadingFileDirectory, downloadingFileNameTempName);
            File newName = new File(downloadingFileDirectory, downloadingFileNameOrignalName);
            if (oldName.exists() && oldName.renameTo(newName)) {
                DebugHelper.printData(getTAG(), "File successfully renamed to " + downloadingFileNameOrignalName);
            }
            mCaller.onComplete();
        } else {
            // When the message is still NO_ERROR, an error recorded in dmErrors during the
            // transfer takes its place.
            if (AsyncFileDownloader.whichMessageToDisplay == Errors.NO_ERROR
                    && dmErrors.getCurrentError() != Errors.NO_ERROR) {
                AsyncFileDownloader.whichMessageToDisplay = dmErrors
                        .getCurrentError();
            }
            ltdCommonData.setDownloading(false);
            // Insufficient space additionally shows a dialog with the file size; the caller
            // receives the same error either way.
            if (AsyncFileDownloader.whichMessageToDisplay == Errors.EXTERNAL_STORAGE_INSUFFICIENT_SPACE) {
                UtilityToastAndDialog.showInsufficientSpaceDailog(mContext, mContext.getString(R.string.error_msg_external_storage_insufficient_space), mContext.getString(R.string.dlg_title_insufficient_space), fileSize);
                mCaller.onErrorOccurred(whichMessageToDisplay);
            } else
                mCaller.onErrorOccurred(whichMessageToDisplay);

            // Reset so that a later failure without a specific cause reports the default message.
            whichMessageToDisplay = Errors.UNABLE_TO_DOWNLOAD_FILE;
        }
    }

    /**
     * This is used to check is user has enough space on his mobile before downloading file.
     *
     * @param fileSize	size of file
     * @return true if the needed space is not available on mobile else false
     */
    public boolean checkAvailableSpace(long fileSize) {
        // The check needs room for the server size plus the extra amount. For example, a 40 MB
        // file plus 15 MB extra against 50 MB free returns true and sets the message.
        if (ExternalStorageHandler.getExternalStorageAvailableSpace() < this.fileSize+fileSize) {
            whichMessageToDisplay = Errors.EXTERNAL_STORAGE_INSUFFICIENT_SPACE;
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is used to download file from the server stream
     * @param resumed true to resume partial download
     * @param fileNameTemp	tepm file name on storage
     * @param previousDownloaded	size of the partially downloaded file, or -1 if there is none
     * @param fileStream	file stream from server
     * @return result of downloading file
     */
    public final Boolean downloadFileStream(boolean resumed, String fileNameTemp, long previousDownloaded, InputStream fileStream) {
        Boolean result;// download file from stream
        result = SMNetworkUtility.downloadFile(fileStream, fileSize, fileNameTemp, this, mContext, ltdCommonData, resumed, previousDownloaded, dmErrors);
        return result;
    }

    public String getTAG() {
        return "AsyncFileDownloader";
    }

    public boolean isStopDownloading() {
        return stopDownloading;
    }

    public void setStopDownloading(boolean stopDownloading) {
        this.stopDownloading = stopDownloading;
    }

    /**
     * 	This updates the progress of downloading of files.
     * @param progress current percentage of progress
     */
    public void updateProgress(int progress) {

        // Clamped to 0..100, e.g. 120 is reported as 100 and -5 as 0.
        if (progress < 0)
            progress = 0;
        else if (progress > 100)
            progress = 100;

        currentCompletedProgress = progress;
        if (mCaller != null) {
            mCaller.updateProgress(progress);
        }


    }

    public int getCurrentCompletedProgress() {
        return currentCompletedProgress;
    }

    public void setCurrentCompletedProgress(int currentCompletedProgress) {
        this.currentCompletedProgress = currentCompletedProgress;
    }

    /**
     * This updates the status of file n deletes file from storage if download fails.
     *
     * @param deleteFile true to delete file else false
     */
    public void updateStatusAndDeletFile(boolean deleteFile) {

        ltdCommonData.setDownloading(false);
        String fileLocation = getTempFilelocationAndName();
        if (fileLocation != null && fileLocation.length() > 0) {
            File checkFile = new File(fileLocation);
            if (checkFile.exists() && checkFile.isFile()) {
                if (!deleteFile) {

                    // keep as partial download only if more than 300 KB were written
                    if (checkFile.length() > 307200L) {
                        ltdCommonData.setPartialDownloaded(true);
                        DBAdapter.getInstance(mContext).updateFileExistanceStatusInDB(ltdCommonData);
                    }

                } else {
                    checkFile.delete();
                    ltdCommonData.setPartialDownloaded(false);
                    DBAdapter.getInstance(mContext).updateFileExistanceStatusInDB(ltdCommonData);
                }
                // Listeners are notified whenever a temp file existed, whether it was kept or
                // deleted.
                CommonListeners.getInstance().notifyListDataChanged(ltdCommonData.getType());

            }
        }
    }

    public void updateDownloadingDetails(String[] sizeAndEstimate) {
        if (mCaller != null)
            mCaller.updateDownloadingEstimates(sizeAndEstimate);
    }

    @Override
    public void onCancelled() {
        // This only raises the flag read through isStopDownloading; the temp file is left as it
        // is.
        stopDownloading = true;
        super.onCancelled();
    }

    public void doWorkForCancel() {
        stopDownloading = true;
        // Unlike onCancelled, this also keeps or deletes the temp file according to
        // shouldDeleteFile.
        updateStatusAndDeletFile(this.shouldDeleteFile);
    }

    /**
     * This is used to return temp file name
     *
     * @return temp file name as string
     */
    public String getTempFilelocationAndName() {
        // Plain concatenation, so the directory must end with a separator to name the same file as
        // the File(directory, name) calls.
        return downloadingFileDirectory + downloadingFileNameTempName;
    }

    public String getDownloadingFileDirectory() {
        return downloadingFileDirectory;
    }

    public void setDownloadingFileDirectory(String downloadingFileDirectory) {
        this.downloadingFileDirectory = downloadingFileDirectory;
    }

    public String getDownloadingFileNameOrignalName() {
        return downloadingFileNameOrignalName;
    }

    public void setDownloadingFileNameOrignalName(
            String downloadingFileNameOrignalName) {
        this.downloadingFileNameOrignalName = downloadingFileNameOrignalName;
    }

    public String getDownloadingFileNameTempName() {
        return downloadingFileNameTempName;
    }

    public void setDownloadingFileNameTempName(
            String downloadingFileNameTempName) {
        this.downloadingFileNameTempName = downloadingFileNameTempName;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public BgDownload getmCaller() {
        return mCaller;
    }

    public void setmCaller(BgDownload mCaller) {
        this.mCaller = mCaller;
    }

    public AppCommonData getLtdCommonData() {
        return ltdCommonData;
    }

    public void setLtdCommonData(AppCommonData ltdCommonData) {

        this.ltdCommonData = ltdCommonData;
    }

    public void setShouldDeleteFile(boolean shouldDeleteFile) {
        this.shouldDeleteFile = shouldDeleteFile;
    }

    public boolean isShouldDeleteFile() {
        return shouldDeleteFile;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public static DataMangerErrors getDmErrors() {
        return dmErrors;
    }

    public static void setDmErrors(DataMangerErrors dmErrors) {
        AsyncFileDownloader.dmErrors = dmErrors;
    }

    public static Errors getWhichMessageToDisplay() {
        return whichMessageToDisplay;
    }

    public static void setWhichMessageToDisplay(Errors whichMessageToDisplay) {
        AsyncFileDownloader.whichMessageToDisplay = whichMessageToDisplay;
    }

    /**
     * Holds one transfer attempt; doInBackground reads isInsufficientSpace first and only then
     * getResult.
     */
    public class S3Download {
        /**
         * this is class to download files from server.
         */
        public Boolean result;
        public boolean resumed;
        public String fileName;
        public AmazonS3Client s3Client;
        public GetObjectRequest request;
        public File file;
        public boolean insufficientSpace;
        public long increasedFileSize;

        /**
         * this initializes the class level parameters.
         * @param result	result of downloading file
         * @param resumed whether to resume downloading or not
         * @param fileName name of file on storage
         * @param s3Client amazon client
         * @param request amazon request
         * @param increasedFileSize file size
         * @param file  file object
         */
        public S3Download(Boolean result, boolean resumed, String fileName, AmazonS3Client s3Client, GetObjectRequest request, long increasedFileSize,
                          File file) {
            super();
            this.result = result;
            this.resumed = resumed;
            this.fileName = fileName;
            this.s3Client = s3Client;
            this.request = request;
            this.increasedFileSize = increasedFileSize;
            this.file = file;
        }

        /**
         * this tells whether the download stopped for lack of space
         * @return true if there was not enough space on mobile
         */
        public boolean isInsufficientSpace() {
            return insufficientSpace;
        }

        /**
         * this is used to get result of download
         * @return result of downloading files
         */
        public Boolean getResult() {
            return result;
        }

        /**
         * this downloads files from server
         * @return this
         */
        public S3Download download() {
            String fileNameTemp;
            long previousDownloaded = -1;

            //check is partial downloaded, resume download
            if (file.exists()) {
                // An existing temp file is taken as a partial download, and its length decides
                // whether a resume range is set.
                fileNameTemp = fileName;
                previousDownloaded = file.length();
                resumed = setRangeIfPartial(resumed, request, increasedFileSize, previousDownloaded, 307200L);
            } else {
                fileNameTemp = fileName;
            }

            // create client to get file details
            S3Object obj = s3Client.getObject(request);

            // download file from network
            if (obj != null) {

                // save file from stream
                S3ObjectInputStream fileStream = obj.getObjectContent();
                // The object has already been requested, so a lack of space is only found after
                // the request was sent.
                if (checkAvailableSpace(increasedFileSize)) {
                    insufficientSpace = true;
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                        DebugHelper.printAndTrackException(e);
                    }
                    return this;
                } else {
                    result = downloadFileStream(resumed, fileNameTemp, previousDownloaded, fileStream);
                }
            }
            // Reached after a transfer or when getObject returned null; in the null case result
            // keeps the value given to the constructor.
            insufficientSpace = false;
            return this;
        }

    }

    /**
     * this is used to set file re sume if downloading parts of file.
     *
     * @param resumed true if floder resume is required
     * @param request http request to fetch files from server
     * @param maxFileSize maximum file size in bytes
     * @param previousDownloaded size dwonloaded previously
     * @param lastChunck	last chunk sixe in bytes
     * @return	true if partial resume allowed else flase
     */
    public final boolean setRangeIfPartial(boolean resumed, GetObjectRequest request, long maxFileSize, long previousDownloaded, long lastChunck) {
        // The request is changed only when shouldResume agrees; otherwise the incoming flag is
        // returned unchanged.
        if (shouldResume(request, previousDownloaded, lastChunck)) {
            resumed = true;
            request.setRange(previousDownloaded - maxFileSize, fileSize);
        }
        return resumed;
    }

    public final boolean shouldResume(GetObjectRequest request, long previousDownloaded, long lastChunck) {

        // A null request, or a partial file of at most lastChunck bytes, means the download starts
        // over.
        return previousDownloaded > lastChunck && request != null;
    }
}
