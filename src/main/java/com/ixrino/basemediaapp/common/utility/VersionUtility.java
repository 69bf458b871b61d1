package com.ixrino.basemediaapp.common.utility;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app version.
 */
public abstract class VersionUtility {

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The version followed by the environment of config.properties, e.g. "1.2 QA".
     */
    public static String getAppVersionWithEnvironment(Context context) throws PackageManager.NameNotFoundException {
        return getAppVersion(context) + " " + BuildConfigrations.getInstance().getAppEnvironment();
    }
}
