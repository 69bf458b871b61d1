/*
 * Performs the app's HTTP calls and a few S3 reads, returning parsed JSONObjects or Response
 * wrappers to the calling tasks. Most calls go through get or post, which build the URL with
 * SMUtility.createApiUrl and, when authorised, take the header from auth, which refreshes an
 * expired access token first. Within this class, tokens and their expiry are written to
 * UtilitySharedPreference by saveTokens alone. Failure shows up as null, an empty JSONObject or a
 * false Response depending on the call, and purchase calls also record an outcome in static fields
 * of the purchase tasks.
 */
package com.ixrino.basemediaapp.common.utility.netwrok;

import com.ixrino.basemediaapp.common.download.AsyncFileDownloader;
import com.ixrino.basemediaapp.common.data.DataMangerErrors;
import com.ixrino.basemediaapp.common.encryption.EncryptionAndDownloadManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import android.os.Build;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.shareddata.AppSharedData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.model.videos.VideoData;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import android.text.TextUtils;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import java.util.List;
import com.ixrino.basemediaapp.R;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.amazonaws.services.s3.model.AmazonS3Exception;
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
        // A null context counts as offline instead of failing on getSystemService.
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network must be connected, not merely present, so one that is still connecting counts
        // as unavailable.
        return info != null && info.isConnected();
    }

    public static JSONObject getPreLoginKeys(Context context) {
        // Passes null as the header, so no token is sent or refreshed for this call.
        return json(NetworkOpertations.getResponse(SMUtility.createApiUrl(context, "media-service/pre-login-keys"), null));
    }

    /**
     * The markets ({name, code, url} each) from the market server; null on failure.
     */
    public static JSONArray getMarkets(Context context) {
        // Read from the constants rather than built by createApiUrl, whose base may itself be a
        // market's URL.
        JSONObject json = json(NetworkOpertations.getResponse(UtilityConstantReader.getInstance().getConstantValue("URL_MARKET_SERVER"), null));
        return json == null ? null : json.optJSONArray("data");
    }

    /**
     * Posts the login form; on success the tokens are saved. Null on a network error.
     */
    public static Login.Response login(Context context, Login.Request request) {
        // Posted with authorized false, so auth is not called and no refresh is attempted before
        // the user has tokens.
        JSONObject json = post(context, "oauth/login", request.getRequest(), false);
        // Tokens are saved before parsing, so they are stored even if Parser rejects the rest of
        // the reply; a failed login leaves the old tokens untouched.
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
        // Must stay unauthorised: with true, post would call auth, which calls back into this
        // method while the token is still expired.
        JSONObject json = post(context, "oauth/token", params, false);
        if (saveTokens(context, json)) {
            return json;
        }
        // A null json means no reply, which does not count as a refusal; only a reply without
        // status true sets the expired flag.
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
        // Read decrypted under LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME, the same key saveTokens writes
        // and auth reads.
        String token = UtilitySharedPreference.getInstance(context).getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
        // Nothing is inserted between the parts: with tokenAsQuery, apiUrl must already end in ?
        // or &, giving apiUrl + access_token=T + extra; otherwise the result is apiUrl/T + extra.
        openLinkInExternalBrowser(context, apiUrl + (tokenAsQuery ? "access_token=" : "/") + token + extra);
    }

    public static void openLinkInExternalBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The whole version-server JSON as responseData (null when unreachable).
     */
    public static Response getLatestBuild(Context context) {
        // AppConfig.USE_TEAMAPPS_SERVER selects the external version server; otherwise the
        // latest-build path on the API server is used, with app and platform in the query.
        String url = AppConfig.USE_TEAMAPPS_SERVER
                ? BuildConfigrations.getInstance().getTeamAppsBaseUrl() + "versioned_applications/latest_version?name=ltdmedia&platform=android"
                : SMUtility.createApiUrl(context, "media-service/latest-build") + "?app_name=media&platform=android";
        JSONObject json = json(NetworkOpertations.getResponse(url, null));
        // Success means only that the reply parsed as JSON; whether it holds a newer build is left
        // to the caller.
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
        // An unreachable server and a reply with status false both give null.
        if (json == null || !json.optBoolean("status")) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        Map<String, Object> map = new HashMap<>();
        // Every field of data is copied as its raw JSON value, so numbers stay numbers and nested
        // objects stay JSONObjects.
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
        // Only a failure sets requestStatus; a success leaves whatever value an earlier call set.
        if (json == null) {
            AsyncCommonPurchaseRequest.requestStatus = 1;
        }
        return json;
    }

    public static JSONObject getConfirmProductPurchase(String cartId, Context context, AppCommonData data, int quantity) {
        // Runs through purchase, so AsyncCommonPurchaseConfirm.purchaseStatus records the outcome
        // of this call.
        return purchase(context, "oauth/purchase/confirm", new RequestParams("cart_id", cartId));
    }

    public static JSONObject redeemGiftAudioQuantityViaCredit(Context context, String sku, int quantity) {
        RequestParams params = new RequestParams("sku", sku);
        params.put("quantity", quantity);
        return purchase(context, "oauth/credits/redeem", params);
    }

    public static JSONObject redeemAudioCredit(Context context, String sku) {
        // A single redemption is the quantity-1 case of redeemGiftAudioQuantityViaCredit and uses
        // its endpoint.
        return redeemGiftAudioQuantityViaCredit(context, sku, 1);
    }

    /**
     * {"data": the object's text}, or an empty object when there is no object or it cannot be read.
     */
    public static JSONObject getFileFromAmazonS3(S3Object s3Object, boolean flag) {
        JSONObject result = new JSONObject();
        if (s3Object != null) {
            try {
                // The body is read whole into memory and decoded as UTF-8; read also closes the
                // object's stream.
                result.put("data", new String(read(s3Object.getObjectContent()), "UTF-8"));
            } catch (IOException | JSONException e) {
                // After a read or JSON error the object stays empty, so callers cannot tell it
                // apart from a missing object.
                DebugHelper.printException(e);
            }
        }
        return result;
    }

    /**
     * Size of the file at the url, -1 when it is not there.
     */
    public static long getRemoteFileSize(String url) throws IOException {
        // Spaces are escaped because URL does not encode them; any other character that needs
        // escaping must already be encoded.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        try {
            // getContentLengthLong is also -1 when the server sends no length, so -1 alone does
            // not prove the file is absent.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : -1;
        } finally {
            // Disconnecting in finally releases the connection even when getResponseCode throws.
            connection.disconnect();
        }
    }

    public static Boolean downloadFile(String url, String dir, String fileName, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A reply other than 200 returns false before the folder is made or anything is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            new File(dir).mkdirs();
            // The whole body is buffered before the file is opened, so a failed read leaves no
            // partial file behind.
            byte[] bytes = read(connection.getInputStream());
            try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                out.write(bytes);
            }
            return true;
        } catch (IOException e) {
            // IO errors are logged and tracked rather than thrown; the caller sees only false.
            DebugHelper.printAndTrackException(context, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject purchase(Context context, String path, RequestParams params) {
        JSONObject json = post(context, path, params, true);
        // 1 means no reply and 0 means a reply came back, whatever its status.
        AsyncCommonPurchaseConfirm.purchaseStatus = json == null ? 1 : 0;
        return json;
    }

    private static boolean saveTokens(Context context, JSONObject json) {
        JSONObject response = json == null ? null : json.optJSONObject("response");
        // Requires the {"response":{"status":true}} envelope; anything else, null included, stores
        // nothing and returns false.
        if (response == null || !response.optBoolean("status")) {
            return false;
        }
        JSONObject data = response.optJSONObject("data");
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        preference.saveEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME", data.optString("access_token"));
        preference.saveEncryptedPreference("CLOUD_MLM_REFRESH_TOKEN_KEY_PREF_NAME", data.optString("refresh_token"));
        preference.savePerefference("TOKEN_TYPE_PREF_NAME", data.optString("token_type"));
        // Stored as an absolute time: expires_in 3600 saved at time t gives t + 3,600,000 ms,
        // which auth compares with the clock.
        preference.savePerefference("CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME", System.currentTimeMillis() + data.optLong("expires_in") * 1000);
        return true;
    }

    /**
     * Authorization header; an expired access token is refreshed first.
     */
    private static String auth(Context context) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        // An expiry at or before now triggers a refresh; the header below then carries whatever
        // token is stored after that attempt.
        if (preference.getLong("CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME") <= System.currentTimeMillis()) {
            forceRefreshAccessToken(context);
        }
        // Built as "<token_type> <access_token>", e.g. a type of Bearer gives "Bearer " followed
        // by the token.
        return preference.getString("TOKEN_TYPE_PREF_NAME") + " " + preference.getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
    }

    private static JSONObject get(Context context, String path) {
        // auth is evaluated before the request is sent, so any refresh finishes first.
        return json(NetworkOpertations.getResponse(SMUtility.createApiUrl(context, path), auth(context)));
    }

    private static JSONObject post(Context context, String path, RequestParams params, boolean authorized) {
        // Worked out before the connection opens, so a refresh, itself a post, runs on its own
        // connection rather than inside this one.
        String authorization = authorized ? auth(context) : null;
        HttpURLConnection connection = NetworkOpertations.getConnectionForPostRequest(context, SMUtility.createApiUrl(context, path));
        // A connection that cannot be opened is reported as null, the same as any other failure.
        if (connection == null) {
            return null;
        }
        try {
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            try (OutputStream out = connection.getOutputStream()) {
                // The params are encoded as loopj's form entity; the argument that would take a
                // response handler is null.
                out.write(EntityUtils.toByteArray(params.getEntity(null)));
            }
            // The reply is decoded as UTF-8 and parsed; a body that is not JSON becomes null
            // through json.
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
            // Text that is not JSON, such as an HTML error page, is logged and turned into null,
            // so callers need only one failure check.
            return new JSONObject(text);
        } catch (JSONException e) {
            DebugHelper.printException(e);
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // try-with-resources closes the caller's stream as well, so callers must not reuse it.
        try (InputStream input = in) {
            // Loops until read returns -1; read gives 0 only for an empty buffer, which this fixed
            // 8192-byte buffer never is.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * The member's courses (course/member/<member id>); the response's data is the course page.
     */
    public static Object synchronizeLocalDatabaseCourses(Context context) {
        // The member id comes from getLTDUserId in preferences and becomes the last path segment.
        return courseResponse(context, get(context, "course/member/" + UtilitySharedPreference.getInstance(context).getLTDUserId()));
    }

    /**
     * A course with its steps (course/detailWithMedia/<sku>).
     */
    public static Object getCourseSteps(Context context, String courseSku) {
        return courseResponse(context, get(context, "course/detailWithMedia/" + courseSku));
    }

    private static Response courseResponse(Context context, JSONObject json) {
        // Course calls use the {"response":{...}} envelope, and its data object becomes the
        // Response data; no reply gives a false Response with the no-response message.
        JSONObject response = json == null ? null : json.optJSONObject("response");
        return response == null ? new Response(false, context.getString(R.string.error_msg_no_response_from_server), null)
                : new Response(response.optBoolean("status"), response.optString("message"), response.optJSONObject("data"));
    }

    // ---- gifts (legacy MLM answers {"status","message","data"})

    /**
     * The published gifts to buy; null when unreachable.
     */
    public static JSONObject getGiftJson(Context context) {
        return get(context, "oauth/gifting-app/cmlm-get-all-published-gift-details");
    }

    /**
     * The gifts bought, each with the quantity left to send.
     */
    public static JSONObject getAllPurchasedGiftJsonFromCloudMLM(Context context, String url) {
        // The url is supplied by the caller rather than built by createApiUrl; only the
        // authorization header is added here.
        return json(NetworkOpertations.getResponse(url, auth(context)));
    }

    public static JSONObject getAllRecievedGiftJsonFromCloudMLM(Context context, String url) {
        return json(NetworkOpertations.getResponse(url, auth(context)));
    }

    public static JSONObject getAllSentGiftJsonFromCloudMLM(Context context, String url) {
        return json(NetworkOpertations.getResponse(url, auth(context)));
    }

    /**
     * Gifts received as a prospect: {"receivedGiftAudio":{"data":{"gifts":[..]}},
     * "receivedGiftVideos":{..}}; an empty object when unreachable.
     */
    public static JSONObject getAllProspectReceivedGiftJsonFromCloudMLM(Context context, String path, PerformActionListner listener) {
        JSONObject json = get(context, path);
        // An empty object stands for no gifts, so callers can read fields without a null check.
        return json == null ? new JSONObject() : json;
    }

    /**
     * "data": the quantity each sku has left to send.
     */
    public static JSONObject verifyLocalGiftQuantity(Context context, String url, List<String> skus) {
        // Skus are joined with commas and then encoded as one value, e.g. [A, B] gives skus=A%2CB.
        return json(NetworkOpertations.getResponse(url + "?skus=" + Uri.encode(TextUtils.join(",", skus)), auth(context)));
    }

    /**
     * Sends each gift (sku, type, receiver id and names) from the user to its receiver.
     */
    public static JSONObject sendGifts(Context context, List<AppCommonData> gifts) {
        JSONArray list = new JSONArray();
        try {
            for (AppCommonData gift : gifts) {
                // Each gift becomes one JSON object holding its sku, category type and receiver
                // fields.
                list.put(new JSONObject().put("sku_id", gift.getSku()).put("content_item_type_name", gift.getContentCategoryTypeName())
                        .put("receiver_id", gift.getReceiverId()).put("receiver_first_name", gift.getReceiverFirstName())
                        .put("receiver_last_name", gift.getReceiverLastName()));
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; the gifts already added are still sent.
            DebugHelper.printException(e);
        }
        // The array is sent as text in the single form field gifts, not as a JSON body.
        return post(context, "oauth/gifting-app/mlm-send-gifts", new RequestParams("gifts", list.toString()), true);
    }

    /**
     * "data": {"is_in_los"}: whether the member is in the user's line of sponsorship.
     */
    public static JSONObject isUserPresentInDownline(Context context, String memberId) throws IOException {
        // Uri.encode keeps a member id that holds spaces or symbols from breaking the query
        // string.
        return answer(context, "oauth/users/downline-check?member_id=" + Uri.encode(memberId));
    }

    /**
     * "data": {"member_id","first_name","last_name"}, or status false with a message.
     */
    public static JSONObject getUserName(Context context, String memberId) throws IOException {
        return answer(context, "oauth/users/name?member_id=" + Uri.encode(memberId));
    }

    /**
     * One page (from 1) of the user's group members.
     */
    public static JSONObject getUserGroupMembersPaged(Context context, int pageSize, int pageIndex) throws IOException {
        // Page size and index are ints, so they need no encoding.
        return answer(context, "oauth/users/group-members?page_size=" + pageSize + "&page_index=" + pageIndex);
    }

    private static JSONObject answer(Context context, String path) throws IOException {
        JSONObject json = get(context, path);
        if (json == null) {
            // Turns no reply into an exception, so the three user lookups report failure by
            // throwing rather than by returning null.
            throw new IOException("No answer to " + path);
        }
        return json;
    }

    /**
     * The course gifts to buy for prospects, as a Response whose data is the answer.
     */
    public static Object getPurchaseableCourseGiftsFromServer(Context context) {
        JSONObject json = get(context, "oauth/gifting-app/prospect-gift-courses");
        // This reply is flat, so status and message are read from the top level and the whole
        // object becomes the data.
        return json == null ? new Response(false, context.getString(R.string.error_msg_no_response_from_server), null)
                : new Response(json.optBoolean("status"), json.optString("message"), json);
    }

    // ---- audios, videos, attributes, favourites, playlists (legacy MLM answers {"status","message","data"})

    /**
     * The audios ("audio") or videos ("video") with the member's purchase and favourite flags.
     */
    public static JSONObject getContentList(Context context, String contentType) {
        // contentType goes into the query as given, e.g. content_type=audio.
        return get(context, "media-service/content?content_type=" + contentType);
    }

    /**
     * {"response":{"status","data":[{"nid","attributes"}],"message","key"}}; empty when unreachable.
     */
    public static JSONObject getAudioAttributesResponse(Context context) {
        return attributes(context, "audio");
    }

    public static JSONObject getVideoAttributesResponse(Context context) {
        return attributes(context, "video");
    }

    private static JSONObject attributes(Context context, String contentType) {
        JSONObject json = get(context, "media-service/attributes?content_type=" + contentType);
        // An unreachable server gives an empty object rather than null, so
        // optJSONObject("response") on it simply yields null.
        return json == null ? new JSONObject() : json;
    }

    public static Response addFavoriteContent(Context context, String contentKey) {
        // mediaResponse wraps the flat reply: status and message come from the top level and the
        // whole JSON becomes the data.
        return mediaResponse(context, post(context, "media-service/favorites/add", new RequestParams("nid", contentKey), true));
    }

    public static Response removeFavoriteContent(Context context, String contentKey) {
        return mediaResponse(context, post(context, "media-service/favorites/remove", new RequestParams("nid", contentKey), true));
    }

    /**
     * Rebuilds table Favourite and the favourite flags of the audio and video lists from the
     * member's favourites on the server.
     */
    public static void synchronizeLocalDatabaseFavorites(Context context) {
        JSONObject json = get(context, "media-service/favorites");
        JSONArray items = json != null && json.optBoolean("status") ? json.optJSONArray("data") : null;
        // Nothing is cleared unless the server answered with status true and a data array, so a
        // failed sync keeps the local favourites.
        if (items == null) {
            return;
        }
        DBAdapter db = DBAdapter.getInstance(context);
        // Both tables are emptied before inserting, so favourites removed on another device
        // disappear here too.
        db.executeLTDSqlCommands(new AudioData().getRemoveAllFavouriteQuery());
        db.executeLTDSqlCommands(new VideoData().getRemoveAllFavouriteQuery());
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Any content_type other than video, a missing one included, is treated as audio.
            AppCommonData data = "video".equals(item.optString("content_type")) ? new VideoData() : new AudioData();
            data.setKey(item.optString("nid"));
            data.setSku(item.optString("sku_id"));
            // The insert query is built from the key and sku just set; keys collects the nids used
            // to flag the shared lists below.
            db.executeLTDSqlCommands(data.getInsertFavouriteQuery(context));
            keys.add(data.getKey());
        }
        for (AppSharedData shared : new AppSharedData[]{SharedAudioData.getInstance(), SharedVideoData.getInstance()}) {
            // A null list is replaced by an empty one, so a list not loaded yet is skipped.
            for (AppCommonData data : shared.getAllDataList() == null ? new ArrayList<AppCommonData>() : shared.getAllDataList()) {
                // Flags are set both ways, so an item no longer in the server's list is cleared.
                data.setFavorite(keys.contains(data.getKey()));
            }
        }
        // Listeners are told only after the tables and the lists agree.
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.VIDEO);
    }

    /**
     * Table Favourite for the list's type, from the list's own favourite flags.
     */
    public static void insertFavoriteAudiosLocally(Context context, List<AppCommonData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DBAdapter db = DBAdapter.getInstance(context);
        // The first item's remove query clears the table for the whole list, so every item must be
        // of that same type.
        db.executeLTDSqlCommands(list.get(0).getRemoveAllFavouriteQuery());
        for (AppCommonData data : list) {
            // Only flagged items are inserted, so the table ends up matching the list's flags.
            if (data.isFavorite()) {
                db.executeLTDSqlCommands(data.getInsertFavouriteQuery(context));
            }
        }
    }

    /**
     * "data": [{"playlist_id","count","playlist_name"}].
     */
    public static Object synchronizeLocalDatabasePlaylist(Context context) {
        return mediaResponse(context, get(context, "media-service/playlists"));
    }

    /**
     * "data": [{"sku_id","nid","sort_order"}].
     */
    public static Object getPlaylistItems(Context context, String playlistId) {
        // The playlist id is encoded because it goes into the query string.
        return mediaResponse(context, get(context, "media-service/playlists/items?playlist_id=" + Uri.encode(playlistId)));
    }

    /**
     * "data": {"playlist_id"}; a taken name answers status false with code "duplicate".
     */
    public static JSONObject createAudioPlaylist(Context context, String name) {
        // Returns the raw JSON, null when unreachable, rather than a Response.
        return post(context, "media-service/playlists/create", new RequestParams("playlist_name", name), true);
    }

    public static Response updateAudioPlaylist(Context context, String playlistId, String newName) {
        return playlistCall(context, "update", new RequestParams("playlist_id", playlistId, "playlist_name", newName));
    }

    public static Response deleteAudioPlaylist(Context context, String playlistId) {
        return playlistCall(context, "delete", new RequestParams("playlist_id", playlistId));
    }

    public static Response addAudioToPlaylist(Context context, String contentKey, String playlistId) {
        return playlistCall(context, "add-item", new RequestParams("playlist_id", playlistId, "nid", contentKey));
    }

    public static Response removeAudioFromPlaylist(Context context, String contentKey, String playlistId) {
        return playlistCall(context, "remove-item", new RequestParams("playlist_id", playlistId, "nid", contentKey));
    }

    /**
     * skus: the items' skus in their new order, comma separated.
     */
    public static Response sortPlaylistItems(Context context, String playlistId, String skus) {
        // Sends the whole order in one request, as a single comma-separated skus field.
        return playlistCall(context, "sort", new RequestParams("playlist_id", playlistId, "skus", skus));
    }

    private static Response playlistCall(Context context, String action, RequestParams params) {
        // Every playlist change posts to media-service/playlists/<action>, e.g. delete goes to
        // media-service/playlists/delete.
        return mediaResponse(context, post(context, "media-service/playlists/" + action, params, true));
    }

    private static Response mediaResponse(Context context, JSONObject json) {
        // No reply gives status false with the no-response message; a reply keeps its own status
        // and message.
        return json == null ? new Response(false, context.getString(R.string.error_msg_no_response_from_server), null)
                : new Response(json.optBoolean("status"), json.optString("message"), json);
    }

    /**
     * {"status","message","data": the member's barcode image URL}; null on failure.
     */
    public static JSONObject getUserBarCodeJson(Context context, String memberId) {
        return get(context, "oauth/barcode?member_id=" + memberId);
    }

    /**
     * Sends the feedback with the device it was written on.
     */
    public static Response sendFeedback(Context context, String text) {
        RequestParams params = new RequestParams("feedback", text);
        // Device and OS version are read from Build at call time, with manufacturer and model
        // joined by one space.
        params.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        JSONObject json = post(context, "oauth/feedback", params, true);
        return json == null ? new Response(false, context.getString(R.string.error_msg_no_response_from_server), null)
                : new Response(json.optBoolean("status"), json.optString("message"), json);
    }

    /**
     * Last-Modified of the S3 object, epoch ms; Long.MAX_VALUE, newer than any local copy, while it is not on S3.
     */
    public static long getTicketLastModifiedDate(String bucket, String key, Context context) {
        try {
            return SMUtility.getAWSInstance(context).getObjectMetadata(bucket, key).getLastModified().getTime();
        } catch (AmazonS3Exception e) {
            // Only not found is mapped; other S3 errors, such as a denied request, are rethrown to
            // the caller.
            if (e.getStatusCode() != 404) {
                throw e;
            }
            return Long.MAX_VALUE;
        }
    }

    /**
     * Copies a downloading file's stream into its temp file (encrypted when the item allows it),
     * continuing a partial file when resumed. Reports progress and size/time left to the caller.
     * False when stopped by the caller or on a write/read error (set in errors).
     */
    public static Boolean downloadFile(InputStream in, long fileSize, String tempFileName, AsyncFileDownloader caller, Context context,
                                       AppCommonData data, boolean resumed, long previousDownloaded, DataMangerErrors errors) {
        File file = new File(data.getFileLocalFolderPath(), tempFileName);
        // Creates the item's folder first, because FileOutputStream fails when the parent is
        // missing.
        file.getParentFile().mkdirs();
        try {
            // A resumed download starts its count at previousDownloaded less what
            // EncryptionAndDownloadManager.getIncreasedFileSize gives for the file; a fresh one
            // starts at 0 and overwrites the file.
            long done = resumed ? previousDownloaded - EncryptionAndDownloadManager.getIncreasedFileSize(file) : 0;
            // startDone keeps the starting count, so speed is measured only on bytes read in this
            // session.
            long start = System.currentTimeMillis(), startDone = done;
            // Opened in append mode when resumed, and through the encrypting stream when the item
            // allows encryption.
            try (OutputStream out = data.isCanEncrypt() ? EncryptionAndDownloadManager.openEncryptedOutput(file, resumed) : new FileOutputStream(file, resumed)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked before each write, so a stop returns false and leaves the partial
                    // temp file on disk.
                    if (caller.isStopDownloading()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // A size of 0 or less means unknown, so no progress or time left is reported.
                    if (fileSize > 0) {
                        // Percentage of the total, e.g. done 250 of fileSize 1000 gives 25.
                        caller.updateProgress((int) (done * 100 / fileSize));
                        long millis = Math.max(1, System.currentTimeMillis() - start);
                        // Bytes left times elapsed ms, divided by bytes done this session, in
                        // seconds: 750 left and 500 ms for 250 bytes gives 750 * 500 / 250 / 1000
                        // = 1 s; the max(1) guards avoid dividing by zero.
                        long left = (fileSize - done) * millis / Math.max(1, done - startDone) / 1000;
                        caller.updateDownloadingDetails(new String[]{SMUtility.formateSize(done) + " / " + SMUtility.formateSize(fileSize), left + " s"});
                    }
                }
            }
            return true;
        } catch (IOException e) {
            DebugHelper.printException(e);
            // Only IO errors are recorded in errors; a stop by the caller returns false with no
            // error set.
            errors.setCurrentError(Errors.UNABLE_TO_DOWNLOAD_FILE);
            return false;
        } finally {
            try {
                // The input is closed on every path, so the caller does not have to close it.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
