package com.ixrino.basemediaapp.common.data;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;
import com.ixrino.basemediaapp.common.utility.SMUtility;

/**
 * Holds the context and the Amazon S3 client. It is not persisted on disk.
 * A new instance is created on every call to getInstance.
 */
public class SharedSMData {

    public static SharedSMData instance;
    public Context context;
    public AmazonS3 s3Instance;

    public SharedSMData(Context context) {
        this.context = context;
    }

    public static SharedSMData getInstance(Context context) {
        instance = new SharedSMData(context);
        return instance;
    }

    /**
     * Only drops the static reference; getInstance never reads it.
     */
    public static void onDestroy() {
        instance = null;
    }

    /**
     * Builds a fresh client on every call, replacing any client passed to setS3instance.
     */
    public AmazonS3 getS3instance() {
        s3Instance = SMUtility.getAWSInstance(context);
        return s3Instance;
    }

    public void setS3instance(AmazonS3 s3instance) {
        s3Instance = s3instance;
    }

}
