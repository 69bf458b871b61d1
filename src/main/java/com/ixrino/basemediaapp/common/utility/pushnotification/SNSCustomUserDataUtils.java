/*
 * Builds the JSON user-data string attached to a push endpoint. It combines fixed push-config
 * values, the device locale and time zone, the stored market code, the given member ID and the
 * package name and version. One shared Gson instance serializes the result.
 */
package com.ixrino.basemediaapp.common.utility.pushnotification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.SNSCustomUserData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Locale;

public class SNSCustomUserDataUtils {

    public static final Gson gson;

    static {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static String getTenantName() {
        return AppConfig.TENANT_NAME;
    }

    /**
     * The push manager passes an empty member ID when it unsubscribes, so the same payload shape
     * also clears the member.
     */
    public static String getUserData(String memberId) {
        Context context = AppMediaApplication.getInstance().getApplicationContext();
        SNSCustomUserData snsCustomUserData = new SNSCustomUserData();
        snsCustomUserData.setAppName(SNSPushConfig.APP_NAME);
        snsCustomUserData.setAppType(SNSPushConfig.APP_TYPE);
        snsCustomUserData.setDeviceType(SNSPushConfig.ANDROID);
        snsCustomUserData.setLocaleIdentifier(Locale.getDefault().getLanguage());
        snsCustomUserData.setMarketCode(UtilitySharedPreference.getInstance(context).getMarketCode());
        snsCustomUserData.setMemberId(memberId);
        snsCustomUserData.setPlatform(SNSPushConfig.PLATFORM_GCM);
        snsCustomUserData.setPrimary(SNSPushConfig.PRIMARY);
        snsCustomUserData.setTenantId(getTenantName());
        snsCustomUserData.setTimeZone(Calendar.getInstance().getTimeZone().getID());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            snsCustomUserData.setPkgVersion(info.versionName);
            snsCustomUserData.setPkgName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            DebugHelper.printException(e);
        }

        return gson.toJson(snsCustomUserData);
    }

}
