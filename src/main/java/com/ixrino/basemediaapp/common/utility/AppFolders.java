package com.ixrino.basemediaapp.common.utility;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.S3Object;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.storage.ExternalStorageHandler;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The app's folders under the external files dir, and the S3 URLs of its files.
 */
public abstract class AppFolders {

    private static final long URL_VALIDITY = 24 * 60 * 60 * 1000L;

    public static boolean isSaved(String path) {
        return path != null && new File(path).exists();
    }

    public static String getBasePath() {
        return ExternalStorageHandler.getFile(AppConfig.FILE_PATH_BASE).getPath();
    }

    /**
     * Created if missing; ends with a separator.
     */
    public static String getTempImageFolder() {
        File folder = new File(getBasePath(), "temp");
        folder.mkdirs();
        return folder.getPath() + "/";
    }

    public static boolean removeDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeDirectory(child);
            }
        }
        return file.delete();
    }

    public static boolean removeDirectory(String path) {
        return removeDirectory(new File(path));
    }

    public static boolean removeFile(File file) {
        return file.delete();
    }

    /**
     * Deletes the decrypted copies made for playing or viewing.
     */
    public static void deleteHiddenFolder() {
        removeDirectory(ExternalStorageHandler.getFile(SMNetworkUtility.getHiddenFolderPath()));
    }

    public static boolean getIsHiddenFolderPresent() {
        return ExternalStorageHandler.getFile(SMNetworkUtility.getHiddenFolderPath()).exists();
    }

    public static void removeTicketFiles() {
        removeDirectory(getBasePath() + "/ticketfiles/");
    }

    /**
     * Makes sure the app folder exists; otherwise shows the message.
     */
    public static boolean checkForAppFolder(Context context, String message) {
        File base = new File(getBasePath());
        if (base.isDirectory() || base.mkdirs()) {
            return true;
        }
        UtilityToastAndDialog.showLongToast(context, message);
        return false;
    }

    /**
     * The presigned URL of the item's media.
     */
    public static URL createFileUrl(Context context, AppCommonData data) {
        return getAmazonS3Url(data.getStreamBucket(),
                (data.getStreamFolder() + data.getFileNameServer()).replace("//", "/"), context);
    }

    public static URL getAmazonS3Url(String bucket, String key, Context context) {
        return SMUtility.getAWSInstance(context).generatePresignedUrl(bucket, key,
                new Date(System.currentTimeMillis() + URL_VALIDITY));
    }

    /**
     * Null when the object cannot be fetched.
     */
    public static S3Object getS3ObjectForFile(Context context, String bucket, String key) {
        try {
            return SMUtility.getAWSInstance(context).getObject(bucket, key);
        } catch (AmazonClientException e) {
            DebugHelper.printException(e);
            return null;
        }
    }

    /**
     * A content Uri other apps may read (FileProvider "<package>.fileprovider").
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Deletes the temp files of downloads no longer queued (bundles: of their media), adding the
     * bytes to counts[0] and the number of files to counts[1]. Unless onlyFiles, the partial state
     * is also cleared in the database.
     */
    public static void deleteIncompleteDownloads(List<AppCommonData> list, boolean onlyFiles, Context context, long[] counts) {
        for (AppCommonData item : list) {
            for (AppCommonData data : item.isBundle() ? item.getMediaData() : Collections.singletonList(item)) {
                File temp = new File(data.getFileLocalFolderPath() + "temp_" + data.getFileNameLocal());
                if (temp.exists() && !(DownloadingQueueManager.isMangerAlive()
                        && DownloadingQueueManager.getInstance(context).getItems(data.getSku()) != null)) {
                    counts[0] += temp.length();
                    counts[1]++;
                    temp.delete();
                    data.setPartialDownloaded(false);
                    if (!onlyFiles) {
                        DBAdapter.getInstance(context).updateFileExistanceStatusInDB(data);
                    }
                }
            }
        }
    }

    /**
     * Optionally deletes the cached thumbnails and the leftover temp files of the items, then
     * records whether each item's file exists.
     */
    public static void removeInvalidFilesAndUpdateExistanceStatus(List<AppCommonData> list, boolean removeImages,
                                                                  boolean removeTempFiles, boolean updateStatus) {
        for (AppCommonData data : list) {
            if (removeImages) {
                removeFile(new File(data.getThumbnailPath()));
            }
            if (removeTempFiles) {
                removeFile(new File(data.getFileLocalFolderPath() + "temp_" + data.getFileNameLocal()));
            }
            if (updateStatus) {
                data.setSaved(isSaved(data.getLocalFilePath()));
                DBAdapter.getInstance(AppMediaApplication.getInstance()).updateFileExistanceStatusInDB(data);
            }
        }
    }
}
