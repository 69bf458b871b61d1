// Stands in for com.splunk.mint.Mint (Splunk MINT crash reporting): records to the log.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class Mint {
    private static final String TAG = "Mint";

    /**
     * The API key is ignored, and no session or report reaches Splunk.
     */
    public static void initAndStartSession(Application application, String apiKey) {
        Log.i(TAG, "session started for " + application.getPackageName());
    }

    public static void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "user " + userIdentifier);
    }

    public static void logException(HashMap<String, Object> customData, Exception exception) {
        Log.e(TAG, String.valueOf(customData), exception);
    }

    public static void logException(String key, String value, Exception exception) {
        Log.e(TAG, key + ": " + value, exception);
    }
}
