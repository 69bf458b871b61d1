/*
 * Process-wide entry point that, on creation, registers notification channels and publishes itself
 * through a static instance. It also starts crash reporting, prepares storage folders, clears gift
 * data when those features are off, resets the session when keys fail validation, subscribes to
 * push notifications and attaches itself as a process lifecycle observer. Whenever the app comes
 * to the foreground it requests recommendations and schedules an automatic recommendations screen
 * three seconds later; that launch is cancelled if the app goes to the background first. Static
 * helpers expose the shared instance, package and version name, version update checks and teardown
 * of shared in-memory data and gift tables.
 */
package com.ixrino.basemediaapp.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import cloud.mobile.client.CloudMobileClientApp;

import com.ixrino.basemediaapp.activities.RecommendationsActivity;
import com.ixrino.basemediaapp.adapters.courses.CoursesFirebaseAdapter;
import com.ixrino.basemediaapp.analytics.RecommendationSource;
import com.ixrino.basemediaapp.analytics.RecommendationsTracker;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVersionUpgradeTask;
import com.ixrino.basemediaapp.common.consts.CMConstants;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.pushnotification.SNSPushManager;
import com.ixrino.basemediaapp.common.utility.utilities.DataUtility;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.config.GiftConstants;
import com.ixrino.basemediaapp.config.SetKeys;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.recommendations.RecommendationStateTracker;
import com.ixrino.basemediaapp.model.recommendations.RecommendationsS3Fetcher;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedDocumentData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedProspectGiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.player.OutsideCommunicator;
import com.splunk.mint.Mint;

import java.io.File;

public class AppMediaApplication extends CloudMobileClientApp implements LifecycleObserver {

