/*
 * Defines one public class whose only members are public static final String constants, each a key
 * name, plus one file name in CONFIG_FILE_NAME. Every key's value repeats its own identifier
 * except IS_MAIN_EVENT_ENABLED, so the literal, not the identifier, is what any lookup matches.
 * Because these are compile-time String constants, Java copies their values into every class that
 * uses them, so a changed value takes effect only after those classes are recompiled. The class
 * holds keys only, never the settings themselves, and shares no state beyond these immutable
 * strings.
 */
package com.ixrino.basemediaapp.common.consts;

/**
 * 
 * Manifest File For All Constants Required According To Particular Client 
 * 
 */
public class ConstantName {

	/* 	This is properties Related Keys	*/
	public static final String CONFIG_FILE_NAME="config.properties";
	/**
	 * The value equals the identifier, as for nearly every key here. Renaming only the identifier
	 * leaves the key unchanged, while editing the literal changes which entry is matched.
	 */
	public static final String PLAYER_NAME="PLAYER_NAME";

	//Login Constants

	public static final String TENANT_NAME="TENANT_NAME";
	/**
	 * These three OAuth keys hold only their own names as text. For example,
	 * CLOUD_MLM_OAUTH_CLIENT_SECRET holds the string "CLOUD_MLM_OAUTH_CLIENT_SECRET", not any
	 * credential, so the real value has to be resolved elsewhere through this key.
	 */
	public static final String CLOUD_MLM_OAUTH_CLIENT_ID = "CLOUD_MLM_OAUTH_CLIENT_ID";
	public static final String CLOUD_MLM_OAUTH_CLIENT_SECRET = "CLOUD_MLM_OAUTH_CLIENT_SECRET";
	public static final String CLOUD_MLM_OAUTH_CLIENT_SCOPE = "CLOUD_MLM_OAUTH_CLIENT_SCOPE";

	/** Push Notification Keys */
	public static final String PARSE_APP_ID = "PARSE_APP_ID";
	/**
	 * PARSE_APP_ID and PARSE_CLIENT_ID are separate keys with separate values, even though they
	 * sit under one heading.
	 */
	public static final String PARSE_CLIENT_ID = "PARSE_CLIENT_ID";

	//UI binders Related  Keys
	public static final String APP_NAME=	"APP_NAME";
	public static final String HIDDEN_FOLDER=	"HIDDEN_FOLDER";
	/**
	 * MAIN_TAB_1 to MAIN_TAB_5 form a fixed series of five keys. Nothing here builds these names
	 * from a counter, so a sixth slot needs its own constant.
	 */
	public static final String MAIN_TAB_1=	"MAIN_TAB_1";
	public static final String MAIN_TAB_2=	"MAIN_TAB_2";
	public static final String MAIN_TAB_3=	"MAIN_TAB_3";
	public static final String MAIN_TAB_4=	"MAIN_TAB_4";
	public static final String MAIN_TAB_5=	"MAIN_TAB_5";
	
	//Video Search Parameters..
	public static final String VIDEOS_LIST_REFRESH_INTERVAL="VIDEOS_LIST_REFRESH_INTERVAL";
	/**
	 * Neither refresh-interval key carries a unit or a default value. Both are decided wherever
	 * the value is read.
	 */
	public static final String AUDIOS_LIST_REFRESH_INTERVAL="AUDIOS_LIST_REFRESH_INTERVAL";
		
	//Constant Variables For Sync Service
	public static final String UPDATE_SERVICE_MEDIA_NAME="UPDATE_SERVICE_MEDIA_NAME";
	
	/**
	 * The compiler does not enforce unique key strings. Two constants with equal values compile
	 * without complaint and would name the same entry, so a new key must use a string not already
	 * present.
	 */
	public static final String PHOTO="PHOTO";
	/* SMUG Mug Security Key */
	public static final String SMUGMUG_SESSION_ID="SMUGMUG_SESSION_ID";
	
	/**
	 * The identifier and the value share this exact spelling, and a lookup has to use the string
	 * as written.
	 */
	public static final String PREFFERENCE_NAME="PREFFERENCE_NAME";
	
