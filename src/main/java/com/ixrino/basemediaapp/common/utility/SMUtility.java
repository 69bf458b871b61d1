/*
 * Static helpers that screens call for navigation, session teardown, server URLs and S3 access,
 * plus a few instance methods reached through getInstance. Server URLs come from createApiUrl,
 * which picks a base from stored preferences. S3 clients come from getAWSInstance, built fresh
 * from the encrypted keys. Shared state lives in UtilitySharedPreference and in the shared audio
 * lists, which copyState updates before CommonListeners tells lists to redraw. Background work
 * goes to AsyncTask subclasses or BGWorkerExecutor on the thread pool executor.
 */
package com.ixrino.basemediaapp.common.utility;

import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.listeners.NetworkCallCompleteListener;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import com.ixrino.basemediaapp.activities.CustomWebViewActivity;
import com.ixrino.basemediaapp.common.asynctasks.AsyncGetMembershipCard;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.EditText;
import com.ixrino.basemediaapp.adapters.SectionListItem;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.model.videos.VideoData;
import com.ixrino.basemediaapp.player.AppPlayerFactory;
import com.ixrino.basemediaapp.player.OutsideCommunicator;
import com.ixrino.basemediaapp.player.VideoPlayActivity;
import java.util.Comparator;
import java.util.List;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonGiftFetcher;
import com.ixrino.basemediaapp.activities.courses.DocumentDisplayActivity;
import java.io.File;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.FragmentDisplayActivity;
import com.ixrino.basemediaapp.activities.LoginActivity;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;

/**
 * Session, home, dialog, version-check and S3 helpers.
 */
public class SMUtility {

    /**
     * Created lazily on the first getInstance call and then kept; the class holds no other
     * instance state.
     */
    private static SMUtility instance;

    /**
     * Returns the one shared instance; the context argument plays no part in building it.
     */
    public static SMUtility getInstance(Context context) {
        if (instance == null) {
            instance = new SMUtility();
        }
        return instance;
    }