    /**
     * Set in onCreate and read by the static getters, so it is null until the application has been
     * created.
     */
    public static AppMediaApplication instance;
    private static String TAG = AppMediaApplication.class.getSimpleName();
    private Handler autoRecommendationsHandler;
    /**
     * One Runnable instance is kept so that removeCallbacks in onAppStop matches exactly what
     * showRecommendationsAuto posted.
     */
    private final Runnable autoRecommendationsLauncher = this::launchRecommendationsActivity;

//========================================= Application Level Life Cycle Methods =================================================

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs and loads classes that may live in
        // secondary dex files.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannels();
        // Must precede initCrashReporting, the gift clean-up calls and initCloudMobileClientApi,
        // which all reach the app through the static instance.
        setInstance();
        initCrashReporting();
        createDirectory();
        AppUtil.scheduleJob(getApplicationContext());
        // Passing false clears gift data only when the matching feature flag is off, so an enabled
        // feature keeps its data across launches.
        clearGiftsData(instance, false);
        clearGiftsProspectData(instance, false);
        // Runs before initCloudMobileClientApi so that a session reset by failed keys is seen as
        // logged out when deciding on push subscription.
        expireSessionIfKeysNotValid();
        initCloudMobileClientApi();
        migrateUserNamePreferences();
        // From here on onAppStart and onAppStop receive process-wide foreground and background
        // events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        clearDownloadQueue();
        // The course Firebase client is initialised only for a logged-in user and only when both
        // course Firebase flags are on.
        if (CoursesFirebaseTacker.isFirebaseEnabled() && isUserLoggedIn()) {
            CoursesFirebaseAdapter.getInstance().initializeFireBaseClientWithAOauth(this);
        }
    }

    public void fetchRecommendationsFromS3(boolean forceRefesh) {
        // Does nothing for logged-out users; forceRefesh is passed to the fetcher together with
        // the constant 1.
        if (isUserLoggedIn()) {
            RecommendationsS3Fetcher.INSTANCE.execute(1, forceRefesh);
        }
    }

    public void showRecommendationsAuto(int seconds) {
        // Created lazily on the first call; the no-argument Handler binds to the calling thread's
        // Looper, which is the main thread when called from onAppStart.
        if (autoRecommendationsHandler == null) {
            autoRecommendationsHandler = new Handler();
        }
        // Each call posts another delayed launch; seconds is widened to long before multiplying,
        // so 3 becomes 3000 ms with no int overflow.
        autoRecommendationsHandler.postDelayed(autoRecommendationsLauncher, (long) seconds * 1000);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        // Cancels any launch still pending, so leaving the app within the delay keeps the
        // recommendations screen from opening afterwards.
        if (autoRecommendationsHandler != null) {
            autoRecommendationsHandler.removeCallbacks(autoRecommendationsLauncher);
        }
    }

    private void launchRecommendationsActivity() {
        // Opens the screen only if none exists yet, the build supports recommendations and the
        // state tracker allows an automatic showing.
        if (RecommendationsActivity.getInstance() == null) {
            if (AppConfig.SUPPORTS_RECOMMENDATIONS && RecommendationStateTracker.shouldShowAuto()) {
                Intent intent = new Intent(this, RecommendationsActivity.class);
                intent.putExtra("contentType", "MP3");
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The source is set to automatic before launch so this visit is attributed to the
                // timed trigger.
                RecommendationsTracker.INSTANCE.setSource(RecommendationSource.getAUTO());
                startActivity(intent);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        // Each return to the foreground does a non-forced fetch, then schedules the launch 3
        // seconds later.
        fetchRecommendationsFromS3(false);
        showRecommendationsAuto(3);
    }


    public final boolean isUserLoggedIn() {
        return UtilitySharedPreference.getInstance(this).isAlreadyLoggedin();
    }

    public final void clearDownloadQueue() {
        DataUtility.clearBundlesFromDownloadQueue();
    }

    /**
     * Create required directories in the app's external files folder
     */
    public void createDirectory() {
        File cacheDir;
        for (String folder : CMConstants.FOLDERS) {
            // Each name in CMConstants.FOLDERS becomes a hidden ".files/<name>" folder under the
            // app-specific external files directory; mkdirs also creates missing parents.
            cacheDir = new File(this.getExternalFilesDir(null), ".files/" + folder);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
    }

    public void expireSessionIfKeysNotValid() {
        if (!new SetKeys().areKeysValid()) {
            // A failed key check wipes the saved preferences, which also clears the logged-in
            // state that later startup steps read.
            UtilitySharedPreference.getInstance(this).resetCMSharedPreferences();
        }
    }

    public void initCloudMobileClientApi() {
        // Push subscription needs a non-empty SNS application ARN, a logged-in user and a
        // non-empty user id, checked in that order.
        if (BuildConfigrations.getInstance().getSnsAppArn() != null && BuildConfigrations.getInstance().getSnsAppArn().length() > 0) {
            if (isUserLoggedIn()) {
                String userId = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance().getApplicationContext()).getLTDUserId();
                if (userId != null && !userId.isEmpty()) {
                    SNSPushManager.getInstance().subscribeForPushNotifications(userId);
                }
            }
        }
    }

    /**
     * Fill missing first and last names from the saved user name
     */
    public final void migrateUserNamePreferences() {
        UtilitySharedPreference utilitySharedPreference = UtilitySharedPreference.getInstance(this);

        GsonUserLogin mGSonUserLogin = UtilitySharedPreference.getInstance(this).getSavedUserData();
        if (mGSonUserLogin.isValidData()) {
            String userName = mGSonUserLogin.getUserName();
            String userFirstName = mGSonUserLogin.getFirstName();
            String userFamilyName = mGSonUserLogin.getLastName();
            // The first name becomes everything before the last space-separated word, and the last
            // name becomes that word. "Ana Maria Lopez" gives "Ana Maria" and "Lopez", while a
            // single word "Ana" gives an empty first name and "Ana" as last name.
            String[] nameChunks = userName.split(" ");

            if (!"".equals(userName)) {
                // Each part is saved only when its stored value is empty or null, so existing
                // names are never overwritten.
                if ("".equals(userFirstName) || null == userFirstName) {
                    utilitySharedPreference.savePerefference("CLOUD_MLM_FIRST_NAME", userName.substring(0, userName.lastIndexOf(nameChunks[nameChunks.length - 1])).trim());
                }
                if ("".equals(userFamilyName) || null == userFamilyName) {
                    utilitySharedPreference.savePerefference("CLOUD_MLM_LAST_NAME", nameChunks[nameChunks.length - 1]);
                }
            }
        }
        // Runs whether or not the saved user data was valid, turning both external player options
        // off on every start.
        OutsideCommunicator.setIsExternalAudioPlayerAllowed(false, this);
        OutsideCommunicator.setIsExternalVideoPlayerAllowed(false, this);
    }

    public final void initCrashReporting() {
        UtilitySharedPreference utilitySharedPreference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());
        String key = utilitySharedPreference.getEncryptedPreference("KEY_BUGSENSE_API_KEY");

        // The crash reporting session starts only when the encrypted key preference is non-empty;
        // the key is read again for the call.
        if (!key.equals("")) {
            Mint.initAndStartSession(AppMediaApplication.this, utilitySharedPreference.getEncryptedPreference("KEY_BUGSENSE_API_KEY"));
        }
    }

    public final void createNotificationChannels() {
        // Channels exist only from Android O; re-creating existing ids on each launch keeps any
        // importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Player notifications get low importance, push and version update default, and the
            // download queue none.
            NotificationChannel channel1 = new NotificationChannel("Channel-1", "Player Notifications Channel", NotificationManager.IMPORTANCE_LOW);
            NotificationChannel channel2 = new NotificationChannel("Channel-2", "Push Notifications Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel channel3 = new NotificationChannel("Channel-3", "Version Update Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel channel4 = new NotificationChannel("Channel-4", "Download Queue Channel", NotificationManager.IMPORTANCE_NONE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel1);
                notificationManager.createNotificationChannel(channel2);
                notificationManager.createNotificationChannel(channel3);
                notificationManager.createNotificationChannel(channel4);
            }
        }
    }

    public final void setInstance() {
        instance = this;
    }
