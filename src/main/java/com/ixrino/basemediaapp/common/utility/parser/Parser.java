/*
 * Converts server JSON, given as org.json objects or as raw text, into the app's model objects,
 * mostly through Gson with some gift records built field by field. Every method is static and
 * keeps no state between calls, and each Gson use creates its own instance. Three private helpers
 * are shared: giftData takes the "data" array of a successful gift answer, sentOrReceivedGift maps
 * one sent or received gift row, and parseS3Json turns missing or malformed text into null.
 * Failure results differ by method: some return null, some an empty list, some a default Response
 * or a negative code.
 */
package com.ixrino.basemediaapp.common.utility.parser;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.model.agreements.Agreement;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.EventUserData;
import com.ixrino.basemediaapp.model.webcast.WebcastData;
import java.lang.reflect.Type;
import com.ixrino.basemediaapp.model.attributes.AttributesCompleteResponse;
import com.ixrino.basemediaapp.model.attributes.AttributesData;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;
import com.ixrino.basemediaapp.model.playlist.PlaylistItem;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.courses.CourseProspectGiftData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.gifts.GiftContentData;
import com.ixrino.basemediaapp.model.gifts.prospects.GiftProspectAudioData;
import org.json.JSONArray;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.ixrino.basemediaapp.common.utility.ExtensionsKt;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.CoursesPageData;
import com.ixrino.basemediaapp.model.courses.StepData;
import java.util.List;
import android.content.Context;

import com.google.gson.Gson;
import com.ixrino.basemediaapp.common.data.Login;
import com.ixrino.basemediaapp.common.data.Response;

import org.json.JSONObject;

/**
 * Turns the JSON that SMNetworkUtility returns into the objects its callers use.
 */
public class Parser {

    /**
     * A null object gives null; otherwise Gson maps the whole object, and JSON of the wrong shape
     * throws JsonSyntaxException from Gson, since nothing here catches it.
     */
    public static Login.Response parseLoginResponse(JSONObject json) {
        return json == null ? null : new Gson().fromJson(json.toString(), Login.Response.class);
    }

    /**
     * Status, message and the config keys of the {"response":{...}} envelope.
     */
    public static Response parseGetPreLoginKeys(JSONObject json) {
        // Starting from a default Response means a null object or a missing envelope still returns
        // a non-null result.
        Response response = new Response();
        Login.Response login = parseLoginResponse(json);
        if (login != null && login.getResponse() != null) {
            Login.ResponseData data = login.getResponse();
            // Boolean.TRUE.equals yields false for a null or non-true status instead of failing,
            // and the raw object is kept in the response.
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
        // A null object gives a default Response; a missing "message" becomes "" through
        // optString, and a missing or non-boolean "status" becomes false.
        return json == null ? new Response() : new Response(json.optBoolean("status"), json.optString("message"), json);
    }

    public static CoursesPageData parseGetUserCourses(JSONObject json) {
        // Expects a non-null object, because toString is called on it directly.
        return new Gson().fromJson(json.toString(), CoursesPageData.class);
    }

    /**
     * The steps of a course detail, with their image and media set up for display.
     */
    public static List<StepData> parseCourseStepData(JSONObject json) {
        // Expects the course JSON to carry its steps, because the list is iterated directly after
        // Gson maps it.
        List<StepData> steps = new Gson().fromJson(json.toString(), CourseData.class).getSteps();
        for (StepData step : steps) {
            // Each step is prepared in place, so the returned list holds the same step objects,
            // ready for display.
            ExtensionsKt.initForDisplay(step);
        }
        return steps;
    }

    // ---- gifts

    /**
     * The published gifts: GiftProspectAudioData for the prospect types ("GiftPros..."),
     * GiftAudioData for the others; null on failure.
     */
    public static List<AppCommonData> parseAndGetGiftAudioData(JSONObject json) {
        // Null here covers a null object, a status that is not true, or a "data" value that is not
        // an array.
        JSONArray data = giftData(json);
        if (data == null) {
            return null;
        }
        Gson gson = new Gson();
        List<AppCommonData> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // A missing type name reads as "" and so maps to GiftAudioData; only a name starting
            // with "GiftPros" selects the prospect class.
            GiftContentData gift = gson.fromJson(item.toString(), item.optString("content_item_type_name").startsWith("GiftPros")
                    ? GiftProspectAudioData.class : GiftAudioData.class);
            gift.setPurchasable(true);
            gift.setStreamProperties();
            // The key and suffix are joined with no separator, so a key "k1" gives "k1thumb.jpg".
            gift.setThumbnailName(gift.getKey() + "thumb.jpg");
            gift.createFileNames();
            list.add(gift);
        }
        return list;
    }