    public void showHome(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityMainView.class));
        // Finishing after the start takes the current screen off the back stack, so Back from home
        // does not return to it.
        activity.finish();
    }

    /**
     * The selected market's server when markets are supported and one is chosen, else the
     * configured cloud-MLM server, followed by the path.
     */
    public static String createApiUrl(Context context, String relativePath) {
        // Read first because a market the user chose overrides the configured server; an empty
        // value counts as not chosen, e.g. nothing stored gives URL_CLOUD_MLM_SERVER followed by
        // the path.
        String base = UtilitySharedPreference.getInstance(context).getString("SELECTED_MARKET_URL");
        if (!AppConfig.SUPPORTS_MULIPLE_MARKETS || base == null || base.isEmpty()) {
            base = UtilityConstantReader.getInstance().getConstantValue("URL_CLOUD_MLM_SERVER");
        }
        // Plain concatenation adds no separator, so the base must end with one or the path must
        // start with one.
        return base + relativePath;
    }

    /**
     * An S3 client with the keys the login handed out, on the configured S3 endpoint.
     */
    public static AmazonS3 getAWSInstance(Context context) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        // A new client is built on every call, so keys saved by a later login apply to the next
        // call without any reset.
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(
                preference.getEncryptedPreference("KEY_AWS_ACCESS"), preference.getEncryptedPreference("KEY_AWS_SECRET")));
        client.setEndpoint(BuildConfigrations.getInstance().getStringProperty("S3_ENDPOINT"));
        // Path-style access addresses objects as endpoint/bucket/key instead of putting the bucket
        // in the host name.
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return client;
    }

    public static void hideDialog(ProgressAlert progressAlert) {
        // Accepts null, so callers can dismiss whether or not the progress dialog was ever
        // created.
        if (progressAlert != null) {
            progressAlert.dismiss();
        }
    }

    /**
     * Clears the session and the user's gift data, then opens the login screen.
     */
    public static void logoutUserAndResetData(Activity activity) {
        // Preferences are cleared before LoginActivity starts, so the login screen opens with no
        // stored session; finishing the activity keeps Back from returning to the signed-in
        // screen.
        UtilitySharedPreference.getInstance(activity).clearAllPreferencesExceptUserHistory();
        AppMediaApplication.clearGiftsData(activity, true);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * Marks every list as expired, so lists reload on their next visit.
     */
    public static void expireListRefreshTime(Context context) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        // Matches by substring across every stored key, so each key with LIST_EXPIRY anywhere in
        // its name is reset.
        for (String key : preference.getSharedPreferences().getAll().keySet()) {
            if (key.contains("LIST_EXPIRY")) {
                // Zero is an expiry time already in the past, so the next check sees the list as
                // stale.
                preference.savePerefference(key, 0L);
            }
        }
    }

    /**
     * Acts on the stored result of the last version check (UPDATE_AVAILABLE: 1 forced, 2
     * optional, -1 none, 0 error, 3 offline). A forced update finishes the screen once the update
     * page opens; an optional one is not offered again during its ignore period unless asked for.
     */
    public void checkForUpdates(Context context, boolean showNoNewVersionMsg) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        long status = preference.getLong("UPDATE_AVAILABLE");
        UtilityToastAndDialog dialogs = UtilityToastAndDialog.getInstance(context);
        // Worked cases: status 1 always shows the forced dialog; status 2 shows it when asked or
        // once the clock passes UPDATE_IGNORE_TIME; status 2 before that time with
        // showNoNewVersionMsg false shows nothing.
        if (status == 1 || (status == 2 && (showNoNewVersionMsg
                || System.currentTimeMillis() > preference.getLong("UPDATE_IGNORE_TIME")))) {
            // The last argument is true only for status 1, the forced case.
            dialogs.showNormalUpdateDialog(context, preference.getString("UPDATE_URL"),
                    context.getString(R.string.error_msg_update_url_missing), status == 1);
        } else if (showNoNewVersionMsg) {
            // Reached only when the user asked for the check; status 3 offers a retry dialog
            // instead of a plain message.
            if (status == 3) {
                dialogs.checkUpdateAgainDialog();
            } else {
                // Status -1 gives the no-new-version message; any other status reaching here, 0 or
                // an unknown value, gives the no-response message.
                UtilityToastAndDialog.showDialogMessage(context, context.getString(status == -1
                        ? R.string.msg_no_new_version_available : R.string.error_msg_no_response_from_server));
            }
        }
    }

    /**
     * An intent that shows the fragment in FragmentDisplayActivity, with the bundle as its arguments.
     */
    public static Intent createIntentForDisplayActivity(String fragmentClassName, Context context, Bundle bundle, int flags) {
        Intent intent = new Intent(context, FragmentDisplayActivity.class);
        if (bundle != null) {
            // Bundle extras go in before FRAGMENT_TAG_NAME, so a same-named key in the bundle
            // cannot replace the fragment class chosen here.
            intent.putExtras(bundle);
        }
        intent.putExtra("FRAGMENT_TAG_NAME", fragmentClassName);
        return intent.addFlags(flags);
    }

    public static Intent createIntentForDisplayActivity(String fragmentClassName, Context context, Bundle bundle) {
        return createIntentForDisplayActivity(fragmentClassName, context, bundle, 0);
    }

    public static boolean openedAsActivity(Intent intent) {
        // True when the intent carries the FRAGMENT_TAG_NAME extra that
        // createIntentForDisplayActivity always adds.
        return intent.hasExtra("FRAGMENT_TAG_NAME");
    }

    /**
     * Shows a local PDF in the app's document viewer.
     */
    public void openPdfFile(String path) {
        Context context = AppMediaApplication.getInstance();
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity to work from it; the title is the file name with its extension, e.g. a
        // path ending in guide.pdf gives guide.pdf.
        context.startActivity(new Intent(context, DocumentDisplayActivity.class).putExtra("filePath", path)
                .putExtra("title", new File(path).getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starts the gift fetch of apiUrl, which refreshes the shared gifts; the task is returned.
     */
    public static AsyncCommonGiftFetcher updateGifts(Context context, String apiUrl, boolean showProgress) {
        AsyncCommonGiftFetcher fetcher = new AsyncCommonGiftFetcher(context, apiUrl, showProgress, null, null);
        // Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so it can run
        // alongside other AsyncTasks; returning the task gives callers a handle on it.
        fetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return fetcher;
    }

    public static void hideTextView(TextView view) {
        view.setVisibility(View.GONE);
    }

    public static void showTextView(TextView view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Plays a video in VideoPlayActivity (or an allowed outside player): the stream's signed url,
     * or the decrypted copy when not streaming. Anything else goes to the audio player.
     */
    public static void playAudioVideo(AppCommonData data, boolean isStream, Context context, Bundle extras) {
        // Videos are recognised by class or by the two gift video types; every other item, gift
        // audio included, goes to the audio player and returns here.
        if (!(data instanceof VideoData || data.getType() == ObjectType.GIFT_VIDEO || data.getType() == ObjectType.GIFT_PROSPECT_VIDEOS)) {
            AppPlayerFactory.startLTDAudioPlayer(data, context, extras);
            return;
        }
        // Streaming uses a presigned S3 URL from AppFolders, valid for a day; otherwise the path
        // of the hidden decrypted copy is used.
        String path = isStream ? AppFolders.createFileUrl(context, data).toString() : data.getHiddenFilePath();
        Intent intent;
        if (OutsideCommunicator.getIsExternalVideoPlayerAllowed(context)) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(isStream ? Uri.parse(path)
                    : AppFolders.getFileUri(context, new File(path)), "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Extras reach only the in-app player; an outside player gets just the data and the
            // type.
            intent = new Intent(context, VideoPlayActivity.class).putExtra("filePath", path);
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        context.startActivity(intent);
    }

    public static void updateAndNotifyGiftAudios(AppCommonData data) {
        // State is copied onto the shared gift-audio list before notifying, so listeners redraw
        // with the new values.
        copyState(SharedGiftAudioData.getInstance().getAllDataList(), data);
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.GIFT_AUDIO);
    }

    public static void updateAndNotifyAudios(AppCommonData data) {
        copyState(SharedAudioData.getInstance().getAllDataList(), data);
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.AUDIO);
    }

    /**
     * Gives the list's item with the same sku the saved, download and favourite state of data.
     */
    private static void copyState(List<AppCommonData> list, AppCommonData data) {
        // indexOf relies on AppCommonData's equals, so the match is the list's equal item and not
        // necessarily data itself; a null list gives -1 and nothing is copied.
        int index = list == null ? -1 : list.indexOf(data);
        // When the list already holds data itself its state is already there, so copying is
        // skipped.
        if (index >= 0 && list.get(index) != data) {
            AppCommonData item = list.get(index);
            item.setSaved(data.isSaved());
            item.setPartialDownloaded(data.isPartialDownloaded());
            item.setDownloading(data.isDownloading());
            item.setFavorite(data.isFavorite());
        }
    }

    /**
     * "CEP" items before the others; the order within a section is kept.
     */
    public static Comparator<SectionListItem> getSectionListItemComparator() {
        // Each item maps to false for CEP and true otherwise, and false sorts first: a=CEP,
        // b=other gives compare(false, true) = -1, so a comes first; two items of the same kind
        // compare equal.
        return (a, b) -> Boolean.compare(!"CEP".equals(a.getSection()), !"CEP".equals(b.getSection()));
    }

    public static String verifyEditTextData(Context context, EditText editText, boolean checkCharacters, boolean showError) {
        return AppUtil.verifyEditTextData(context, editText, checkCharacters, showError);
    }

    public static Typeface getFileStreamTypeface(Context context) {
        // The context is not used; the condensed sans-serif system family is created anew on each
        // call.
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    /**
     * The name without its extension: "summit.json" gives "summit".
     */
    public String getFileName(String fileName) {
        // lastIndexOf keeps earlier dots: "a.b.mp3" gives "a.b", a name without a dot comes back
        // unchanged, and ".hidden" gives an empty string.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * Opens the page in the app's web view, or shows the message when offline.
     */
    public void openWebView(Context context, String url, String title, String noNetworkMsg) {
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            // The url and title travel as the extras uri and title.
            context.startActivity(new Intent(context, CustomWebViewActivity.class).putExtra("uri", url).putExtra("title", title));
        } else {
            UtilityToastAndDialog.showDialogMessage(context, noNetworkMsg);
        }
    }

    /**
     * The member's card (what 0, a Bitmap) from the server; offline, the last saved card and
     * the not-up-to-date notice (what 1).
     */
    public void getMemberShipCard(Context context, Handler handler, String memberId) {
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            // Online, the result is left to AsyncGetMembershipCard, which is given the handler;
            // nothing is sent from this method.
            new AsyncGetMembershipCard(context, handler, memberId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The offline copy is read from <base path>/<memberId>.png; when it is missing or
            // cannot be decoded, only message 1 is sent.
            Bitmap saved = BitmapFactory.decodeFile(AppFolders.getBasePath() + "/" + memberId + ".png");
            if (saved != null) {
                handler.obtainMessage(0, saved).sendToTarget();
            }
            // Sent in both offline cases, after the card when there is one, so the handler can
            // show the notice either way.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Loads the member's partners (PARTNER_JSON_ARRAY; partner_loaded; partner_available and partner,
     * the first active one), then calls back.
     */
    public static void loadPartners(Context context, boolean showProgress, NetworkCallCompleteListener listener) {
        new BGWorkerExecutor(new BGWorkerDefiner() {
            @Override
            public Object performInBackground() {
                // Runs off the main thread; the JSON result, or null, is passed on to callback.
                return SMNetworkUtility.getPartners(context);
            }

            @Override
            public void callback(Object result) {
                JSONObject json = (JSONObject) result;
                // Only a reply with status true changes preferences; on failure the stored partner
                // values stay as they were.
                if (json != null && json.optBoolean("status")) {
                    JSONArray partners = json.optJSONArray("data");
                    String active = "";
                    // Stops at the first partner with active true; with none active, active stays
                    // empty and partner_available is saved as false.
                    for (int i = 0; i < partners.length() && active.isEmpty(); i++) {
                        if (partners.optJSONObject(i).optBoolean("active")) {
                            active = partners.optJSONObject(i).optString("name");
                        }
                    }
                    UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
                    preference.savePerefference("PARTNER_JSON_ARRAY", partners.toString());
                    preference.savePerefference("partner", active);
                    preference.savePerefferenceBoolean("partner_available", !active.isEmpty());
                    preference.savePerefferenceBoolean("partner_loaded", true);
                }
                // Placed outside the status check, so the listener is called on success and on
                // failure alike.
                listener.onRequestComplete();
            }

            @Override
            public void finalResult() {
                // Hands the session-expired check to AppUtil; a refused token refresh inside
                // getPartners sets LOGOUT_USER_SESSION_EXPIRED before this runs.
                AppUtil.logoutUserIfSessionExpired(context);
            }
        }, context, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A byte count as text, e.g. 1536 gives "1.5 KB".
     */
    public static String formateSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // The unit is the whole power of 1024 at or below size: 5242880 gives a log ratio of 2.23,
        // unit 2, 5242880 / 1024^2 = 5.0 and the letter M, so "5.0 MB".
        int unit = (int) (Math.log(size) / Math.log(1024));
        // Locale.US keeps the decimal point a dot in any device language; unit 1 picks K from
        // "KMGT", since sizes under 1024 returned earlier.
        return String.format(java.util.Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }
}
