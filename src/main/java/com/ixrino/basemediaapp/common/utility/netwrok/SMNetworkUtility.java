package com.ixrino.basemediaapp.common.utility.netwrok;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.amazonaws.services.s3.model.S3Object;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseConfirm;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseRequest;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Login;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.networkoperations.NetworkOpertations;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.config.AppConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * Calls to the cloud-MLM server, the version server and S3. Legacy MLM calls answer flat
 * JSON ({"status","message","data"}); login and token calls answer the {"response":{...}} envelope.
 */
public class SMNetworkUtility {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static JSONObject getPreLoginKeys(Context context) {
        return json(NetworkOpertations.getResponse(SMUtility.createApiUrl(context, "media-service/pre-login-keys"), null));
    }

    /**
     * The markets ({name, code, url} each) from the market server; null on failure.
     */
    public static JSONArray getMarkets(Context context) {
        JSONObject json = json(NetworkOpertations.getResponse(UtilityConstantReader.getInstance().getConstantValue("URL_MARKET_SERVER"), null));
        return json == null ? null : json.optJSONArray("data");
    }

    /**
     * Posts the login form; on success the tokens are saved. Null on a network error.
     */
    public static Login.Response login(Context context, Login.Request request) {
        JSONObject json = post(context, "oauth/login", request.getRequest(), false);
        saveTokens(context, json);
        return Parser.parseLoginResponse(json);
    }