	//Time Out For Session
	public static final String SMUGMUG_ALBUMS_LIST_SESSION_TIME_OUT="SMUGMUG_ALBUMS_LIST_SESSION_TIME_OUT";
	
	
	//Whether To Display Tab In Main Activity Or In More Activity
	public static final String MORE_ASSIGN_TICKET_TAB_ON 	= "MORE_ASSIGN_TICKET_TAB_ON";
	
	/* 	PUSH NOTIFICATION FLAGS 	*/ 
	
	public static final String BROADCAST_ARN=	"BROADCAST_ARN";
	//GCM
	public static final String GCM_SENDER_ID="GCM_SENDER_ID";
	/**
	 * GCM_SENDER and GCM_SENDER_ID differ only by a suffix, but they are distinct keys, and one
	 * cannot stand in for the other.
	 */
	public static final String GCM_SENDER="GCM_SENDER";
	public static final String ARN_ANDROID_APP = "ARN_ANDROID_APP";
	/**
	 * RUN_SYNCHRONIZATION_PROCESS is only the name of a switch. This class gives it no value type
	 * and no default.
	 */
	public static final String RUN_SYNCHRONIZATION_PROCESS = "RUN_SYNCHRONIZATION_PROCESS";

	// Time Zone For Process
	public static final String TIME_ZONE="TIME_ZONE";
	
	/**
	 * Several MORE_*_ON keys share a feature word with a MORE_TAB_*_POSITION key further down, for
	 * example MORE_FAVORITES_ON with MORE_TAB_FAVORITE_POSITION. The class declares both names but
	 * defines no link between them.
	 */
	public static final String MORE_SHOPPING_TAB_ON 	= "MORE_SHOPPING_TAB_ON";
	public static final String MORE_FEEDBACK_TAB_ON 	= "MORE_FEEDBACK_TAB_ON";
	public static final String MORE_PROFILE_SUCCESS_ON = "MORE_PROFILE_SUCCESS_ON";
	public static final String MORE_MEMBERSHIP_ON 		= "MORE_MEMBERSHIP_ON";
	public static final String MORE_FAVORITES_ON 		= "MORE_FAVORITES_ON";
	public static final String MORE_PLAYLIST_ON 		= "MORE_PLAYLIST_ON";
	public static final String MORE_PHOTOS_TAB_ON 		= "MORE_PHOTOS_TAB_ON";
	/**
	 * The values MORE_CALENDER_TAB_ON, MORE_TAB_CALENDER_POSITION and CALENDER_APP_URL all use the
	 * spelling CALENDER, and that spelling is part of each key.
	 */
	public static final String MORE_CALENDER_TAB_ON 	= "MORE_CALENDER_TAB_ON";
	public static final String MORE_WEBCAST_TAB_ON 		= "MORE_WEBCAST_TAB_ON";
	public static final String MORE_COURSE_TAB_ON 		= "MORE_COURSE_TAB_ON";
	public static final String MORE_DOCUMENT_ON 		= "MORE_DOCUMENT_ON";
	
	
	// main
	public static final String MAIN_GIFT_TAB_ON = "MAIN_GIFT_TAB_ON";
	public static final String MAIN_DOCUMENT_TAB_ON = "MAIN_DOCUMENT_TAB_ON";
	public static final String MAIN_FAVORITES_TAB_ON = "MAIN_FAVORITES_TAB_ON";
	/**
	 * DEFAULT_TAB names the key only. Which tab it selects and how that value is encoded are not
	 * fixed here.
	 */
	public static final String DEFAULT_TAB = "DEFAULT_TAB";
	
	// start date of course firebase logging
	public static final String COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE = "COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE";
	
	//Main photos tab
	public static final String MAIN_PHOTOS_TAB_ON = "MAIN_PHOTOS_TAB_ON";
	/**
	 * MORE_TAB_PHOTOS_POSITION is declared apart from the other position keys further down, yet it
	 * is an ordinary constant like them.
	 */
	public static final String MORE_TAB_PHOTOS_POSITION = "MORE_TAB_PHOTOS_POSITION";
	/**
	 * MAIN_PHOTOS_TAB_ON and MAIN_PHOTOS_TAB_ACTIVE are two independent keys. This class does not
	 * say how an ON flag and an ACTIVE flag combine.
	 */
	public static final String MAIN_PHOTOS_TAB_ACTIVE = "MAIN_PHOTOS_TAB_ACTIVE";
	
