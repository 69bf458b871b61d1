package com.ixrino.basemediaapp.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixrino.basemediaapp.adapters.recommendations.AnalyticsFirebaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.AppConfig;

/**
 * Base of the event trackers. Each event goes to Firebase Analytics and, when realtime analytics
 * are on, to the realtime analytics database too.
 */
public abstract class BaseFirebaseAnalyticsTracker {
    private final Context context;

    public BaseFirebaseAnalyticsTracker(Context context) {
        this.context = context;
    }

    // The logged-in user and the selected market.
    protected void addCommonEventParams(Bundle params) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        params.putString("userId", preference.getLTDUserId());
        params.putString("marketCode", preference.getMarketCode());
    }

    protected void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
        if (AppConfig.SUPPORTS_REALTIME_ANALYTICS) {
            AnalyticsFirebaseAdapter.INSTANCE.writeData(name, params);
        }
    }

    // Common params plus the item's category, action, skuId, nId and contentTitle.
    protected Bundle itemEventParams(AppCommonData item, String category, String action) {
        Bundle params = new Bundle();
        addCommonEventParams(params);
        params.putString("category", category);
        params.putString("action", action);
        params.putString("skuId", item.getSku());
        params.putString("nId", item.getKey());
        params.putString("contentTitle", item.getTitle());
        return params;
    }
}
