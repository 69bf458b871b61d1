/*
 * Carries the outcome of a server call: status, code and message, the raw JSON, and slots that the
 * parser for each call fills. Those slots include config keys, a map, a string, a bitmap, a
 * content list or login data. The fields are public and also have accessors, so both routes read
 * the same value. A slot the call does not fill stays null, code stays 0 and status stays false.
 */
package com.ixrino.basemediaapp.common.data;

import android.graphics.Bitmap;

import com.ixrino.basemediaapp.config.GsonConfigDataUserInfoAndKeys;
import com.ixrino.basemediaapp.model.GsonUserLogin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Result of a server call: status, message, the server JSON and what the parsers take from it.
 */
public class Response {

    public boolean status;
    public int code;
    public String message;
    public JSONObject responseData;
    public GsonConfigDataUserInfoAndKeys configKeys;
    /**
     * The value type is a wildcard, so each value reads back as Object and must be cast to
     * whatever the call stored.
     */
    public Map<String, ?> hashMap;
    public String data;
    public Bitmap bitmap;
    public List<AppCommonData> ltdCommonDataArray;
    public GsonUserLogin userData;

    public Response() {
    }

    /**
     * Leaves code at 0 and every parsed slot null; a caller sets those afterwards through the
     * setters or fields.
     */
    public Response(boolean status, String message, JSONObject responseData) {
        this.status = status;
        this.message = message;
        this.responseData = responseData;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getResponseData() {
        return responseData;
    }

    public GsonConfigDataUserInfoAndKeys getConfigKeys() {
        return configKeys;
    }

    public void setConfigKeys(GsonConfigDataUserInfoAndKeys configKeys) {
        this.configKeys = configKeys;
    }

    public Map<String, ?> getHashMap() {
        return hashMap;
    }

    public String getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<AppCommonData> getLtdCommonDataArray() {
        return ltdCommonDataArray;
    }

    public void setLtdCommonDataArray(List<AppCommonData> ltdCommonDataArray) {
        this.ltdCommonDataArray = ltdCommonDataArray;
    }

    public GsonUserLogin getUserData() {
        return userData;
    }

    public void setUserData(GsonUserLogin userData) {
        this.userData = userData;
    }
}