    private static JSONArray giftData(JSONObject json) {
        // Shared by the published, sent and purchased gift parsers, so all three treat a false
        // status and a missing array the same way.
        return json != null && json.optBoolean("status") ? json.optJSONArray("data") : null;
    }

    /**
     * Gifts received: the "data" list, or the gifts of the prospect sections
     * ({"receivedGiftAudio"|"receivedGiftVideos":{"data":{"gifts":[..],"receiver":{..}}}}); null on failure.
     */
    public static List<AppCommonData> getAllGiftReceivedListArray(JSONObject json) {
        // Without either prospect section the answer is read as a flat "data" list, and a null
        // object ends up as null through that path.
        if (json == null || !(json.has("receivedGiftAudio") || json.has("receivedGiftVideos"))) {
            return getAllSentGiftListArray(json);
        }
        List<AppCommonData> list = new ArrayList<>();
        // Audio gifts are added before video gifts, so the list keeps that order.
        for (String section : new String[]{"receivedGiftAudio", "receivedGiftVideos"}) {
            // A missing section, or a section without a "data" object, adds nothing.
            JSONObject data = json.optJSONObject(section) == null ? null : json.optJSONObject(section).optJSONObject("data");
            JSONArray gifts = data == null ? null : data.optJSONArray("gifts");
            // The null check in the loop condition lets a missing "gifts" array contribute no
            // items.
            for (int i = 0; gifts != null && i < gifts.length(); i++) {
                GiftAudioData gift = sentOrReceivedGift(gifts.optJSONObject(i));
                JSONObject receiver = data.optJSONObject("receiver");
                // The section's receiver overwrites the receiver fields read from the gift row;
                // without a receiver object the row's own values stay.
                if (receiver != null) {
                    gift.setReceiverId(receiver.optString("member_id"));
                    gift.setReceiverFirstName(receiver.optString("first_name"));
                    gift.setReceiverLastName(receiver.optString("last_name"));
                }
                list.add(gift);
            }
        }
        return list;
    }

