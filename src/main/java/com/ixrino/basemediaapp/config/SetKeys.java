/*
 * Copies keys and settings from server config data into app preferences and starts a
 * crash-reporting session from the stored key. Most values go to encrypted preferences, while the
 * three document settings use the plain shared preferences, and areKeysValid reads each value from
 * the same store it was written to. Each save step reads the stored value and asks isValueChanged
 * whether the incoming one should replace it. It writes only when that returns true, so an empty
 * or null incoming value never erases a stored one. setPreLoginConfigs runs the first two steps;
 * setPostLoginConfigs runs all five.
 */
package com.ixrino.basemediaapp.config;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.splunk.mint.Mint;

import org.json.JSONException;
import org.json.JSONObject;

public class SetKeys {


    /**
     * Writes four values from the JSON object in order. getString throws JSONException on a
     * missing key, so if "smugmug_api_secret" is absent the two oauth values are already saved and
     * the last two are not. The exception is only logged and tracked, not rethrown.
     */
    public static void initSmugmugKeys(JSONObject object) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());

        try {
            preference.saveEncryptedPreference("oauth_token", object.getString("oauth_token"));
            preference.saveEncryptedPreference("oauth_token_secret", object.getString("oauth_token_secret"));
            preference.saveEncryptedPreference("smugmug_api_secret", object.getString("smugmug_api_secret"));
            preference.saveEncryptedPreference("event_image_modification_allowed", object.getString("event_image_modification_allowed"));
        } catch (JSONException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    public final void initBugsense(GsonConfigDataUserInfoAndKeys configData) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());

        String apiKey = preference.getEncryptedPreference("KEY_BUGSENSE_API_KEY");
        String bugsense = configData.getBugsense();
        if (isValueChanged(apiKey, bugsense)) {
            preference.saveEncryptedPreference("KEY_BUGSENSE_API_KEY", bugsense);
        }
        // The key is read back from the store rather than taken from configData. A key saved
        // earlier therefore still starts a session when the config sends an empty one, and only an
        // empty stored key skips the session.
        if (preference.getEncryptedPreference("KEY_BUGSENSE_API_KEY").equals("")) {
            return;
        }
        String token = preference.getEncryptedPreference("KEY_BUGSENSE_API_KEY");
        Mint.initAndStartSession(AppMediaApplication.getInstance(), token);
    }

    public final void saveGoogleAnalyticsId(GsonConfigDataUserInfoAndKeys configData) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());
        String gid = preference.getEncryptedPreference("KEY_GOOGLE_ANALYTICS_USER_ID");
        String googleAnalytics = configData.getGoogleAnalytics();
        if (isValueChanged(gid, googleAnalytics)) {
            preference.saveEncryptedPreference("KEY_GOOGLE_ANALYTICS_USER_ID", googleAnalytics);
        }
    }

    public final void saveAwsCredentials(GsonConfigDataUserInfoAndKeys configData) {

        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());
        String accessKey = preference.getEncryptedPreference("KEY_AWS_ACCESS");
        String awsAccessKey = configData.getAwsAccessKey();
        String secretKey = preference.getEncryptedPreference("KEY_AWS_SECRET");
        String awsSecretKey = configData.getAwsSecretKey();

        // Both values must pass isValueChanged for either to be written. A new access key sent
        // with the same secret, or with an empty secret, leaves both stored values as they were,
        // so the pair is never split.
        if (isValueChanged(accessKey, awsAccessKey) && isValueChanged(secretKey, awsSecretKey)) {
            preference.saveEncryptedPreference("KEY_AWS_ACCESS", awsAccessKey);
            preference.saveEncryptedPreference("KEY_AWS_SECRET", awsSecretKey);
        }
    }

    public final void saveSmugmugConfig(GsonConfigDataUserInfoAndKeys configData) {

        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());
        String key = preference.getEncryptedPreference("KEY_SMUGMUG_API");
        String apiKey = configData.getSmugmugApiKey();
        String nick = preference.getEncryptedPreference("KEY_SMUGMUG_NICK");
        String smugmugNick = configData.getSmugmugNick();

        // The API key and the nickname are stored each when it changed.
        if (isValueChanged(key, apiKey)) {
            preference.saveEncryptedPreference("KEY_SMUGMUG_API", apiKey);
        }
        if (isValueChanged(nick, smugmugNick)) {
            preference.saveEncryptedPreference("KEY_SMUGMUG_NICK", smugmugNick);
        }
    }

    public final void saveDocumentConfig(GsonConfigDataUserInfoAndKeys configData) {

        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());
        // Document settings are read from the plain shared preferences with an empty default, not
        // from the encrypted store used above. They are also written there through
        // savePerefference.
        String bucket = preference.getSharedPreferences().getString("KEY_DOCUMENT_BUCKET", "");
        String documentBucket = configData.getDocumentBucket();

        String filename = preference.getSharedPreferences().getString("KEY_DOCUMENT_FILENAME", "");
        String documentFilename = configData.getDocumentFilename();

        String filepath = preference.getSharedPreferences().getString("KEY_DOCUMENT_FILEPATH", "");
        String documentFilePath = configData.getDocumentFilePath();

        // Make sure a non-empty path ends with a separator
        if (documentFilePath != null && documentFilePath.length()>0) {
            if (!documentFilePath.endsWith("/")) {
                documentFilePath = documentFilePath + "/";
            }
        }

        // The path is normalised before comparing, so a stored "docs/" and an incoming "docs"
        // count as unchanged. Each of the three is written when it changed.
        if (isValueChanged(bucket, documentBucket)) {
            preference.savePerefference("KEY_DOCUMENT_BUCKET", documentBucket);
        }
        if (isValueChanged(filename, documentFilename)) {
            preference.savePerefference("KEY_DOCUMENT_FILENAME", documentFilename);
        }
        if (isValueChanged(filepath, documentFilePath)) {
            preference.savePerefference("KEY_DOCUMENT_FILEPATH", documentFilePath);
        }
    }

    /**
     * Decides whether newValue should overwrite oldValue. An empty or null old value is replaced
     * by any non-empty new one; a non-empty old value is replaced only by a different non-empty
     * one. Examples: ("", "k") gives true, ("k", "") gives false, ("k", "k") gives false and ("k",
     * "m") gives true.
     */
    public final boolean isValueChanged(String oldValue, String newValue) {
        if (oldValue == null || "".equals(oldValue)) {
            return newValue != null && !"".equals(newValue);

        }

        if (newValue == null || "".equals(newValue)) {
            return false;
        }

        if (newValue.equals(oldValue)) {
            return false;
        }

        return true;
    }

    public boolean areKeysValid() {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance());
        boolean result = true;

        // Each check runs before the && with result, so every key is still read after one fails.
        // result ends true only when all nine stored values are non-null and non-empty.
        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getEncryptedPreference("KEY_BUGSENSE_API_KEY")) && result;
        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getEncryptedPreference("KEY_GOOGLE_ANALYTICS_USER_ID")) && result;
        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getEncryptedPreference("KEY_AWS_ACCESS")) && result;

        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getEncryptedPreference("KEY_AWS_SECRET")) && result;

        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getEncryptedPreference("KEY_SMUGMUG_API")) && result;

        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getEncryptedPreference("KEY_SMUGMUG_NICK")) && result;


        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getSharedPreferences().getString("KEY_DOCUMENT_BUCKET", "")) && result;

        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getSharedPreferences().getString("KEY_DOCUMENT_FILENAME", "")) && result;

        result = AppUtil.checkForNotNullAndNotEmptyString(preference.getSharedPreferences().getString("KEY_DOCUMENT_FILEPATH", "")) && result;

        return result;
    }

    public void setPostLoginConfigs(GsonConfigDataUserInfoAndKeys configData) {
        // Runs every save step after starting the crash-reporting session; each step reads and
        // writes only its own keys.
        initBugsense(configData);
        saveGoogleAnalyticsId(configData);
        saveAwsCredentials(configData);
        saveSmugmugConfig(configData);
        saveDocumentConfig(configData);
    }

    public void setPreLoginConfigs(GsonConfigDataUserInfoAndKeys configData) {
        // Before login only the crash-reporting key and the analytics id are handled. The
        // credential, API and document settings wait for setPostLoginConfigs.
        initBugsense(configData);
        saveGoogleAnalyticsId(configData);
    }
}
