/*
 * Builds the form parameters for a login call and models the JSON reply. Request holds the
 * credentials and, in getRequest, adds fixed app and device markers plus OAuth client settings
 * read from build configuration under keys ending in the stored market code. Response wraps a
 * ResponseData whose data, status and message fields Gson fills by their serialized names.
 */
package com.ixrino.basemediaapp.common.data;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.GsonConfigDataUserInfoAndKeys;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.RequestParams;

public class Login {

    public static class Request {
        public String userName;
        public String password;

        public Request(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        /**
         * Each call builds a new RequestParams from the current fields, so setter calls made after
         * it do not change params already returned.
         */
        public RequestParams getRequest() {
            RequestParams params;
            params = new RequestParams();
            params.put("username", userName);
            params.put("password", password);
            params.put("app_type", "media");
            params.put("device_type", "android");
            params.put("oauth_call", "true");

            // OAuth client settings are looked up per market code
            String marketCode = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance().getApplicationContext()).getMarketCode();
            // Keys are joined with no separator: a market code "US" gives
            // "CLOUD_MLM_OAUTH_CLIENT_IDUS". A null market code turns into the text "null" in the
            // key.
            params.put("client_id", BuildConfigrations.getInstance().getStringProperty("CLOUD_MLM_OAUTH_CLIENT_ID" + marketCode));
            params.put("client_secret",BuildConfigrations.getInstance().getStringProperty("CLOUD_MLM_OAUTH_CLIENT_SECRET" +marketCode));
            params.put("client_scope",BuildConfigrations.getInstance().getStringProperty("CLOUD_MLM_OAUTH_CLIENT_SCOPE" +marketCode));

            return params;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

    }

    public static class Response {

        /**
         * The reply's top level is an object whose "response" key holds the ResponseData.
         */
        @SerializedName("response")
        @Expose
        public ResponseData response;

        public ResponseData getResponse() {
            return response;
        }

        public void setResponse(ResponseData response) {
            this.response = response;
        }

    }

    public static class ResponseData {

        @SerializedName("data")
        @Expose
        public GsonConfigDataUserInfoAndKeys data;
        /**
         * Boxed Boolean, so it is null when the reply has no "status" key, and unboxing it then
         * throws NullPointerException.
         */
        @SerializedName("status")
        @Expose
        public Boolean status;
        @SerializedName("message")
        @Expose
        public String message;

        public GsonConfigDataUserInfoAndKeys getData() {
            return data;
        }

        public void setData(GsonConfigDataUserInfoAndKeys data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Boolean getStatus() {
            return status;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

    }
}
