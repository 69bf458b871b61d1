/*
 * Shows an animated splash image and then sends the user to the home screen or to login. When the
 * one-second scale-up animation ends, SplashAnimationListener clears stored update info that the
 * installed version has made stale, sets the SAX driver system property, and calls
 * onTaskCompleted. That routes on whether the saved login data is valid. The splash activity
 * finishes in both cases, so Back does not return to it.
 */
package com.ixrino.basemediaapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.InflateException;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.interfaces.OnTaskCompleted;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.splunk.mint.Mint;

public class SplashActivity extends Activity implements OnTaskCompleted {
    /**
     * Preference keys for a pending update; all three are cleared together once that version is
     * installed.
     */
    private static final String UPDATE_AVAILABLE_KEY = "UPDATE_AVAILABLE";
    private static final String APP_UPDATE_URL = "UPDATE_URL";
    private static final String APP_VERSION_KEY = "UPDATE_VERSION";
    /**
     * A system property name and value set when the animation ends, so that SAX XMLReaderFactory
     * lookups without a class name use the xmlpull driver.
     */
    public String saxDriverKey = "org.xml.sax.driver";
    public String saxDriverClass = "org.xmlpull.v1.sax2.Driver";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.ui_splash);

            ImageView splashImage = (ImageView) findViewById(R.id.ui_splash_splash_img);
            // Scales from 0 to full size on both axes around the centre of the parent, over the
            // 1000 ms set below.
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            animation.setDuration(1000);
            animation.setAnimationListener(new SplashAnimationListener());
            splashImage.startAnimation(animation);


        } catch (InflateException e) {
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printAndTrackException(this, e);
        } catch (OutOfMemoryError e) {
            // Asks for garbage collection, then logs the error and exits the app.
            System.gc();
            DebugHelper.printAndTrackError(e);
            TabController.exitApplicationDueToErrorOccur();
        }

    }

    /**
     * Compares the version stored with the update info against the installed versionName. For
     * example, stored "2.1" and installed "2.1" clear all three keys, while installed "2.0" keeps
     * them; if either version is missing or empty, nothing is cleared.
     */
    public final void clearStaleUpdateInfoFor(Context context) {
        UtilitySharedPreference sharedPrefManager          = UtilitySharedPreference.getInstance(context);
        SharedPreferences       appVersionsInfoPreferences = sharedPrefManager.getSharedPreferences();

        String cachedVersion;
        try {
            cachedVersion = appVersionsInfoPreferences.getString(APP_VERSION_KEY, null);
        } catch (ClassCastException e) {
            DebugHelper.printException(e);
            SharedPreferences.Editor ed = appVersionsInfoPreferences.edit();
            ed.remove(APP_VERSION_KEY);
            ed.putString(APP_VERSION_KEY, null);
            ed.commit();
            cachedVersion = null;
        }

        try {

            PackageInfo pInfo          = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String      installedVersion = pInfo.versionName;

            // The pending update was installed, so the stored update info is stale
            if (isVersionPresent(installedVersion) && isStoredVersionPresent(cachedVersion)
                    && installedVersion.equals(cachedVersion)) {
                // The availability flag is reset to -1, and the URL and version are reset to null.
                sharedPrefManager.savePerefference(UPDATE_AVAILABLE_KEY, -1L);
                sharedPrefManager.savePerefference(APP_UPDATE_URL, null);
                sharedPrefManager.savePerefference(APP_VERSION_KEY, null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    public final void routeToNextScreen() {
        SMUtility    sMUtility = SMUtility.getInstance(this);
        GsonUserLogin model     = UtilitySharedPreference.getInstance(this).getSavedUserData();
        // Valid saved data leads to analytics, the crash-reporter user and home; otherwise
        // IS_LOGGED_IN is set to an empty string and login opens.
        if (model.isValidData()) {
            AnalyticsTracker.getInstance().trackAppLaunchEvent(this);
            initCrashReporterUser();
            sMUtility.showHome(this);
        } else {
            UtilitySharedPreference.getInstance(this).savePerefference("IS_LOGGED_IN", "");
            Intent launchIntent = new Intent();
            launchIntent.setClass(this, LoginActivity.class);
            startActivity(launchIntent);
        }
        // Runs on both paths, so the splash screen is never kept in the back stack.
        finish();
    }

    public final boolean isNonEmpty(String value){
        return value != null && !value.isEmpty();
    }

    /**
     * Both version checks come down to a single non-null, non-empty test.
     */
    public final boolean isVersionPresent(String version){
        return isStoredVersionPresent(version);
    }

    public final boolean isStoredVersionPresent(String version){
        return isNonEmpty(version);
    }

    public final void initCrashReporterUser(){
        Context      context = AppMediaApplication.getInstance().getApplicationContext();
        UtilitySharedPreference usp = UtilitySharedPreference.getInstance(context);
        String userId = usp.getLTDUserId();
        // The crash reporter gets a user identifier only when a stored user ID exists and is not
        // empty.
        if(isNonEmpty(userId)){
            Mint.setUserIdentifier(userId);
        }
    }

    @Override
    public void onTaskCompleted() {
        routeToNextScreen();
    }

    public class SplashAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The stale update info is cleared and the SAX property is set before routing, because
            // routing finishes this activity.
            clearStaleUpdateInfoFor(getApplicationContext());
            System.setProperty(saxDriverKey, saxDriverClass);
            onTaskCompleted();
        }
    }

}
