/*
 * Registers this device for push notifications and keeps the member attached to its endpoint.
 * subscribeForPushNotifications stores the member ID, then creates an endpoint; onEndpointCreated
 * attaches the custom user data and, if configured, subscribes to the broadcast topic on a
 * separate thread. Unsubscribing sets memberId to "" and pushes empty user data. The attribute and
 * error callbacks use that empty ID to tell the logout flow apart and report to the saved
 * listener.
 */
package com.ixrino.basemediaapp.common.utility.pushnotification;

import cloud.mobile.client.CloudMobileClient;
import cloud.mobile.client.listener.EndpointCreationListener;
import cloud.mobile.client.listener.UpdateAttributesListener;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.listeners.LoginLogoutListener;

import java.io.IOException;

public final class SNSPushManager implements EndpointCreationListener, UpdateAttributesListener {
    public static SNSPushManager instance;
    public CloudMobileClient client;
    public String memberId;
    public LoginLogoutListener listener;

    public SNSPushManager() {
        this.client = new CloudMobileClient(AppMediaApplication.getInstance().getApplicationContext(), false)
                .setAccessKey(SNSPushConfig.ACCESS_KEY)
                .setSecretKey(SNSPushConfig.SECRET_KEY)
                .setApplicationArn(SNSPushConfig.APPLICATION_ARN)
                .setSenderId(SNSPushConfig.SENDER_ID)
                .setFcmApplicationId(SNSPushConfig.SENDER_ID)
                .setFirebaseAppName(SNSPushConfig.FCM_FIREBASE_APP_NAME)
                .setFcmApiKey(SNSPushConfig.FCM_API_KEY);
        client.initialize();
    }

    private void subscribeToBroadcastTopic() {
        try {
            client.subscribeToTopic(SNSPushConfig.BROADCAST_ARN);
        } catch (IOException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    /**
     * Lazily creates one shared manager; synchronized so that concurrent first calls don't build
     * two clients.
     */
    public static synchronized SNSPushManager getInstance() {
        if (instance == null) {
            instance = new SNSPushManager();
        }
        return instance;
    }

    /**
     * The topic subscription can throw IOException and is run on its own thread so the caller,
     * including the endpoint callback, is not held up.
     */
    public final void subscribeToBroadcastTopicAsync() {
        new Thread(() ->
                subscribeToBroadcastTopic()
        ).start();

    }

    @Override
    public void onAttributesUpdated() {
        // Only a logout (member ID "") reports success here; attribute updates after a login are
        // silent.
        if ("".equals(memberId)) {
            if (listener != null) {
                listener.onSuccessfulLogout();
            }
        }
    }

    @Override
    public void onEndpointCreated(String endpointArn) {
        // memberId must have been set by subscribeForPushNotifications before the endpoint
        // creation finishes.
        String userData = SNSCustomUserDataUtils.getUserData(memberId);
        client.setCustomData(userData, this);
        //subscribe to broadcasts
        if (BuildConfigrations.getInstance().getBooleanProperty("RECEIVES_BROADCAST")) {
            client.setProtocol(SNSPushConfig.PROTOCOL);
            subscribeToBroadcastTopicAsync();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The listener is told of a failed logout only during the logout flow; every error is
        // tracked either way.
        if ("".equals(memberId)) {
            if (listener != null) {
                listener.onUnSuccessfulLogout();
            }
        }
        DebugHelper.printAndTrackError(new Error(errorMessage));
    }

    public void refreshToken() {
        client.refreshFcmTokenIfNeeded();
    }

    public void subscribeForPushNotifications(String memberId) {
        this.memberId = memberId;
        client.createEndpoint(this);
    }

    public void unsubscribeFromPushNotifications(LoginLogoutListener listener) {
        memberId = "";
        this.listener = listener;
        String userData = SNSCustomUserDataUtils.getUserData("");
        client.setCustomData(userData, this);
    }

}
