/*
 * Starts Amazon S3 downloads and uploads through a TransferUtility built from the client that
 * SMUtility returns, using the shared static context. Downloads get a listener that broadcasts a
 * completion or failure event through CommonListeners. Uploads get no listener, so their outcome
 * is never broadcast. createTransferUtility reads appContext, so getInstance must be called before
 * any transfer.
 */
package com.ixrino.basemediaapp.common.utility;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.listeners.CommonListeners;

import java.io.File;

/**
 * Class to perform file transfer operation in AmazonS3.
 */
public class UtilityS3TransferManager {

    public static Context appContext;
    public static UtilityS3TransferManager instance;

    /**
     * <p>Get the single instance of UtilityS3TransferManager. </p>
     *
     * @return Single instance of UtilityS3TransferManager
     */
    public static synchronized UtilityS3TransferManager getInstance(Context appContext) {
        // Each call overwrites the shared context even when the instance already exists, so later
        // transfers use the most recent caller's context.
        UtilityS3TransferManager.appContext = appContext;
        if (instance == null) {
            instance = new UtilityS3TransferManager();
        }
        return instance;
    }

    public final void attachTransferListener(TransferObserver observer) {
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED triggers a broadcast; progress and other state changes are
                // ignored. getClass() here names the anonymous listener class.
                if (TransferState.COMPLETED.equals(state)) {
                    CommonListeners.getInstance().broadCastEvent(ObjectType.IMAGE_DOWNLOADING_COMPLETED, ChangeEvents.REFRESH, getClass().getName());
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                // Any transfer error on this observer broadcasts the same failure event, with no
                // detail from the exception.
                CommonListeners.getInstance().broadCastEvent(ObjectType.IMAGE_ACTION_FAILED, ChangeEvents.REFRESH, getClass().getName());

            }
        });
    }

    @NonNull
    public final TransferUtility createTransferUtility() {
        AmazonS3 amazonS3 = SMUtility.getAWSInstance(appContext);
        return new TransferUtility(amazonS3, appContext.getApplicationContext());
    }

    public void downloadImageFromS3(String bucket, File file, String key) {


        TransferUtility transferUtility = createTransferUtility();
        // The method takes file before key, but download takes key before file.
        final TransferObserver observer = transferUtility.download(bucket, key, file);
        attachTransferListener(observer);

    }

    public void uploadFileToS3(String bucket, String key, File file) {


        // Only IllegalArgumentException is caught and logged; other exceptions reach the caller.
        try {
            final TransferUtility transferUtility = createTransferUtility();
            transferUtility.upload(bucket, key, file);
        } catch (IllegalArgumentException e) {
            DebugHelper.printAndTrackException(e);
        }


    }
}
