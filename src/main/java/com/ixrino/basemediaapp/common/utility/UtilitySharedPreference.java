package com.ixrino.basemediaapp.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrino.basemediaapp.common.encryption.DesEncrypter;
import com.ixrino.basemediaapp.common.encryption.DesEncrypterFactory;
import com.ixrino.basemediaapp.common.enums.RecommendationState;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Wraps one private preferences file named by the PREFFERENCE_NAME constant. Values written with
 * saveEncryptedPreference must be read with getEncryptedPreference. Every save uses commit, so it
 * has been written by the time the method returns.
 */
public final class UtilitySharedPreference {

    public static UtilitySharedPreference instance;
    public SharedPreferences preferences;
    public DesEncrypter encrypter;

    public UtilitySharedPreference(Context appContext) {

        if (preferences == null) {

            preferences = appContext.getSharedPreferences(UtilityConstantReader.getInstance().getConstantValue("PREFFERENCE_NAME"), Context.MODE_PRIVATE);

            encrypter = DesEncrypterFactory.getDesEncrypter();
        }

    }

    /**
     * Static method to get single instance of class.
     */
    public static UtilitySharedPreference getInstance(Context appContext) {
        // Only the first caller's context is used. Later contexts are ignored once the instance
        // exists.
        if (instance == null) {
            instance = new UtilitySharedPreference(appContext);

        }

        return instance;
    }

    public final boolean isEmptyOrSessionExpired(String pref_sessionKey) {
        return ("".equals(pref_sessionKey) || isSessionTimeExpried());
    }

    public final boolean isUserChanged(String passkey, String pref_passkey, String pref_userId) {
        // passkey must be non-null. A changed passkey or an empty stored user id both count as a
        // different user.
        return (!passkey.equals(pref_passkey) || "".equals(pref_userId));
    }


    /**
     * Method to clear user history
     */
    public void clearUserHistory() {

        saveEncryptedPreference("USER_HISTORY_PREF", "");

    }

    /**
     * Method to save and encrypt a preference value
     */
    public void saveEncryptedPreference(String key, String value) {

        String encryptedValue = encrypter.encrypt(value);

        SharedPreferences.Editor prefEditor = preferences.edit();

        prefEditor.putString(key, encryptedValue);
        prefEditor.commit();

    }


    /**
     * Method to resert the CM logedin User
     */
    public void resetCMSharedPreferences() {
        // Methods that call through instance need getInstance to have been called first.
        instance.savePerefference("CLOUD_MLM_USER_ID", "");
        instance.savePerefference("CLOUD_MLM_SECONDARY_USER_NAME", "");
        instance.saveEncryptedPreference("CLOUD_MLM_USER_PASSKEY", "");
        instance.savePerefference("CLOUD_MLM_SESSION_KEY_PREF_NAME", "");
        // An expiry of -1 makes isSessionTimeExpried report true, because -1 is never greater than
        // the current time.
        instance.savePerefference("CLOUD_MLM_SESSION_EXPIRY_TIME_PREF_NAME", -1L);
        instance.savePerefferenceBoolean("CLOUD_MLM_SESSION_VALID", false);
        instance.savePerefference("CLOUD_MLM_SESSION_MESSAGE", "");
    }

