/*
 * Holds only public static final String constants; there are no methods and no instance state.
 * Nothing here reads or writes a preference, bundle, request or JSON object, so each caller
 * decides how a key is used. Each constant is set from a string literal, which makes it a
 * compile-time constant that Java copies into every class that references it. A changed value
 * therefore reaches a caller only after that caller is recompiled. The strings, not the constant
 * names, become the stored or sent keys, and several constants share one string, so they address
 * the same entry in any store keyed by string.
 */
package com.ixrino.basemediaapp.common.consts;

/**
 * List of constants needed to deal with Preferences and Intent extras.
 * 
 */
public class AppPrefNames {
	// Intent extras
	public static final String BUNDLE_NODE_ID = "nodeID";
	/**
	 * Same string as INTENT_VIDEO and CONTENT_TYPE_VIDEO. A Bundle or any other map keyed by
	 * string holds one value per key, so writing two of these into the same map keeps only the
	 * later value.
	 */
	public static final String BUNDLE_VIDEO = "video";
    public static final String BUNDLE_INDICATOR = "indicator";
    /**
     * Same string as JSON_KEY_POSITION. The two constants can be swapped without changing which
     * entry is read or written.
     */
    public static final String BUNDLE_POSITION = "position";
    public static final String BUNDLE_COURSE_OBJ = "courseObj";
    public static final String BUNDLE_STEP_OBJ = "stepObj";
    public static final String BUNDLE_IS_PROSPECT = "isprospect";
    public static final String BUNDLE_IS_MY_VIDEO = "ismyvideo";
    /**
     * Same string as REQUEST_TYPE and TYPE. In a single request or bundle, all three refer to one
     * slot.
     */
    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_KEY_PLAYLIST_ITEM="playlist_item";
    public static final String BUNDLE_KEY_PLAY_LIST_ID="playListId";
    public static final String BUNDLE_KEY_LANGUAGE_ID="languageId";
    public static final String BUNDLE_CHANNEL = "channel";
    public static final String BUNDLE_FILE_NAME = "fileName";
    /**
     * Same string as JSON_KEY_MESSAGE, so an extra and a response field under these names match
     * character for character.
     */
    public static final String BUNDLE_MESSAGE = "message";
    public static final String BUNDLE_SERVER_ID = "ServerId";
    public static final String FROM_MESSAGING_APP = "fromMessaging";
    public static final String BUNDLE_IS_FAVORITE = "isFavorite";
    public static final String BUNDLE_KEY_SHOULD_COPY="shouldDelete";
    public static final String BUNDLE_SUB_CATEGORIES_ID="sub_category_id";

	/**
	 * The INTENT_ keys sit apart from the BUNDLE_ keys, but INTENT_VIDEO on the next line still
	 * repeats the BUNDLE_VIDEO string.
	 */
	public static final String INTENT_LOCAL_PATH = "localPath";
	public static final String INTENT_VIDEO = "video";
	public static final String INTENT_GIFT_AUDIOS = "gift_audios";

    /**
     * Keys are case-sensitive: "Language" here and "languageId" above are two different entries,
     * and neither matches "language".
     */
    public static final String LANGUAGE = "Language";

    /**
     * For AS_ACTIVITY for Recommendation screen
     */
    public static final String AS_ACTIVITY = "AS_ACTIVITY";

	// API authentication constants
	public static final String ACCESS_TOKEN = "access_token";
	public static final String SMUGMUG_API_SECRET = "smugmug_api_secret";
	/**
	 * Same string as ACCESS_TOKEN, so a value stored under one name and sent under the other uses
	 * identical text.
	 */
	public static final String REQUEST_PARMS_ACCESS_TOKEN = "access_token";
	public static final String REQUEST_PARMS_CLIENT_SECRET = "client_secret";
	public static final String REQUEST_PARMS_CLIENT_SCOPE = "client_scope";
	public static final String REQUEST_PARMS_CLIENT_ID = "client_id";
	public static final String REQUEST_PARMS_APP_TYPE = "app_type";
    public static final String REQUEST_PARMS_DEVICE_TYPE = "device_type";
	public static final String REQUEST_PARMS_USERNAME = "username";
	public static final String REQUEST_PARMS_PASSKEY = "password";
	public static final String REQUEST_PARMS_OAUTH_CALL = "oauth_call";
	public static final String REQUEST_PARMS_SIZE = "size";
	public static final String REQUEST_PARMS_OFFSET = "offset";
	public static final String REQUEST_PARMS_EMAIL = "email";
	public static final String REQUEST_PARMS_FIRST_NAME = "firstName";
	public static final String REQUEST_PARMS_LAST_NAME = "lastName";
	public static final String REQUEST_PARMS_USER_ID = "userId";
	/**
	 * The content-type values are plain words; CONTENT_TYPE_VIDEO equals BUNDLE_VIDEO and
	 * INTENT_VIDEO, so a comparison against any of the three gives the same result.
	 */
	public static final String CONTENT_TYPE_VIDEO = "video";
	public static final String CONTENT_TYPE_AUDIO = "audio";
    public static final String ATTACHMENT_TYPE = "attachment_type";
    public static final String EVENT_DATA = "eventData";
    public static final String WEBCAST_DATA = "webcastData";
    /**
     * This string is singular, "is_video", while the constant name is plural. Only the string
     * counts when the extra is looked up.
     */
    public static final String INTENT_IS_VIDEOS = "is_video";
    
