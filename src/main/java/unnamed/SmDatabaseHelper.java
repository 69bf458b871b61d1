/*
 * Builds and migrates the app's local SQLite schema through Android's SQLiteOpenHelper, declared
 * at version 27 in the constructor. A fresh install creates five base tables in onCreate and then
 * replays every numbered step from 2 to 27. An existing install replays only the steps above its
 * stored version, in onUpgrade. Both paths go through runUpgrade, which maps one version number to
 * one step method, and steps run in ascending order because later ones alter tables made by
 * earlier ones. Each step catches SQLException and returns false, the loops call no further steps
 * after the first false, and finishTransaction marks the shared transaction successful only when
 * every step returned true.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrino.basemediaapp.common.enums.AudioTypeColumn;
import com.ixrino.basemediaapp.common.enums.GiftAudioTypeColumn;
import com.ixrino.basemediaapp.common.enums.VideoColumn;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;

/**
 * This class will be use as database helper
 * 
 * 
 */
public class SmDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept from the constructor so steps can pass it to DebugHelper.printAndTrackException and
	 * SMUtility.expireListRefreshTime; it is set before onCreate or onUpgrade can run, since those
	 * are only reached on an already constructed helper.
	 */
	public Context context = null;

	/**
	 * Registers the file smdb.db at schema version 27 with the default cursor factory (null). The
	 * 27 here must match the last case in runUpgrade and the upper bound of the loop in onCreate;
	 * a higher number without a matching case makes runUpgrade return false, and the migration is
	 * then not committed.
	 */
	public SmDatabaseHelper(final Context context) {
		super(context, "smdb.db", null, 27);

		this.context = context;
	}

	/**
	 * Runs only when the database has no schema yet. The five base tables are created first,
	 * before the transaction begun below, because later steps alter them (Audios and Videos in
	 * versions 10, 12, 13 and 14, Documents in version 20), so they must exist before the replay
	 * starts.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {

		db.execSQL("CREATE TABLE Audios (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT (-1) ,\"availability\" VARCHAR(8),\"description\" TEXT,\"imageURL\" TEXT,\"productName\" TEXT,\"sku\" VARCHAR(64),\"productPrice\" FLOAT,\"is_purchased\" BOOL DEFAULT (0) ,\"isFileSaved\" BOOL DEFAULT (0) )");

		db.execSQL("CREATE TABLE Documents (\"id\"INTEGER PRIMARY KEY  NOT NULL ,\"name\" TEXT,\"description\" TEXT,\"isFileSaved\" BOOL  DEFAULT (0) )");

		db.execSQL("CREATE TABLE Promos (\"id\"INTEGER PRIMARY KEY  NOT NULL ,\"name\" TEXT,\"description\" TEXT,\"isFileSaved\" BOOL  DEFAULT (0) )");

		db.execSQL("CREATE TABLE Videos (\"videoId\" VARCHAR(64) PRIMARY KEY  NOT NULL ,\"type\" TEXT,\"categoryName\" TEXT,\"categoryThumbURL\" TEXT,\"description\" TEXT,\"keywords\" TEXT,\"length\" VARCHAR(16),\"thumbnailURL\" TEXT,\"title\" TEXT,\"videoUrl\" TEXT,\"isFileSaved\" BOOL NOT NULL  DEFAULT (0) )");

		db.execSQL("CREATE TABLE Webcasts (\"id\" INTEGER PRIMARY KEY  NOT NULL ,\"name\" TEXT,\"description\" TEXT,\"isFileSaved\" BOOL DEFAULT (0),\"isFilePurchased\" BOOL DEFAULT (0) )");

		// Starts true so the first step runs; every later step runs only while all earlier ones
		// returned true.
		boolean result = true;

		db.beginTransaction();

		// A new install reaches the current schema by replaying the same steps an upgrading
		// install runs, from 2 up to 27, so both paths end with the same tables. Because &&
		// short-circuits, a false from step 5, for example, leaves result false and steps 6 to 27
		// are never called, although the loop still counts up to 27.
		for (int databaseVersion = 2; databaseVersion <= 27; databaseVersion++) {
			result = result && runUpgrade(db, databaseVersion);
		}

		// Commits the replay only if every step returned true; otherwise the transaction ends
		// without being marked successful.
		finishTransaction(db, result);
	}

	/**
	 * Called when the stored version is lower than the one given to the constructor; for example
	 * oldVersion 20 and newVersion 27 run steps 21 through 27 in that order.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {

		// When the versions are equal or the new one is lower, nothing runs here and no
		// transaction is started.
		if (newVersion > oldVersion) {
			boolean result = true;

			db.beginTransaction();

			// Steps run strictly in ascending order because many depend on earlier ones, such as
			// version 24 altering the Recommendation table created in version 23. The same
			// short-circuit as in onCreate stops calling steps at the first one that fails.
			for (int databaseVersion = oldVersion + 1; databaseVersion <= newVersion; databaseVersion++) {
				result = result && runUpgrade(db, databaseVersion);
			}

			// One failing step means setTransactionSuccessful is skipped for the whole range of
			// steps, not just for that one.
			finishTransaction(db, result);
		}
	}

	/**
	 * Run the upgrade step for the given version.
	 * 
	 * @param db
	 *            SQLite database.
	 * @param upgradeVersion
	 *            Database version to be upgraded.
	 * @return true if the upgrade was successful.
	 */
	public final boolean runUpgrade(final SQLiteDatabase db,
			final int upgradeVersion) {

		// Defaults to false, so a version without a case, such as 1 or anything above 27, counts
		// as a failed step and blocks the commit.
		boolean result = false;
		// Each case delegates to exactly one step. Steps that return Boolean are unboxed into
		// result, which never meets null because those methods start their flag or return value as
		// a plain true or false.
		switch (upgradeVersion) {
		case 2:
			result = upgradeToVersion2(db);
			break;
		case 3:
			result = upgradeToVersion3(db);
			break;
		case 4:
			result = upgradeToVersion4(db);
			break;
		case 5:
			result = upgradeToVersion5(db);
			break;
		case 6:
			result = upgradeToVersion6(db);
			break;
		case 7:
			result = upgradeToVersion7(db);
			break;
		case 8:
			result = upgradeToVersion8(db);
			break;
		case 9:
			result = upgradeToVersion9(db);
			break;
		case 10:
			result = upgradeToVersion10(db);
			break;
		case 11:
			result = upgradeToVersion11(db);
			break;
		case 12:
			// From version 12 on, steps are named for what they add rather than by number; their
			// only link to a version is this switch.
			result = addCepColumns(db);
			break;
		case 13:
			result = addRedeemableColumns(db);
			break;
		case 14:
			result = addReleaseDateColumns(db);
			break;
		case 15:
			result = createRecentlyPlayedTable(db);
			break;

		case 16:
			result = recreatePhotoCategoryTable(db);
			break;

		case 17:
			result = addGiftProspectReleaseDate(db);
			break;

		case 18:
			result = addPlaylistCountColumn(db);
			break;

		case 19:
			result = createCoursesTables(db);
			break;

		case 20:
			result = addDocumentProfileColumn(db);
			break;

		case 21:
			result = addCourseDisplayColumns(db);
			break;

		case 22:
			result = upgradeToVersion22(db);
			break;

		case 23:
			result = upgradeToVersion23(db);
			break;

		case 24:
			result = upgradeToVersion24(db);
			break;

		case 25:
			result = upgradeToVersion25(db);
			break;

		case 26:
			result = upgradeToVersion26(db);
			break;

		case 27:
			result = upgradeToVersion27(db);
			break;

		}

		return result;
	}

	/**
	 * Upgrade DB to Version 2.
	 * 
	 * @param db
	 *            SQLite database.
	 * @return true if the upgrade was successful.
	 */

	private boolean upgradeToVersion2(final SQLiteDatabase db) {
		// Builds the photo, category, gallery and favourite tables. Statements run in order, and
		// the first SQLException skips the rest and leaves result false.
		DebugHelper.printData("query", "in method upgradeToVersion2");
		boolean result = false;

		try {

			// Old photo album tables are removed before their replacements are created; IF EXISTS
			// keeps this from failing on a database that never had them.
			String dropPhotoAlbumCategories = "DROP TABLE IF EXISTS PhotoAlbumCategories";
			db.execSQL(dropPhotoAlbumCategories);
			DebugHelper.printData("query", "Query Successfull 1");

			// Photos is dropped first because the CREATE below has no IF NOT EXISTS and would fail
			// if the table were still present.
			String dropCreatePhotosTable = "DROP TABLE IF EXISTS Photos";
			db.execSQL(dropCreatePhotosTable);
			DebugHelper.printData("query", "Query Successfull 6");

			// Eight columns in this order; recreatePhotosTable later copies rows with SELECT * by
			// position, so its PhotosTemp must keep the same count and order.
			String Create_PHOTOS_TABLE="CREATE TABLE Photos (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT -1, \"id\" INTEGER NOT NULL  DEFAULT -1, \"key\" TEXT NOT NULL  DEFAULT -1, \"fileName\" TEXT DEFAULT \"\", \"tinyURL\" TEXT DEFAULT \"\", \"largeURL\" TEXT DEFAULT \"\", photoAlbum TEXT ,\"position\" TEXT DEFAULT \"\")";
			
			db.execSQL(Create_PHOTOS_TABLE);
			DebugHelper.printData("query", "Query Successfull 7");

			String dropCreatePhotoAlbumsTable = "DROP TABLE IF EXISTS PhotoAlbums";
			db.execSQL(dropCreatePhotoAlbumsTable);
			DebugHelper.printData("query", "Query Successfull 2");

			// The same definition is reused by recreatePhotoCategoryTable in version 16.
			String createPhotoCategoryTable = "CREATE TABLE IF NOT EXISTS \"PhotoCategory\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT , \"categoryId\" TEXT NOT NULL , \"name\" TEXT NOT NULL , "
					+ " \"galleryCount\" INTEGER DEFAULT -1, \"photoCount\" INTEGER DEFAULT -1, \"thumbnailUrl\" TEXT, \"parentCategoryId\" TEXT DEFAULT -1)";
			db.execSQL(createPhotoCategoryTable);
			DebugHelper.printData("query", "Query Successfull 3");

			// Eight columns here; version 4 adds a ninth, and recreatePhotoGalleryTable relies on
			// all nine when it copies rows by position into AlbumTemp.
			String createAlbumsTable = "CREATE TABLE IF NOT EXISTS \"PhotoGallery\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT "
					+ " NOT NULL , \"serverId\" TEXT, \"key\" TEXT, \"title\" TEXT, \"description\" TEXT, \"thumbnailUrl\" TEXT, "
					+ " \"categoryId\" INTEGER, \"expiryDate\" TEXT DEFAULT -1)";
			db.execSQL(createAlbumsTable);
			DebugHelper.printData("query", "Query Successfull 4");

			// The composite key lets the same fileName be a favourite for several users, but only
			// once per user.
			String createFavourites = "CREATE TABLE IF NOT EXISTS Favourite (fileName TEXT, "
					+ "type VARCHAR(30) , userId VARCHAR(30) , PRIMARY KEY (fileName , userId))";
			db.execSQL(createFavourites);
			DebugHelper.printData("query", "Query Successfull 5");
			// Reached only if every statement above ran without throwing.
			result = true;

		}
		catch (SQLException e)
			{
				DebugHelper.printAndTrackException(context, e);
			}
		return result;

	}

	/**
	 * Upgrade DB to Version 3.
	 * 
	 * @param db
	 *            SQLite database.
	 * @return true if the upgrade was successful.
	 */

	private boolean upgradeToVersion3(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion3");
		boolean result = false;

		try
			{
				// Drops and recreates Favourite with the same columns and key as version 2, so any
				// favourites stored before this step are discarded.
				String dropFavourite = "DROP TABLE IF EXISTS Favourite";
				db.execSQL(dropFavourite);

				String createFavourite = "CREATE TABLE IF NOT EXISTS Favourite (fileName TEXT, "
						+ "type VARCHAR(30) , " + "userId VARCHAR(30) , "
						+ "PRIMARY KEY (fileName , userId))";

				db.execSQL(createFavourite);

				DebugHelper.printData("query", "CREATE_FAVOURITE is done");
				result = true;

			}
		catch (SQLException e)
			{
				DebugHelper.printAndTrackException(context, e);
			}
		return result;

	}

	/**
	 * Upgrade DB to Version 4.
	 * 
	 * @param db
	 *            SQLite database.
	 * @return true if the upgrade was successful.
	 */

	private boolean upgradeToVersion4(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion4");
		boolean result = false;

		try
			{

				// The log line is written before the ALTER, so it appears even when the ALTER then
				// fails.
				DebugHelper.printData("query", "Gallery Table alter is done");
				// This column makes PhotoGallery nine columns wide, matching AlbumTemp in
				// recreatePhotoGalleryTable; without it the INSERT ... SELECT * in version 16
				// would fail on a column count mismatch.
				String galleryDate = "ALTER TABLE PhotoGallery ADD COLUMN lastmodifydate DATETIME";
				db.execSQL(galleryDate);
				result = true;
			}
		catch (SQLException e)
			{
				DebugHelper.printAndTrackException(context, e);

			}
		return result;

	}

	/**
	 * Upgrade DB to Version 5.
	 * 
	 * @param db
	 *            SQLite database.
	 * @return true if the upgrade was successful.
	 */

	private boolean upgradeToVersion5(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion5");
		boolean result = false;

		try
			{
				String createPlaylist = "CREATE TABLE Playlist (id INTEGER PRIMARY KEY "
						+ " AUTOINCREMENT  NOT NULL , "
						+ "title VARCHAR(100) NOT NULL , "
						+ "userId VARCHAR(20) NOT NULL )";

				// A file may appear in several playlists but only once in each, since the key is
				// (playlistId, fileName); position is a required integer.
				String createPlaylistItems = "CREATE TABLE PlaylistItems (playlistId INTEGER NOT NULL ,"
						+ "fileName VARCHAR(100) NOT NULL ,"
						+ "position INTEGER NOT NULL , PRIMARY KEY (playlistId,fileName) )";

				// Both messages are printed before either CREATE runs, so they do not confirm that
				// the tables exist.
				DebugHelper.printData("query", "created playlist table");

				DebugHelper.printData("query", "created playlistItems table");

				db.execSQL(createPlaylist);

				db.execSQL(createPlaylistItems);
				result = true;
			}
		catch (SQLException e)
			{
				DebugHelper.printAndTrackException(context, e);
			}
		return result;

	}

	/**
	 * Upgrade DB to Version 6.
	 * 
	 * @param db
	 *            SQLite database.
	 * @return true if the upgrade was successful.
	 */

	private boolean upgradeToVersion6(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion6");
		boolean result = false;

		try
			{
				// One row per key; UNIQUE repeats what PRIMARY KEY already enforces. type, status
				// and position are plain required integers with no check on their range.
				String createAudioDownloadQueue = "CREATE TABLE DownloadQueue (key VARCHAR(50) PRIMARY KEY NOT NULL UNIQUE , "
						+ "type INTEGER NOT NULL , "
						+ "status INTEGER NOT NULL , "
						+ "position INTEGER NOT NULL , "
						+ "total_size INTEGER, "
						+ "downloaded_size INTEGER, "
						+ "user_id VARCHAR(15) NOT NULL , "
						+ "error_description VARCHAR(200) , " + "tries INTEGER" + " )";

				DebugHelper.printData("query", "created downloaded queue table");
				db.execSQL(createAudioDownloadQueue);

				result = true;
			}
		catch (SQLException e)
			{
				DebugHelper.printAndTrackException(context, e);
			}
		return result;

	}

	/**
	 * Upgrade DB to Version 7.
	 * 
	 * @param db
	 *            SQLite database.
	 * @return true if the upgrade was successful.
	 */

	private boolean upgradeToVersion7(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion7");
		boolean result = false;

		try
			{
				// GiftAudio starts with the same nine columns as Audios, and later steps (10, 12,
				// 13, 14) add the same kinds of columns to both tables.
				String createGiftAudios="CREATE TABLE GiftAudio (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT (-1) ,"
						+ "\"availability\" VARCHAR(8),\"description\" TEXT,\"imageURL\" TEXT,\"productName\" TEXT,"
						+ "\"sku\" VARCHAR(64),\"productPrice\" FLOAT,\"is_purchased\" BOOL DEFAULT (0) ,\"isFileSaved\" BOOL DEFAULT (0) "
						+ ")";
				
				DebugHelper.printData("query", "create gift audio table");
				
				db.execSQL(createGiftAudios);
				
				String createGiftQuantity="CREATE TABLE GiftQuantity (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT (-1) ,"
						+ "\"sku\" VARCHAR(64),\"type\" VARCHAR(30),\"quantity\" INTEGER )";
				
				DebugHelper.printData("query", "create gift quantity table");
				
				db.execSQL(createGiftQuantity);
				
				String giftSentReceived="CREATE TABLE GiftSentReceived (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT (-1) ,"
						+ "\"sku\" VARCHAR(64),\"type\" VARCHAR(30),\"senderId\" VARCHAR(15),"
						+ "\"senderFirstName\" VARCHAR(30),\"senderLastName\" VARCHAR(30),"
						+ "\"receiverId\" VARCHAR(15),\"receiverFirstName\" VARCHAR(30),"
						+ "\"receiverLastName\" VARCHAR(30) )";
				
				DebugHelper.printData("query", "create gift sent and received");
				
				db.execSQL(giftSentReceived);
				result = true;
			}
		catch (SQLException e)
			{
				// Logged without the context, unlike steps 2 to 6; the step still returns false,
				// so the transaction is not committed.
				DebugHelper.printException(e);
				
			}
		return result;
	}

	private boolean upgradeToVersion8(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion8");
		boolean result = false;

		try {
			// GiftProspectAudio repeats the GiftAudio layout; version 10 adds its media and
			// category columns through addGiftProspectAudioColumns.
			String query = "CREATE TABLE GiftProspectAudio (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT (-1) ,"
					+ "\"availability\" VARCHAR(8),\"description\" TEXT,\"imageURL\" TEXT,\"productName\" TEXT,"
					+ "\"sku\" VARCHAR(64),\"productPrice\" FLOAT,\"is_purchased\" BOOL DEFAULT (0) ,\"isFileSaved\" BOOL DEFAULT (0) "
					+ ")";

			DebugHelper.printData("query", "create gift prospect audio table");

			db.execSQL(query);
			result = true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
			
		}
		return result;
	}

	private boolean upgradeToVersion9(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion9");
		boolean result = false;

		try {
			// All four columns are TEXT, so dates and times are stored as strings in whatever
			// format the writer uses.
			String sendingDate = "ALTER TABLE GiftSentReceived ADD COLUMN sendingDate TEXT";
			String sendingDateTime = "ALTER TABLE GiftSentReceived ADD COLUMN sendingDateTime TEXT";
			String receivingDate = "ALTER TABLE GiftSentReceived ADD COLUMN receivingDate TEXT";
			String receivingDateTime = "ALTER TABLE GiftSentReceived ADD COLUMN receivingDateTime TEXT";
			
			DebugHelper.printData("query", "add datetime column in GiftSentReceived table.");
			
			// If a later ALTER fails, the earlier ones in this step have already run; result stays
			// false, so the surrounding transaction is not marked successful.
			db.execSQL(sendingDate);
			db.execSQL(sendingDateTime);
			db.execSQL(receivingDate);
			db.execSQL(receivingDateTime);
			
			result = true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}
		return result;
	}

	private boolean upgradeToVersion10(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion10");
		boolean result = false;

		// The add* helpers do not catch SQLException, so an error in any of them jumps to the
		// catch below and the whole step returns false. The gift helpers need the tables from
		// versions 7 and 8, which is why this step must follow them.
		try {
			// add columns to audio, video and gift audio table

			addAudioMediaColumns(db);
			addVideoMediaColumns(db);
			addAudioCategoryColumns(db);

			// add purchase columns to video table

			addVideoPurchaseColumns(db);

			// add media and category columns to gift tables

			addGiftAudioColumns(db);

			// add new table to store multiple urls in DB

			String queryCreateMultipleUrls = "CREATE TABLE MultipleUrl (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"content_id\" INTEGER NOT NULL,\"type\" VARCHAR(30),"
					+ "\"media_title\" TEXT,\"media_bucket_name\" TEXT,\"media_file_name\" TEXT,\"media_url_postfix\" TEXT,\"media_url_prefix\" TEXT,\"position\" INTEGER NOT NULL,"
					+ "\"is_file_saved\" BOOL DEFAULT (0) )";

			DebugHelper.printData("query", "create multiple url table");

			// content_id and position are required, while id is assigned by AUTOINCREMENT, so rows
			// for the same content and type stay distinct.
			db.execSQL(queryCreateMultipleUrls);

			DebugHelper.printData("queryCreateMultipleUrl executed",
					queryCreateMultipleUrls);

			result = true;

		} catch (SQLException e) {
			DebugHelper.printAndTrackException(context, e);
		}
		return result;
	}

	private boolean upgradeToVersion11(final SQLiteDatabase db) {
		DebugHelper.printData("query", "in method upgradeToVersion11");
		boolean result = false;

		try {
			// ON CONFLICT REPLACE means inserting a row whose (id, content_id, type) already
			// exists deletes the old row and stores the new one instead of failing; for example,
			// inserting (3, 10, 'audio') twice leaves a single row holding the second name and
			// thumbnail_url.
			String queryCreateCategory="CREATE TABLE Category (\"id\" INTEGER NOT NULL,\"content_id\" INTEGER NOT NULL,\"type\" VARCHAR(30),"
					+ "\"name\" TEXT,\"thumbnail_url\" TEXT, UNIQUE(id,content_id,type) ON CONFLICT REPLACE)";
			
			DebugHelper.printData("create category table", queryCreateCategory);
			
			db.execSQL(queryCreateCategory);
			
			DebugHelper.printData("queryCreateCategory executed",
					queryCreateCategory);

			result = true;

		} catch (SQLException e) {
			DebugHelper.printException(e);
			
		}
		return result;
	}

	/**
	 * Code to add audio media columns in existing table
	 * 
	 * @param db
	 *            SQLITEDatabase
	 */

	public final void addAudioMediaColumns(final SQLiteDatabase db) {

		// Column names come from the AudioTypeColumn enum values, so the schema follows whatever
		// those values return. ALTER TABLE ADD COLUMN fails with a duplicate column error if the
		// column exists, so this method can succeed only once per database.
		String queryAudios1 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.IMAGE_BUCKET.getValue() + " TEXT";
		String queryAudios2 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.IMAGE_FOLDER.getValue() + " TEXT";
		String queryAudios3 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.IMAGE_NAME.getValue() + " TEXT";
		String queryAudios4 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.STREAM_BUCKET.getValue() + " TEXT";
		String queryAudios5 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.STREAM_FOLDER.getValue() + " TEXT";
		String queryAudios6 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.STREAM_NAME.getValue() + " TEXT";
		// The log lines follow all six ALTERs, so none is printed if any statement throws.
		db.execSQL(queryAudios1);
		db.execSQL(queryAudios2);
		db.execSQL(queryAudios3);
		db.execSQL(queryAudios4);
		db.execSQL(queryAudios5);
		db.execSQL(queryAudios6);
		DebugHelper.printData("queryAudios1 executed", queryAudios1);
		DebugHelper.printData("queryAudios2 executed", queryAudios2);
		DebugHelper.printData("queryAudios3 executed", queryAudios3);
		DebugHelper.printData("queryAudios4 executed", queryAudios4);
		DebugHelper.printData("queryAudios5 executed", queryAudios5);
		DebugHelper.printData("queryAudios6 executed", queryAudios6);

	}

	/**
	 * Code to add gift prospect audio media columns in existing table
	 * 
	 * @param db
	 *            SQLITEDatabase
	 */

	public final void addGiftProspectAudioColumns(final SQLiteDatabase db) {

		// Called only from the end of addGiftAudioColumns; it gives GiftProspectAudio the six
		// media columns plus the two category columns that Audios gets from two separate methods.
		String queryAudios17 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.IMAGE_BUCKET.getValue() + " TEXT";
		String queryAudios18 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.IMAGE_FOLDER.getValue() + " TEXT";
		String queryAudios19 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.IMAGE_NAME.getValue() + " TEXT";
		String queryAudios20 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.STREAM_BUCKET.getValue() + " TEXT";
		String queryAudios21 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.STREAM_FOLDER.getValue() + " TEXT";
		String queryAudios22 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.STREAM_NAME.getValue() + " TEXT";
		String queryAudios23 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.CATEGORY_NAME.getValue() + " TEXT";
		String queryAudios24 = "ALTER TABLE GiftProspectAudio ADD COLUMN "
				+ AudioTypeColumn.CATEGORY_THUMBNAIL_URL.getValue() + " TEXT";

		db.execSQL(queryAudios17);
		db.execSQL(queryAudios18);
		db.execSQL(queryAudios19);
		db.execSQL(queryAudios20);
		db.execSQL(queryAudios21);
		db.execSQL(queryAudios22);
		db.execSQL(queryAudios23);
		db.execSQL(queryAudios24);
		DebugHelper.printData("GiftProspectAudio", "GiftProspectAudio");
		DebugHelper.printData("queryAudios17 executed", queryAudios17);
		DebugHelper.printData("queryAudios18 executed", queryAudios18);
		DebugHelper.printData("queryAudios19 executed", queryAudios19);
		DebugHelper.printData("queryAudios20 executed", queryAudios20);
		DebugHelper.printData("queryAudios21 executed", queryAudios21);
		DebugHelper.printData("queryAudios22 executed", queryAudios22);
		DebugHelper.printData("queryAudios23 executed", queryAudios23);
		DebugHelper.printData("queryAudios24 executed", queryAudios24);
	}

	/**
	 * code to create extra columns for audio category in table audios
	 * 
	 * @param db
	 *            SQLITEDatabase
	 */

	public final void addAudioCategoryColumns(final SQLiteDatabase db) {

		// Adds the two category columns to Audios; GiftAudio and GiftProspectAudio get the same
		// two inside their own helpers.
		String queryAudios7 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.CATEGORY_NAME.getValue() + " TEXT";
		String queryAudios8 = "ALTER TABLE Audios ADD COLUMN "
				+ AudioTypeColumn.CATEGORY_THUMBNAIL_URL.getValue() + " TEXT";

		db.execSQL(queryAudios7);
		db.execSQL(queryAudios8);
		DebugHelper.printData("queryAudios7 executed", queryAudios7);
		DebugHelper.printData("queryAudios8 executed", queryAudios8);
	}

	/**
	 * Code to add GiftAudio media columns in existing table
	 * 
	 * @param db
	 *            SQLITEDatabase
	 */

	public final void addGiftAudioColumns(final SQLiteDatabase db) {

		// Uses AudioTypeColumn rather than GiftAudioTypeColumn for these names, so GiftAudio ends
		// up with the same eight column names that Audios carries after version 10.
		String queryAudios9 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.IMAGE_BUCKET.getValue() + " TEXT";
		String queryAudios10 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.IMAGE_FOLDER.getValue() + " TEXT";
		String queryAudios11 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.IMAGE_NAME.getValue() + " TEXT";
		String queryAudios12 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.STREAM_BUCKET.getValue() + " TEXT";
		String queryAudios13 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.STREAM_FOLDER.getValue() + " TEXT";
		String queryAudios14 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.STREAM_NAME.getValue() + " TEXT";

		String queryAudios15 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.CATEGORY_NAME.getValue() + " TEXT";
		String queryAudios16 = "ALTER TABLE GiftAudio ADD COLUMN "
				+ AudioTypeColumn.CATEGORY_THUMBNAIL_URL.getValue() + " TEXT";

		db.execSQL(queryAudios9);
		db.execSQL(queryAudios10);
		db.execSQL(queryAudios11);
		db.execSQL(queryAudios12);
		db.execSQL(queryAudios13);
		db.execSQL(queryAudios14);
		db.execSQL(queryAudios15);
		db.execSQL(queryAudios16);
		DebugHelper.printData("GiftAudio", "GiftAudio");
		DebugHelper.printData("queryAudios9 executed", queryAudios9);
		DebugHelper.printData("queryAudios10 executed", queryAudios10);
		DebugHelper.printData("queryAudios11 executed", queryAudios11);
		DebugHelper.printData("queryAudios12 executed", queryAudios12);
		DebugHelper.printData("queryAudios13 executed", queryAudios13);
		DebugHelper.printData("queryAudios14 executed", queryAudios14);
		DebugHelper.printData("queryAudios15 executed", queryAudios15);
		DebugHelper.printData("queryAudios16 executed", queryAudios16);

		// Chaining here means any caller of this method also alters GiftProspectAudio; a failure
		// there throws out of this method after GiftAudio has already been altered.
		addGiftProspectAudioColumns(db);
	}

	/**
	 * Code to add video media columns in existing table
	 * 
	 * @param db
	 *            SQLITEDatabase
	 */

	public final void addVideoMediaColumns(final SQLiteDatabase db) {

		// The same six media columns as Audios, named from VideoColumn instead.
		String queryVideos1 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.IMAGE_BUCKET.getValue() + " TEXT";
		String queryVideos2 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.IMAGE_FOLDER.getValue() + " TEXT";
		String queryVideos3 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.IMAGE_NAME.getValue() + " TEXT";
		String queryVideos4 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.STREAM_BUCKET.getValue() + " TEXT";
		String queryVideos5 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.STREAM_FOLDER.getValue() + " TEXT";
		String queryVideos6 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.STREAM_NAME.getValue() + " TEXT";
		db.execSQL(queryVideos1);
		db.execSQL(queryVideos2);
		db.execSQL(queryVideos3);
		db.execSQL(queryVideos4);
		db.execSQL(queryVideos5);
		db.execSQL(queryVideos6);
		DebugHelper.printData("queryVideos1 executed", queryVideos1);
		DebugHelper.printData("queryVideos2 executed", queryVideos2);
		DebugHelper.printData("queryVideos3 executed", queryVideos3);
		DebugHelper.printData("queryVideos4 executed", queryVideos4);
		DebugHelper.printData("queryVideos5 executed", queryVideos5);
		DebugHelper.printData("queryVideos6 executed", queryVideos6);

	}

	/**
	 * code to create extra columns for video purchase in table Videos
	 * 
	 * @param db
	 *            SQLITEDatabase
	 */

	public final void addVideoPurchaseColumns(final SQLiteDatabase db) {

		// The purchased column defaults to 0, so existing videos read as not purchased; sku and
		// price stay NULL until written.
		String queryVideos7 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.SKU.getValue() + " VARCHAR(64)";
		String queryVideos8 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.PRODUCT_PRICE.getValue() + " FLOAT";
		String queryVideos9 = "ALTER TABLE Videos ADD COLUMN "
				+ VideoColumn.PURCHASED.getValue() + " BOOL DEFAULT (0)";

		db.execSQL(queryVideos7);
		db.execSQL(queryVideos8);
		db.execSQL(queryVideos9);

		DebugHelper.printData("queryVideos7 executed", queryVideos7);
		DebugHelper.printData("queryVideos8 executed", queryVideos8);
		DebugHelper.printData("queryVideos9 executed", queryVideos9);
	}

	/**
	 * Finish the transaction.
	 * 
	 * @param db
	 *            the SQLLiteDatabase.
	 * @param result
	 *            the result of the transactions.
	 */
	public final void finishTransaction(final SQLiteDatabase db,
			final boolean result) {
		// Marking success is what lets endTransaction commit; when result is false the changes
		// made since beginTransaction are not committed. Must be called exactly once per
		// beginTransaction, after every step has been attempted.
		if (result) {
			db.setTransactionSuccessful();
		}
		db.endTransaction();
	}

	/**
	 * This method will add cep fields to the tables audio and video to identify
	 * if content is CEP or not.
	 * 
	 * @param db
	 *            : SQLiteDatabase
	 * @return : True if fields added otherwise false
	 */
	public final Boolean addCepColumns(final SQLiteDatabase db) {
		// Boxed return type; flag starts as false and only becomes true after all four ALTERs, so
		// a caller unboxing it never meets null.
		Boolean flag = false;

		try {
			// Existing Audios and Videos rows get 0 from the default.
			String queryAudios1 = "ALTER TABLE Audios ADD COLUMN "
					+ AudioTypeColumn.IS_CEP.getValue() + " BOOL DEFAULT (0) ";
			db.execSQL(queryAudios1);
			DebugHelper.printData("query add cep field executed", queryAudios1);

			String queryVideos1 = "ALTER TABLE Videos ADD COLUMN "
					+ VideoColumn.IS_CEP.getValue() + " BOOL DEFAULT (0) ";
			db.execSQL(queryVideos1);
			DebugHelper.printData("query add cep field executed", queryVideos1);

			// Both gift tables gain a TYPE column named from GiftAudioTypeColumn, reusing one
			// string variable for the two statements.
			String queryType = "ALTER TABLE GiftAudio ADD COLUMN "
					+ GiftAudioTypeColumn.TYPE.getValue() + " TEXT";
			db.execSQL(queryType);
			DebugHelper.printData("query add type field in gifts is executed",
					queryType);

			queryType = "ALTER TABLE GiftProspectAudio ADD COLUMN "
					+ GiftAudioTypeColumn.TYPE.getValue() + " TEXT";
			db.execSQL(queryType);
			DebugHelper.printData(
					"query add type field in gifts prospects is executed",
					queryType);
			flag = true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}

		return flag;
	}

	/**
	 * This method will add redeemable and credits to redeem fields to the
	 * audio, video and gift tables.
	 * 
	 * @param db
	 *            : SQLiteDatabase
	 * @return : True if fields added otherwise false
	 */
	public final Boolean addRedeemableColumns(final SQLiteDatabase db) {
		// Adds two columns to each of four tables, eight in all; the credit counts are TEXT, while
		// the redeemable flags default to 0.
		Boolean flag = false;

		try {
			String queryAudios1 = "ALTER TABLE Audios ADD COLUMN "
					+ AudioTypeColumn.IS_REDEEMABLE.getValue()
					+ " BOOL DEFAULT (0) ";
			db.execSQL(queryAudios1);
			DebugHelper.printData("query add is_redeemable field executed",
					queryAudios1);

			String queryAudios2 = "ALTER TABLE Audios ADD COLUMN "
					+ AudioTypeColumn.CREDITS_TO_REDEEM.getValue() + " TEXT";
			db.execSQL(queryAudios2);
			DebugHelper.printData("query add is_redeemable field executed",
					queryAudios2);

			String queryVideos = "ALTER TABLE Videos ADD COLUMN "
					+ VideoColumn.IS_REDEEMABLE.getValue()
					+ " BOOL DEFAULT (0) ";
			db.execSQL(queryVideos);
			DebugHelper.printData(
					"query add required credits field executed", queryVideos);

			queryVideos = "ALTER TABLE Videos ADD COLUMN "
					+ VideoColumn.CREDITS_TO_REDEEM.getValue() + " TEXT";
			db.execSQL(queryVideos);
			DebugHelper.printData(
					"query add required credits field executed", queryVideos);

			String queryEditAudioColumn = "ALTER TABLE GiftAudio ADD COLUMN "
					+ GiftAudioTypeColumn.CREDITS_TO_REDEEM.getValue()
					+ " TEXT";
			db.execSQL(queryEditAudioColumn);
			DebugHelper
					.printData(
							"query add creditstoredeem field in gifts is executed",
							queryEditAudioColumn);

			queryEditAudioColumn = "ALTER TABLE GiftAudio ADD COLUMN "
					+ GiftAudioTypeColumn.IS_REDEEMABLE.getValue()
					+ " BOOL DEFAULT (0) ";
			db.execSQL(queryEditAudioColumn);
			DebugHelper
					.printData(
							"query add creditstoredeem field in gifts is executed",
							queryEditAudioColumn);

			queryEditAudioColumn = "ALTER TABLE GiftProspectAudio ADD COLUMN "
					+ GiftAudioTypeColumn.CREDITS_TO_REDEEM.getValue() + " TEXT";
			db.execSQL(queryEditAudioColumn);
			DebugHelper.printData(
					"query add credits to redeem field in gifts prospects is executed",
					queryEditAudioColumn);

			queryEditAudioColumn = "ALTER TABLE GiftProspectAudio ADD COLUMN "
					+ GiftAudioTypeColumn.IS_REDEEMABLE.getValue()
					+ " BOOL DEFAULT (0) ";
			db.execSQL(queryEditAudioColumn);
			DebugHelper.printData(
					"query add credits to redeem field in gifts prospects is executed",
					queryEditAudioColumn);

			flag = true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}

		return flag;
	}

	/**
	 * This method will add release date and acquired fields to the audio,
	 * video and gift audio tables.
	 * 
	 * @param db
	 *            : SQLiteDatabase
	 * @return : True if fields added otherwise false
	 */
	public final Boolean addReleaseDateColumns(final SQLiteDatabase db) {
		// Adds release and acquisition columns, three to Audios, three to Videos and only the
		// release date to GiftAudio; GiftProspectAudio gets its releaseDate separately in version
		// 17.
		Boolean flag = false;

		try {
			String queryAudios = "ALTER TABLE Audios ADD COLUMN "
					+ AudioTypeColumn.RELEASE_DATE.getValue() + " TEXT";
			db.execSQL(queryAudios);
			queryAudios = "ALTER TABLE Audios ADD COLUMN "
					+ AudioTypeColumn.ACQUIRED_BY.getValue() + " TEXT";
			db.execSQL(queryAudios);
			queryAudios = "ALTER TABLE Audios ADD COLUMN "
					+ AudioTypeColumn.ACQUIRED_DATE.getValue() + " TEXT";
			db.execSQL(queryAudios);
			DebugHelper.printData("audio column updated", "true");

			String queryVideos = "ALTER TABLE Videos ADD COLUMN "
					+ VideoColumn.RELEASE_DATE.getValue() + " TEXT";
			db.execSQL(queryVideos);
			queryVideos = "ALTER TABLE Videos ADD COLUMN "
					+ VideoColumn.ACQUIRED_BY.getValue() + " TEXT";
			db.execSQL(queryVideos);
			queryVideos = "ALTER TABLE Videos ADD COLUMN "
					+ VideoColumn.ACQUIRED_DATE.getValue() + " TEXT";
			db.execSQL(queryVideos);
			DebugHelper.printData("video column updated", "true");

			String queryGift = "ALTER TABLE GiftAudio ADD COLUMN "
					+ GiftAudioTypeColumn.RELEASE_DATE.getValue() + " TEXT";
			db.execSQL(queryGift);
			DebugHelper.printData("gift column updated", "true");

			flag = true;
			// Runs only after every ALTER succeeded and flag is true, and relies on the context
			// set in the constructor.
			SMUtility.expireListRefreshTime(context);
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}

		return flag;
	}

	/**
	 * Creates the recently played table.
	 * 
	 * @param db
	 *            : SQLiteDatabase
	 * @return true if the table was created
	 */
	public final Boolean createRecentlyPlayedTable(final SQLiteDatabase db) {
		// sku alone is the primary key, so there is one row per sku whatever the userId;
		// isCompleted defaults to 0. Returns directly from the try instead of using a flag.
		try {

			// THIS QUERY WILL CREATE RECENTLY PLAYED TABLE
			String createRecentlyPlayed = "CREATE TABLE RecentlyPlayed (\"sku\" TEXT PRIMARY KEY  NOT NULL,"
					+ "\"lastPlayed\" TEXT," + "\"playedDuration\" TEXT,"
					+ "\"isCompleted\"BOOL DEFAULT (0)," + "\"userId\" TEXT,"
					+ "\"contentType\" TEXT  )";

			db.execSQL(createRecentlyPlayed);
			DebugHelper.printData("Recently Played", "Query Successfull");

			return true;
		} catch (SQLException exception) {
			DebugHelper.printException(exception);
		}

		return false;
	}

	/**
	 * Recreates the photo category table and rebuilds the gallery and photos
	 * tables.
	 * 
	 * @param db
	 *            : SQLiteDatabase
	 * @return true if all tables were rebuilt
	 */
	public final Boolean recreatePhotoCategoryTable(final SQLiteDatabase db) {
		// PhotoCategory is dropped and recreated with the same definition as in version 2, so its
		// rows are discarded; gallery and photo rows are kept by the copy helpers below.
		try {

			String dropCreatePhotoCategoryTable = "DROP TABLE IF EXISTS PhotoCategory";
			db.execSQL(dropCreatePhotoCategoryTable);
			DebugHelper.printData("query", "Query Successfull 16");

			String createPhotoCategoryTable = "CREATE TABLE IF NOT EXISTS \"PhotoCategory\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT , \"categoryId\" TEXT NOT NULL , \"name\" TEXT NOT NULL , "
					+ " \"galleryCount\" INTEGER DEFAULT -1, \"photoCount\" INTEGER DEFAULT -1, \"thumbnailUrl\" TEXT, \"parentCategoryId\" TEXT DEFAULT -1)";
			db.execSQL(createPhotoCategoryTable);
			DebugHelper.printData("query", "Query Successfull 18");

			// The two helpers throw instead of returning a result, so a failure in either lands in
			// the catch below and the step returns false.
			recreatePhotoGalleryTable(db);

			recreatePhotosTable(db);

			return true;
		} catch (SQLException exception) {
			DebugHelper.printException(exception);
		}

		return false;
	}

	/**
	 * Copies the photo gallery table into a new table with a last modify date
	 * column.
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	public final void recreatePhotoGalleryTable(final SQLiteDatabase db) {
		// Copy-and-rename: create AlbumTemp, copy every row, drop the old table, then rename. The
		// copy must come before the drop, or the rows would be lost.
		String queryAlbum = "CREATE TABLE IF NOT EXISTS \"AlbumTemp\" (\"id\" INTEGER PRIMARY KEY  "
				+ "AUTOINCREMENT  NOT NULL , \"serverId\" TEXT, "
				+ "\"key\" TEXT, \"title\" TEXT, \"description\" TEXT, \"thumbnailUrl\" TEXT,  "
				+ "\"categoryId\" INTEGER, \"expiryDate\" TEXT DEFAULT -1, \"lastmodifyDate\" TEXT DEFAULT -1)";
		db.execSQL(queryAlbum);
		DebugHelper.printData("query", "Query Successfull 19");

		// SELECT * copies by position, so AlbumTemp's nine columns line up with PhotoGallery's
		// eight from version 2 plus lastmodifydate from version 4; that ninth column becomes TEXT
		// DEFAULT -1 in the new table.
		db.execSQL(" INSERT INTO AlbumTemp Select * From PhotoGallery");
		DebugHelper.printData("query", "Query Successfull 20");

		db.execSQL("DROP TABLE IF EXISTS PhotoGallery");
		DebugHelper.printData("query", "Query Successfull 21");

		// After the rename the table is again named PhotoGallery, now with the AlbumTemp column
		// definitions.
		db.execSQL("ALTER TABLE AlbumTemp Rename to PhotoGallery");
		DebugHelper.printData("query", "Query Successfull 22");

	}

	/**
	 * Copies the photos table into a freshly created table of the same layout.
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	public final void recreatePhotosTable(final SQLiteDatabase db) {
		// PhotosTemp has the same eight columns in the same order as the Photos table from version
		// 2, so the positional copy below maps each column onto itself.
		String queryPhotos = "CREATE TABLE PhotosTemp (\"_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT -1, "
				+ "\"id\" INTEGER NOT NULL  DEFAULT -1, \"key\" TEXT NOT NULL  DEFAULT -1, "
				+ "\"fileName\" TEXT DEFAULT \"\", \"tinyURL\" TEXT DEFAULT \"\", \"largeURL\" TEXT DEFAULT \"\", "
				+ "photoAlbum TEXT ,\"position\" TEXT DEFAULT \"\")";
		db.execSQL(queryPhotos);
		DebugHelper.printData("query", "Query Successfull 23");

		// Rows keep their _id values, since _id is copied along with the other columns.
		db.execSQL(" INSERT INTO PhotosTemp Select * From Photos");
		DebugHelper.printData("query", "Query Successfull 24");

		db.execSQL("DROP TABLE IF EXISTS Photos");
		DebugHelper.printData("query", "Query Successfull 25");

		db.execSQL("ALTER TABLE PhotosTemp Rename to Photos");
		DebugHelper.printData("query", "Query Successfull 26");
	}

	/**
	 * Adds the release date column to the gift prospect audio table.
	 * 
	 * @param db
	 *            : SQLiteDatabase
	 * @return true if the column was added
	 */
	public final Boolean addGiftProspectReleaseDate(final SQLiteDatabase db) {
		try {
			// The column name is written literally here, not taken from
			// GiftAudioTypeColumn.RELEASE_DATE as in version 14.
			String queryGift = "ALTER TABLE GiftProspectAudio ADD COLUMN releaseDate TEXT ";
			db.execSQL(queryGift);
			DebugHelper.printData("query", "Query Successfull 27");
			return true;
		} catch (SQLException exception) {
			DebugHelper.printException(exception);
		}

		return false;
	}

	public final Boolean addPlaylistCountColumn(final SQLiteDatabase db) {
		try {
			// Adding a NOT NULL column to an existing SQLite table needs a non-null default, which
			// is why '0' is given; count is stored as TEXT.
			String queryPlaylist = "ALTER TABLE Playlist ADD COLUMN count TEXT NOT NULL DEFAULT '0'";
			db.execSQL(queryPlaylist);

			// Every Playlist row is then deleted; rows in PlaylistItems are not touched by this
			// step.
			String queryDeletePlaylist = "DELETE FROM Playlist";

			db.execSQL(queryDeletePlaylist);

			DebugHelper.printData("query", "Query Successfull 28");
			return true;
		} catch (SQLException exception) {
			DebugHelper.printException(exception);
		}

		return false;
	}

	public final Boolean createCoursesTables(final SQLiteDatabase db) {
		// Creates four tables: Courses keyed by skuId, Steps keyed by (courseSku, stepSku), and
		// prospect-gift copies of both. If one CREATE fails, the ones before it have already run,
		// but the step returns false.
		try {

			// THIS QUERY WILL CREATE COURSES TABLE
			String createCourses = "CREATE TABLE Courses (\"skuId\" VARCHAR(64) PRIMARY KEY  NOT NULL ,\"title\" TEXT,"
					+ "\"publishFree\" BOOL DEFAULT (1),\"publishDate\" TEXT,\"releaseDate\" TEXT,"
					+ "\"nid\" TEXT,\"access\" TEXT,\"acquiredBy\" TEXT,\"acquiredDate\" TEXT,"
					+ "\"basePrice\" TEXT,\"contentPrice\" TEXT,\"contentAvailable\" BOOL DEFAULT (1),"
					+ "\"contentType\" TEXT,\"isPurchased\" BOOL DEFAULT (0),\"description\" TEXT,\"imageBucketName\" TEXT,"
					+ "\"imageFileName\" TEXT,\"imageUrlPostfix\" TEXT,\"imageUrlPrefix\" TEXT,\"isRedeemAbleByTokens\" BOOL DEFAULT (1),"
					+ "\"started\" TEXT,\"completed\" TEXT,\"playedDuration\" TEXT,\"lastPlayedTime\" TEXT,\"noOfSteps\" TEXT,"
					+ "\"isCourseSaved\" BOOL DEFAULT (0) )";

			// publishFree, contentAvailable and isRedeemAbleByTokens default to 1, while
			// isPurchased and isCourseSaved default to 0.
			db.execSQL(createCourses);

			// THIS QUERY WILL CREATE STEPS TABLE
			String createSteps = "CREATE TABLE Steps (\"courseSku\" VARCHAR(64),\"stepSku\" VARCHAR(64),\"courseNid\" TEXT,"
					+ "\"stepNid\" TEXT,\"title\" TEXT,\"position\" INTEGER,\"version\" TEXT,\"contentItemTypeId\" TEXT,"
					+ "\"contentItemTypeName\" TEXT,\"description\" TEXT,\"imageBucketName\" TEXT,\"imageFileName\" TEXT,"
					+ "\"imageUrlPostfix\" TEXT,\"imageUrlPrefix\" TEXT,\"mediaBucketName\" TEXT,\"mediaFileName\" TEXT,"
					+ "\"mediaUrlPostfix\" TEXT,\"mediaUrlPrefix\" TEXT,\"isStepSaved\" BOOL DEFAULT (0), "
					+ "PRIMARY KEY(\"courseSku\",\"stepSku\"))";

			// A step sku can repeat across courses, but only once within a course.
			db.execSQL(createSteps);

			// THIS QUERY WILL CREATE COURSES GIFTS PROSPECT TABLE
			String createGiftsProspectCourses = "CREATE TABLE CoursesProspectGift (\"skuId\" VARCHAR(64) PRIMARY KEY  NOT NULL ,"
					+ "\"title\" TEXT,\"publishFree\" BOOL DEFAULT (1),\"publishDate\" TEXT,\"releaseDate\" TEXT,"
					+ "\"nid\" TEXT,\"access\" TEXT,\"acquiredBy\" TEXT,\"acquiredDate\" TEXT,"
					+ "\"basePrice\" TEXT,\"contentPrice\" TEXT,\"contentAvailable\" BOOL DEFAULT (1),"
					+ "\"contentType\" TEXT,\"isPurchased\" BOOL DEFAULT (0),\"description\" TEXT,\"imageBucketName\" TEXT,"
					+ "\"imageFileName\" TEXT,\"imageUrlPostfix\" TEXT,\"imageUrlPrefix\" TEXT,\"isRedeemAbleByTokens\" BOOL DEFAULT (1),"
					+ "\"started\" TEXT,\"completed\" TEXT,\"playedDuration\" TEXT,\"lastPlayedTime\" TEXT,\"noOfSteps\" TEXT,"
					+ "\"isCourseGiftSaved\" BOOL DEFAULT (0),\"quantity\" INTEGER,\"credits\" INTEGER )";

			// Same columns as Courses, except isCourseGiftSaved replaces isCourseSaved and
			// quantity and credits are added; version 25 drops this table.
			db.execSQL(createGiftsProspectCourses);

			// THIS QUERY WILL CREATE STEPS GIFTS PROSPECT TABLE
			String createStepsGiftsProspectCourses = "CREATE TABLE StepsProspectGift (\"courseSku\" VARCHAR(64),\"stepSku\" VARCHAR(64),"
					+ "\"courseNid\" TEXT,\"stepNid\" TEXT,\"title\" TEXT,\"position\" INTEGER,\"version\" TEXT,\"contentItemTypeId\" TEXT,"
					+ "\"contentItemTypeName\" TEXT,\"description\" TEXT,\"imageBucketName\" TEXT,\"imageFileName\" TEXT,"
					+ "\"imageUrlPostfix\" TEXT,\"imageUrlPrefix\" TEXT,\"mediaBucketName\" TEXT,\"mediaFileName\" TEXT,"
					+ "\"mediaUrlPostfix\" TEXT,\"mediaUrlPrefix\" TEXT,\"isStepSaved\" BOOL DEFAULT (0), "
					+ "PRIMARY KEY(\"courseSku\",\"stepSku\"))";

			// Same layout as Steps; also dropped in version 25.
			db.execSQL(createStepsGiftsProspectCourses);

			DebugHelper.printData("query", "Query Successfull 29");

			return true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}
		return false;
	}

	public final Boolean addDocumentProfileColumn(final SQLiteDatabase db) {
		try {
			// ADD COLUMN isProfileSuccess TO DOCUMENTS TABLE
			String queryDocumentColumn = "ALTER TABLE Documents ADD COLUMN \"isProfileSuccess\" BOOL DEFAULT (0) ";
			// Documents is then emptied, so the table holds no rows after this step.
			db.execSQL(queryDocumentColumn);

			String queryDeleteDocument = "DELETE FROM Documents";

			db.execSQL(queryDeleteDocument);

			DebugHelper.printData("query", "Query Successfull 30");
			return true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}
		return false;
	}

	public final Boolean addCourseDisplayColumns(final SQLiteDatabase db) {
		try {
			// Requires Courses and Steps from version 19; one query variable is reused for the
			// four ALTERs.
			String query = "ALTER TABLE Courses ADD COLUMN \"displayMode\" INTEGER DEFAULT (0)";
			db.execSQL(query);
			query = "ALTER TABLE Courses ADD COLUMN \"isSequenceOn\" BOOL DEFAULT (0)";
			db.execSQL(query);

			query = "ALTER TABLE Courses ADD COLUMN \"creditsToRedeem\" INTEGER DEFAULT (0)";
			db.execSQL(query);

			query = "ALTER TABLE Steps ADD COLUMN \"isEnabled\" BOOL DEFAULT (0) ";
			db.execSQL(query);

			// One row per (quizSku, questionId); rightAnswerIndex is a plain integer with no check
			// against the stored options.
			String createQuizQuestions = "CREATE TABLE QuizQuestion (\"quizSku\" VARCHAR(64), \"questionId\" VARCHAR(64), \"title\" TEXT, \"description\" TEXT, \"position\" INTEGER,"
					+ "\"rightAnswerIndex\" INTEGER, PRIMARY KEY(\"quizSku\",\"questionId\"))";
			db.execSQL(createQuizQuestions);

			// QuizOptions has no primary key, so the same option can be inserted more than once
			// for a question.
			String createQuizOptions = "CREATE TABLE QuizOptions (\"quizSku\" VARCHAR(64), \"questionId\" VARCHAR(64), \"option\" TEXT, \"position\" INTEGER,"
					+ "\"isCorrect\" BOOL)";
			db.execSQL(createQuizOptions);

			DebugHelper.printData("query", "Updated to database version 21");

			return true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}
		return false;
	}

	private boolean upgradeToVersion22(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS lets this step succeed when an Attribute table is already present;
			// there is no key, so several rows may share nid and name.
			String queryCreateAttributesTable = "CREATE TABLE IF NOT EXISTS Attribute("
					+ "\"nid\" INTEGER NOT NULL,"
					+ "\"name\" VARCHAR(64),"
					+ "\"value\" VARCHAR(64),"
					+ "\"contentType\" VARCHAR(12)" + ")";
			db.execSQL(queryCreateAttributesTable);
			DebugHelper.printData("query", "Updated to database version 22");
			return true;
		} catch (SQLException e) {
			// This overload of printAndTrackException takes no context, unlike the one used in
			// versions 2 to 6 and 10.
			DebugHelper.printAndTrackException(e);
		}
		return false;
	}

	private boolean upgradeToVersion23(SQLiteDatabase db) {
		try {
			// Recommendation has no primary key; id and nid are required, while rank and
			// contentType may be NULL.
			String queryCreateRecommendationTable = "CREATE TABLE IF NOT EXISTS Recommendation("
					+ "\"id\" INTEGER NOT NULL,"
					+ "\"nid\" INTEGER NOT NULL,"
					+ "\"sku\" VARCHAR(64),"
					+ "\"subSku\" VARCHAR(64),"
					+ "\"rank\" INTEGER," + "\"contentType\" VARCHAR(64)" + ")";

			db.execSQL(queryCreateRecommendationTable);
			DebugHelper.printData("query", "Updated to database version 23");
			return true;
		} catch (SQLException e) {
			DebugHelper.printAndTrackException(e);
		}
		return false;
	}

	private boolean upgradeToVersion24(SQLiteDatabase db) {
		try {
			// Depends on the table from version 23; existing rows get batchId 0.
			String query = "ALTER TABLE Recommendation ADD COLUMN \"batchId\" INTEGER DEFAULT 0";
			db.execSQL(query);

			DebugHelper.printData("query", "Updated to database version 24");

			return true;
		} catch (SQLException e) {
			DebugHelper.printAndTrackException(e);
		}
		return false;
	}

	private boolean upgradeToVersion25(SQLiteDatabase db) {

		// The statements are built before the try; String.format here only fills in the table
		// names.
		String deleteCourseGiftTableQuery = String.format("DROP TABLE %s",
				"CoursesProspectGift");
		String deleteStepsGiftTableQuery = String.format("DROP TABLE %s",
				"StepsProspectGift");

		// DROP TABLE without IF EXISTS fails if either table is missing, so this step needs the
		// tables created in version 19.
		try {
			// drop course and step gift prospect table
			db.execSQL(deleteCourseGiftTableQuery);
			db.execSQL(deleteStepsGiftTableQuery);

			// create course gift table
			String createCourseGiftTable = "CREATE TABLE CourseGift(\"skuId\" VARCHAR(64) NOT NULL ,"
					+ "\"title\" TEXT,"
					+ "\"publishFree\" BOOL DEFAULT (1),"
					+ "\"publishDate\" TEXT,"
					+ "\"releaseDate\" TEXT,"
					+ "\"nid\" TEXT,"
					+ "\"acquiredDate\" TEXT,"
					+ "\"basePrice\" TEXT,"
					+ "\"contentPrice\" TEXT,"
					+ "\"contentAvailable\" BOOL DEFAULT (1),"
					+ "\"contentType\" TEXT,"
					+ "\"isPurchased\" BOOL DEFAULT (0),"
					+ "\"description\" TEXT,"
					+ "\"imageBucketName\" TEXT,"
					+ "\"imageFileName\" TEXT,"
					+ "\"imageUrlPostfix\" TEXT,"
					+ "\"imageUrlPrefix\" TEXT,"
					+ "\"isRedeemAbleByTokens\" BOOL DEFAULT (1),"
					+ "\"started\" TEXT,"
					+ "\"completed\" TEXT,"
					+ "\"playedDuration\" TEXT,"
					+ "\"lastPlayedTime\" TEXT,"
					+ "\"noOfSteps\" TEXT,"
					+ "\"isCourseGiftSaved\" BOOL DEFAULT (0),"
					+ "\"quantity\" INTEGER,"
					+ "\"credits\" INTEGER,"
					+ "\"isHidden\" BOOL DEFAULT FALSE, "
					+ "\"giftType\" INTEGER, \"displayMode\" INTEGER,"
					+ "\"isSequenceOn\" BOOL)";

			// CourseGift has no primary key, unlike CoursesProspectGift, so several rows may share
			// skuId; it adds isHidden, giftType, displayMode and isSequenceOn and leaves out
			// access and acquiredBy.
			db.execSQL(createCourseGiftTable);

			DebugHelper.printData("query", "Updated to database version 25");
			return true;
		} catch (SQLException exception) {
			DebugHelper.printAndTrackException(exception);
		}

		return false;
	}

	private boolean upgradeToVersion26(SQLiteDatabase sqLiteDatabase) {
		
		DebugHelper.printData("query", "in method upgradeToVersion26");
		// Stays false unless both ALTERs below run without throwing.
		boolean result = false;
		try {
			// Both columns are TEXT and NULL for existing rows; the ON CONFLICT REPLACE rule from
			// version 11 still covers only (id, content_id, type), so these columns play no part
			// in deciding which row is replaced.
			sqLiteDatabase
					.execSQL("ALTER TABLE Category ADD COLUMN sub_category_id TEXT");
			sqLiteDatabase
					.execSQL("ALTER TABLE Category ADD COLUMN sub_category_name TEXT");

			result = true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}
		return result;

	}

	private boolean upgradeToVersion27(SQLiteDatabase sqLiteDatabase) {
		DebugHelper.printData("query", "in method upgradeToVersion27");
		boolean result = false;
		try {
			// THIS QUERY WILL CREATE GIFT ACQUIRE TABLE
			final String createGiftAcquireTable = "CREATE TABLE IF NOT EXISTS AcquiredGift(sku TEXT PRIMARY KEY NOT NULL, acquired_date INTEGER NOT NULL, content_type TEXT NOT NULL)";
			// One row per sku; acquired_date and content_type must be given on every insert, since
			// both are NOT NULL without a default. IF NOT EXISTS lets the step succeed when the
			// table already exists.
			sqLiteDatabase.execSQL(createGiftAcquireTable);
			result = true;
		} catch (SQLException e) {
			DebugHelper.printException(e);
		}
		return result;
	}

}
