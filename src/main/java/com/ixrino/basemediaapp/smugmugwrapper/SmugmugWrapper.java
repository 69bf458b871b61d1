/*
 * Sends OAuth 1.0 HMAC-SHA1 signed GET requests to the SmugMug v2 API and returns the parsed JSON.
 * The nickname and credentials are read from shared preferences once, when the class loads.
 * sendRequest builds the query parameters, signs them, appends the signature and fetches the URL
 * through NetworkOpertations. The other methods choose a path and an "_expand" value.
 * getNodeChildrenNodes falls back to the user's root node children, which costs an extra request.
 * Any failure is logged and yields null.
 */
package com.ixrino.basemediaapp.smugmugwrapper;

import android.util.Base64;

import cloud.mobile.client.CloudMobileClientApp;

import com.ixrino.basemediaapp.common.networkoperations.NetworkOpertations;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URIBuilder;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SmugmugWrapper {

    /**
     * Read once at class initialisation, so later changes to the stored nickname have no effect;
     * the four key fields below are also never reloaded in this class.
     */
    public static final String appNickName = UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getSmugmugAppNickName();

    public static String apiKey = UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getSmugmugApiKey();

    public static String secretKey = UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getSmugmugSecretKey();

    public static String oauthSecretKey = UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getSmugmugOauthSecretKey();

    public static String oauthApiKey = UtilitySharedPreference.getInstance(CloudMobileClientApp.getContext()).getSmugmugOauthApiKey();

    /**
     * Fetches the user record, reads Response.User.Uris.Node.Uri and appends "!children". Returns
     * null when the request failed or any key on that path is missing.
     */
    public static String getUserChildrenUri() {
        JSONObject jsonUser = sendRequest("/api/v2/user/" + appNickName, "Node");

        try {
            if (jsonUser != null)
                return jsonUser.getJSONObject(SmugmugParser.SMUGMUG_RESPONSE).getJSONObject("User").getJSONObject("Uris").getJSONObject("Node").getString("Uri") + "!children";
        } catch (JSONException e) {
            DebugHelper.printAndTrackException(e);
        }
        return null;
    }

    // Signs the OAuth 1.0 base string with HMAC-SHA1
    public static String createOAuthSignature(String base, String params, String consumerSecret, String oauthSecret) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        // OAuth 1.0 signing key: consumer secret and token secret joined by "&". Neither is
        // percent-encoded here, and the bytes use the platform default charset.
        String key = consumerSecret + "&" + oauthSecret;

        byte[] keyBytes = key.getBytes();

        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");

        mac.init(signingKey);

        // The HTTP method is fixed to GET. Callers must pass base and params already
        // percent-encoded, as sendRequest does.
        String toSign = "GET&" + base + "&" + params;

        byte[] rawHmac = mac.doFinal(toSign.getBytes("UTF-8"));

        // Base64.DEFAULT ends the 28-character encoding of the 20-byte HMAC with a newline, which
        // trim removes.
        String result = new String(Base64.encode(rawHmac, Base64.DEFAULT), "UTF-8");

        result = result.trim();

        return result;
    }

    public static JSONObject getAlbum(String albumHighlightUrl) {
        return sendRequest(albumHighlightUrl, "HighlightImage");
    }

    public static JSONObject getAlbumImages(String albumId) {
        return sendRequest("/api/v2/album/" + albumId + "!images", SmugmugParser.IMAGE_SIZES);
    }

    /**
     * A null or empty URI means "start at the user's root node".
     */
    public static JSONObject getNodeChildrenNodes(String nodeUri) {

        if (nodeUri == null || nodeUri.isEmpty())
            nodeUri = getUserChildrenUri();

        if (nodeUri == null)
            return null;

        return sendRequest(nodeUri, "HighlightImage");
    }

    /**
     * impansionType is sent as the "_expand" query value, which asks the API to inline related
     * objects in the response.
     */
    public static JSONObject sendRequest(String path, String impansionType) {

        JSONObject response = null;

        try {

            // OAuth signs the parameters in sorted key order, and these are added already sorted
            // ("_" sorts before lowercase letters). A new parameter must be inserted at its sorted
            // position, or the signature will not match.
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("_expand", impansionType));
            // Asks for up to 1000 items; only this single response is read.
            params.add(new BasicNameValuePair("count", "1000"));
            params.add(new BasicNameValuePair("oauth_consumer_key", apiKey));
            // Nonce is a random integer from 0 to 99999999; the timestamp below is in whole
            // seconds.
            params.add(new BasicNameValuePair("oauth_nonce", "" + (int) (Math.random() * 100000000)));
            params.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
            params.add(new BasicNameValuePair("oauth_timestamp", "" + System.currentTimeMillis() / 1000));
            params.add(new BasicNameValuePair("oauth_token", oauthApiKey));
            params.add(new BasicNameValuePair("oauth_version", "1.0"));

            String url = BuildConfigrations.getInstance().getStringProperty("SMUGMUG_API_URL") + path;

            // The base URL is encoded without any query string; the parameters are signed
            // separately.
            String baseString = URLEncoder.encode(url, "UTF-8");

            String paramString = URLEncodedUtils.format(params, "UTF-8");

            // Encoding a second time turns "&" and "=" into %26 and %3D, as the OAuth base string
            // requires.
            paramString = URLEncoder.encode(paramString, "UTF-8");

            String sig = createOAuthSignature(baseString, paramString, secretKey, oauthSecretKey);

            // The signature is added only after signing, so it is not part of the signed string.
            params.add(new BasicNameValuePair("oauth_signature", sig));

            String newUrl = new URIBuilder(url)
                    .setParameters(params)
                    .build()
                    .toString();

            String responseString = NetworkOpertations.getResponse(newUrl, null);

            response = new JSONObject(responseString);

        } catch (JSONException | NoSuchAlgorithmException | UnsupportedEncodingException | URISyntaxException | InvalidKeyException e) {
            DebugHelper.printAndTrackException(e);
        }

        return response;
    }
}