    public static final String REQUEST_PRODUCT_LIST = "product_list";
    public static final String REQUEST_SKU_ID = "sku_id";
	/**
	 * Shares the string "type" with BUNDLE_TYPE and TYPE.
	 */
	public static final String REQUEST_TYPE = "type";
	public static final String REQUEST_THUMBNAIL_URL = "thumbnail_url";
	public static final String REQUEST_ATTRIBUTES = "attributes";
    public static final String REQUEST_PARMS_GIFT_TYPE = "giftType";

	
	public static final String OAUTH_TOKEN = "oauth_token";  
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	
	public static final String KEY_SERVICE_TIME = "download-limit";
	public static final String HEADER_KEY_AUTHORIZATION = "Authorization";
	
	/**
	 * Unlike most keys in this class, these two strings contain a space and capital letters. Any
	 * equality check against them must match that exact text.
	 */
	public static final String KEY_OTHER_VIDEOS = "Other Videos";
	public static final String KEY_OTHER_AUDIOS = "Other Audios";
    public static final String SPACE = "space";
    
    /**
     * A Request key while creating Agreement for passing Package ID
     */
    public static final String PACKAGE = "package";
    /**
     * Shares its string with REQUEST_TYPE and BUNDLE_TYPE, so code may use any of the three for
     * the same field.
     */
    public static final String TYPE = "type";
    
    /**
     * List of keys of Intent Extras in notification
     */
    public static final String INTENT_SENDER_FIRST_NAME = "sender_first_name";
    public static final String INTENT_SENDER_LAST_NAME = "sender_last_name";

    /**is register or login*/
    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    /**
     * Both keys here store their own constant name as the string, so a text search finds the key
     * and its uses together.
     */
    public static final String IS_RECOMMENDATION = "IS_RECOMMENDATION";
    /** is Login**/
    public static final String IS_LOGGED_IN_VALUE = "I am login";
    public static final String LOGOUT_USER_SESSION_EXPIRED = "LOGOUT_USER_SESSION_EXPIRED";
    public static final String IS_FIRST_TIME_ON_PHOTOS = "IS_FIRST_TIME_ON_PHOTOS";
    
    /**
     * List of keys of Intent Extras in notification
     */
    public static final String INTENT_ACTION = "action";
    /**
     * The strings in this group mix camelCase and snake_case, for example "receiverId" beside
     * "sender_id". Copy each literal exactly rather than inferring it from a neighbour.
     */
    public static final String INTENT_RECEIVER_FIRST_NAME = "receiverFirstName";
    public static final String INTENT_RECEIVER_LAST_NAME = "receiverLastName";
    public static final String INTENT_PRODUCT_NAME = "productName";
    public static final String INTENT_RECEIVER_ID = "receiverId";
    public static final String INTENT_SENDER_ID = "sender_id";
    /**
     * Differs from INTENT_RECEIVING_DATE only by the "_time" suffix. They are two separate
     * entries, and reading one never returns the other's value.
     */
    public static final String INTENT_RECEIVING_DATE_TIME = "receiving_date_time";


