/*
 * Loads the config.properties asset into a Properties table and copies selected keys into public
 * fields that the getters return. The constructor reads the asset and then copies the values, so
 * the fields are filled when getInstance first builds the shared instance. Later changes to
 * properties do not reach the fields unless loadConfigValues runs again. A missing key, or a table
 * that never loaded, leaves string fields null and isInProduction false.
 */
package com.ixrino.basemediaapp.common.utility;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ixrino.basemediaapp.base.AppMediaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class BuildConfigrations {
    /**
     * Shared instance, created lazily by getInstance; it is public and non-final, so outside code
     * can replace or reset it.
     */
    public static BuildConfigrations instance;
    /**
     * Raw key/value table from config.properties; while it is null, every lookup below returns its
     * default.
     */
    public Properties properties;

    public String appEnvironment;
    public String appName;
    public String cmlmServerUrl,eventBucketPath;
    public String teamAppsBaseUrl;
    public String gcmSenderId;
    /**
     * Defaults to false and keeps that value when properties is null, because loadConfigValues
     * then assigns nothing.
     */
    public Boolean isInProduction = false;
    public String agreementsIboListFileName,smugmugFileName;
    public String allAgreementsFileName;
    public String allDocumentsFileName;
    public String snsAppArn;
    public String forgotPasswordUrl;
    public String signupUrl;
    public String fcmFirebaseAppName;
    public String fcmApiKey;
    public String broadcastArn;
    public String recommendationsFolder;
    public String analyticsProjectKey;
    public String analyticsAppId;

    public String analyticsDbUrl;


    public BuildConfigrations() {
        loadProperties();
        loadProperties();
        loadConfigValues();
    }


    /**
     * The first call creates the instance, which reads the asset; every later call returns that
     * same object without rereading.
     */
    public static BuildConfigrations getInstance() {
        if (instance == null) {
            instance = new BuildConfigrations();
        }
        return instance;
    }


    public final void loadProperties() {

        // AppMediaApplication's instance must already be set before the first call, since the
        // asset manager comes from its resources.
        Resources resources = AppMediaApplication.getInstance().getResources();
        AssetManager assetManager = resources.getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open("config.properties");
            // The table is created only after the open succeeds, so if open throws, properties
            // keeps its previous value; if load then fails, properties is left as an empty table.
            this.properties = new Properties();
            this.properties.load(inputStream);
        } catch (IOException exception) {
            DebugHelper.printException(exception);
        } finally {
            // Runs on both success and failure; inputStream is still null when open threw.
            AppUtil.safelyCloseInputStream(inputStream);
        }
    }

    public String getEventBucketPath() {
        return eventBucketPath;
    }

    /**
     * Returns false for a missing key or a null table; a present value counts as true only when it
     * reads "true" ignoring case, so "yes" or "1" give false.
     */
    public Boolean getBooleanProperty(String key) {
        if (properties != null && properties.containsKey(key)) {
            return Boolean.parseBoolean(properties.getProperty(key));
        }
        return false;
    }

    public String getStringProperty(String key) {
        if (properties != null && properties.containsKey(key)) {
            // Uses get rather than getProperty, so no default table is consulted; values read by
            // Properties.load are strings, so the cast holds for them.
            return (String) (properties.get(key));
        }
        return null;
    }

    public final void loadConfigValues() {
        // Each field maps to one key, for example URL_CLOUD_MLM_SERVER fills cmlmServerUrl; a
        // missing key sets its field to null, overwriting any earlier value.
        if (properties != null) {
            this.cmlmServerUrl = getStringProperty("URL_CLOUD_MLM_SERVER");
            this.isInProduction = getBooleanProperty("IS_IN_PRODUCTION");
            this.teamAppsBaseUrl = getStringProperty("LTD_TEAM_APPS_BASE_URL");
            this.eventBucketPath = getStringProperty("EVENT_BUCKET_PATH");
            this.forgotPasswordUrl = getStringProperty("FORGOT_PASSWORD_URL");
            this.signupUrl = getStringProperty("SIGNUP_URL");
            this.gcmSenderId = getStringProperty("GCM_SENDER_ID");
            this.snsAppArn = getStringProperty("ARN_ANDROID_APP");
            this.appName = getStringProperty("APP_NAME");
            this.smugmugFileName = getStringProperty("SMUGMUG_KEYS_FILE_NAME");
            this.agreementsIboListFileName = getStringProperty("AGREEMENTS_IBO_ID_LIST_NAME");
            this.allAgreementsFileName = getStringProperty("ALL_AGREEMENTS_LIST_NAME");
            this.allDocumentsFileName = getStringProperty("ALL_DOCUMENTS_FILE_NAME");
            this.appEnvironment = getStringProperty("ENVIRONMENT");
            this.fcmFirebaseAppName = getStringProperty("FCM_FIREBASE_APP_NAME");
            this.fcmApiKey = getStringProperty("FCM_API_KEY");
            this.broadcastArn = getStringProperty("BROADCAST_ARN");
            this.recommendationsFolder = getStringProperty("RECOMMENDATIONS_FOLDER");
            this.analyticsProjectKey = getStringProperty("ANALYTICS_PROJECT_KEY");
            this.analyticsAppId = getStringProperty("ANALYTICS_APP_ID");
            this.analyticsDbUrl = getStringProperty("ANALYTICS_DB_URL");
        }
    }
    public String getRecommendationsFolder() {
        return recommendationsFolder;
    }
    public String getSmugmugFileName() {
        return smugmugFileName;
    }
    public String getBroadcastArn() {
        return broadcastArn;
    }
    public String getFcmFirebaseAppName() {
        return fcmFirebaseAppName;
    }
    public String getFcmApiKey() {
        return fcmApiKey;
    }


    public String getSignupURL() {
        return signupUrl;
    }


    public String getForgotPasswordURL() {
        return forgotPasswordUrl;
    }

    public String getSnsAppArn() {
        return snsAppArn;
    }

    /**
     * Gets the path to Cloud MLM server.
     *
     * @return The cloud MLM server path.
     */
    public String getCmlmServerUrl() {
        return cmlmServerUrl;
    }

    /**
     * Gets whether app is running in production-mode or not.
     *
     * @return a boolean value indicating if app is running in production-mode or not.
     */
    public Boolean getIsInproduction() {
        return isInProduction;
    }

    /**
     * Gets the base path to team apps server.
     *
     * @return The base url of team apps server.
     */
    public String getTeamAppsBaseUrl() {
        return teamAppsBaseUrl;
    }

    /**
     * Gets the GCM Sender Id against which the application will be registered.
     *
     * @return GCM Sender Id.
     */
    public String getGcmSenderId() {
        return gcmSenderId;
    }

    /**
     * Gets the name of the application.
     *
     * @return application name.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Gets the name of environment app is running in.
     *
     * @return environment name.
     */
    public String getAppEnvironment() {
        return appEnvironment;
    }


    public String getAgreementsIboListFileName() {
        return agreementsIboListFileName;
    }

    public String getAllAgreementsFileName() {
        return allAgreementsFileName;
    }

    public String getAllDocumentsFileName() {
        return allDocumentsFileName;
    }

    public String getAnalyticsProjectKey() {
        return analyticsProjectKey;
    }

    public String getAnalyticsAppId() {
        return analyticsAppId;
    }

    public String getAnalyticsDbURL() {
        return analyticsDbUrl;
    }
}