    /**
     * Return HashMap
     */
    public HashMap<String, String> getKeyHashMap(String key) {
        String value = getEncryptedPreference(key);
        // Returns null when nothing is stored, so callers create an empty map. Stored text that is
        // not valid JSON makes Gson throw.
        if (value != null && !value.isEmpty()) {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(value, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Saves user Name of newly loged in user into shared preference
     */
    public void saveLTDIdToIDList(String userName) {
        // Names are kept as one comma-separated string, so a name containing a comma is split on
        // read. For example, with "a,b" stored, saving "A" adds nothing because the match ignores
        // case, while saving "c" stores "a,b,c".
        String previousNames = preferences.getString("LIST_OF_USER_NAMES", "");
        if (previousNames != null) {
            final String[] namesSeparated = previousNames.split(",");

            boolean isUserAvailable = false;
            for (String name : namesSeparated) {
                if (name.equalsIgnoreCase(userName)) {
                    isUserAvailable = true;
                    break;
                }
            }
            if (!isUserAvailable) {
                // With no previous names, no leading comma is written.
                if (previousNames.length() > 0)
                    instance.savePerefference("LIST_OF_USER_NAMES", previousNames + "," + userName);
                else
                    instance.savePerefference("LIST_OF_USER_NAMES", userName);
            }
        }
    }

    /**
     * Returns list of previously saved user names
     */
    public String[] getLTDIds() {
        String idString = preferences.getString("LIST_OF_USER_NAMES", null);
        // Returns null when no names were ever saved. String.split drops trailing empty entries.
        return idString != null ? idString.split(",") : null;
    }

    /**
     * Adds the sku with the current time to the encrypted list of purchased skus
     */
    public void saveSkuDIdToSkuList(String skuId) {
        HashMap<String, String> keyHashMap = getKeyHashMap("LIST_OF_PURCHASED_SKUS");
        if (keyHashMap == null) {
            keyHashMap = new HashMap<>();
        }
        // Saving the same sku again only updates its timestamp, so the map holds one entry per
        // sku.
        keyHashMap.put(skuId, AppUtil.getCurrentTime());
        saveEncryptedPreference("LIST_OF_PURCHASED_SKUS", new Gson().toJson(keyHashMap));
    }


    /**
     * Method to save and encrypt a hashmap of cloud mlm users
     */
    public void saveUserHistory() {
        HashMap<String, String> keyHashMap = getKeyHashMap("USER_HISTORY_PREF");
        if (keyHashMap == null) {
            keyHashMap = new HashMap<>();
        }
        // Keyed by user id, so a repeat login by the same id overwrites the stored user name.
        keyHashMap.put(getLTDUserId(), getSavedUserData().getUserName());
        saveEncryptedPreference("USER_HISTORY_PREF", new Gson().toJson(keyHashMap));
    }


    /**
     * Method to get and decrypt a preference value
     */
    public String getEncryptedPreference(String key) {
        // A missing key is passed to decrypt as an empty string. The key itself is passed along
        // too.
        String encryptedValue = preferences.getString(key, "");
        return encrypter.decrypt(key, encryptedValue);
    }

    /**
     * Save boolean value in shared preferences
     */
    public void savePerefferenceBoolean(String key, boolean value) {
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }

    /**
     * Returns boolean value from shared prefs
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Method to reset the currently playing audio and playlist
     */
    public void resetCurrentlyPlaying() {
        instance.savePerefference("PREFERENCE_CURRENTLY_PLAYING_AUDIO", "");
        instance.savePerefference("PREFERENCE_CURRENTLY_PLAYING_PLAYLIST", "");
    }

    /**
     * Reset Access Module values to empty.
     */
    public void resetAccessPreferences() {
        instance.savePerefference("VIDEOS_ACCESS_PREF_NAME", "");
        instance.savePerefference("WEBCASTS_ACCESS_PREF_NAME", "");
    }

    /**
     * Method to reset the saved document details.
     */
    public void resetDocumentPreferences() {
        instance.savePerefference("KEY_DOCUMENT_BUCKET", "");
        instance.savePerefference("KEY_DOCUMENT_FILENAME", "");
        instance.savePerefference("KEY_DOCUMENT_FILEPATH", "");
    }

    /**
     * Method to reset the smugmug session id and session expiry time.
     */
    public void resetSmugmugSharedPreferences() {
        instance.savePerefference(UtilityConstantReader.getInstance().getConstantValue("SMUGMUG_SESSION_ID"), "");
        instance.savePerefference("SMUGMUG_SESSION_EXPIRY_TIME_PREF_NAME", -1L);

    }


    /**
     * To save shared preference key value as a long value.
     */
    public void savePerefference(String key, long value) {

        SharedPreferences.Editor prefEditor = preferences.edit();

        prefEditor.putLong(key, value);
        prefEditor.commit();

    }

    /**
     * To save shared preference key value.
     */
    public void savePerefference(String key, String value) {

        SharedPreferences.Editor prefEditor = preferences.edit();

        prefEditor.putString(key, value);
        prefEditor.commit();

    }

    /**
     * returns getLong value for the given key.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    /**
     * returns String value for the given key.
     */
    public String getString(String prefKey) {
        return preferences.getString(prefKey, "");
    }

    /**
     * Returns session validity for given token.
     */
    public boolean isCMSessionValid(String userName, String passkey) {

        String pref_userName = preferences.getString("CLOUD_MLM_USER_ID", "");
        String pref_passkey = getEncryptedPreference("CLOUD_MLM_USER_PASSKEY");
        String pref_sessionId = preferences.getString("CLOUD_MLM_USER_ID", "");
        String pref_sessionKey = preferences.getString("CLOUD_MLM_SESSION_KEY_PREF_NAME", "");

        return userName.equals(pref_userName) && !isUserChanged(passkey, pref_passkey, pref_sessionId) && !isEmptyOrSessionExpired(pref_sessionKey);
    }

    /**
     * Returns the decrypted value of the event image modification flag.
     */
    public String isEventImageModificationAllowed() {
        return getEncryptedPreference("event_image_modification_allowed");
    }

    /**
     * Returns the last played step saved under the given key.
     */
    public String getLastPlayedStep(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Saves the last played step under the given key.
     */
    public void saveLastPlayedStep(String key, String value) {
        savePerefference(key, value);
    }

    /**
     * Returns boolean to check current state of gifts.
     *
     * @return boolean
     */
    public boolean isGiftsMoved() {
        return !"".equals(preferences.getString("GIFTS_FOLDER_MOVED", ""));
    }

    /**
     * Returns boolean to represent SM session time expiration.
     */
    public boolean isSessionTimeExpried() {
        // A missing expiry defaults to -1, which reads as expired. An expiry equal to the current
        // millisecond also counts as expired.
        return preferences.getLong("CLOUD_MLM_SESSION_EXPIRY_TIME_PREF_NAME", -1L) <= System.currentTimeMillis();
    }

    /**
     * Saves gifts moved status to shared preference.
     */
    public void setGiftsMoved() {
        instance.savePerefference("GIFTS_FOLDER_MOVED", "moved");
    }

    /**
     * Returns String value as smugmug_app_nickname
     *
     * @return nick name
     */
    public String getSmugmugAppNickName() {
        return getEncryptedPreference("KEY_SMUGMUG_NICK").toLowerCase();
    }


    /**
     * Returns String value as smugmug_api_secret.
     *
     * @return secret key
     */
    public String getSmugmugSecretKey() {
        return getEncryptedPreference("smugmug_api_secret");
    }

    /**
     * Returns String value as oauth_token.
     *
     * @return api key
     */
    public String getSmugmugOauthApiKey() {
        return getEncryptedPreference("oauth_token");
    }

    /**
     * Returns String value as oauth_token_secret.
     *
     * @return oauth secret key
     */
    public String getSmugmugOauthSecretKey() {
        return getEncryptedPreference("oauth_token_secret");
    }


    /**
     * To save an integer in shared preference.
     */
    public void savePerefferenceInt(String key, int value) {
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }

    /**
     * Returns an integer from shared preference.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * Saves the recommendation state unless a new recommendation is still pending
     */
    public void saveRecommendationState(RecommendationState prefString) {

        // A stored NEW or NEW_S3 state is kept until the show count reaches 4, unless the new
        // state is NEW or INVALID. For example, with NEW stored and a count of 2, any other state
        // is ignored; at a count of 4 it is saved.
        if (prefString == RecommendationState.NEW || prefString == RecommendationState.INVALID || getRecommendationShowCount() >= 4
                || (getRecommendationState() != RecommendationState.NEW.getValue() && getRecommendationState() != RecommendationState.NEW_S3.getValue())) {
            savePerefferenceInt("RECOMMENDATION_STATE_PREF_NAME", prefString.getValue());
        }
    }

    /**
     * Returns recommendation state for the current user
     */
    public int getRecommendationState() {
        return getInt("RECOMMENDATION_STATE_PREF_NAME");
    }

    public long getBatchId() {
        return getLong("RECOMMENDATION_BATCH_ID");
    }

    public void saveBatchId(long currentBatchId) {
        // Writes only when the id differs. A missing id reads as 0, so saving 0 on an empty store
        // writes nothing.
        if (currentBatchId != getLong("RECOMMENDATION_BATCH_ID")) {
            savePerefference("RECOMMENDATION_BATCH_ID", currentBatchId);
        }
    }

    public boolean shouldShowRecommendations() {
        // A missing state reads as 0, so recommendations show unless INVALID's value is 0.
        return getInt("RECOMMENDATION_STATE_PREF_NAME") != RecommendationState.INVALID.getValue();
    }

    /**
     * Get default String value of SELECTED_VIDEO_LANGUAGE
     *
     * @return String value
     */
    public String getSelectedVideoLanguage() {
        return preferences.getString("SELECTED_VIDEO_LANGUAGE", "");
    }

    /**
     * Get default String value of SELECTED_AUDIO_LANGUAGE
     *
     * @return String value
     */
    public String getSelectedAudioLanguage() {
        return preferences.getString("SELECTED_AUDIO_LANGUAGE", "");
    }

    /**
     * Get default String value of SELECTED_MARKET
     *
     * @return String value
     */
    public String getSelectedMarket() {
        return preferences.getString("SELECTED_MARKET", "");
    }

    public void setFromMessaginApp(Boolean isFromMessaging) {
        // A null argument throws on unboxing.
        savePerefferenceBoolean("fromMessaging", isFromMessaging);
    }

    public Boolean getIsFromMessaginApp() {
        return getBoolean("fromMessaging");
    }

    /**
     * Getter method of user login status.
     *
     * @return is user logged in (true/false)
     */
    public boolean isAlreadyLoggedin() {
        return !"".equals(preferences.getString("IS_LOGGED_IN", ""));
    }


    /**
     * Get default String value of SELECTED_MARKET_CODE Key
     */
    public String getMarketCode() {
        return preferences.getString("SELECTED_MARKET_CODE", "");
    }


    /**
     * Get decrypted String value of KEY_SMUGMUG_API Key
     */
    public String getSmugmugApiKey() {
        return getEncryptedPreference("KEY_SMUGMUG_API");
    }

    public String getLTDUserId() {
        return preferences.getString("CLOUD_MLM_USER_ID", "");
    }


    /**
     * Get saved tab data, or null if none is saved
     */
    public String getAndreaTabData() {
        return preferences.getString("andrea_tab_data", null);
    }

    /**
     * Get decrypted String value of the currently playing audio
     */
    public String getCurrentlyPlayingAudio() {
        return getEncryptedPreference("PREFERENCE_CURRENTLY_PLAYING_AUDIO");
    }


    /**
     * Get default boolean value of PREFERENCE_LOOP_PLAYLIST Key
     */
    public boolean getLoopPlaylistStatus() {
        return getBoolean("PREFERENCE_LOOP_PLAYLIST");
    }

    /**
     * Get default int value of RECOMMENDATION_ON_LAUNCH_PREF_NAME Key
     */
    public int getRecommendationShowCount() {
        return getInt("RECOMMENDATION_ON_LAUNCH_PREF_NAME");
    }

    /**
     * Returns the login data of the saved user
     */
    public GsonUserLogin getSavedUserData() {
        String id = preferences.getString("CLOUD_MLM_USER_ID", null);
        String accessKey = getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
        String userName = preferences.getString("CLOUD_MLM_USER_NAME", null);
        String firstName = preferences.getString("CLOUD_MLM_FIRST_NAME", null);
        String lastName = preferences.getString("CLOUD_MLM_LAST_NAME", null);

        return new GsonUserLogin(instance.isAlreadyLoggedin(), id, accessKey, userName, firstName, lastName);
    }

    /**
     * Returns the login data with the secondary user name, if one is saved
     */
    public GsonUserLogin getSecondaryUserData() {
        String id = preferences.getString("CLOUD_MLM_USER_ID", null);
        String accessKey = getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
        String userName = null;
        // contains separates a missing key from a stored one. After resetCMSharedPreferences the
        // stored value is "", so userName becomes "" rather than null.
        if (preferences.contains("CLOUD_MLM_SECONDARY_USER_NAME")) {
            userName = preferences.getString("CLOUD_MLM_SECONDARY_USER_NAME", null);
        }
        return new GsonUserLogin(instance.isAlreadyLoggedin(), id, accessKey, userName);
    }

    /**
     * Return the Preferences
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public void clearAllPreferencesExceptUserHistory() {
        if (preferences != null) {
            // Kept values are read before the clear, because they cannot be read afterwards.
            String userHistory = getEncryptedPreference("USER_HISTORY_PREF");

            String market = getSelectedMarket();

            Map<String, ?> map = getSharedPreferences().getAll();
            Set<? extends Map.Entry<String, ?>> entries = map.entrySet();
            Map<String, Long> playlistExpiryTimeMap = new HashMap<>();
            for (Map.Entry<String, ?> entry : entries) {
                String prefKey = entry.getKey();
                // Prefix match, so every playlist's expiry entry is kept. The cast expects these
                // entries to be stored as long; any other type throws ClassCastException.
                if (prefKey.startsWith("PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME")) {
                    String key = prefKey;
                    playlistExpiryTimeMap.put(key, (Long) entry.getValue());
                }

            }


            // apply clears the in-memory map at once, so the commits below land on the cleared
            // store and survive the clear.
            preferences.edit().clear().apply();

            // The history is decrypted above and encrypted again here. The market is restored as
            // plain text.
            saveEncryptedPreference("USER_HISTORY_PREF", userHistory);
            savePerefference("SELECTED_MARKET", market);
            for (Map.Entry<String, Long> entry : playlistExpiryTimeMap.entrySet()) {
                savePerefference(entry.getKey(), entry.getValue());
            }
        }
    }

}