    /**
     * List of keys of Intent Extras in Settings
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_IS_LOOPING = "isLooping";

    /**
     * Keys for UI setting
     */
    public static final String EVENT_IMAGE_MODIFICATION_ALLOWED = "event_image_modification_allowed";
    /**
     * PARTNER_NAME maps to "partner", a string that also begins the other two keys' values. They
     * are still three distinct keys, because a lookup matches the whole string.
     */
    public static final String PARTNER_AVAILABLE = "partner_available";
    public static final String PARTNER_LOADED = "partner_loaded";
    public static final String PARTNER_NAME = "partner";
    public static final String SHOW_DROP_DOWN = "ShowDropDown";
    
    /**
     * Keys for player settings
     */
    public static final String PREFERENCE_ALLOW_EXTERNAL_AUDIO_PLAYER = "PREFERENCE_ALLOW_EXTERNAL_AUDIO_PLAYER";
    public static final String PREFERENCE_ALLOW_EXTERNAL_VIDEO_PLAYER = "PREFERENCE_ALLOW_EXTERNAL_VIDEO_PLAYER";
    public static final String PREFERENCE_ALLOW_STREAMING_FOR_PLAYLIST = "PREFERENCE_ALLOW_STREAMING_FOR_PLAYLIST";
    public static final String PREFERENCE_CURRENTLY_PLAYING_AUDIO = "PREFERENCE_CURRENTLY_PLAYING_AUDIO";
    public static final String PREFERENCE_CURRENTLY_PLAYING_PLAYLIST = "PREFERENCE_CURRENTLY_PLAYING_PLAYLIST";
    public static final String PREFERENCE_LOOP_PLAYLIST = "PREFERENCE_LOOP_PLAYLIST";
    
    /**
     * The three RESOURCES strings are short generic words. Any other constant given "name" or
     * "key" would land on the same entry.
     */
    public static final String RESOURCES = "resources";
    public static final String RESOURCES_NAME = "name";
    public static final String RESOURCES_KEY = "key";
    
    /**
     * Key for ES
     * values from ES
     */
    
    public static final String PARENT_NAME = "ParentName";
    public static final String PARENT_ID = "ParentID";
	public static final String COUNT = "count";
	 public static final String SEARCH = "search";
     
    /**
     * Key value for cart id
     */
    public static final String CART_ID = "cartId";
    
    /**
     * Key value for KEY_CEP
     */
    public static final String KEY_CEP = "CEP";
    
    /**
     * key for cloudfront signing information
     */
    public static final String KEY_AWS_ACCESS = "KEY_AWS_ACCESS";
    public static final String KEY_AWS_SECRET = "KEY_AWS_SECRET";
    
    /**
     * Timezone key
     */
    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";
    
    /**
     * This key is used to set bugsense api key
     */
    public static final String KEY_BUGSENSE_API_KEY = "KEY_BUGSENSE_API_KEY";
    
    /**
     * This key is used to store google analytics user id
     */
    public static final String KEY_GOOGLE_ANALYTICS_USER_ID = "KEY_GOOGLE_ANALYTICS_USER_ID";
    
    /**
     * This key is used to set smugmug nick name
     */
    public static final String KEY_SMUGMUG_NICK = "KEY_SMUGMUG_NICK";
    
    /**
     * This key is used to set smugmug api
     */
    public static final String KEY_SMUGMUG_API = "KEY_SMUGMUG_API";
    
    /**
     * This key is used to set document bucket, filename and filepath
     */
    public static final String KEY_DOCUMENT_BUCKET = "KEY_DOCUMENT_BUCKET";
    public static final String KEY_DOCUMENT_FILENAME = "KEY_DOCUMENT_FILENAME";
    public static final String KEY_DOCUMENT_FILEPATH = "KEY_DOCUMENT_FILEPATH";

    /**
     * One Time Calls on Launch
     */
    public static final String PARTNER_JSON_ARRAY = "PARTNER_JSON_ARRAY";
    /**
     * Same string as PARTNER_JSON_ARRAY. Both constants read and write one stored entry, so either
     * name sees updates made through the other.
     */
    public static final String PREF_PARTNER_JSON_ARRAY = "PARTNER_JSON_ARRAY";
    /**
     * DATA_TO_SEARCH, GIFTS_FOLDER_MOVED and MARKETS_ALREADY_LOADED each store their own constant
     * name as the key.
     */
    public static final String DATA_TO_SEARCH = "DATA_TO_SEARCH";
    public static final String GIFTS_FOLDER_MOVED = "GIFTS_FOLDER_MOVED";
    public static final String MARKETS_ALREADY_LOADED = "MARKETS_ALREADY_LOADED";

