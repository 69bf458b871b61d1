/*
 * Opens and configures HTTP connections and reads GET responses as JSON text. getResponse runs the
 * GET path: it builds a GET connection, picks a stream from the status code, reads the body,
 * closes the stream and connection, then adds the status code through addResponseCode.
 * getConnectionForPostRequest only prepares a POST connection. All methods are static and share no
 * state.
 */
package com.ixrino.basemediaapp.common.networkoperations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkOpertations {

    /**
     * Parses the body as JSON and, when it has a "response" key, stores the status code inside
     * that nested object. For example, {"response":{"ok":true}} with 200 becomes
     * {"response":{"ok":true,"response_code":200}}. A body that is not JSON, or a "response" value
     * that is not an object, yields "".
     */
    public static String addResponseCode(String responseString, int responseCode) {

        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            if (jsonObject.has("response")) {
                jsonObject.put("response", jsonObject.getJSONObject("response").put("response_code", responseCode));
                result = jsonObject.toString();
            } else
                result = jsonObject.toString();
        }catch (JSONException e){
            DebugHelper.printException(e);
        }


        return result;
    }

    public static void disconnectIfRequested(boolean disconnect, HttpURLConnection urlConnection) {

        if (disconnect && urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    public static void closeStreamAndDisconnect(InputStream inputStream, HttpURLConnection urlConnection) throws IOException {

        if (urlConnection != null) {
            urlConnection.disconnect();
            inputStream.close();
        }
    }

    /**
     * Asking for the response code sends the request if it has not been sent yet. Only 200 reads
     * the normal stream; every other status, including other 2xx codes, reads the error stream,
     * which can be null.
     */
    public static InputStream getResponseStream(HttpURLConnection urlConnection) throws IOException {

        InputStream inputstream;
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            inputstream = urlConnection.getInputStream();
        } else {
            inputstream = urlConnection.getErrorStream();
        }
        return inputstream;

    }

    /**
     * Returns null without opening a connection when the URL is null or empty. When no network is
     * available, it shows the network-unreachable dialog and returns null.
     */
    public static HttpURLConnection getConnectionForPostRequest(Context mContext, String requestURL) {

        HttpURLConnection urlConnection = null;
        boolean disconnect = false;

        if(requestURL != null && !requestURL.equals("")) {
            if (SMNetworkUtility.isNetworkAvailable(mContext)) {
                try {
                    DebugHelper.printData(requestURL, requestURL);
                    urlConnection = (HttpURLConnection) (new URL(requestURL).openConnection());
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                    urlConnection.setRequestProperty("accept-charset", "UTF-8");
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setAllowUserInteraction(false);

                    return urlConnection;

                } catch (IOException ex) {

                    // An IOException, such as from a malformed URL, sets the flag so the finally
                    // block disconnects. The method then returns that disconnected connection, or
                    // null if opening failed.
                    disconnect = true;
                    DebugHelper.printAndTrackException(ex);

                } finally {

                    // On success the flag is still false, so the returned connection stays open
                    // for the caller to write to.
                    disconnectIfRequested(disconnect, urlConnection);
                }
                return urlConnection;
            } else {

                UtilityToastAndDialog.showDialogMessage(mContext, mContext.getString(R.string.error_msg_network_not_reachable));
            }
        }
        return null;
    }

    public static HttpURLConnection getHttpURLConnection(URL url) throws IOException {

        HttpURLConnection urlConnection;
        urlConnection = (HttpURLConnection) url.openConnection();
        return urlConnection;

    }

    /**
     * Sets 30-second read and connect timeouts. The Authorization header is added only when
     * activationCode is non-null, and its value is sent exactly as given.
     */
    @NonNull
    public static HttpURLConnection getHttpURLConnectionGetMethod(URL url, String activationCode) throws IOException {

        HttpURLConnection urlConnection = getHttpURLConnection(url);
        urlConnection.setReadTimeout(30000);
        urlConnection.setConnectTimeout(30000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoInput(true);

        if (activationCode != null) {
            urlConnection.setRequestProperty("Authorization", activationCode);
        }
        urlConnection.setRequestProperty("Content-Type",
                "application/json; charset=utf-8");
        urlConnection.setRequestProperty("content-encoding", "gzip");
        urlConnection.setRequestProperty("Accept",
                "application/json");
        return urlConnection;
    }

    /**
     * Sends a GET request and returns the response body with the HTTP response code added.
     *
     * @return the response, or an empty string on failure
     */
    public static String getResponse(String url, String activationCode) {

        String response = "";
        try {

            final URL url1 = new URL(url);
            HttpURLConnection urlConnection =
                    getHttpURLConnectionGetMethod(url1, activationCode);

            final InputStream inputStream = getResponseStream(urlConnection);

            // A null stream leaves the result as "", the same as an IOException.
            if (inputStream != null) {

                StringBuilder stringBuilder = new StringBuilder();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are appended without their line breaks. Reading stops at end of stream, or
                // as soon as ready() reports no data that can be read without blocking.
                while ((line = reader.readLine()) != null) {

                    stringBuilder.append(line);

                    if (!reader.ready())
                        break;
                }
                closeStreamAndDisconnect(inputStream, urlConnection);
                response = addResponseCode(stringBuilder.toString(), urlConnection.getResponseCode());
            }
        } catch (IOException ioEx) {

            DebugHelper.printException(ioEx);
        }

        return response;

    }
}
