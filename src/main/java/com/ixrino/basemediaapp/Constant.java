package com.ixrino.basemediaapp;

/**
 * Settings of this build, read by name through UtilityConstantReader (package name + ".Constant").
 */
public class Constant {

	public static final String URL_CLOUD_MLM_SERVER = "http://127.0.0.1:8765/";
	public static final String URL_MARKET_SERVER = "http://127.0.0.1:8765/markets";
	public static final String TERMS_AND_CONDITIONS_URL = "http://127.0.0.1:8765/terms";
	public static final String END_USER_LICENSE_URL = "http://127.0.0.1:8765/eula";
	public static final String EVENT_REGISTRATION_DISCLOSURE = "http://127.0.0.1:8765/event-disclosure";
	public static final String CALENDER_APP_URL = "http://127.0.0.1:8765/calendar";

	public static final String PLAYER_NAME = "Base Media Player";
	public static final String TENANT_NAME = "basemedia";
	public static final String PREFFERENCE_NAME = "basemedia_prefs";
	public static final String SMUGMUG_SESSION_ID = "SMUGMUG_SESSION_ID";
	public static final String TIME_ZONE = "UTC";
	public static final String FILE_PATH_BASE = ".files/";
	public static final String HIDDEN_FOLDER = ".hidden/";
	public static final String THUMB_FOLDER = "/thumbs/";
	public static final String EVENT_REGISTRATION_BASE_BUCKET = "media-events";
	public static final String EVENT_REGISTRATION_SPOUSE_ID = "_spouse";
	public static final String DEFAULT_SORTING_TYPE = "az";
	public static final String DEFAULT_AUDIO_VIDEO_SORTING_TYPE = "acquired";
	public static final long SEND_GIFT_ID_LIMIT = 10;
	public static final int COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE = 20200101;

	// Main tabs: those only the tab bar opens; every other screen opens from More.
	public static final String MAIN_TAB_1 = "AUDIOS";
	public static final String MAIN_TAB_2 = "VIDEOS";
	public static final String MAIN_TAB_3 = "ANDREA";
	public static final String MAIN_TAB_4 = "SSO";
	public static final String MAIN_TAB_5 = "MORE";
	public static final String DEFAULT_TAB = "com.ixrino.basemediaapp.fragments.audios.AudioChannelFragment";
	public static final boolean MAIN_JORDAN_TAB_ON = true;
	public static final boolean MAIN_SSO_LINTS_TAB_ON = true;
	public static final boolean MAIN_PHOTOS_TAB_ON = false;
	public static final boolean MAIN_DOCUMENT_TAB_ON = false;
	public static final boolean MAIN_GIFT_TAB_ON = false;
	public static final boolean MAIN_EVENT_REGISTRATION_TAB_ON = false;
	public static final boolean MAIN_PLAYLIST_TAB_ON = false;
	public static final boolean MAIN_FAVORITES_TAB_ON = false;
	public static final boolean MAIN_COURSE_TAB_ON = false;
	public static final boolean MAIN_WEBCAST_TAB_ON = false;
	public static final boolean MAIN_PROFILE_SUCCESS_TAB_ON = false;
	public static final boolean MAIN_CREDIT_BUNDLES_TAB_ON = false;
	public static final boolean MAIN_PHOTOS_TAB_ACTIVE = true;
	public static final boolean MAIN_GIFT_TAB_ACTIVE = true;
	public static final boolean MAIN_DOCUMENT_TAB_ACTIVE = true;
	public static final boolean MAIN_SHARING_TAB_ON = true;