    /**
     * Keys for synchronization state
     */
    public static final String SYNCHRONIZATION_FAVORITES = "SYNCHRONIZATION_FAVORITES";
    public static final String SYNCHRONIZATION_GET_FAVORITES = "SYNCHRONIZATION_GET_FAVORITES";
    public static final String SYNCHRONIZATION_GET_PLAYLISTS = "SYNCHRONIZATION_GET_PLAYLISTS";
    public static final String SYNCHRONIZATION_PLAYLISTS = "SYNCHRONIZATION_PLAYLISTS";
    public static final String SYNCHRONIZATION_SAVED_AUDIOS_RENAME = "SYNCHRONIZATION_SAVED_AUDIOS_RENAME";
    public static final String SYNCHRONIZATION_SAVED_VIDEOS_RENAME = "SYNCHRONIZATION_SAVED_VIDEO_RENAME";


    /**
     * Time constants for to store updatation time in shaed preferences against different service calls
     */
    public static final String VERSION_UPDATE_TIME_INTERVAL_PREF_NAME = "VERSION_UPDATE_TIME_INTERVAL_PREF_NAME";
    public static final String PLAY_LIST_EXPIRY_TIME_PREF_NAME = "PLAY_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String COURSES_EXPIRY_TIME_PREF_NAME = "COURSES_EXPIRY_TIME_PREF_NAME";
    public static final String COURSES_LIST_EXPIRY_TIME_PREF_NAME = "COURSES_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String COURSE_PROSPECT_GIFT_EXPIRY_TIME_PREF_NAME = "COURSE_PROSPECT_GIFT_EXPIRY_TIME_PREF_NAME";
    public static final String AGREEMENTS_EXPIRY_TIME_PREF_NAME = "AGREEMENTS_EXPIRY_TIME_PREF_NAME";
    /**
     * AGREEMENTS_SHOW_PREF_NAME and COURSE_REFRESH_CALL sit among the expiry keys but have strings
     * of their own, so they never share an entry with an expiry time.
     */
    public static final String AGREEMENTS_SHOW_PREF_NAME = "AGREEMENTS_SHOW_PREF_NAME";
    public static final String COURSE_REFRESH_CALL = "COURSE_REFRESH_CALL";
    public static final String PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME = "PLAY_LIST_ITEM_EXPIRY_TIME_PREF_NAME";
    public static final String GIFT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME = "GIFT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String COURSES_PROSPECT_GIFT_LIST_EXPIRY_TIME_PREF_NAME = "COURSES_PROSPECT_GIFT_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String GIFT_PROSPECT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME = "GIFT_PROSPECT_AUDIOS_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String DOCUMENTS_LIST_EXPIRY_TIME_PREF_NAME = "DOCUMENTS_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String VIDEOS_LIST_EXPIRY_TIME_PREF_NAME = "VIDEOS_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String AUDIOS_LIST_EXPIRY_TIME_PREF_NAME = "AUDIOS_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String WEBCASTS_LIST_EXPIRY_TIME_PREF_NAME = "WEBCASTS_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String PHOTO_CATEGORIES_LIST_EXPIRY_TIME_PREF_NAME = "PHOTO_CATEGORIES_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String SMUGMUG_ALBUMS_LIST_EXPIRY_TIME_PREF_NAME = "SMUGMUG_ALBUMS_LIST_EXPIRY_PREF_NAME";
    public static final String SMUGMUG_CATEGORY_LIST_EXPIRY_TIME_PREF_NAME = "SMUGMUG_CATEGORY_LIST_EXPIRY_TIME_PREF_NAME";
    public static final String SMUGMUG_SESSION_EXPIRY_TIME_PREF_NAME = "SMUGMUG_SESSION_EXPIRY_TIME_PREF_NAME";

