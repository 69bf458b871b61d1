/*
 * Logs redeem request and redeem failure events for audio items from one lazily created tracker.
 * Both events carry the shared item params under category Audio and differ only in event name and
 * action.
 */
package com.ixrino.basemediaapp.analytics;

import android.content.Context;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;

/**
 * Firebase events for the user's own audio items, category "Audio".
 */
public class AudioAnalyticsTracker extends BaseFirebaseAnalyticsTracker {
    private static AudioAnalyticsTracker instance;

    private AudioAnalyticsTracker(Context context) {
        super(context);
    }

    public static synchronized AudioAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // The tracker is built on the application instance. The first call creates it, and
            // every later call returns the same object.
            instance = new AudioAnalyticsTracker(AppMediaApplication.getInstance());
        }
        return instance;
    }

    public void trackAudioRedeemRequestedEvent(AppCommonData audio) {
        logEvent("audioRedeemRequested", itemEventParams(audio, "Audio", "RedeemRequest"));
    }

    public void trackAudioRedeemFailedEvent(AppCommonData audio) {
        logEvent("audioRedeemFailed", itemEventParams(audio, "Audio", "RedeemFailed"));
    }
}