	public static final String MAIN_GIFT_TAB_ACTIVE = "MAIN_GIFT_TAB_ACTIVE";
	/**
	 * MAIN_DOCUMENT_TAB_ACTIVE follows the same ON/ACTIVE split as the photos and gift tabs, each
	 * a separate key.
	 */
	public static final String MAIN_DOCUMENT_TAB_ACTIVE = "MAIN_DOCUMENT_TAB_ACTIVE";
	
	public static final String LOCAL_DOCUMENT_FOLDER = "LOCAL_DOCUMENT_FOLDER";
	
	public static final String SUPPORTS_PDF_PRINTING = "SUPPORTS_PDF_PRINTING";
	public static final String DISPLAY_USER_INFO = "DISPLAY_USER_INFO";

	public static final String IS_GIFT_ON = "IS_GIFT_ON";
	public static final String IS_PROSPECT_GIFT_ON = "IS_PROSPECT_GIFT_ON";
	/**
	 * The three gift keys here differ only in their IS_ and PROSPECT_ parts. Each is matched by
	 * its full literal.
	 */
	public static final String IS_PROSPECT_RECEIVED_GIFTS_ON = "IS_PROSPECT_RECEIVED_GIFTS_ON";
	
	public static final String IS_SUPPORTS_VIDEO_GIFTS = "IS_SUPPORTS_VIDEO_GIFTS";
	/**
	 * SEND_GIFT_ID_LIMIT names a limit, but no bound or type is enforced in this class.
	 */
	public static final String SEND_GIFT_ID_LIMIT = "SEND_GIFT_ID_LIMIT";
	public static final String AUDIO_GIFTING_ON = "AUDIO_GIFTING_ON";
	public static final String VIDEO_GIFTING_ON = "VIDEO_GIFTING_ON";
	public static final String COURSE_GIFTING_ON = "COURSE_GIFTING_ON";
	/**
	 * IS_AGREEMENT_ON is a separate key from the AGREEMENT_* and AGREEMENTS_* keys declared
	 * further down.
	 */
	public static final String IS_AGREEMENT_ON = "IS_AGREEMENT_ON";
	
	// E Check prefs
	public static final String DISPLAY_CREDITS_REPORT = "DISPLAY_CREDITS_REPORT";
	/**
	 * The value keeps the spelling PHYSICSL, and a lookup must match it exactly.
	 */
	public static final String DISPLAY_PHYSICSL_CEP = "DISPLAY_PHYSICSL_CEP";

	// SSO Lints
	
	public static final String MAIN_SSO_LINTS_TAB_ON = "MAIN_SSO_LINTS_TAB_ON";
	
	public static final String TERMS_AND_CONDITIONS_URL = "TERMS_AND_CONDITIONS_URL";
	/**
	 * TERMS_AND_CONDITIONS_URL and MORE_TERMS_AND_CONDITIONS are distinct keys, one naming a URL
	 * and one a More-screen entry.
	 */
	public static final String MORE_TERMS_AND_CONDITIONS = "MORE_TERMS_AND_CONDITIONS";
	

	
	public static final String PROSPECT_COURSE_GIFTING_ON = "PROSPECT_COURSE_GIFTING_ON";

	public static final String IS_SUPPORT_EXTERNAL_PLAYERS = "IS_SUPPORT_EXTERNAL_PLAYERS";
	/**
	 * The value keeps the spelling VERIFICATIOON exactly as the identifier does.
	 */
	public static final String IS_DOWNLINE_VERIFICATIOON_ENABLE="IS_DOWNLINE_VERIFICATIOON_ENABLE";
	
	
	// Firebase keys
	public static final String FIREBASE_APPLICATION_ID="FIREBASE_APPLICATION_ID";
	public static final String FIREBASE_API_KEY="FIREBASE_API_KEY";
	
	//All Documents
	public static final String ALL_DOCUMENTS_FILE_NAME="ALL_DOCUMENTS_FILE_NAME";
	
	public static final String DEFAULT_SORTING_TYPE="DEFAULT_SORTING_TYPE";
	/**
	 * DEFAULT_SORTING_TYPE and DEFAULT_AUDIO_VIDEO_SORTING_TYPE are independent keys, and this
	 * class provides no fallback from one to the other.
	 */
	public static final String DEFAULT_AUDIO_VIDEO_SORTING_TYPE="DEFAULT_AUDIO_VIDEO_SORTING_TYPE";
	
