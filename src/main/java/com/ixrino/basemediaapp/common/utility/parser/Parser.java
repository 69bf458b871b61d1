package com.ixrino.basemediaapp.common.utility.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrino.basemediaapp.common.data.Login;
import com.ixrino.basemediaapp.common.data.Response;

import org.json.JSONObject;

/**
 * Turns the JSON that SMNetworkUtility returns into the objects its callers use.
 */
public class Parser {

    public static Login.Response parseLoginResponse(JSONObject json) {
        return json == null ? null : new Gson().fromJson(json.toString(), Login.Response.class);
    }

    /**
     * Status, message and the config keys of the {"response":{...}} envelope.
     */
    public static Response parseGetPreLoginKeys(JSONObject json) {
        Response response = new Response();
        Login.Response login = parseLoginResponse(json);
        if (login != null && login.getResponse() != null) {
            Login.ResponseData data = login.getResponse();
            response = new Response(Boolean.TRUE.equals(data.getStatus()), data.getMessage(), json);
            response.setConfigKeys(data.getData());
        }
        return response;
    }

    /**
     * The cart (cartId, subtotal, tax, shippingFee, processingFee, total); null on failure.
     */
    public static JSONObject parseProductPurchaseResponse(JSONObject json, Context context) {
        return json != null && json.optBoolean("status") ? json.optJSONObject("data") : null;
    }

    public static Response parseRedeemAndConfirmResponse(JSONObject json, Context context) {
        return json == null ? new Response() : new Response(json.optBoolean("status"), json.optString("message"), json);
    }
}
