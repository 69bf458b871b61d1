/*
 * Logs gift-audio analytics events through the logEvent and addCommonEventParams helpers of
 * BaseFirebaseAnalyticsTracker, with one method per user action. getInstance keeps one shared
 * tracker built on the application context. Each item event starts from prepareEventParams, which
 * adds the common parameters plus category GiftAudios, skuId, nId and contentTitle from the item.
 * The method then adds an action value, and for some events a playlistId or query, before logging
 * under its own event name. The search method has no item, so it builds its bundle directly.
 */
package com.ixrino.basemediaapp.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ixrino.basemediaapp.common.data.AppCommonData;

public class GiftAudioAnalyticsTracker extends BaseFirebaseAnalyticsTracker {
    /**
     * Public and static, so it is shared across the process; getInstance assigns it only while it
     * is still null.
     */
    public static GiftAudioAnalyticsTracker instance;

    public GiftAudioAnalyticsTracker(Context context) {
        super(context);
    }

    /**
     * Synchronized, so two threads calling at first use cannot each create a tracker; Context
     * arguments passed on later calls are ignored.
     */
    public static synchronized GiftAudioAnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Built on the application context, so the shared instance does not hold onto the
            // caller's context.
            instance = new GiftAudioAnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public Bundle prepareEventParams(AppCommonData dmedia) {
        // A new bundle on each call, so parameters added for one event never appear in another.
        Bundle params = new Bundle();
        // Common parameters go in first, so any keys put afterwards with the same name replace
        // them.
        addCommonEventParams(params);
        params.putString("category", "GiftAudios");
        params.putString("skuId", dmedia.getSku());
        params.putString("nId", dmedia.getKey());
        params.putString("contentTitle", dmedia.getTitle());
        return params;
    }

    // Gift Audio Favorite
    public void trackGiftAudioFavoriteEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Favorite and unfavorite send the same item parameters; only the action value and the
        // event name differ.
        eventParams.putString("action", "Favorite");
        logEvent("giftAudioFavorite", eventParams);
    }

    // Gift Audio Unfavorite
    public void trackGiftAudioUnfavoriteEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Unfavorite");
        logEvent("giftAudioUnfavorite", eventParams);
    }

    // Gift Audio Added to Playlist
    public void trackGiftAudioAddedToPlaylistEvent(AppCommonData dmedia, String playlistId) {
        Bundle eventParams = prepareEventParams(dmedia);
        // playlistId is put on top of the item parameters exactly as given.
        eventParams.putString("playlistId", playlistId);
        eventParams.putString("action", "AddedToPlaylist");
        logEvent("giftAudioAddedToPlaylist", eventParams);
    }

    // Gift Audio Played
    public void trackGiftAudioPlayedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Play");
        logEvent("giftAudioPlayed", eventParams);
    }

    // Gift Audio Deleted
    public void trackGiftAudioDeletedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Delete");
        logEvent("giftAudioDeleted", eventParams);
    }

    // Gift Audio Deleted from Playlist
    public void trackGiftAudioDeletedFromPlaylistEvent(AppCommonData dmedia, String playlistId) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Carries the same playlistId key as the added-to-playlist event, so the add and remove
        // events can be matched per playlist.
        eventParams.putString("playlistId", playlistId);
        eventParams.putString("action", "DeletedFromPlaylist");
        logEvent("giftAudioDeletedFromPlaylist", eventParams);
    }

    // Gift Audio Download Started
    public void trackGiftAudioDownloadStartedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // The four download events differ only in action value and event name; no state links a
        // start to its finish, failure or cancellation.
        eventParams.putString("action", "DownloadStarted");
        logEvent("giftAudioDownloadStarted", eventParams);
    }

    // Gift Audio Download Finished
    public void trackGiftAudioDownloadFinishedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "DownloadFinished");
        logEvent("giftAudioDownloadFinished", eventParams);
    }

    // Gift Audio Download Failed
    public void trackGiftAudioDownloadFailedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "DownloadFailed");
        logEvent("giftAudioDownloadFailed", eventParams);
    }

    // Gift Audio Download Cancelled
    public void trackGiftAudioDownloadCancelledEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "DownloadCancelled");
        logEvent("giftAudioDownloadCancelled", eventParams);
    }

    // Searched Gift Audio Opened
    public void trackSearchedGiftAudioOpenedEvent(AppCommonData dmedia, String query) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Uses action Search with the text under key query, while trackGiftAudioSearchedEvent puts
        // the same kind of text under searchQuery.
        eventParams.putString("action", "Search");
        eventParams.putString("query", query);
        logEvent("giftAudioSearchAudioOpened", eventParams);
    }

    // Gift Audio Opened
    public void trackGiftAudioOpenedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Open");
        logEvent("giftAudioOpened", eventParams);
    }

    // Gift Audio Search Performed
    public void trackGiftAudioSearchedEvent(String query) {
        Bundle eventParams = new Bundle();
        // Without an item, category is set by hand, and skuId, nId and contentTitle are absent
        // from this event.
        addCommonEventParams(eventParams);
        eventParams.putString("category", "GiftAudios");
        eventParams.putString("action", "Search");
        eventParams.putString("searchQuery", query);
        logEvent("giftAudioSearchPerformed", eventParams);
    }

    // Gift Audio Purchased
    public void trackGiftAudioPurchasedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // Purchase, PurchaseFailed and PurchaseRequest are logged independently; nothing here
        // checks their order.
        eventParams.putString("action", "Purchase");
        logEvent("giftAudioPurchased", eventParams);
    }

    // Gift Audio Purchase Failed
    public void trackGiftAudioPurchaseFailedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "PurchaseFailed");
        logEvent("giftAudioPurchaseFailed", eventParams);
    }

    // Gift Audio Purchase Requested
    public void trackGiftAudioPurchaseRequestedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "PurchaseRequest");
        logEvent("giftAudioPurchaseRequested", eventParams);
    }


    // Gift Audio Sent
    public void trackGiftAudioSentEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "GiftSent");
        logEvent("giftAudioGiftSent", eventParams);
    }

    // Gift Audio Livestream
    public void trackGiftAudioStream(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "Livestream");
        logEvent("giftAudioLivestream", eventParams);
    }

    // Gift Audio Redeemed
    public void trackGiftAudioRedeemEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        // The three redeem events follow the same pattern as the purchase events, with action
        // values Redeem, RedeemFailed and RedeemRequest.
        eventParams.putString("action", "Redeem");
        logEvent("giftAudioRedeemed", eventParams);
    }

    // Gift Audio Redeem Failed
    public void trackGiftAudioRedeemFailedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "RedeemFailed");
        logEvent("giftAudioRedeemFailed", eventParams);
    }

    // Gift Audio Redeem Requested
    public void trackGiftAudioRedeemRequestedEvent(AppCommonData dmedia) {
        Bundle eventParams = prepareEventParams(dmedia);
        eventParams.putString("action", "RedeemRequest");
        logEvent("giftAudioRedeemRequested", eventParams);
    }

}