	public static final String SUPPORTS_EVENT_REGISTRATION_IMAGE="SUPPORTS_EVENT_REGISTRATION_IMAGE";
	public static final String SUPPORTS_EVENT_REGISTRATION_TABBED_VIEW="SUPPORTS_EVENT_REGISTRATION_TABBED_VIEW";
	public static final String SUPPORTS_EVENT_TICKET_PDF_DOWNLOAD="SUPPORTS_EVENT_TICKET_PDF_DOWNLOAD";

	public static final String SUPPORTS_CEP_SECTIONS = "SUPPORTS_CEP_SECTIONS";

	public static final String THUMB_FOLDER = "THUMB_FOLDER";

	public static final String CALENDER_APP_URL = "CALENDER_APP_URL";

	public static final String SUPPORTS_FILTER = "SUPPORTS_FILTER";
	
	//Webcasts Variable
	public static final String SUPPORTS_SECURE_WEBCASTS = "SUPPORTS_SECURE_WEBCASTS";
	public static final String WEBCAST_USER_FILTER_ENABLED = "WEBCAST_USER_FILTER_ENABLED";
	
	//RECOMMENDATIONS
	public static final String RECOMMENDATIONS_FOLDER = "RECOMMENDATIONS_FOLDER";

	//Event Registration Folder
	public static final String FILE_PATH_BASE = "FILE_PATH_BASE";
	/**
	 * FILE_PATH_BASE_OLD is its own key beside FILE_PATH_BASE. The class does not choose between
	 * them.
	 */
	public static final String FILE_PATH_BASE_OLD = "FILE_PATH_BASE_OLD";
    public static final String EVENT_REGISTRATION_BASE_BUCKET = "EVENT_REGISTRATION_BASE_BUCKET";
	
	//Forgot Password URL
	public static final String FORGOT_PASSWORD_URL = "FORGOT_PASSWORD_URL";
	
	//Signup URL
	public static final String SIGNUP_URL = "SIGNUP_URL";
	
	//END USER LICENCE AGREEMENT URL
	public static final String END_USER_LICENSE_URL = "END_USER_LICENSE_URL";
	
	public static final String SPLUNK_MINT_KEY = "SPLUNK_MINT_KEY";

	public static final String USE_TEAMAPPS_SERVER = "USE_TEAMAPPS_SERVER";
	/**
	 * IS_IN_PRODUCTION sits next to the DEVELOPMENT_ and PRODUCTION_ key pairs here and the
	 * log-level pair further down. Selecting one member of each pair happens outside this class.
	 */
	public static final String IS_IN_PRODUCTION = "IS_IN_PRODUCTION";
	public static final String DEVELOPMENT_APP_KEY = "DEVELOPMENT_APP_KEY";
	public static final String DEVELOPMENT_APP_SECRET = "DEVELOPMENT_APP_SECRET";
	public static final String PRODUCTION_APP_KEY = "PRODUCTION_APP_KEY";
	public static final String PRODUCTION_APP_SECRET = "PRODUCTION_APP_SECRET";
	public static final String AGREEMENTS_NODE = "AGREEMENTS_NODE";
	public static final String AGREEMENT_FIREBASE_APPLICATION_ID ="AGREEMENT_FIREBASE_APPLICATION_ID";
	public static final String AGREEMENT_FIREBASE_API_KEY = "AGREEMENT_FIREBASE_API_KEY";
	public static final String AGREEMENT_FIREBASE_DB_URL = "AGREEMENT_FIREBASE_DB_URL";
	public static final String AGREEMENTS_IBO_ID_LIST_NAME = "AGREEMENTS_IBO_ID_LIST_NAME";
	public static final String ALL_AGREEMENTS_LIST_NAME = "ALL_AGREEMENTS_LIST_NAME";
	/**
	 * ENVIRONMENT is a further key beside IS_IN_PRODUCTION. The two are unrelated at this level.
	 */
	public static final String ENVIRONMENT = "ENVIRONMENT";
	public static final String EVENT_BUCKET_PATH = "EVENT_BUCKET_PATH";
	public static final String ANDREA_BUCKET = "ANDREA_BUCKET";
	public static final String MAIN_ANDREA_TAB_ON = "MAIN_ANDREA_TAB_ON";
	public static final String COURSES_NODE = "COURSES_NODE";
	public static final String SUPPORTS_COURSE_REDEMPTION = "SUPPORTS_COURSE_REDEMPTION";