    /**
     * Keys for getting specific response
     */
    public static final String JSON_KEY_STAT = "stat";
    /**
     * "stat" and "status" are different keys, so a lookup for one never returns the other's value.
     */
    public static final String JSON_KEY_STATUS = "status";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_MEMBER_ID = "member_id";
    /**
     * "user_id" here and "userId" in REQUEST_PARMS_USER_ID are different strings, so a request
     * parameter and a response field for a user id do not share a key.
     */
    public static final String JSON_KEY_USER_ID = "user_id";
    public static final String JSON_KEY_RESPONSE = "response";
    public static final String JSON_KEY_COURSES = "courses";
    public static final String JSON_KEY_GIFTS = "gifts";
    public static final String JSON_KEY_STEPS = "steps";
    public static final String JSON_KEY_POSITION = "position";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_LAST_NAME = "last_name";
    public static final String JSON_KEY_FIRST_NAME = "first_name";
    public static final String JSON_KEY_SENDING_DATE = "sending_date";
    public static final String JSON_KEY_SENDING_DATE_TIME = "sending_date_time";
    public static final String JSON_KEY_AGREEMENTS = "agreements";
    public static final String JSON_KEY_PLAYLIST_ID = "playlist_id";
    public static final String JSON_KEY_SKU = "sku";
    public static final String JSON_KEY_MEMBERS = "members";
    public static final String JSON_KEY_BODY_TEXT = "body_text";
    /**
     * Same string as CART_ID. Either constant addresses the same field.
     */
    public static final String JSON_KEY_CART_ID= "cartId";
    public static final String JSON_KEY_RESPONSE_CODE = "response_code";
    public static final String JSON_KEY_QUANTITY = "quantity";
    public static final String JSON_KEY_SENDER = "sender";
    public static final String JSON_KEY_RECEIVER = "receiver";
    /**
     * The string is "created", not a name built from the constant, so only the literal matters
     * when parsing.
     */
    public static final String JSON_KEY_DATE_CREATED = "created";
    /**
     * Key for storing data in content provider to identify items as downloaded or not
     */
    public static final String CONTENT_SKU = "sku";
    public static final String CONTENT_DURATION = "duration";
    public static final String CONTENT_FULL_PLAYED = "fullPlayed";
    public static final String JSON_KEY_CONTENT_ITEM_TYPE_NAME = "content_item_type_name";
    public static final String SKU = "sku";

    /**
     * Key For Payment information
     */
    public static final String JSON_KEY_TAX = "tax";
    public static final String JSON_KEY_SUBTOTAL = "subtotal";
    public static final String JSON_KEY_PROCESSING_FEE = "processingFee";
    public static final String JSON_KEY_SHIPING_FEE = "shippingFee";
    public static final String JSON_KEY_TOTAL = "total";
    public static final String RESPONSE_PARAMS_TAX = "tax";
    public static final String RESPONSE_PARAMS_SUBTOTAL = "subtotal";
    public static final String RESPONSE_PARAMS_PROCESSING_FEE = "processingFee";
    public static final String RESPONSE_PARAMS_SHIPPING_FEE = "shippingFee";
    public static final String RESPONSE_PARAMS_TOTAL = "total";

    /**
     * Key For Cloud MLM Purpose
     */
    public static final String CLOUD_MLM_USER_NAME = "CLOUD_MLM_USER_NAME";
    public static final String CLOUD_MLM_USER_PASSKEY = "CLOUD_MLM_USER_PASSKEY";
    public static final String CLOUD_MLM_FIRST_NAME = "CLOUD_MLM_FIRST_NAME";
    public static final String CLOUD_MLM_LAST_NAME = "CLOUD_MLM_LAST_NAME";
    public static final String CLOUD_MLM_SECONDARY_USER_NAME = "CLOUD_MLM_SECONDARY_USER_NAME";
    public static final String CLOUD_MLM_SESSION_MESSAGE = "CLOUD_MLM_SESSION_MESSAGE";
    public static final String CLOUD_MLM_SESSION_KEY_PREF_NAME ="CLOUD_MLM_SESSION_KEY_PREF_NAME";
    /**
     * The session key and its expiry time are two entries, so writing one leaves the other
     * unchanged.
     */
    public static final String CLOUD_MLM_SESSION_EXPIRY_TIME_PREF_NAME ="CLOUD_MLM_SESSION_EXPIRY_TIME_PREF_NAME";
    public static final String CLOUD_MLM_SESSION_VALID ="CLOUD_MLM_SESSION_VALID";
    public static final String CLOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME ="LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME";
    public static final String CLOUD_MLM_REFRESH_TOKEN_KEY_PREF_NAME = "CLOUD_MLM_REFRESH_TOKEN_KEY_PREF_NAME";
    public static final String CLOUD_MLM_USER_TOKEN_TYPE_PREF_NAME = "TOKEN_TYPE_PREF_NAME";
    /**
     * The access-token and refresh-token expiry times use separate keys, so each token's expiry is
     * stored apart from the other's.
     */
    public static final String CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME ="CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME";
    public static final String CLOUD_MLM_REFRESH_TOKEN_EXPIRY_TIME_PREF_NAME ="CLOUD_MLM_REFRESH_TOKEN_EXPIRY_TIME_PREF_NAME";
    public static final String CLOUD_MLM_USER_ID="CLOUD_MLM_USER_ID";

