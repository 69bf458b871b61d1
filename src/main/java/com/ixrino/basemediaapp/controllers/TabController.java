/*
 * Two process-wide helpers: one ends the app's own process, the other reads the current user id
 * from shared preferences.
 */
package com.ixrino.basemediaapp.controllers;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

public class TabController {

    /**
     * Ends the process after an unrecoverable inflate or memory error.
     */
    public static void exitApplicationDueToErrorOccur() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getCurrentUserId() {
        // Goes through the application instance, so callers need no context of their own.
        return UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).getLTDUserId();
    }
}