	public static final String IS_COURSE_FIREBASE_LOGGING_ENABLED = "IS_COURSE_FIREBASE_LOGGING_ENABLED";
	public static final String FIREBASE_APP_NAME = "FIREBASE_APP_NAME";
	/**
	 * The keys from here to FCM_FIREBASE_APP_NAME are plain names. Any URL or API value they point
	 * to is stored under them, not in this class.
	 */
	public static final String FIREBASE_DB_URL = "FIREBASE_DB_URL";
	public static final String FCM_API_KEY = "FCM_API_KEY";
	public static final String FCM_FIREBASE_APP_NAME = "FCM_FIREBASE_APP_NAME";

	public static final String LTD_TEAM_APPS_BASE_URL = "LTD_TEAM_APPS_BASE_URL";
	public static final String URL_CLOUD_MLM_SERVER = "URL_CLOUD_MLM_SERVER";
	/**
	 * URL_CLOUD_MLM_SERVER and URL_MARKET_SERVER name two separate server addresses.
	 * LTD_TEAM_APPS_BASE_URL above is a third, unrelated key.
	 */
	public static final String URL_MARKET_SERVER = "URL_MARKET_SERVER";

	public static final String SMUGMUG_KEYS_FILE_NAME = "SMUGMUG_KEYS_FILE_NAME";
	public static final String SUPPORTS_ALL_WEBCAST_JSON = "SUPPORTS_ALL_WEBCAST_JSON";
	/**
	 * The value keeps the spelling MULIPLE, and a lookup must use it as written.
	 */
	public static final String SUPPORTS_MULIPLE_MARKETS = "SUPPORTS_MULIPLE_MARKETS";
	public static final String IS_FIREBASE_ENABLED = "IS_FIREBASE_ENABLED";

	// app info and event disclouser
	public static final String APP_INFO_EVENT_DISCLOSUR_TAB_ON = "APP_INFO_EVENT_DISCLOSUR_TAB_ON";
	/**
	 * The value of APP_INFO_EVENT_DISCLOSUR_TAB_ON keeps the spelling DISCLOSUR.
	 * MORE_TAB_APP_INFO_POSITION is its separate position key.
	 */
	public static final String MORE_TAB_APP_INFO_POSITION = "MORE_TAB_APP_INFO_POSITION";
	
	// Realtime app analytics
	public static final String SUPPORTS_REALTIME_ANALYTICS = "SUPPORTS_REALTIME_ANALYTICS";
	public static final String ANALYTICS_APP_ID="ANALYTICS_APP_ID";
	public static final String ANALYTICS_PROJECT_KEY="ANALYTICS_PROJECT_KEY";
	public static final String ANALYTICS_DB_URL="ANALYTICS_DB_URL";
	public static final String DEVELOPMENT_LOG_LEVEL="DEVELOPMENT_LOG_LEVEL";
	/**
	 * DEVELOPMENT_LOG_LEVEL and PRODUCTION_LOG_LEVEL are both declared. No level scale is defined
	 * in this class.
	 */
	public static final String PRODUCTION_LOG_LEVEL="PRODUCTION_LOG_LEVEL";
	public static final String SUPPORTS_VIDEOS_REDEMPTIONS = "SUPPORTS_VIDEOS_REDEMPTIONS";
	public static final String SUPPORTS_AUDIOS_REDEMPTIONS = "SUPPORTS_AUDIOS_REDEMPTIONS";


    // Course tab
    public static final String MAIN_COURSE_TAB_ON = "MAIN_COURSE_TAB_ON";

    // Webcast tab
    public static final String MAIN_WEBCAST_TAB_ON = "MAIN_WEBCAST_TAB_ON";

    public static final String MAIN_SHARING_TAB_ON 	= "MAIN_SHARING_TAB_ON";

    public static final String MORE_GIFTING_ON 	= "MORE_GIFTING_ON";

