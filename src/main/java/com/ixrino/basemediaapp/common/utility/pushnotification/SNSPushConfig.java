/*
 * Holds the constants used to set up the push client and describe the device. Fixed strings sit
 * next to values read once from build configuration and from encrypted preferences.
 */
package com.ixrino.basemediaapp.common.utility.pushnotification;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

public class SNSPushConfig {
    public static final String ANDROID = "Android";
    public static final String APP_TYPE = "Media";
    public static final String PLATFORM_GCM = "GCM";
    public static final String PRIMARY = "Y";

    /**
     * These static fields are initialized when the class first loads, so the application instance
     * must already exist. Credentials are read only once, and later changes to the stored values
     * are not seen.
     */
    public static final UtilitySharedPreference sharedPreference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance().getApplicationContext());
    public static final String ACCESS_KEY = sharedPreference.getEncryptedPreference("KEY_AWS_ACCESS");
    public static final String SECRET_KEY = sharedPreference.getEncryptedPreference("KEY_AWS_SECRET");
    public static final String APPLICATION_ARN = BuildConfigrations.getInstance().getSnsAppArn();
    public static final String SENDER_ID = BuildConfigrations.getInstance().getGcmSenderId();
    public static final String APP_NAME = BuildConfigrations.getInstance().getAppName();
    public static final String FCM_FIREBASE_APP_NAME = BuildConfigrations.getInstance().getFcmFirebaseAppName();
    public static final String FCM_API_KEY = BuildConfigrations.getInstance().getFcmApiKey();
    public static final String PROTOCOL = "Application";
    public static final String BROADCAST_ARN = BuildConfigrations.getInstance().getBroadcastArn();
}