//==================================== public methods =============================================

    public static AppMediaApplication getInstance() {
        return instance;
    }

    /**
     * return name of the package
     *
     * @return string
     */
    public static String getMPackageName() {
        // Like getAppVersion, this depends on the static instance and so works only after onCreate
        // has set it.
        return AppMediaApplication.getInstance().getPackageName();
    }

    /**
     * return tag of the class
     *
     * @return string
     */
    public static String getTAG() {
        return TAG;
    }

    /**
     * return the version name of the app
     *
     * @return string
     */
    public static String getAppVersion() {
        return AppMediaApplication.getInstance().getVersionName();
    }


    /**
     * fetch the version name for the app
     * <p>
     * A string used to identify the version of the package.
     * This is the primary version string that is shown to the user
     *
     * @return string
     */
    public final String getVersionName() {
        String versionName = null;
        try {
            // Returns null if the package manager cannot find this package; the exception is
            // logged, not thrown.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugHelper.printException(TAG, e);
        }
        return versionName;
    }

    /**
     * perform check for Version Update
     */
    public static void checkForVersionUpdate(Context context, boolean showNoNewVersionMsg) {
        // When the named interval has expired, a full upgrade task runs on the shared thread pool
        // so it need not wait behind other AsyncTasks; otherwise SMUtility checks with false.
        if (AppUtil.isTimeIntervalExpired(context, "VERSION_UPDATE_TIME_INTERVAL_PREF_NAME")) {
            AsyncVersionUpgradeTask mAsyncVersionUpgradeTask = new AsyncVersionUpgradeTask(context, showNoNewVersionMsg);
            mAsyncVersionUpgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            SMUtility.getInstance(context).checkForUpdates(context, false);
        }
    }

    /**
     * destroy the shared data
     */
    public static void destroySharedDatra() {
        // Releases every shared in-memory data holder, the common listeners and the database
        // adapter's held data.
        SharedGiftAudioData.getInstance().destroyData();
        SharedProspectGiftAudioData.getInstance().destroyData();
        SharedVideoData.getInstance().destroyData();
        SharedAudioData.getInstance().destroyData();
        SharedDocumentData.getInstance().destroyData();
        CommonListeners.getInstance().destroyObject();
        DBAdapter.destroyData();
    }

    public static void clearGiftsData(Context context, boolean needToDeleteDbTables) {
        // Runs when gifts are disabled or the caller forces it with true; the attributes and
        // recommendations tables are deleted along with the gift tables.
        if (!GiftConstants.IS_GIFT_ON || needToDeleteDbTables) {
            DBAdapter.getInstance(context).deleteGiftAudioTable();
            DBAdapter.getInstance(context).deleteGiftQuantityTable();
            DBAdapter.getInstance(context).deleteGiftAudiosSent();
            DBAdapter.getInstance(context).deleteGiftAudiosReceived();
            DBAdapter.getInstance(context).deleteGiftsFromMultipleUrlTable();
            DBAdapter.getInstance(context).deleteAttributesTable();
            DBAdapter.getInstance(context).deleteRecommendationsTable();
            DBAdapter.getInstance(context).deleteGiftCourses();
            DBAdapter.getInstance(context).deleteAcquiredGiftTable();
            // destroy the shared audios data in case of gifts
            SharedGiftAudioData.getInstance().destroyData();
            DebugHelper.printData("Application: ", "clearGiftsData");
        }
    }

    public static void clearGiftsProspectData(Context context, boolean needToDeleteDbTables) {
        // Same rule as clearGiftsData, for the prospect gift table and its in-memory data only.
        if (!GiftConstants.IS_PROSPECT_GIFT_ON || needToDeleteDbTables) {
            DBAdapter.getInstance(context).deleteGiftProspectAudioTable();
            SharedProspectGiftAudioData.getInstance().destroyData();
            DebugHelper.printData("Application: ", "clearGiftsProspectData");
        }
    }

}