	// More list (MoreTabConfig)
	public static final boolean MORE_FAVORITES_ON = true;
	public static final boolean MORE_PLAYLIST_ON = true;
	public static final boolean MORE_COURSE_TAB_ON = true;
	public static final boolean MORE_DOCUMENT_ON = true;
	public static final boolean MORE_PHOTOS_TAB_ON = true;
	public static final boolean MORE_GIFTING_ON = true;
	public static final boolean MORE_EVENT_REGISTRATION_TAB_ON = true;
	public static final boolean MORE_WEBCAST_TAB_ON = true;
	public static final boolean MORE_MEMBERSHIP_ON = true;
	public static final boolean DISPLAY_CREDITS_REPORT = true;
	public static final boolean DISPLAY_PHYSICSL_CEP = true;
	public static final boolean MORE_SHOPPING_TAB_ON = true;
	public static final boolean MORE_CALENDER_TAB_ON = true;
	public static final boolean MORE_PROFILE_SUCCESS_ON = true;
	public static final boolean MORE_FEEDBACK_TAB_ON = true;
	public static final boolean APP_INFO_EVENT_DISCLOSUR_TAB_ON = true;
	public static final int MORE_TAB_FAVORITE_POSITION = 1;
	public static final int MORE_TAB_PLAYLIST_POSITION = 2;
	public static final int MORE_TAB_DOWNLOADING_QUEUE_POSITION = 3;
	public static final int MORE_TAB_COURSES_POSITION = 4;
	public static final int MORE_TAB_DOCUMENT_POSITION = 5;
	public static final int MORE_TAB_PHOTOS_POSITION = 6;
	public static final int MORE_TAB_GIFT_POSITION = 7;
	public static final int MORE_TAB_EVENT_REGISTRATION_POSITION = 8;
	public static final int MORE_TAB_WEBCAST_POSITION = 9;
	public static final int MORE_TAB_MEMBERSHIP_POSITION = 10;
	public static final int MORE_TAB_CREDIT_REPORT_POSITION = 11;
	public static final int MORE_TAB_CEP_POSITION = 12;
	public static final int MORE_TAB_SHOPPING_POSITION = 13;
	public static final int MORE_TAB_CALENDER_POSITION = 14;
	public static final int MORE_TAB_MY_BUSINESS_POSITION = 15;
	public static final int MORE_TAB_PROFILE_SUCCESS_POSITION = 16;
	public static final int MORE_TAB_FEEDBACK_POSITION = 17;
	public static final int MORE_TAB_APP_INFO_POSITION = 18;
	public static final int MORE_TAB_SETTING_POSITION = 19;
	public static final int MORE_TAB_LOGOUT_POSITION = 20;

	// Features
	public static final boolean IS_FIREBASE_ENABLED = true;
	public static final boolean IS_COURSE_FIREBASE_LOGGING_ENABLED = true;
	public static final boolean IS_DOWNLINE_VERIFICATIOON_ENABLE = true;
	public static final boolean IS_PURCHASING_ON = true;
	public static final boolean IS_AGREEMENT_ON = true;
	public static final boolean IS_SUPPORT_EXTERNAL_PLAYERS = true;
	public static final boolean IS_MAIN_EVENT_TAB_ENABLED = true;
	public static final boolean IS_GIFT_ON = true;
	public static final boolean IS_PROSPECT_GIFT_ON = true;
	public static final boolean IS_PROSPECT_RECEIVED_GIFTS_ON = true;
	public static final boolean AUDIO_GIFTING_ON = true;
	public static final boolean VIDEO_GIFTING_ON = true;
	public static final boolean COURSE_GIFTING_ON = true;
	public static final boolean PROSPECT_COURSE_GIFTING_ON = true;
	public static final boolean DISPLAY_USER_INFO = true;
	public static final boolean USE_TEAMAPPS_SERVER = true;
	public static final boolean WEBCAST_USER_FILTER_ENABLED = true;
	public static final boolean SUPPORTS_MULIPLE_MARKETS = true;
	public static final boolean SUPPORTS_CEP_SECTIONS = true;
	public static final boolean SUPPORTS_VIDEOS_REDEMPTIONS = true;
	public static final boolean SUPPORTS_AUDIOS_REDEMPTIONS = true;
	public static final boolean SUPPORTS_COURSE_REDEMPTION = true;
	public static final boolean SUPPORTS_PDF_PRINTING = true;
	public static final boolean SUPPORTS_EVENT_REGISTRATION_IMAGE = true;
	public static final boolean SUPPORTS_EVENT_REGISTRATION_TABBED_VIEW = true;
	public static final boolean SUPPORTS_EVENT_TICKET_PDF_DOWNLOAD = true;
	public static final boolean SUPPORTS_RECOMMENDATIONS = true;
	public static final boolean SUPPORTS_SECURE_WEBCASTS = true;
	public static final boolean SUPPORTS_REALTIME_ANALYTICS = true;
	public static final boolean SUPPORTS_ALL_WEBCAST_JSON = true;
}
