// Stands in for cloud.mobile.client.CloudMobileClient (proprietary AWS SNS / FCM push client): the
// device token, the SNS endpoint, its custom data and the topic subscriptions are kept in
// SharedPreferences on the device, and each result goes straight to the listener.
package cloud.mobile.client;

import android.content.Context;
import android.content.SharedPreferences;

import cloud.mobile.client.listener.EndpointCreationListener;
import cloud.mobile.client.listener.UpdateAttributesListener;

import java.io.IOException;
import java.util.UUID;

public class CloudMobileClient {
    private final SharedPreferences prefs;
    private String applicationArn;
    private String senderId;
    private String protocol;

    public CloudMobileClient(Context context, boolean debug) {
        prefs = context.getSharedPreferences("cloud_mobile_client", Context.MODE_PRIVATE);
    }

    // The AWS keys and FCM app settings only serve to reach AWS and FCM, which the stand-in does not.
    public CloudMobileClient setAccessKey(String accessKey) {
        return this;
    }

    public CloudMobileClient setSecretKey(String secretKey) {
        return this;
    }

    public CloudMobileClient setApplicationArn(String applicationArn) {
        this.applicationArn = applicationArn;
        return this;
    }

    public CloudMobileClient setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public CloudMobileClient setFcmApplicationId(String fcmApplicationId) {
        return this;
    }

    public CloudMobileClient setFirebaseAppName(String firebaseAppName) {
        return this;
    }

    public CloudMobileClient setFcmApiKey(String fcmApiKey) {
        return this;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void initialize() {
        refreshFcmTokenIfNeeded();
    }

    public void refreshFcmTokenIfNeeded() {
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", senderId + ":" + UUID.randomUUID()).apply();
        }
    }

    /** Like SNS CreatePlatformEndpoint: the device keeps one endpoint under the application ARN. */
    public void createEndpoint(EndpointCreationListener listener) {
        String arn = prefs.getString("endpointArn", null);
        if (arn == null) {
            arn = applicationArn.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
            prefs.edit().putString("endpointArn", arn).apply();
        }
        listener.onEndpointCreated(arn);
    }

    public void setCustomData(String userData, UpdateAttributesListener listener) {
        prefs.edit().putString("customData", userData).apply();
        listener.onAttributesUpdated();
    }

    public void subscribeToTopic(String topicArn) throws IOException {
        prefs.edit().putString("topic:" + topicArn, protocol).apply();
    }
}