    /**
     * Gets a new access token with the refresh token. Null on failure; a refused refresh marks the
     * session expired.
     */
    public static Object forceRefreshAccessToken(Context context) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        RequestParams params = new RequestParams("grant_type", "refresh_token");
        params.put("refresh_token", preference.getEncryptedPreference("CLOUD_MLM_REFRESH_TOKEN_KEY_PREF_NAME"));
        JSONObject json = post(context, "oauth/token", params, false);
        if (saveTokens(context, json)) {
            return json;
        }
        if (json != null) {
            preference.savePerefferenceBoolean("LOGOUT_USER_SESSION_EXPIRED", true);
        }
        return null;
    }

    public static void logException(Context context, Exception exception) {
        DebugHelper.printAndTrackException(context, exception);
    }

    public static String getHiddenFolderPath() {
        return UtilityConstantReader.getInstance().getConstantValue("FILE_PATH_BASE")
                + UtilityConstantReader.getInstance().getConstantValue("HIDDEN_FOLDER");
    }

    /**
     * true: the access token goes in as a query parameter; false: as a path segment.
     */
    public static void openExternalLink(Context context, String apiUrl, String extra, boolean tokenAsQuery) {
        String token = UtilitySharedPreference.getInstance(context).getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
        openLinkInExternalBrowser(context, apiUrl + (tokenAsQuery ? "access_token=" : "/") + token + extra);
    }

    public static void openLinkInExternalBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The whole version-server JSON as responseData (null when unreachable).
     */
    public static Response getLatestBuild(Context context) {
        String url = AppConfig.USE_TEAMAPPS_SERVER
                ? BuildConfigrations.getInstance().getTeamAppsBaseUrl() + "versioned_applications/latest_version?name=ltdmedia&platform=android"
                : SMUtility.createApiUrl(context, "media-service/latest-build") + "?app_name=media&platform=android";
        JSONObject json = json(NetworkOpertations.getResponse(url, null));
        return new Response(json != null, null, json);
    }

    /**
     * {"status":true,"data":[{"name","active"}]}: the user's partners.
     */
    public static JSONObject getPartners(Context context) {
        return get(context, "oauth/partners");
    }

    /**
     * "creddits" (count) and "expiry" (text); null on failure.
     */
    public static Map<String, Object> getCreditReport(Context context) {
        JSONObject json = get(context, "oauth/credit-report");
        if (json == null || !json.optBoolean("status")) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, data.opt(key));
        }
        return map;
    }

    public static JSONObject getRequestProductPurchase(String sku, int quantity, Context context, AppCommonData data) {
        RequestParams params = new RequestParams("sku", sku);
        params.put("quantity", quantity);
        JSONObject json = post(context, "oauth/purchase/request", params, true);
        if (json == null) {
            AsyncCommonPurchaseRequest.requestStatus = 1;
        }
        return json;
    }

    public static JSONObject getConfirmProductPurchase(String cartId, Context context, AppCommonData data, int quantity) {
        return purchase(context, "oauth/purchase/confirm", new RequestParams("cart_id", cartId));
    }

    public static JSONObject redeemGiftAudioQuantityViaCredit(Context context, String sku, int quantity) {
        RequestParams params = new RequestParams("sku", sku);
        params.put("quantity", quantity);
        return purchase(context, "oauth/credits/redeem", params);
    }

    public static JSONObject redeemAudioCredit(Context context, String sku) {
        return redeemGiftAudioQuantityViaCredit(context, sku, 1);
    }

    /**
     * {"data": the object's text}, or an empty object when there is no object or it cannot be read.
     */
    public static JSONObject getFileFromAmazonS3(S3Object s3Object, boolean flag) {
        JSONObject result = new JSONObject();
        if (s3Object != null) {
            try {
                result.put("data", new String(read(s3Object.getObjectContent()), "UTF-8"));
            } catch (IOException | JSONException e) {
                DebugHelper.printException(e);
            }
        }
        return result;
    }

    /**
     * Size of the file at the url, -1 when it is not there.
     */
    public static long downloadFile(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : -1;
        } finally {
            connection.disconnect();
        }
    }

    public static Boolean downloadFile(String url, String dir, String fileName, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            new File(dir).mkdirs();
            byte[] bytes = read(connection.getInputStream());
            try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                out.write(bytes);
            }
            return true;
        } catch (IOException e) {
            DebugHelper.printAndTrackException(context, e);
            return false;
        }
    }

    private static JSONObject purchase(Context context, String path, RequestParams params) {
        JSONObject json = post(context, path, params, true);
        AsyncCommonPurchaseConfirm.purchaseStatus = json == null ? 1 : 0;
        return json;
    }

    private static boolean saveTokens(Context context, JSONObject json) {
        JSONObject response = json == null ? null : json.optJSONObject("response");
        if (response == null || !response.optBoolean("status")) {
            return false;
        }
        JSONObject data = response.optJSONObject("data");
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        preference.saveEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME", data.optString("access_token"));
        preference.saveEncryptedPreference("CLOUD_MLM_REFRESH_TOKEN_KEY_PREF_NAME", data.optString("refresh_token"));
        preference.savePerefference("TOKEN_TYPE_PREF_NAME", data.optString("token_type"));
        preference.savePerefference("CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME", System.currentTimeMillis() + data.optLong("expires_in") * 1000);
        return true;
    }

    /**
     * Authorization header; an expired access token is refreshed first.
     */
    private static String auth(Context context) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        if (preference.getLong("CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME") <= System.currentTimeMillis()) {
            forceRefreshAccessToken(context);
        }
        return preference.getString("TOKEN_TYPE_PREF_NAME") + " " + preference.getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
    }

    private static JSONObject get(Context context, String path) {
        return json(NetworkOpertations.getResponse(SMUtility.createApiUrl(context, path), auth(context)));
    }

    private static JSONObject post(Context context, String path, RequestParams params, boolean authorized) {
        String authorization = authorized ? auth(context) : null;
        HttpURLConnection connection = NetworkOpertations.getConnectionForPostRequest(context, SMUtility.createApiUrl(context, path));
        if (connection == null) {
            return null;
        }
        try {
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(EntityUtils.toByteArray(params.getEntity(null)));
            }
            return json(new String(read(NetworkOpertations.getResponseStream(connection)), "UTF-8"));
        } catch (IOException e) {
            DebugHelper.printException(e);
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            DebugHelper.printException(e);
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream input = in) {
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
