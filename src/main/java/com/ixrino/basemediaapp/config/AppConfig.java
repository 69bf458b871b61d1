/*
 * Exposes the app's feature switches and per-build settings as static final fields. Each one is
 * read once from the UtilityConstantReader singleton when the class is first initialized, except
 * SUPPORTS_FILTER, which comes from BuildConfigrations. Because the fields are final, later
 * changes to the underlying constants are not seen for the life of the process. An exception
 * thrown by any read fails class initialization as a whole. Fields initialize in textual order,
 * but none refers to another, so reordering them does not change any value.
 * VersionUpdateProcess.parseGetLatestBuild, for example, branches on USE_TEAMAPPS_SERVER.
 */
package com.ixrino.basemediaapp.config;

import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;

public class AppConfig {

    //Use this variable to set the whether firebase is enable or not
    public static final boolean IS_FIREBASE_ENABLED = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_FIREBASE_ENABLED");

    /**
     * Read from its own key, separately from IS_FIREBASE_ENABLED; nothing in this class combines
     * the two values.
     */
    public static final boolean IS_COURSE_FIREBASE_LOGGING_ENABLED = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_COURSE_FIREBASE_LOGGING_ENABLED");


    // Player name
    public static final String PLAYER_NAME = UtilityConstantReader.getInstance().getConstantValue("PLAYER_NAME");

    //Tenant name for particular tenant
    public static final String TENANT_NAME = UtilityConstantReader.getInstance().getConstantValue("TENANT_NAME");

    /**
     * Five tab-slot strings, each from its own MAIN_TAB_n key; DEFAULT_TAB below comes from a
     * separate key, and nothing here checks that it names one of these slots.
     */
    public static final String MAIN_TAB_1 = UtilityConstantReader.getInstance().getConstantValue("MAIN_TAB_1");
    public static final String MAIN_TAB_2 = UtilityConstantReader.getInstance().getConstantValue("MAIN_TAB_2");
    public static final String MAIN_TAB_3 = UtilityConstantReader.getInstance().getConstantValue("MAIN_TAB_3");
    public static final String MAIN_TAB_4 = UtilityConstantReader.getInstance().getConstantValue("MAIN_TAB_4");
    public static final String MAIN_TAB_5 = UtilityConstantReader.getInstance().getConstantValue("MAIN_TAB_5");

    public static final String DEFAULT_TAB = UtilityConstantReader.getInstance().getConstantValue("DEFAULT_TAB");

    /**
     * The keys read are DEFAULT_SORTING_TYPE and DEFAULT_AUDIO_VIDEO_SORTING_TYPE, which are not
     * spelled like the field names, so trace the configuration by the key strings.
     */
    public static final String DEAFULT_SORTING_TYPE = UtilityConstantReader.getInstance().getConstantValue("DEFAULT_SORTING_TYPE");
    public static final String DEAFULT_AUDIO_VIDEO_SORTING_TYPE = UtilityConstantReader.getInstance().getConstantValue("DEFAULT_AUDIO_VIDEO_SORTING_TYPE");

    public static final boolean IS_DOWNLINE_VERIFICATIOON_ENABLE = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_DOWNLINE_VERIFICATIOON_ENABLE");

    /**
     * VIDEO_TAB_ON and AUDIO_TAB_ON are fixed at true rather than read from configuration. As
     * compile-time constants they are copied into the classes that use them, so changing them
     * requires recompiling those classes.
     */
    public static final boolean VIDEO_TAB_ON = true;
    public static final boolean AUDIO_TAB_ON = true;

    /**
     * These read keys with a MAIN_ prefix and, for photos, the plural PHOTOS, unlike the field
     * names.
     */
    public static final boolean PHOTO_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_PHOTOS_TAB_ON");
    public static final boolean DOCUMENT_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_DOCUMENT_TAB_ON");

    public static final boolean MAIN_EVENT_REGISTRATION_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_EVENT_REGISTRATION_TAB_ON");

    public static final boolean GIFT_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_GIFT_TAB_ON");

    /**
     * Each _ACTIVE value comes from a key separate from the matching _ON value; this class reads
     * both independently and does not tie one to the other.
     */
    public static final boolean PHOTO_TAB_ACTIVE = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_PHOTOS_TAB_ACTIVE");
    public static final boolean GIFT_TAB_ACTIVE = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_GIFT_TAB_ACTIVE");
    public static final boolean DOCUMENT_TAB_ACTIVE = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_DOCUMENT_TAB_ACTIVE");

    public static final boolean MAIN_PROFILE_SUCCESS_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_PROFILE_SUCCESS_TAB_ON");

    /**
     * Also a compile-time constant, inlined into callers the same way as the video and audio
     * switches above.
     */
    public static final boolean MORE_TAB_ON = true;

    public static final boolean IS_PURCHASING_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_PURCHASING_ON");

    public static final boolean MAIN_SHARING_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_SHARING_TAB_ON");

    public static final boolean MAIN_PLAYLIST_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_PLAYLIST_TAB_ON");

    public static final boolean MAIN_CREDIT_BUNDLES_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_CREDIT_BUNDLES_TAB_ON");

    public static final boolean MAIN_FAVORITES_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_FAVORITES_TAB_ON");


    /**
     * Reads MAIN_COURSE_TAB_ON in the singular, just as MORE_COURSES_TAB_ON further down reads
     * MORE_COURSE_TAB_ON.
     */
    public static final boolean MAIN_COURSES_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_COURSE_TAB_ON");
    public static final boolean MAIN_ANDREA_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_JORDAN_TAB_ON");

    public static final boolean WEBCAST_USER_FILTER_ENABLED = UtilityConstantReader.getInstance().getConstantBooleanValue("WEBCAST_USER_FILTER_ENABLED");

