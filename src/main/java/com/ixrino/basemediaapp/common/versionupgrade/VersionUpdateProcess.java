/*
 * Decides whether the server offers a newer build of the installed app, marks it forced or
 * optional, and records the outcome in shared preferences. checkForUpdate drives the flow.
 * fetchUpdateStatus checks connectivity and fetches the latest-build response. parseGetLatestBuild
 * picks one of two JSON layouts by AppConfig.USE_TEAMAPPS_SERVER and fills the static fields
 * through parseUpdateData. isNewerVersionAvailable then compares the installed versionName with
 * latestVersion. The public static fields are the only state passed between these steps, and
 * checkForUpdate ends with resetState, so the fields read as defaults once it returns.
 */
package com.ixrino.basemediaapp.common.versionupgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateProcess {

    /**
     * Holds the code from fetchUpdateStatus only while checkForUpdate runs; -1 is both the
     * starting value and the no-update result, and resetState puts it back afterwards.
     */
    public static int updateStatus = -1;
    public static boolean updateForced = false;
    public static String latestVersion;
    /**
     * Set to true as soon as the response's success or status flag is true, before the version
     * fields are read; only resetState clears it, so calling fetchUpdateStatus on its own can
     * still see true from an earlier parse.
     */
    public static boolean latestBuildFound = false;
    public static String updateUrl;

    public static boolean isVersionComparable(String versionName) {
        return versionName != null && latestVersion != null && versionName.length() > 0 && latestVersion.length() > 0;
    }

    public static void resetState() {
        updateStatus = -1;
        updateForced = false;
        latestVersion = null;
        latestBuildFound = false;
        updateUrl = null;
    }

    // Returns 1 when an upgrade is required, 2 when optional, -1 when none, 0 on error, 3 without network
    public static int fetchUpdateStatus(Context context) {
        int returnStatus = -1;
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            Response response = SMNetworkUtility.getLatestBuild(context);
            // A null response or null data counts as an error (0) and skips parsing, so the static
            // fields keep whatever they held.
            if (response != null && response.getResponseData() != null) {
                parseGetLatestBuild(response.getResponseData());
                // Both checks are needed because parsing can set latestBuildFound and then stop.
                // In the nested layout, a missing object throws after the flag is set and leaves
                // latestVersion null. isVersionComparable then rejects it, so the result is -1
                // rather than an update.
                if (latestBuildFound && isNewerVersionAvailable(context)) {
                    if (updateForced) {
                        returnStatus = 1;
                    } else {
                        // "forced" is optional and defaults to false in parseUpdateData, so a
                        // newer build whose data lacks that key gives 2.
                        returnStatus = 2;
                    }
                } else {
                    returnStatus = -1;
                }
            } else {
                returnStatus = 0;
            }
        } else {
            returnStatus = 3;
        }
        return returnStatus;
    }

    public static void checkForUpdate(Context context) {
        updateStatus = fetchUpdateStatus(context);
        UtilitySharedPreference utilitySharedPreference = UtilitySharedPreference.getInstance(context);
        // Every status other than -1 is stored, including 0 for an error and 3 for no network. In
        // those cases no parse ran in this call, so updateUrl and latestVersion are saved as they
        // stand, which is null after an earlier resetState.
        if (updateStatus != -1) {
            utilitySharedPreference.savePerefference("UPDATE_AVAILABLE", updateStatus);
            utilitySharedPreference.savePerefference("UPDATE_URL", updateUrl);
            utilitySharedPreference.savePerefference("UPDATE_VERSION", latestVersion);
        } else {
//            Set prefs accordingly
            utilitySharedPreference.savePerefference("UPDATE_AVAILABLE", -1L);
            utilitySharedPreference.savePerefference("UPDATE_URL", "");
            utilitySharedPreference.savePerefference("UPDATE_VERSION", "");
        }
        // The interval restarts after every check whatever its outcome, so a failed or offline
        // check still waits a full interval before counting as due again.
        refreshUpdateCheckInterval(context);

//        Reset the state
        resetState();
    }


    /**
     * Missing keys give false or null, and a null dataJson leaves all three fields unchanged; a
     * key whose value org.json cannot convert throws JSONException, which both parse callers
     * catch.
     */
    public static void parseUpdateData(JSONObject dataJson) throws JSONException {
        if (dataJson != null) {
            updateForced = dataJson.has("forced") ? dataJson.getBoolean("forced") : false;
            latestVersion = dataJson.has("version") ? dataJson.getString("version") : null;
            updateUrl = dataJson.has("url") ? dataJson.getString("url") : null;
        }
    }

    public static boolean hasValue(String value) {
        return isNonEmpty(value);
    }

    public static boolean isNonEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Dot-separated parts are compared as integers from left to right, and the first part that
     * differs decides. For example, with installed "1.4.2" and server "1.10.0", 10 > 4 gives true.
     * Missing parts count as 0, so "1.2" against "1.2.1" gives true. Empty parts, as
     * in "1..3", are skipped. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException, which is caught here and gives false.
     */
    public static boolean isNewerVersionAvailable(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String currentVersionName = packageInfo.versionName;
            if (isVersionComparable(currentVersionName)) {
                // String.split drops trailing empty strings, so "1.2." yields two parts and
                // compares exactly like "1.2".
                String[] localVersionData = currentVersionName.split("\\.");
                String[] latestVersionData = latestVersion.split("\\.");
                for (int i = 0; i < localVersionData.length || i < latestVersionData.length; i++) {
                    String localPart = i < localVersionData.length ? localVersionData[i] : "0";
                    String latestPart = i < latestVersionData.length ? latestVersionData[i] : "0";
                    if (hasValue(localPart) && isNonEmpty(latestPart)) {
                        int local = Integer.parseInt(localPart);
                        int latest = Integer.parseInt(latestPart);
                        // Equal parts fall through to the next index; with "2.0.1" against "2.0.1"
                        // every part matches and the loop ends without returning.
                        if (latest != local) {
                            if (latest > local) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("VersionName", e.getMessage());
            DebugHelper.printAndTrackException(e);
        } catch (NumberFormatException e) {
            DebugHelper.printAndTrackException(e);
        }
        // This is reached when all compared parts are equal, the versions are not comparable, a
        // part is not numeric, or the package lookup failed.
        return false;
    }

    public static void refreshUpdateCheckInterval(Context context) {
        // One day in milliseconds
        AppUtil.updateExpiryTimeInterval(context, "VERSION_UPDATE_TIME_INTERVAL_PREF_NAME", 86400000L);
    }


    /**
     * The two parsers differ only in the outer layout they expect; both end by passing an inner
     * object to parseUpdateData.
     */
    public static void parseGetLatestBuild(JSONObject jsonObject) {
        if (AppConfig.USE_TEAMAPPS_SERVER) {
            parseGetLatestBuildTeamApps(jsonObject);
        } else {
            parseGetLatestBuildCmlm(jsonObject);
        }

    }

    /**
     * Expects a boolean "status" and an optional "data" object; with status true but no data,
     * parseUpdateData gets null, latestVersion stays null and fetchUpdateStatus reports -1.
     */
    public static void parseGetLatestBuildCmlm(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                Boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                if (status != null && status) {
                    latestBuildFound = true;
                    JSONObject dataJson = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;
                    parseUpdateData(dataJson);
                }
            } catch (JSONException ex) {
                DebugHelper.printAndTrackException(ex);
            }
        }
    }

    public static void parseGetLatestBuildTeamApps(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                Boolean success = jsonObject.has("success") ? jsonObject.getBoolean("success") : false;
                if (success != null && success) {
                    latestBuildFound = true;
                    // This layout nests the fields as
                    // data.versioned_application.versioned_application; getJSONObject throws at
                    // the first absent level, after latestBuildFound has already been set.
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    JSONObject versionObject = dataJson.getJSONObject("versioned_application");
                    JSONObject data = versionObject.getJSONObject("versioned_application");
                    parseUpdateData(data);
                }
            } catch (JSONException ex) {
                DebugHelper.printAndTrackException(ex);
            }
        }
    }

}