    /**
     * Keys for media link Number
     */
    public static final String MEDIA_LINK_ID = "media_link_id";
    public static final String MEDIA_LINK_DATA = "media_link_data";

    /**
     * Audio URL Abstraction Keys
     */
    public static final String AUDIO_LANGUAGE_PREF_NAME ="SELECTED_AUDIO_LANGUAGE";
    public static final String VIDEO_LANGUAGE_PREF_NAME ="SELECTED_VIDEO_LANGUAGE";

    /**
     * Key For Promo List expiry Time
     */
    public static final String PROMOS_LIST_EXPIRY_TIME_PREF_NAME ="PROMOS_LIST_EXPIRY_TIME_PREF_NAME";

    /**
     * Key For Access to APIs
     */
    public static final String VIDEOS_ACCESS_PREF_NAME = "VIDEOS_ACCESS_PREF_NAME";
    public static final String WEBCASTS_ACCESS_PREF_NAME = "WEBCASTS_ACCESS_PREF_NAME";

    /**
     * Key For Market Data
     */
    public static final String SELECTED_MARKET = "SELECTED_MARKET";
    public static final String SELECTED_MARKET_CODE = "SELECTED_MARKET_CODE";
    public static final String SELECTED_MARKET_URL = "SELECTED_MARKET_URL";

    /**
     * Key For after download notification
     */
    public static final String MEMBER_ID = "member_id";
    public static final String INTENT_PROGRESS = "progress";
    public static final String INTENT_OBJECT_TYPE = "intent_object_type";
    /**
     * The short generic values "progress" and "uri" would collide with any other extra in the same
     * Intent that uses the same string.
     */
    public static final String INTENT_URI = "uri";

    /**
     * "broadcastResult" is one fixed key, so any code that puts or reads a result under it must
     * use this exact camelCase text.
     */
    public static final String BROADCAST_RESULT = "broadcastResult";

    /**
     * Unlike the other constants, this holds a fragment ending in an underscore rather than a
     * complete key.
     */
    public static final String FILE_NAME_PREFIX = "large_";

    /**
     * Stores its own constant name as the string.
     */
    public static final String FRAGMENT_TAG_NAME = "FRAGMENT_TAG_NAME";
    /**
     * Constants For Notification Processing
     */
    public static final String PREVIOUS_SCREEN_INDICATOR = "previous_screen_indicator";
    public static final String PAROGRESS_VALUE = "parogressValue";
    /**
     * The fetch-time and batch-id keys store their own constant names as strings.
     */
    public static final String RECOMMENDATION_S3_FETCH_TIME = "RECOMMENDATION_S3_FETCH_TIME";
    public static final String RECOMMENDATION_BATCH_ID = "RECOMMENDATION_BATCH_ID";
    /**
     * The four purchasable-gift keys differ only in their suffixes. Each one is a separate entry.
     */
    public static final String PURCHASABLE_GIFT_AUDIO="purchasableGiftAudio";
    public static final String PURCHASABLE_GIFT_VIDEO="purchasableGiftVideo";
    public static final String PURCHASABLE_GIFT_PROSPECT_AUDIO="purchasableGiftProspectAudio";
    public static final String PURCHASABLE_GIFT_PROSPECT_VIDEO="purchasableGiftProspectVideo";
    public static final String USER_HISTORY_PREF = "USER_HISTORY_PREF";

    /**
     * A different key from INTENT_RECEIVING_DATE_TIME, so a date and a date-time can both sit in
     * one extras map.
     */
    public static final String INTENT_RECEIVING_DATE = "receiving_date" ;

    /**
     * The launch-count and state keys are two separate entries.
     */
    public static final String	 RECOMMENDATION_ON_LAUNCH_COUNT_PREF_NAME = "RECOMMENDATION_ON_LAUNCH_PREF_NAME";
    public static final String	 RECOMMENDATION_STATE_PREF_NAME = "RECOMMENDATION_STATE_PREF_NAME";
}
