package com.ixrino.basemediaapp.common.utility.data;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.AppFolders;

import java.io.Serializable;

/**
 * An S3 object given by bucket, folder and file name.
 */
public class UrlParams implements Serializable {

    private final String bucket;
    private final String folder;
    private final String fileName;

    public UrlParams(String bucket, String folder, String fileName) {
        this.bucket = bucket;
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * A presigned URL of folder/fileName; null without a bucket.
     */
    public String getSignedUrl() {
        return bucket == null ? null : AppFolders.getAmazonS3Url(bucket, folder + "/" + fileName, AppMediaApplication.getInstance()).toString();
    }
}
