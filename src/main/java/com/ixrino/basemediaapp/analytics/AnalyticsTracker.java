/*
 * One shared tracker that routes every item event by kind(). Gift audio and gift video go to their
 * own singleton trackers, gift courses and gift steps go to GiftCourseTracker's static methods,
 * and anything else goes through track. track sends steps to StepAnalyticsTracker with a
 * "courseStep" prefix and logs other items as the lower-cased type name followed by the event,
 * with the capitalised type as the category. An event with no branch for an item's gift kind falls
 * to the default and is logged like any other item. Playlist events carry no item and are logged
 * under the category "Playlist".
 */
package com.ixrino.basemediaapp.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.StepData;

import java.util.Locale;

/**
 * Routes item events: gift audios, gift videos (content category "Gift...") and gift courses and
 * steps (isGift) go to the gift trackers when they have the event. Any other item is logged as
 * "<type><Event>" under its type's category; steps go to StepAnalyticsTracker.
 */
public class AnalyticsTracker extends BaseFirebaseAnalyticsTracker {
    /**
     * Routing kinds returned by kind(); SELF means the event is logged through track.
     */
    private static final int SELF = 0, GIFT_AUDIO = 1, GIFT_VIDEO = 2, GIFT_COURSE = 3, GIFT_STEP = 4;
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
        super(AppMediaApplication.getInstance());
    }

    /**
     * Created lazily under the class lock; the base tracker gets the application instance, not a
     * caller's context.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * The category test comes first and applies to any item that is not a CourseData, so a step
     * with a "Gift..." category is routed by category. Any "Gift" category that does not end in
     * "Video" counts as audio; for example, "GiftVideo" gives GIFT_VIDEO and "GiftAudio" gives
     * GIFT_AUDIO.
     */
    private static int kind(AppCommonData data) {
        String category = data.getContentCategoryTypeName();
        // A null category skips straight to the isGift checks.
        if (category != null && category.startsWith("Gift") && !(data instanceof CourseData)) {
            return category.endsWith("Video") ? GIFT_VIDEO : GIFT_AUDIO;
        }
        if (data.isGift() && data instanceof CourseData) {
            return GIFT_COURSE;
        }
        // For example, an isGift StepData gives GIFT_STEP, while an isGift item of another class
        // with no gift category gives SELF.
        return data.isGift() && data instanceof StepData ? GIFT_STEP : SELF;
    }

    private static GiftAudioAnalyticsTracker giftAudio(Context context) {
        return GiftAudioAnalyticsTracker.getInstance(context);
    }

    private static GiftVideoAnalyticsTracker giftVideo(Context context) {
        return GiftVideoAnalyticsTracker.getInstance(context);
    }

    public void trackAppLaunchEvent(Context context) {
        logEvent("appLaunched", eventParams("App", "Launch"));
    }

    public void trackOpenedEvent(Context context, AppCommonData data) {
        // With null data, nothing is logged.
        if (data != null) switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioOpenedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoOpenedEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCourseOpened((CourseData) data); break;
            case GIFT_STEP: GiftCourseTracker.trackCourseStepOpened((StepData) data); break;
            default: track(context, data, "Opened", "Open");
        }
    }

    public void trackFavoriteEvent(Context context, AppCommonData data) {
        // There is no course or step branch, so gift courses and steps go through track: a step
        // goes to StepAnalyticsTracker and a course is logged by its type.
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioFavoriteEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoFavoriteEvent(data); break;
            default: track(context, data, "Favorite", "Favorite");
        }
    }

    public void trackUnfavoriteEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioUnfavoriteEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoUnfavoriteEvent(data); break;
            default: track(context, data, "Unfavorite", "Unfavorite");
        }
    }

    public void trackPurchaseRequestedEvent(Context context, AppCommonData data) {
        // A gift step has no branch here, so it reaches track and is logged as
        // "courseStepPurchaseRequested".
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioPurchaseRequestedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoPurchaseRequestedEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCoursePurchaseRequested((CourseData) data); break;
            default: track(context, data, "PurchaseRequested", "PurchaseRequest");
        }
    }

    public void trackRedeemRequestedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioRedeemRequestedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoRedeemRequestedEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCourseRedeemRequested((CourseData) data); break;
            default: track(context, data, "RedeemRequested", "RedeemRequest");
        }
    }

    public void trackPurchasedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioPurchasedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoPurchasedEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCoursePurchased((CourseData) data); break;
            default: track(context, data, "Purchased", "Purchase");
        }
    }

    public void trackPurchaseFailedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioPurchaseFailedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoPurchaseFailedEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCoursePurchaseFailed((CourseData) data); break;
            default: track(context, data, "PurchaseFailed", "PurchaseFailed");
        }
    }

    public void trackRedeemEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioRedeemEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoRedeemEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCourseRedeemed((CourseData) data); break;
            default: track(context, data, "Redeemed", "Redeem");
        }
    }

    public void trackRedeemFailedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioRedeemFailedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoRedeemFailedEvent(data); break;
            case GIFT_COURSE: GiftCourseTracker.trackCourseRedeemFailed((CourseData) data); break;
            default: track(context, data, "RedeemFailed", "RedeemFailed");
        }
    }

    public void trackGiftSentEvent(Context context, AppCommonData data) {
        // Like favourites, gift courses and steps fall through to track.
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioSentEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoSentEvent(data); break;
            default: track(context, data, "GiftSent", "GiftSent");
        }
    }

    public void trackDownloadStartedEvent(Context context, AppCommonData data) {
        // A gift course has no download branch, so it is logged by its type through track.
        if (data != null) switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioDownloadStartedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoDownloadStartedEvent(data); break;
            case GIFT_STEP: GiftCourseTracker.trackCourseStepDownloadStarted((StepData) data); break;
            default: track(context, data, "DownloadStarted", "DownloadStarted");
        }
    }

    public void trackDownloadFinishedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioDownloadFinishedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoDownloadFinishedEvent(data); break;
            case GIFT_STEP: GiftCourseTracker.trackCourseStepDownloadFinished((StepData) data); break;
            default: track(context, data, "DownloadFinished", "DownloadFinished");
        }
    }

    public void trackDeletedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioDeletedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoDeletedEvent(data); break;
            default: track(context, data, "Deleted", "Delete");
        }
    }

    public void trackStreamingEvent(Context context, AppCommonData data) {
        // A gift course's stream falls to track; only gift steps use GiftCourseTracker here.
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioStream(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoStream(data); break;
            case GIFT_STEP: GiftCourseTracker.trackCourseStepLivestream((StepData) data); break;
            default: track(context, data, "Livestream", "Livestream");
        }
    }

    public void trackPlayedEvent(Context context, AppCommonData data) {
        switch (kind(data)) {
            case GIFT_AUDIO: giftAudio(context).trackGiftAudioPlayedEvent(data); break;
            case GIFT_VIDEO: giftVideo(context).trackGiftVideoPlayedEvent(data); break;
            case GIFT_STEP: GiftCourseTracker.trackCourseStepPlayed((StepData) data); break;
            default: track(context, data, "Played", "Play");
        }
    }

    public void trackAddedToPlaylistEvent(Context context, AppCommonData data, String playlistId) {
        // Only gift audio has a playlist method; gift video and every other kind go to track with
        // the playlist id added.
        if (kind(data) == GIFT_AUDIO) {
            giftAudio(context).trackGiftAudioAddedToPlaylistEvent(data, playlistId);
        } else {
            track(context, data, "AddedToPlaylist", "AddedToPlaylist", playlistId);
        }
    }

    public void trackDeletedFromPlaylistEvent(Context context, AppCommonData data, String playlistId) {
        if (kind(data) == GIFT_AUDIO) {
            giftAudio(context).trackGiftAudioDeletedFromPlaylistEvent(data, playlistId);
        } else {
            track(context, data, "DeletedFromPlaylist", "DeletedFromPlaylist", playlistId);
        }
    }

    public void trackPlaylistAddedEvent(Context context, String playlistId) {
        // Playlist events carry only the common parameters, the category "Playlist", the action
        // and playlistId.
        trackPlaylist("playlistAdded", "Added", playlistId);
    }

    public void trackPlaylistOpenedEvent(Context context, String playlistId) {
        trackPlaylist("playlistOpened", "Open", playlistId);
    }

    public void trackPlaylistPlayedEvent(Context context, String playlistId) {
        trackPlaylist("playlistPlayed", "Play", playlistId);
    }

    public void trackAudioPlaylistDeletedEvent(Context context, String playlistId) {
        trackPlaylist("audioPlaylistDeleted", "Delete", playlistId);
    }

    public void trackAudioPlaylistDeleteDoneEvent(Context context, String playlistId) {
        trackPlaylist("audioPlaylistDeleteDone", "DeleteDone", playlistId);
    }

    // The step and course events below are for the user's own courses only.
    public void trackCourseStepStartedEvent(Context context, StepData step) {
        // No kind() routing happens here; each of these methods hands the step straight to
        // StepAnalyticsTracker.
        StepAnalyticsTracker.getInstance(context).trackCourseStepStartedEvent(step);
    }

    public void trackCourseStepResumedEvent(Context context, StepData step) {
        StepAnalyticsTracker.getInstance(context).track(step, "courseStepResumed", "Resumed");
    }

    public void trackCourseStepPausedEvent(Context context, StepData step) {
        StepAnalyticsTracker.getInstance(context).track(step, "courseStepPaused", "Paused");
    }

    public void trackCourseStepCompletedEvent(Context context, StepData step) {
        StepAnalyticsTracker.getInstance(context).trackCourseStepCompletedEvent(step);
    }

    public void trackQuizOpenedEvent(Context context, StepData step) {
        StepAnalyticsTracker.getInstance(context).track(step, "courseStepQuizOpened", "QuizOpened");
    }

    public void trackCourseCompletedEvent(Context context, CourseData course) {
        // Goes through track, so the event is named from the course's type; for example, a type
        // named COURSE gives "courseCompleted" with the category "Course".
        track(context, course, "Completed", "Completed");
    }

    private void track(Context context, AppCommonData data, String event, String action) {
        // Without a playlist id, no playlistId parameter is added.
        track(context, data, event, action, null);
    }

    // e.g. an audio's "Opened" is logged as "audioOpened" with category "Audio".
    private void track(Context context, AppCommonData data, String event, String action, String playlistId) {
        // Steps return here before getType is read, so the type-based name never applies to them;
        // for example, "Opened" becomes "courseStepOpened".
        if (data instanceof StepData) {
            StepAnalyticsTracker.getInstance(context).track((StepData) data, "courseStep" + event, action);
            return;
        }
        // Locale.US keeps the lower-casing the same whatever the device language, so a language
        // with different case rules cannot change the event name.
        String type = data.getType().name().toLowerCase(Locale.US);
        // The category is the type with its first letter upper-cased, for example "audio" becomes
        // "Audio".
        Bundle params = itemEventParams(data, type.substring(0, 1).toUpperCase(Locale.US) + type.substring(1), action);
        if (playlistId != null) {
            params.putString("playlistId", playlistId);
        }
        logEvent(type + event, params);
    }

    private void trackPlaylist(String event, String action, String playlistId) {
        Bundle params = eventParams("Playlist", action);
        params.putString("playlistId", playlistId);
        logEvent(event, params);
    }

    private Bundle eventParams(String category, String action) {
        Bundle params = new Bundle();
        // The common parameters go in first, so the category and action put after them replace any
        // keys of the same name.
        addCommonEventParams(params);
        params.putString("category", category);
        params.putString("action", action);
        return params;
    }
}