    /**
     * Gifts sent, each with sender, receiver and dates; null on failure.
     */
    public static List<AppCommonData> getAllSentGiftListArray(JSONObject json) {
        JSONArray data = giftData(json);
        if (data == null) {
            return null;
        }
        List<AppCommonData> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // sentOrReceivedGift needs a non-null object, so each entry of "data" must be a JSON
            // object.
            list.add(sentOrReceivedGift(data.optJSONObject(i)));
        }
        return list;
    }

    private static GiftAudioData sentOrReceivedGift(JSONObject item) {
        // Keys that are absent become "" through optString, so each field set here holds a string
        // rather than null.
        GiftAudioData gift = new GiftAudioData();
        gift.setSku(item.optString("sku_id"));
        gift.setContentCategoryTypeName(item.optString("content_item_type_name"));
        gift.setSenderId(item.optString("sender_id"));
        gift.setSenderFirstName(item.optString("sender_first_name"));
        gift.setSenderLastName(item.optString("sender_last_name"));
        gift.setReceiverId(item.optString("receiver_id"));
        gift.setReceiverFirstName(item.optString("receiver_first_name"));
        gift.setReceiverLastName(item.optString("receiver_last_name"));
        gift.setSendingDate(item.optString("sent_date"));
        gift.setSendingDateTime(item.optString("sent_date_time"));
        gift.setReceivedDate(item.optString("received_date"));
        gift.setReceivedDateTime(item.optString("received_date_time"));
        return gift;
    }

    /**
     * A received gift is acquired when it was received (seconds).
     */
    public static List<AppCommonData> addAcquiredDateInData(List<AppCommonData> gifts) {
        if (gifts != null) {
            for (AppCommonData gift : gifts) {
                // The list is changed in place and returned as is, and a null list passes through
                // unchanged.
                gift.setAcquiredDate(gift.getReceivedDateTime());
            }
        }
        return gifts;
    }

    /**
     * The gifts bought, with the quantity left to send; null on failure.
     */
    public static List<AppCommonData> getAllPurchasedGiftListArray(JSONObject json) {
        JSONArray data = giftData(json);
        if (data == null) {
            return null;
        }
        List<AppCommonData> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            GiftAudioData gift = new GiftAudioData();
            gift.setSku(item.optString("sku_id"));
            gift.setContentCategoryTypeName(item.optString("content_item_type_name"));
            // optInt gives 0 when "quantity" is missing or not a number.
            gift.setQuantity(item.optInt("quantity"));
            list.add(gift);
        }
        return list;
    }

    /**
     * Status, message and the quantity left (sku to Integer) in the hash map.
     */
    public static Response parseVerifyLocalGiftQuantityResponse(JSONObject json) {
        Response response = new Response();
        if (json != null) {
            response.setStatus(json.optBoolean("status"));
            response.setMessage(json.optString("message"));
            JSONObject data = json.optJSONObject("data");
            // Without a "data" object the hash map is left as the default Response has it.
            if (data != null) {
                Map<String, Integer> quantities = new HashMap<>();
                // Each key of "data" is a sku; for example {"data":{"s1":2}} gives the map {s1=2},
                // and a non-numeric value maps to 0.
                for (Iterator<String> skus = data.keys(); skus.hasNext(); ) {
                    String sku = skus.next();
                    quantities.put(sku, data.optInt(sku));
                }
                response.hashMap = quantities;
            }
        }
        return response;
    }

    public static Response parseSendGiftResponse(JSONObject json) {
        // A null object gives a default Response; otherwise status, message and the raw object are
        // copied, as for redeem.
        return json == null ? new Response() : new Response(json.optBoolean("status"), json.optString("message"), json);
    }

    /**
     * Status true when the member is in the line of sponsorship; code 1 when the answer says not.
     */
    public static Response parseIsUserPresentInDownlineJson(JSONObject json) {
        // Expects a non-null object.
        JSONObject data = json.optJSONObject("data");
        boolean answered = json.optBoolean("status");
        boolean inLos = data != null && data.optBoolean("is_in_los");
        Response response = new Response(answered && inLos, json.optString("message"), json);
        // Status true with is_in_los false gives status false and code 1; status false gives code
        // 0 whatever is_in_los says; both true gives status true and code 0.
        response.setCode(answered && !inLos ? 1 : 0);
        return response;
    }

    /**
     * The member's names; null when the member is not found.
     */
    public static GsonUserLogin parseGetUserNameResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // The member counts as found only when status is true and "data" is an object; missing
        // names become "".
        return !json.optBoolean("status") || data == null ? null : new GsonUserLogin(false, data.optString("member_id"), null,
                null, data.optString("first_name"), data.optString("last_name"));
    }

    public static List<GsonUserLogin> parseGetUserGroupMembersPaged(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        // A missing array gives a mutable empty list, while Arrays.asList returns a fixed-size
        // list, so callers cannot add or remove items from it.
        return data == null ? new ArrayList<>() : Arrays.asList(new Gson().fromJson(data.toString(), GsonUserLogin[].class));
    }

    /**
     * The course gifts to buy for prospects ("data": courses).
     */
    public static List<CourseProspectGiftData> parseUserGiftCourse(JSONObject json) {
        // The result is never null: a null object or a missing array gives an empty list.
        JSONArray data = json == null ? null : json.optJSONArray("data");
        List<CourseProspectGiftData> list = new ArrayList<>();
        if (data != null) {
            list.addAll(Arrays.asList(new Gson().fromJson(data.toString(), CourseProspectGiftData[].class)));
            for (CourseProspectGiftData course : list) {
                // Only courses that have an image are prepared for display, but every course is
                // flagged as a gift.
                if (course.getImage() != null) {
                    ExtensionsKt.initForDisplay(course);
                }
                course.setIsGift(true);
            }
        }
        return list;
    }

    /**
     * The attributes of the {"response":{...}} envelope, each tagged with the content type; empty
     * when there is no envelope.
     */
    public static List<AttributesData> parseAttributesData(JSONObject json, String contentType) {
        if (json == null || !json.has("response")) {
            return new ArrayList<>();
        }
        // Gson maps the whole object, envelope included, onto the complete response type.
        AttributesCompleteResponse response = new Gson().fromJson(json.toString(), AttributesCompleteResponse.class);
        response.setContentType(contentType);
        return response.getAttributesList();
    }

    public static List<AppPlayList> parseGetUserPlaylist(JSONObject json) {
        // Arrays.asList gives a fixed-size list backed by the array Gson returns.
        return Arrays.asList(new Gson().fromJson(String.valueOf(json.optJSONArray("data")), AppPlayList[].class));
    }

    public static List<PlaylistItem> parsePlaylistItemData(JSONObject json) {
        // As for playlists, the items come from the "data" array and the list is fixed-size.
        return Arrays.asList(new Gson().fromJson(String.valueOf(json.optJSONArray("data")), PlaylistItem[].class));
    }

    /**
     * The new playlist's id; -3 for a name already taken, -2 for any other failure.
     */
    public static int parseCreatePlaylistAudioResponse(JSONObject json) {
        if (json == null || !json.optBoolean("status")) {
            // A null object gives -2; status false with code "duplicate" gives -3, and any other
            // code gives -2.
            return json != null && "duplicate".equals(json.optString("code")) ? -3 : -2;
        }
        // A success without "playlist_id" falls back to -2 through the optInt default.
        return json.optJSONObject("data").optInt("playlist_id", -2);
    }

    public static EventData parseEventData(String json, Context context) {
        // Null on missing or malformed text, through parseS3Json.
        return parseS3Json(json, EventData.class);
    }

    public static EventUserData parseEventUserData(String json, Context context) {
        // Null on missing or malformed text, through parseS3Json.
        return parseS3Json(json, EventUserData.class);
    }

    public static WebcastData parseWebcastResponseFromS3(String json, String fileName) {
        // Null on missing or malformed text, through parseS3Json.
        return parseS3Json(json, WebcastData.class);
    }

    /**
     * all_webcasts.json ({"data": its text}) holds an array of webcasts; empty when it could not be read.
     */
    public static List<WebcastData> parseAllWebcastResponse(JSONObject json) {
        // "data" holds the file's text rather than a nested array, and the null default makes
        // parseS3Json return null when it is absent; the TypeToken subclass captures
        // List<WebcastData>, which a class literal cannot express.
        List<WebcastData> webcasts = parseS3Json(json.optString("data", null), new TypeToken<List<WebcastData>>() {
        }.getType());
        return webcasts == null ? new ArrayList<>() : webcasts;
    }

    /**
     * {"agreements":[{"id","description","check_box_text"}]}
     */
    public static List<Agreement> parseAgreementsList(JSONObject json) {
        // Expects an "agreements" array, and the TypeToken gives Gson the generic list type.
        return new Gson().fromJson(json.optJSONArray("agreements").toString(), new TypeToken<List<Agreement>>() {
        }.getType());
    }

    /**
     * Status, message and data, the barcode image URL.
     */
    public static Response getUserBarCodeJson(JSONObject json) {
        if (json == null) {
            return new Response();
        }
        Response response = new Response(json.optBoolean("status"), json.optString("message"), json);
        // The null default leaves data null, not "", when the answer has no "data".
        response.data = json.optString("data", null);
        return response;
    }

    /**
     * Null when the text is missing or not JSON of that type.
     */
    private static <T> T parseS3Json(String json, Type type) {
        try {
            // Only JsonSyntaxException is caught and logged; any other exception from Gson passes
            // to the caller.
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            DebugHelper.printException(e);
            return null;
        }
    }
}