    public static final boolean SUPPORTS_MULIPLE_MARKETS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_MULIPLE_MARKETS");

    public static final boolean SUPPORTS_CEP_SECTIONS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_CEP_SECTIONS");

    public static final boolean SUPPORTS_VIDEOS_REDEMPTIONS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_VIDEOS_REDEMPTIONS");

    public static final boolean SUPPORTS_AUDIOS_REDEMPTIONS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_AUDIOS_REDEMPTIONS");

    public static final boolean MAIN_SSO_LINKS_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_SSO_LINTS_TAB_ON");

    public static final boolean DSIPLAY_USER_INFO = UtilityConstantReader.getInstance().getConstantBooleanValue("DISPLAY_USER_INFO");

    /**
     * Chooses the latest-build layout in VersionUpdateProcess.parseGetLatestBuild. True expects a
     * "success" flag with fields under data.versioned_application.versioned_application. False
     * expects a "status" flag with fields under "data".
     */
    public static final boolean USE_TEAMAPPS_SERVER = UtilityConstantReader.getInstance().getConstantBooleanValue("USE_TEAMAPPS_SERVER");

    /**
     * String settings such as these URLs are kept exactly as getConstantValue returns them, with
     * no validation in this class.
     */
    public static final String TERMS_AND_CONDITIONS_URL = UtilityConstantReader.getInstance().getConstantValue("TERMS_AND_CONDITIONS_URL");
    public static final String END_USER_LICENSE_URL = UtilityConstantReader.getInstance().getConstantValue("END_USER_LICENSE_URL");

    public static final String EVENT_REGISTRATION_DISCLOSURE = UtilityConstantReader.getInstance().getConstantValue("EVENT_REGISTRATION_DISCLOSURE");

    public static final String CALENDER_APP_URL = UtilityConstantReader.getInstance().getConstantValue("CALENDER_APP_URL");

    public static final boolean MAIN_WEBCAST_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MAIN_WEBCAST_TAB_ON");

    /**
     * Read as a long through getConstantLongValue, while
     * COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE further down goes through
     * getConstantIntegerValue and is stored as an int.
     */
    public static final long SEND_GIFT_ID_LIMIT = UtilityConstantReader.getInstance().getConstantLongValue("SEND_GIFT_ID_LIMIT");

    public static final String FILE_PATH_BASE = UtilityConstantReader.getInstance().getConstantValue("FILE_PATH_BASE");

    public static final boolean APP_INFO_EVENT_DISCLOSUR_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("APP_INFO_EVENT_DISCLOSUR_TAB_ON");

    public static final boolean IS_SUPPORT_EXTERNAL_PLAYERS = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_SUPPORT_EXTERNAL_PLAYERS");

    public static final String EVENT_REGISTRATION_BASE_BUCKET = UtilityConstantReader.getInstance().getConstantValue("EVENT_REGISTRATION_BASE_BUCKET");

    public static final String EVENT_REGISTRATION_SPOUSE_ID = UtilityConstantReader.getInstance().getConstantValue("EVENT_REGISTRATION_SPOUSE_ID");

    public static final boolean SUPPORTS_EVENT_REGISTRATION_IMAGE = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_EVENT_REGISTRATION_IMAGE");

    public static final boolean SUPPORTS_EVENT_REGISTRATION_TABBED_VIEW = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_EVENT_REGISTRATION_TABBED_VIEW");

    public static final boolean SUPPORTS_EVENT_TICKET_PDF_DOWNLOAD = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_EVENT_TICKET_PDF_DOWNLOAD");

    public static final boolean MORE_COURSES_TAB_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MORE_COURSE_TAB_ON");

    public static final boolean AUDIO_GIFTING_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("AUDIO_GIFTING_ON");

    public static final boolean VIDEO_GIFTING_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("VIDEO_GIFTING_ON");

    public static final boolean COURSE_GIFTING_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("COURSE_GIFTING_ON");

    public static final boolean IS_AGREEMENT_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_AGREEMENT_ON");

    public static final boolean MORE_PROFILE_SUCCESS_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("MORE_PROFILE_SUCCESS_ON");

    public static final boolean SUPPORTS_COURSE_REDEMPTION = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_COURSE_REDEMPTION");

    public static final boolean SUPPORTS_PDF_PRINTING = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_PDF_PRINTING");

    /**
     * Stored as an int and not interpreted anywhere in this class.
     */
    public static final int COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE = UtilityConstantReader.getInstance().getConstantIntegerValue("COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE");

    /**
     * The only value here taken from BuildConfigrations rather than UtilityConstantReader, so
     * changing it means editing that source, not the constants the other fields read.
     */
    public static final boolean SUPPORTS_FILTER = BuildConfigrations.getInstance().getBooleanProperty("SUPPORTS_FILTER");

    public static final boolean SUPPORTS_RECOMMENDATIONS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_RECOMMENDATIONS");

    public static final boolean SUPPORTS_SECURE_WEBCASTS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_SECURE_WEBCASTS");

    public static final boolean SUPPORTS_REALTIME_ANALYTICS = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_REALTIME_ANALYTICS");

    public static final boolean PROSPECT_COURSE_GIFTING_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("PROSPECT_COURSE_GIFTING_ON");

    public static final boolean IS_MAIN_EVENT_TAB_ENABLED = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_MAIN_EVENT_TAB_ENABLED");

    /**
     * Like every boolean field here, its value is whatever getConstantBooleanValue returns for the
     * key; how an absent key is treated is decided in that method, not in this class.
     */
    public static final boolean SUPPORTS_ALL_WEBCAST_JSON = UtilityConstantReader.getInstance().getConstantBooleanValue("SUPPORTS_ALL_WEBCAST_JSON");

}
