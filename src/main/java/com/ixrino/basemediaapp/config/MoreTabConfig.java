/*
 * Builds the More tab's row list. Each candidate row is checked against a boolean switch, and only
 * rows that are switched on become MoreData entries. Each entry carries a fixed tab id, a
 * localised label, an icon and a position read from the constant reader. getMoreTabConfig starts a
 * fresh list and fills it through add, which needs that list to exist first. Rows are appended in
 * tab-id order; the position value is only carried here, not applied.
 */
package com.ixrino.basemediaapp.config;

import android.app.Activity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.model.MoreData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the More tab from the MORE_* switches and MORE_TAB_*_POSITION settings.
 * Tab ids are the ones MoreFragment.onItemClick handles.
 */
public class MoreTabConfig {

    public Activity activity;
    /**
     * Each getMoreTabConfig call assigns a new list, so a list returned earlier is not changed by
     * a later call.
     */
    public List<MoreData> items;

    public MoreTabConfig(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tries all 20 candidates. For example, with every reader switch off, only ids 3, 4, 13 and 18
     * remain, plus the rows whose AppConfig flag is true.
     */
    public List<MoreData> getMoreTabConfig() {
        items = new ArrayList<>();
        add(isOn("MORE_FAVORITES_ON"), 1, R.string.tab_favorites, R.drawable.ic_tab_fav, "MORE_TAB_FAVORITE_POSITION");
        add(isOn("MORE_PLAYLIST_ON"), 2, R.string.tab_playlist, R.drawable.ic_tab_playlist, "MORE_TAB_PLAYLIST_POSITION");
        add(true, 3, R.string.more_downloading_queue, android.R.drawable.stat_sys_download, "MORE_TAB_DOWNLOADING_QUEUE_POSITION");
        add(true, 4, R.string.tab_settings, android.R.drawable.ic_menu_preferences, "MORE_TAB_SETTING_POSITION");
        add(isOn("MORE_FEEDBACK_TAB_ON"), 5, R.string.tab_feedback, android.R.drawable.ic_menu_edit, "MORE_TAB_FEEDBACK_POSITION");
        add(isOn("MORE_MEMBERSHIP_ON"), 6, R.string.more_membership, android.R.drawable.ic_menu_myplaces, "MORE_TAB_MEMBERSHIP_POSITION");
        add(isOn("MORE_GIFTING_ON"), 7, R.string.tab_gifts, R.drawable.ic_tab_gift, "MORE_TAB_GIFT_POSITION");
        add(isOn("MORE_DOCUMENT_ON"), 8, R.string.tab_documents, R.drawable.ic_tab_document, "MORE_TAB_DOCUMENT_POSITION");
        add(AppConfig.APP_INFO_EVENT_DISCLOSUR_TAB_ON, 9, R.string.more_app_info, android.R.drawable.ic_menu_info_details, "MORE_TAB_APP_INFO_POSITION");
        add(isOn("DISPLAY_PHYSICSL_CEP"), 10, R.string.more_partner, android.R.drawable.ic_menu_share, "MORE_TAB_CEP_POSITION");
        add(isOn("DISPLAY_CREDITS_REPORT"), 11, R.string.tab_credits_report, android.R.drawable.ic_menu_agenda, "MORE_TAB_CREDIT_REPORT_POSITION");
        add(isOn("MORE_PHOTOS_TAB_ON"), 12, R.string.tab_photos, R.drawable.ic_tab_photos, "MORE_TAB_PHOTOS_POSITION");
        add(true, 13, R.string.btn_logout, android.R.drawable.ic_lock_power_off, "MORE_TAB_LOGOUT_POSITION");
        add(isOn("MORE_WEBCAST_TAB_ON"), 14, R.string.tab_webcast, R.drawable.ico_webcast, "MORE_TAB_WEBCAST_POSITION");
        add(isOn("MORE_EVENT_REGISTRATION_TAB_ON"), 15, R.string.tab_event, R.drawable.ic_tab_events, "MORE_TAB_EVENT_REGISTRATION_POSITION");
        add(isOn("MORE_SHOPPING_TAB_ON"), 16, R.string.more_shopping, android.R.drawable.ic_menu_send, "MORE_TAB_SHOPPING_POSITION");
        add(isOn("MORE_CALENDER_TAB_ON"), 17, R.string.more_calendar, android.R.drawable.ic_menu_my_calendar, "MORE_TAB_CALENDER_POSITION");
        add(true, 18, R.string.more_vg_options, android.R.drawable.ic_menu_manage, "MORE_TAB_MY_BUSINESS_POSITION");
        add(AppConfig.MORE_COURSES_TAB_ON, 19, R.string.tab_courses, R.drawable.ic_tab_courses, "MORE_TAB_COURSES_POSITION");
        add(AppConfig.MORE_PROFILE_SUCCESS_ON, 20, R.string.more_profile_success, android.R.drawable.ic_menu_view, "MORE_TAB_PROFILE_SUCCESS_POSITION");
        return items;
    }

    public final boolean isOn(String key) {
        return UtilityConstantReader.getInstance().getConstantBooleanValue(key);
    }

    /**
     * Must run after getMoreTabConfig has set items. The position key is only read when the row is
     * on, so a switched-off row never looks up its key.
     */
    public final void add(boolean on, int tabId, int name, int image, String positionKey) {
        if (on) {
            items.add(new MoreData(tabId, activity.getString(name), image,
                    UtilityConstantReader.getInstance().getConstantIntegerValue(positionKey)));
        }
    }
}