    public static final String MORE_EVENT_REGISTRATION_TAB_ON 	= "MORE_EVENT_REGISTRATION_TAB_ON";
    public static final String MORE_TAB_EVENT_REGISTRATION_POSITION 	= "MORE_TAB_EVENT_REGISTRATION_POSITION";
    public static final String MAIN_EVENT_REGISTRATION_TAB_ON 	= "MAIN_EVENT_REGISTRATION_TAB_ON";
    public static final String MAIN_EVENT_REGISTRATION_TAB_ACTIVE 	= "MAIN_EVENT_REGISTRATION_TAB_ACTIVE";
    /**
     * This key is the one whose value differs from its identifier. The stored string is
     * "IS_MAIN_EVENT_TAB_ENABLED", so searching for the identifier text will not find the entry.
     */
    public static final String IS_MAIN_EVENT_ENABLED = "IS_MAIN_EVENT_TAB_ENABLED";
    public static final String EVENT_REGISTRATION_SPOUSE_ID = "EVENT_REGISTRATION_SPOUSE_ID";
    /**
     * EVENT_REGISTRATION_SPOUSE_ID and EVENT_REGISTRATION_DISCLOSURE are keys only, with no value
     * shape defined here.
     */
    public static final String EVENT_REGISTRATION_DISCLOSURE = "EVENT_REGISTRATION_DISCLOSURE";
    
    public static final String MAIN_CREDIT_BUNDLES_TAB_ON = "MAIN_CREDIT_BUNDLES_TAB_ON";
    public static final String SUPPORTS_RECOMMENDATIONS = "SUPPORTS_RECOMMENDATIONS";

    /**
     * The MORE_TAB_*_POSITION keys run through to MORE_TAB_LOGOUT_POSITION. The class assigns no
     * position numbers and no order, so any order comes from the values stored under these keys.
     */
    public static final String MORE_TAB_COURSES_POSITION = "MORE_TAB_COURSES_POSITION";
    public static final String MORE_TAB_DOCUMENT_POSITION = "MORE_TAB_DOCUMENT_POSITION";
    public static final String MORE_TAB_WEBCAST_POSITION = "MORE_TAB_WEBCAST_POSITION";
    public static final String MORE_TAB_GIFT_POSITION = "MORE_TAB_GIFT_POSITION";
    public static final String MORE_TAB_CALENDER_POSITION = "MORE_TAB_CALENDER_POSITION";
    public static final String MORE_TAB_PLAYLIST_POSITION = "MORE_TAB_PLAYLIST_POSITION";
    public static final String MORE_TAB_FEEDBACK_POSITION = "MORE_TAB_FEEDBACK_POSITION";
    public static final String MORE_TAB_FAVORITE_POSITION = "MORE_TAB_FAVORITE_POSITION";
    public static final String MORE_TAB_SHOPPING_POSITION = "MORE_TAB_SHOPPING_POSITION";
    public static final String MORE_TAB_MY_BUSINESS_POSITION = "MORE_TAB_MY_BUSINESS_POSITION";
    public static final String MORE_TAB_MEMBERSHIP_POSITION = "MORE_TAB_MEMBERSHIP_POSITION";
    public static final String MORE_TAB_DOWNLOADING_QUEUE_POSITION = "MORE_TAB_DOWNLOADING_QUEUE_POSITION";
    public static final String MORE_TAB_CEP_POSITION = "MORE_TAB_CEP_POSITION";
    public static final String MORE_TAB_CREDIT_REPORT_POSITION = "MORE_TAB_CREDIT_REPORT_POSITION";
    public static final String MORE_TAB_SETTING_POSITION = "MORE_TAB_SETTING_POSITION";
    /**
     * MORE_TAB_LOGOUT_POSITION is a position key like the others in this run, with nothing here
     * keeping it last.
     */
    public static final String MORE_TAB_LOGOUT_POSITION = "MORE_TAB_LOGOUT_POSITION";

    public static final String MAIN_PROFILE_SUCCESS_TAB_ON = "MAIN_PROFILE_SUCCESS_TAB_ON";
    public static final String MAIN_PLAYLIST_TAB_ON = "MAIN_PLAYLIST_TAB_ON";
	/**
	 * RECEIVES_BROADCAST is separate from BROADCAST_ARN declared above. Each is matched by its own
	 * literal.
	 */
	public static final String RECEIVES_BROADCAST = "RECEIVES_BROADCAST";
	
	/**
	 * With no constructor declared, Java supplies a public no-argument one. An instance would
	 * still carry nothing, since every field is static.
	 */
	public static final String IS_PURCHASING_ON  = "IS_PURCHASING_ON";

}
