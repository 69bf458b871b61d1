/*
 * Turns incoming push messages into system notifications for logged-in users. onMessageReceived
 * calls showNotification, which parses the "body" JSON and reads "ntype". It then fills title and
 * text according to the type, and posts a notification whose tap opens LoaderActivity with
 * type-specific extras. The fields hold state between these steps, so parsing must finish before
 * createLaunchIntent and postNotification read them.
 */
package com.ixrino.basemediaapp.common.utility.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cloud.mobile.client.service.CPSGcmListenerService;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.LoaderActivity;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.enums.RecommendationEvent;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSPushService extends CPSGcmListenerService {

    public static final String BODY_TAG = "body";
    public static final String SUB_N_TYPE = "sub_nType";
    public static final String ALERT = "alert";
    public String skuId;
    public String text;
    public String notificationType;
    public String title;
    public JSONObject payload;

    public SNSPushService() {
        super();
    }

    @NonNull
    public final Intent createLaunchIntent(Context context, Bundle data) {
        Intent launchActivity = new Intent(context, LoaderActivity.class);
        Bundle bundle = new Bundle();
        // For example, ntype "20" passes the extras sku_id, ntype and title.
        if (isSkuNotification()) {
            bundle.putString("sku_id", skuId);
            bundle.putString("ntype", notificationType);
            bundle.putString("title", title);

        } else if (isRecommendationNotification()) {
            bundle.putBoolean("IS_RECOMMENDATION", true);

        } else {
            // Other types pass the raw body JSON string along with the sub type.
            bundle.putString("gift_receive", data.getString(BODY_TAG));
            bundle.putString(SUB_N_TYPE, notificationType);
        }
        launchActivity.putExtras(bundle);
        // setFlags replaces any existing flags, so it must come before the addFlags calls.
        launchActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return launchActivity;
    }

    public final int randomNotificationId() {
        Random randomNumberGenerator = new Random();
        // The draw can be any int, negative included. Notifications replace each other only when
        // two draws are equal.
        return randomNumberGenerator.nextInt();
    }

    public int getIconId() {
        int iconId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconId = R.drawable.stat_notify;
        } else {
            iconId = R.drawable.icon;
        }
        return iconId;
    }

    @NonNull
    public final NotificationCompat.Builder createNotificationBuilder(Context context, PendingIntent contentIntent, String text
            , String contentTitle) {
        NotificationCompat.Builder notificationBuilder;
        // From Android O the builder must carry a channel ID; older versions use the channel-less
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, "Channel-2");
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }
        notificationBuilder.setContentTitle(contentTitle).
                setContentText(text)
                .setSmallIcon(getIconId())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // The bitwise OR asks for both the default sound and vibration.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        return notificationBuilder;
    }

    public final boolean isSkuNotification() {
        // Compares strings, so ntype "10" matches but "010" or " 10" does not.
        return String.valueOf(10).equals(notificationType) || String.valueOf(20).equals(notificationType) ||
                String.valueOf(30).equals(notificationType);
    }


    public final boolean isRecommendationNotification() {
        return String.valueOf(40).equals(notificationType);
    }

    public final void refreshRecommendations() {
        EventBus.getDefault().post(RecommendationEvent.REFRESH_SCREEN);
        EventBus.getDefault().post(RecommendationEvent.REFRESH_CATEGORIES);
    }

    public final void parseSkuPayload() throws JSONException {
        // Throws JSONException if "extra" or "sku_id" is missing; the caller catches it and
        // nothing is posted.
        skuId = payload.getJSONObject("extra").getString("sku_id");
        text = skuId;
        title = payload.getString(ALERT);

    }

    public final void parseSubNotificationPayload() throws JSONException {
        text = payload.getString(ALERT);
        title = getString(R.string.app_name);
        // The integer is turned into a string, e.g. 5 becomes "5", and it overwrites the ntype
        // value read earlier.
        notificationType = String.valueOf(payload.getJSONObject("extra").getInt(SUB_N_TYPE));
    }

    public final boolean parsePayload(Bundle data) throws JSONException {

        // A missing bundle or missing "body" key returns false, and no notification is built.
        if (data == null || (!data.containsKey(BODY_TAG))) {
            return false;
        }
        payload = new JSONObject(data.getString(BODY_TAG));
        notificationType = payload.getString("ntype");
        return true;
    }

    public final void parseRecommendationPayload() throws JSONException {
        title = payload.getString(ALERT);
        text = payload.getString("body_text");
        // The two refresh events and the S3 refetch run before the notification is posted, not
        // when it is tapped.
        refreshRecommendations();
        AppMediaApplication.getInstance().fetchRecommendationsFromS3(true);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        UtilitySharedPreference utilitySharedPreference = UtilitySharedPreference
                .getInstance(AppMediaApplication.getInstance().getApplicationContext());
        // Messages that arrive while no user is logged in are dropped without a notification.
        if (utilitySharedPreference.isAlreadyLoggedin())
            showNotification(data);
    }

    public final void postNotification(Bundle data) {
        Intent intent = createLaunchIntent(this, data);
        // The notification ID is used as the request code so each notification keeps its own
        // PendingIntent and extras.
        int id = randomNotificationId();
        // The same random ID is used as both request code and notification ID; FLAG_UPDATE_CURRENT
        // replaces the extras of any matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = createNotificationBuilder(this, contentIntent, text, title);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());
    }

    public void showNotification(Bundle data) {

        try {
            boolean isNotificationPayloadOK = parsePayload(data);
            if (isNotificationPayloadOK) {
                if (isSkuNotification()) {
                    parseSkuPayload();
                } else if (isRecommendationNotification()) {
                    parseRecommendationPayload();
                } else {
                    parseSubNotificationPayload();
                }

                postNotification(data);
            }
        } catch (JSONException je) {
            DebugHelper.printAndTrackException(je);
        } catch (Exception e) {
            DebugHelper.printException(e);
        }
    }
}
