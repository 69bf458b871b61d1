/*
 * Logs gift-video analytics events through the logEvent and addCommonEventParams helpers of
 * BaseFirebaseAnalyticsTracker, one method per user action, with the same structure as the
 * gift-audio tracker. getInstance keeps one shared tracker built on the application context. Item
 * events start from prepareEventParams, which adds the common parameters plus category GiftVideos,
 * skuId, nId and contentTitle, then add an action value and sometimes a query before logging under
 * an event name beginning with giftVideo. Unlike the audio tracker, no playlist events are
 * defined.
 */
package com.ixrino.basemediaapp.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ixrino.basemediaapp.common.data.AppCommonData;

public class GiftVideoAnalyticsTracker extends BaseFirebaseAnalyticsTracker {
    /**
     * Public and static, so it is shared across the process; getInstance assigns it only while it
     * is still null.
     */
    public static GiftVideoAnalyticsTracker instance;

    public GiftVideoAnalyticsTracker(Context context) {
        super(context);
    }

    /**
     * Synchronized, so concurrent first calls create only one tracker; Context arguments passed on
     * later calls are ignored.
     */
    public static synchronized GiftVideoAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Built on the application context, so the shared instance does not hold onto the
            // caller's context.
            instance = new GiftVideoAnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public Bundle prepareEventParams(AppCommonData dmedia) {
        // A new bundle on each call, so one event's extra keys never carry over to the next.
        Bundle params = new Bundle();
        // Common parameters go in first, so any same-named keys put afterwards replace them.
        addCommonEventParams(params);
        params.putString("category", "GiftVideos");
        params.putString("skuId", dmedia.getSku());
        params.putString("nId", dmedia.getKey());
        params.putString("contentTitle", dmedia.getTitle());
        return params;
    }

    // Gift Video Favorite
    public void trackGiftVideoFavoriteEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Favorite and unfavorite send identical item parameters; only the action value and the
        // event name differ.
        eventParams.putString("action", "Favorite");
        logEvent("giftVideoFavorite", eventParams);
    }

    // Gift Video Unfavorite
    public void trackGiftVideoUnfavoriteEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Unfavorite");
        logEvent("giftVideoUnfavorite", eventParams);
    }


    // Gift Video Played
    public void trackGiftVideoPlayedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Play");
        logEvent("giftVideoPlayed", eventParams);
    }

    // Gift Video Deleted
    public void trackGiftVideoDeletedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Delete");
        logEvent("giftVideoDeleted", eventParams);
    }


    // Gift Video Download Started
    public void trackGiftVideoDownloadStartedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // The four download events differ only in action value and event name; no state ties a
        // start to its outcome.
        eventParams.putString("action", "DownloadStarted");
        logEvent("giftVideoDownloadStarted", eventParams);
    }

    // Gift Video Download Finished
    public void trackGiftVideoDownloadFinishedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "DownloadFinished");
        logEvent("giftVideoDownloadFinished", eventParams);
    }

    // Gift Video Download Failed
    public void trackGiftVideoDownloadFailedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "DownloadFailed");
        logEvent("giftVideoDownloadFailed", eventParams);
    }

    // Gift Video Download Cancelled
    public void trackGiftVideoDownloadCancelledEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "DownloadCancelled");
        logEvent("giftVideoDownloadCancelled", eventParams);
    }

    // Searched Gift Video Opened
    public void trackSearchedGiftVideoOpenedEvent(AppCommonData dmedia, String query) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Uses action Search with the text under key query, while trackGiftVideoSearchedEvent puts
        // the search text under searchQuery.
        eventParams.putString("action", "Search");
        eventParams.putString("query", query);
        logEvent("giftVideoSearchVideoOpened", eventParams);
    }

    // Gift Video Opened
    public void trackGiftVideoOpenedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Open");
        logEvent("giftVideoOpened", eventParams);
    }

    // Gift Video Search Performed
    public void trackGiftVideoSearchedEvent(String query) {
        Bundle eventParams = new Bundle();
        // Without an item, category is set by hand, and skuId, nId and contentTitle are absent
        // from this event.
        addCommonEventParams(eventParams);
        eventParams.putString("category", "GiftVideos");
        eventParams.putString("action", "Search");
        eventParams.putString("searchQuery", query);
        logEvent("giftVideoSearchPerformed", eventParams);
    }

    // Gift Video Purchased
    public void trackGiftVideoPurchasedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Purchase, PurchaseFailed and PurchaseRequest are logged independently; nothing here
        // checks their order.
        eventParams.putString("action", "Purchase");
        logEvent("giftVideoPurchased", eventParams);
    }

    // Gift Video Purchase Failed
    public void trackGiftVideoPurchaseFailedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "PurchaseFailed");
        logEvent("giftVideoPurchaseFailed", eventParams);
    }

    // Gift Video Purchase Requested
    public void trackGiftVideoPurchaseRequestedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "PurchaseRequest");
        logEvent("giftVideoPurchaseRequested", eventParams);
    }


    // Gift Video Sent
    public void trackGiftVideoSentEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "GiftSent");
        logEvent("giftVideoGiftSent", eventParams);
    }

    // Gift Video Livestream
    public void trackGiftVideoStream(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Livestream");
        logEvent("giftVideoLivestream", eventParams);
    }

    // Gift Video Redeemed
    public void trackGiftVideoRedeemEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // The redeem events follow the same pattern as the purchase events, with action values
        // Redeem, RedeemFailed and RedeemRequest.
        eventParams.putString("action", "Redeem");
        logEvent("giftVideoRedeemed", eventParams);
    }

    // Gift Video Redeem Failed
    public void trackGiftVideoRedeemFailedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "RedeemFailed");
        logEvent("giftVideoRedeemFailed", eventParams);
    }

    // Gift Video Redeem Requested
    public void trackGiftVideoRedeemRequestedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "RedeemRequest");
        logEvent("giftVideoRedeemRequested", eventParams);
    }

}
