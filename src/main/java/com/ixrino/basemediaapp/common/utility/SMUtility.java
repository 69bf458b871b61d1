package com.ixrino.basemediaapp.common.utility;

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

    private static SMUtility instance;

    public static SMUtility getInstance(Context context) {
        if (instance == null) {
            instance = new SMUtility();
        }
        return instance;
    }

    public void showHome(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityMainView.class));
        activity.finish();
    }

    /**
     * The selected market's server when markets are supported and one is chosen, else the
     * configured cloud-MLM server, followed by the path.
     */
    public static String createApiUrl(Context context, String relativePath) {
        String base = UtilitySharedPreference.getInstance(context).getString("SELECTED_MARKET_URL");
        if (!AppConfig.SUPPORTS_MULIPLE_MARKETS || base == null || base.isEmpty()) {
            base = UtilityConstantReader.getInstance().getConstantValue("URL_CLOUD_MLM_SERVER");
        }
        return base + relativePath;
    }

    /**
     * An S3 client with the keys the login handed out, on the configured S3 endpoint.
     */
    public static AmazonS3 getAWSInstance(Context context) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(
                preference.getEncryptedPreference("KEY_AWS_ACCESS"), preference.getEncryptedPreference("KEY_AWS_SECRET")));
        client.setEndpoint(BuildConfigrations.getInstance().getStringProperty("S3_ENDPOINT"));
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return client;
    }

    public static void hideDialog(ProgressAlert progressAlert) {
        if (progressAlert != null) {
            progressAlert.dismiss();
        }
    }

    /**
     * Clears the session and the user's gift data, then opens the login screen.
     */
    public static void logoutUserAndResetData(Activity activity) {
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
        for (String key : preference.getSharedPreferences().getAll().keySet()) {
            if (key.contains("LIST_EXPIRY")) {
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
        if (status == 1 || (status == 2 && (showNoNewVersionMsg
                || System.currentTimeMillis() > preference.getLong("UPDATE_IGNORE_TIME")))) {
            dialogs.showNormalUpdateDialog(context, preference.getString("UPDATE_URL"),
                    context.getString(R.string.error_msg_update_url_missing), status == 1);
        } else if (showNoNewVersionMsg) {
            if (status == 3) {
                dialogs.checkUpdateAgainDialog();
            } else {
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
            intent.putExtras(bundle);
        }
        intent.putExtra("FRAGMENT_TAG_NAME", fragmentClassName);
        return intent.addFlags(flags);
    }

    public static Intent createIntentForDisplayActivity(String fragmentClassName, Context context, Bundle bundle) {
        return createIntentForDisplayActivity(fragmentClassName, context, bundle, 0);
    }

    public static boolean openedAsActivity(Intent intent) {
        return intent.hasExtra("FRAGMENT_TAG_NAME");
    }
}
