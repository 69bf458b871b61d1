/*
 * Wraps one writable SQLite database behind a lazily created singleton and maps its tables to the
 * app's models. Writes either build an INSERT OR REPLACE with a SELECT from a row object's column
 * list and row data, or bind values. Reads run raw queries and fill models column by column, with
 * favourites, media, categories, steps and quiz questions loaded in follow-up queries. Multi-row
 * writes run inside transaction, so a failure rolls the batch back, while single statements go
 * through exec, which logs the error and returns false. Many queries filter by the stored user id,
 * which is read on each call.
 */
package com.ixrino.basemediaapp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.CategoryData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.model.RecentlyPlayedContent;
import com.ixrino.basemediaapp.model.attributes.Attribute;
import com.ixrino.basemediaapp.model.attributes.AttributesData;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.audios.MediaData;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.CourseProspectGiftData;
import com.ixrino.basemediaapp.model.courses.QuizData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.gifts.CourseReceiver;
import com.ixrino.basemediaapp.model.courses.gifts.PurchasableGiftCourse;
import com.ixrino.basemediaapp.model.courses.gifts.PurchasedCourse;
import com.ixrino.basemediaapp.model.documents.DocumentsData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.gifts.GiftContentData;
import com.ixrino.basemediaapp.model.gifts.prospects.GiftProspectAudioData;
import com.ixrino.basemediaapp.model.playlist.AppPlayList;
import com.ixrino.basemediaapp.model.recommendations.Recommendation;
import com.ixrino.basemediaapp.model.videos.VideoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.SmDatabaseHelper;

/**
 * Process-wide access to smdb.db (schema of SmDatabaseHelper). Rows are written through
 * DBQueryInterface rows or bound values and read back into the models.
 */
public class DBAdapter {

    /**
     * destroyData clears this reference, so the next getInstance builds a new helper and opens a
     * new database handle.
     */
    private static DBAdapter instance;
    private final Context context;
    private final SQLiteDatabase db;

    private DBAdapter(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        db = new SmDatabaseHelper(this.context).getWritableDatabase();
    }

    public static synchronized DBAdapter getInstance(Context context) {
        if (instance == null) {
            // A null context falls back to the application instance. Once the adapter exists,
            // later contexts are ignored.
            instance = new DBAdapter(context != null ? context : AppMediaApplication.getInstance());
        }
        return instance;
    }

    public static synchronized void destroyData() {
        // Only the reference is dropped; the next getInstance builds a new adapter.
        instance = null;
    }

    // ---- helpers

    private String userId() {
        // The user id is read from preferences on each call, so queries follow a change of user
        // without rebuilding the adapter.
        return UtilitySharedPreference.getInstance(context).getLTDUserId();
    }

    private boolean exec(String sql, Object... args) {
        // Runs one statement with bound args. A SQL or argument error is logged and reported as
        // false instead of being thrown, so callers of exec never see an exception from SQL.
        try {
            db.execSQL(sql, args);
            return true;
        } catch (SQLException | IllegalArgumentException e) {
            DebugHelper.printException(e);
            return false;
        }
    }

    private Cursor query(String sql, Object... args) {
        // rawQuery binds only strings, so every arg is turned into text with String.valueOf. A
        // null arg becomes the four-letter text null and matches no real value.
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return db.rawQuery(sql, values);
    }

    private static String s(Cursor c, String column) {
        // A null column value reads as an empty string, so models never receive null from this
        // helper. A missing column throws.
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    private static int i(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static float f(Cursor c, String column) {
        return c.getFloat(c.getColumnIndexOrThrow(column));
    }

    private int count(String sql, Object... args) {
        // Returns the first column of the first row, or 0 when there is no row. try-with-resources
        // closes the cursor.
        try (Cursor c = query(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static String in(int size) {
        // Builds one placeholder per value: in(3) gives " IN (?,?,?)". Callers pass the values in
        // the same order as args.
        return " IN (" + String.join(",", Collections.nCopies(size, "?")) + ")";
    }

    /**
     * INSERT OR REPLACE INTO table (columns) SELECT rowData; an empty row adds nothing.
     */
    private void insertRow(DBQueryInterface row) {
        String data = row.getRowData();
        // getRowData supplies SQL value text that lines up with getColumnNames. Unlike exec, a SQL
        // error here is thrown, so a caller inside transaction rolls back the whole batch.
        if (data != null && data.length() > 0) {
            db.execSQL("INSERT OR REPLACE INTO " + row.getTableName() + " (" + row.getColumnNames() + ") SELECT " + data);
        }
    }

    private interface Work {
        void run();
    }

    private boolean transaction(Work work) {
        db.beginTransaction();
        // Commits only when work returns without an exception. A SQLException is logged and
        // returns false, and endTransaction then rolls back. Any other exception also rolls back
        // in finally but still propagates to the caller.
        try {
            work.run();
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            DebugHelper.printException(e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    // ---- generic content

    /**
     * Inserts the rows, with the media and categories of content items; with clear, each
     * distinct delete query (and the old media and categories of the table) runs first.
     */
    public boolean insertDataIntoDB(List<? extends DBQueryInterface> rows, boolean clear) {
        // The batch runs in two passes: every delete runs before any insert. This ordering keeps a
        // delete for a later row from removing rows this batch already inserted.
        return transaction(() -> {
            // One set holds both delete statements and table names, so each delete runs at most
            // once per batch even when many rows share it.
            Set<String> done = new HashSet<>();
            for (DBQueryInterface row : rows) {
                String delete = row.getDeleteQuery();
                if (clear && delete != null && done.add(delete)) {
                    db.execSQL(delete);
                }
                // The first content item of each table clears that table's MultipleUrl and
                // Category rows, which are keyed by the table name as their type.
                if (clear && row instanceof AppCommonData && done.add(row.getTableName())) {
                    db.execSQL("DELETE FROM MultipleUrl WHERE type = ?", new Object[]{row.getTableName()});
                    db.execSQL("DELETE FROM Category WHERE type = ?", new Object[]{row.getTableName()});
                }
            }
            for (DBQueryInterface row : rows) {
                insertRow(row);
                // Media and categories are written after their item and within the same
                // transaction, so a thrown error leaves none of the batch stored.
                if (row instanceof AppCommonData) {
                    AppCommonData data = (AppCommonData) row;
                    if (data.getMedia() != null) {
                        for (MediaData media : data.getMedia()) {
                            insertRow(media);
                        }
                    }
                    if (data.getCategories() != null) {
                        for (CategoryData category : data.getCategories()) {
                            insertRow(category);
                        }
                    }
                }
            }
        });
    }

    public boolean executeLTDSqlCommands(String sql) {
        // Runs the given statement text as it is; a failure comes back as false.
        return exec(sql);
    }

    public void updateFileExistanceStatusInDB(AppCommonData data) {
        // The item supplies its own update statement. A failure is only logged, because the
        // boolean result is not returned.
        exec(data.getUpdateQueryIsFileSaved());
    }

    public boolean updateFilePurchaseStatusInDB(AppCommonData data) {
        return exec(data.getUpdateQueryIsFilePurchased());
    }

    /**
     * Every item of the prototype's table: type 0 all, 1 purchased, 2 saved.
     */
    public List<AppCommonData> getCommonData(AppCommonData prototype, int type) {
        // The whole table is read and then filtered in memory. A type other than 0, 1 or 2 matches
        // nothing and returns an empty list.
        List<AppCommonData> list = new ArrayList<>();
        for (AppCommonData data : readContent(prototype.getTableName(), "SELECT * FROM " + prototype.getTableName())) {
            if (type == 0 || (type == 1 && data.isPurchased()) || (type == 2 && data.isSaved())) {
                list.add(data);
            }
        }
        return list;
    }

    public AppCommonData getSpecficAudioFromDb(String sku) {
        // When a sku repeats, the first matching row wins; the result is null when no row matches.
        List<AppCommonData> list = readContent("Audios", "SELECT * FROM Audios WHERE sku = ?", sku);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<AppCommonData> readContent(String table, String sql, Object... args) {
        // The current user's favourites for this table are loaded once into a set. Each row is
        // then marked favourite when either its sku or its key is in that set.
        Set<String> favourites = new HashSet<>();
        try (Cursor c = query("SELECT fileName FROM Favourite WHERE type = ? AND userId = ?", table, userId())) {
            while (c.moveToNext()) {
                favourites.add(c.getString(0));
            }
        }
        List<AppCommonData> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                // Rows that readItem rejects, because the model's init returned false, are skipped
                // instead of being added as null entries.
                AppCommonData data = readItem(c, table);
                if (data != null) {
                    data.setFavorite(favourites.contains(data.getSku()) || favourites.contains(data.getKey()));
                    list.add(data);
                }
            }
        }
        return list;
    }

    private AppCommonData readItem(Cursor c, String table) {
        // The table name picks the model to build. Any table not listed here is read as a non-gift
        // course row, so its columns must match those readCourse expects.
        switch (table) {
        case "Audios":
            AudioData audio = new AudioData();
            // The audio key comes from the _id column and also serves as the content id when its
            // categories and media are loaded.
            String nid = s(c, "_id");
            return audio.init(nid, s(c, "availability"), s(c, "description"), s(c, "imageURL"), s(c, "productName"),
                    s(c, "sku"), f(c, "productPrice"), i(c, "is_purchased") == 1, i(c, "isFileSaved"), s(c, "imageBucket"),
                    s(c, "imageFolder"), s(c, "imageName"), s(c, "streamBucket"), s(c, "streamFolder"), s(c, "streamName"),
                    getCategories(nid, table), getMedia(nid, table), i(c, "isCep"), i(c, "isRedeemable"),
                    i(c, "credistToRedeem"), s(c, "releaseDate"), s(c, "acquiredDate")) ? audio : null;
        case "Videos":
            VideoData video = new VideoData();
            String id = s(c, "videoId");
            // Videos use videoId as their key and load only their categories; no media list is
            // read for them.
            return video.init(getCategories(id, table), s(c, "description"), s(c, "keywords"), s(c, "length"),
                    s(c, "thumbnailURL"), s(c, "title"), s(c, "videoUrl"), id, i(c, "isFileSaved"), s(c, "imageBucket"),
                    s(c, "imageFolder"), s(c, "imageName"), s(c, "streamBucket"), s(c, "streamFolder"), s(c, "streamName"),
                    s(c, "sku"), f(c, "productPrice"), i(c, "is_purchased") == 1, i(c, "isCep"), i(c, "isRedeemable"),
                    i(c, "credistToRedeem"), s(c, "releaseDate"), s(c, "acquiredDate")) ? video : null;
        case "GiftAudio":
            return readGift(c, new GiftAudioData(), table);
        case "GiftProspectAudio":
            return readGift(c, new GiftProspectAudioData(), table);
        case "Documents":
            DocumentsData document = new DocumentsData();
            document.setKey(s(c, "id"));
            document.setTitle(s(c, "name"));
            document.setDescription(s(c, "description"));
            setSavedCode(document, i(c, "isFileSaved"));
            document.setProfileSuccess(i(c, "isProfileSuccess") == 1);
            return document;
        default:
            return readCourse(c, false);
        }
    }

    private static void setSavedCode(AppCommonData data, int code) {
        // A saved code of 1 means saved and 2 means partly downloaded; any other value leaves both
        // flags false.
        data.setSaved(code == 1);
        data.setPartialDownloaded(code == 2);
    }

    private GiftContentData readGift(Cursor c, GiftContentData gift, String table) {
        // Fills a gift from the gift columns the gift tables share. Categories and media are
        // looked up under this key and the table name.
        String key = s(c, "_id");
        gift.setKey(key);
        gift.setCategoryName(s(c, "categoryName"));
        gift.setCategoryThumbURL(s(c, "categoryThumbURL"));
        gift.setDescription(s(c, "description"));
        gift.setThumbnailURL(s(c, "imageURL"));
        gift.setTitle(s(c, "productName"));
        gift.setSku(s(c, "sku"));
        gift.setProductPrice(f(c, "productPrice"));
        setSavedCode(gift, i(c, "isFileSaved"));
        gift.setPurchased(i(c, "is_purchased") == 1);
        // Every gift read here is marked purchasable, whatever its stored flags.
        gift.setPurchasable(true);
        gift.setImageAttributes(s(c, "imageBucket"), s(c, "imageFolder"), s(c, "imageName"));
        gift.setStreamBucket(s(c, "streamBucket"));
        gift.setStreamFolder(s(c, "streamFolder"));
        gift.setStreamName(s(c, "streamName"));
        gift.setContentCategoryTypeName(s(c, "type"));
        gift.setIsRedeemable(i(c, "isRedeemable"));
        gift.setCreditsToredeem(i(c, "credistToRedeem"));
        gift.setReleaseDate(s(c, "releaseDate"));
        gift.setCategories(getCategories(key, table));
        gift.setMedia(getMedia(key, table));
        // These derived steps run last, after every column has been copied into the gift.
        gift.setStreamProperties();
        // The thumbnail name is the key followed by thumb.jpg, so key 42 gives 42thumb.jpg.
        gift.setThumbnailName(key + "thumb.jpg");
        gift.createFileNames();
        return gift;
    }

    private List<MediaData> getMedia(String contentId, String type) {
        List<MediaData> list = new ArrayList<>();
        // Rows are matched on both content id and table type, so media of another table with the
        // same id are kept apart. The rows come back in position order.
        try (Cursor c = query("SELECT * FROM MultipleUrl WHERE content_id = ? AND type = ? ORDER BY position", contentId, type)) {
            while (c.moveToNext()) {
                MediaData media = new MediaData();
                media.setId(s(c, "id"));
                media.setContentId(contentId);
                media.setType(type);
                media.setMediaTitle(s(c, "media_title"));
                media.setMediaBucketName(s(c, "media_bucket_name"));
                media.setMediaFileName(s(c, "media_file_name"));
                media.setMediaUrlPostfix(s(c, "media_url_postfix"));
                media.setMediaUrlPrefix(s(c, "media_url_prefix"));
                media.setPosition(s(c, "position"));
                media.setFileSaved(i(c, "is_file_saved"));
                list.add(media);
            }
        }
        return list;
    }

    private List<CategoryData> getCategories(String contentId, String type) {
        List<CategoryData> list = new ArrayList<>();
        // Categories use the same id and type match as media but have no order clause, so they
        // come in database order.
        try (Cursor c = query("SELECT * FROM Category WHERE content_id = ? AND type = ?", contentId, type)) {
            while (c.moveToNext()) {
                CategoryData category = new CategoryData();
                category.setId(s(c, "id"));
                category.setContentId(contentId);
                category.setType(type);
                category.setName(s(c, "name"));
                category.setThumbnailUrl(s(c, "thumbnail_url"));
                category.setSubCategoryId(s(c, "sub_category_id"));
                category.setSubCategoryName(s(c, "sub_category_name"));
                list.add(category);
            }
        }
        return list;
    }

    // ---- recently played

    public RecentlyPlayedContent getRecentlyPlayedInfo(String sku, String contentType) {
        // Matched per sku, content type and current user. Only the first row is read, and the
        // result is null when there is none.
        try (Cursor c = query("SELECT lastPlayed, playedDuration, isCompleted FROM RecentlyPlayed WHERE sku = ? AND contentType = ? AND userId = ?",
                sku, contentType, userId())) {
            // The played duration stays text, and an isCompleted value of 1 means completed.
            return c.moveToFirst() ? new RecentlyPlayedContent(c.getString(0), c.getString(1), c.getInt(2) == 1) : null;
        }
    }

    public void insertDataIntoRecentlyPlayed(Context context, String sku, String contentType) {
        ContentValues values = new ContentValues();
        values.put("sku", sku);
        values.put("lastPlayed", AppUtil.getCurrentTime());
        values.put("userId", userId());
        values.put("contentType", contentType);
        // The update matches on sku only. Any existing row for that sku takes this user, type and
        // time, and an insert happens only when no row has the sku.
        if (db.update("RecentlyPlayed", values, "sku = ?", new String[]{sku}) == 0) {
            db.insert("RecentlyPlayed", null, values);
        }
    }

    public void updateContentDurationPlayed(Context context, String sku, int duration, boolean completed) {
        // The duration is stored as text and completion as 1 or 0. A sku with no row changes
        // nothing.
        exec("UPDATE RecentlyPlayed SET playedDuration = ?, isCompleted = ? WHERE sku = ?", String.valueOf(duration), completed ? 1 : 0, sku);
    }

    // ---- playlists

    private List<AppPlayList> readPlayLists(String sql, Object arg) {
        List<AppPlayList> list = new ArrayList<>();
        try (Cursor c = query(sql, arg)) {
            while (c.moveToNext()) {
                // The count column holds text and is parsed here. It must hold digits, because an
                // empty value makes parseInt throw.
                list.add(newPlayList(i(c, "id"), s(c, "title"), Integer.parseInt(s(c, "count"))));
            }
        }
        return list;
    }

    private static AppPlayList newPlayList(int id, String title, int count) {
        AppPlayList playList = new AppPlayList();
        playList.setId(id);
        playList.setTitle(title);
        playList.setItemsCount(count);
        return playList;
    }

    public List<AppPlayList> getAllPlayLists(String userId) {
        return readPlayLists("SELECT * FROM Playlist WHERE userId = ? ORDER BY id", userId);
    }

    public AppPlayList getPlayList(String playlistId) {
        List<AppPlayList> list = readPlayLists("SELECT * FROM Playlist WHERE id = ?", playlistId);
        return list.isEmpty() ? null : list.get(0);
    }

    public AppPlayList createPlayList(String userId, String title, int serverId, int itemsCount) {
        ContentValues values = new ContentValues();
        values.put("id", serverId);
        values.put("title", title);
        values.put("userId", userId);
        values.put("count", String.valueOf(itemsCount));
        // The server id becomes the local id, and the count is stored as text. The result is null
        // when the insert fails.
        return db.insert("Playlist", null, values) == -1 ? null : newPlayList(serverId, title, itemsCount);
    }

    public boolean updatePlayList(String userId, String newTitle, int playlistId) {
        ContentValues values = new ContentValues();
        values.put("title", newTitle);
        // Only a playlist owned by this user is renamed; the result is false when no row matched.
        return db.update("Playlist", values, "id = ? AND userId = ?", new String[]{String.valueOf(playlistId), userId}) > 0;
    }

    public boolean deletePlayList(String playlistId) {
        // Items are deleted first, then the playlist row itself.
        deletePlayListAllItems(playlistId);
        return db.delete("Playlist", "id = ?", new String[]{playlistId}) > 0;
    }

    public boolean deleteAllLocalPlayLists() {
        // Removes the playlists of every user, not only the current one.
        return exec("DELETE FROM Playlist");
    }

    public void deletePlayListAllItems(String playlistId) {
        exec("DELETE FROM PlaylistItems WHERE playlistId = ?", playlistId);
    }

    public void addPlayListItem(String playlistId, String sku, int sortOrder) {
        // Unlike the int overload, this one takes the position from the caller and leaves the
        // playlist's count unchanged.
        exec("INSERT OR REPLACE INTO PlaylistItems (playlistId, fileName, position) VALUES (?, ?, ?)", playlistId, sku, sortOrder);
    }

    /**
     * Appends the item and updates the playlist's count.
     */
    public boolean addPlayListItem(int playlistId, String sku) {
        // The new position is one past the highest, or 0 for an empty playlist: with positions 0,
        // 1 and 2 the item gets 3. The count is refreshed even when the insert fails.
        boolean added = exec("INSERT INTO PlaylistItems (playlistId, fileName, position) "
                + "SELECT ?, ?, IFNULL(MAX(position) + 1, 0) FROM PlaylistItems WHERE playlistId = ?", playlistId, sku, playlistId);
        updatePlaylistCount(playlistId);
        return added;
    }

    private void updatePlaylistCount(Object playlistId) {
        // Recounts from the items table instead of adding one, so the count matches the stored
        // items whatever earlier writes did.
        exec("UPDATE Playlist SET count = (SELECT COUNT(*) FROM PlaylistItems WHERE playlistId = ?) WHERE id = ?", playlistId, playlistId);
    }

    public boolean isPlaylistItemAlreadyExists(String playlistId, String sku) {
        return count("SELECT COUNT(*) FROM PlaylistItems WHERE playlistId = ? AND fileName = ?", playlistId, sku) > 0;
    }

    public boolean deletePlayListItem(String playlistId, String sku) {
        boolean deleted = db.delete("PlaylistItems", "playlistId = ? AND fileName = ?", new String[]{playlistId, sku}) > 0;
        updatePlaylistCount(playlistId);
        return deleted;
    }

    public void updatePlaylistPositions(List<AppCommonData> items, String playlistId) {
        // Positions follow list order from 0, and items are matched by sku. A listed item that is
        // not in this playlist changes nothing, and the whole renumbering commits or rolls back
        // together.
        transaction(() -> {
            for (int p = 0; p < items.size(); p++) {
                db.execSQL("UPDATE PlaylistItems SET position = ? WHERE playlistId = ? AND fileName = ?",
                        new Object[]{p, playlistId, items.get(p).getSku()});
            }
        });
    }

    public List<AppCommonData> getItemforPlayList(String playlistId) {
        // Only Audios rows are joined, so a playlist entry whose sku has no audio is left out. The
        // order follows the stored positions.
        return readContent("Audios", "SELECT a.* FROM Audios a JOIN PlaylistItems p ON p.fileName = a.sku WHERE p.playlistId = ? ORDER BY p.position", playlistId);
    }

    public int getPlaylistItemCount(int playlistId) {
        return count("SELECT COUNT(*) FROM PlaylistItems WHERE playlistId = ?", playlistId);
    }

    // ---- courses

    private List<CourseData> readCourses(boolean gift, String sql, Object... args) {
        List<CourseData> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                list.add(readCourse(c, gift));
            }
        }
        return list;
    }

    /**
     * Reads both the Courses and the CourseGift tables. The gift flag picks the names of the saved
     * and credits columns and which extra fields apply.
     */
    private CourseData readCourse(Cursor c, boolean gift) {
        CourseData course = new CourseData();
        course.setSku(s(c, "skuId"));
        // Title and description pass through DBUtility.getStringWithRevertedChars on read, just as
        // step titles and descriptions do.
        course.setTitle(DBUtility.getStringWithRevertedChars(s(c, "title")));
        // publishFree ends up in the model as the text true or false.
        course.setPublishFree(String.valueOf(i(c, "publishFree") == 1));
        course.setReleaseDate(s(c, "releaseDate"));
        course.setKey(s(c, "nid"));
        course.setAcquiredDate(s(c, "acquiredDate"));
        course.setProductPrice(f(c, "contentPrice"));
        course.setPurchased(i(c, "isPurchased") == 1);
        course.setDescription(DBUtility.getStringWithRevertedChars(s(c, "description")));
        course.setImageAttributes(s(c, "imageBucketName"), s(c, "imageUrlPostfix"), s(c, "imageFileName"));
        course.setIsRedeemable(i(c, "isRedeemAbleByTokens"));
        course.setCompletedDate(s(c, "completed"));
        // Unlike s(), these reads keep a null from the column, so the played duration and last
        // played time can be null.
        course.setDurationPlayed(c.getString(c.getColumnIndexOrThrow("playedDuration")));
        course.setLastPlayedDate(c.getString(c.getColumnIndexOrThrow("lastPlayedTime")));
        course.setDisplayMode(i(c, "displayMode"));
        course.setIsSequenceOn(i(c, "isSequenceOn") == 1);
        course.setSaved(i(c, gift ? "isCourseGiftSaved" : "isCourseSaved") == 1);
        course.setCreditsToredeem(i(c, gift ? "credits" : "creditsToRedeem"));
        if (gift) {
            course.setIsGift(true);
            course.setQuantity(i(c, "quantity"));
            course.setReceived(i(c, "giftType") == CourseType.RECEIVED.getValue());
        } else {
            course.setAcquiredBy(s(c, "acquiredBy"));
        }
        return course;
    }

    /**
     * Type 0 all, 1 free or purchased, 2 saved.
     */
    public List<CourseData> getCourses(int type) {
        // Any type other than 1 or 2 falls through to the whole table, not only type 0.
        return readCourses(false, "SELECT * FROM Courses" + (type == 1 ? " WHERE publishFree = 1 OR isPurchased = 1" : type == 2 ? " WHERE isCourseSaved = 1" : ""));
    }

    public boolean deleteAllLocalCourses() {
        return exec("DELETE FROM Courses");
    }

    public void insertIntoCoursesTable(CourseData course) {
        // Unlike insertRow, this goes through exec, so a failure is logged and not thrown.
        exec("INSERT OR REPLACE INTO Courses (" + course.getColumnNames() + ") SELECT " + course.getRowData());
    }

    public void insertCourses(List<CourseData> courses) {
        // The courses are written through insertDataIntoDB with clear set, so each distinct delete
        // query runs first within the same transaction.
        insertDataIntoDB(courses, true);
    }

    public void setSavedForCourse(CourseData course) {
        // Both course tables are updated by sku, so a course that is also stored as a gift keeps
        // the same saved flag in both.
        exec("UPDATE Courses SET isCourseSaved = ? WHERE skuId = ?", course.isSaved() ? 1 : 0, course.getSku());
        exec("UPDATE CourseGift SET isCourseGiftSaved = ? WHERE skuId = ?", course.isSaved() ? 1 : 0, course.getSku());
    }

    public List<StepData> getSteps(String courseSku) {
        List<StepData> list = new ArrayList<>();
        // Steps come in position order, and each step loads its quiz questions by its own sku, one
        // query per step.
        try (Cursor c = query("SELECT * FROM Steps WHERE courseSku = ? ORDER BY position", courseSku)) {
            while (c.moveToNext()) {
                StepData step = new StepData();
                step.setCourseSku(courseSku);
                step.setSku(s(c, "stepSku"));
                step.setCoursenid(s(c, "courseNid"));
                step.setKey(s(c, "stepNid"));
                step.setTitle(DBUtility.getStringWithRevertedChars(s(c, "title")));
                step.setPosition(i(c, "position"));
                step.setVersion(s(c, "version"));
                step.setContentItemTypeId(s(c, "contentItemTypeId"));
                step.setContentItemTypeName(s(c, "contentItemTypeName"));
                step.setDescription(DBUtility.getStringWithRevertedChars(s(c, "description")));
                step.setImageAttributes(s(c, "imageBucketName"), s(c, "imageUrlPostfix"), s(c, "imageFileName"));
                step.setStreamBucket(s(c, "mediaBucketName"));
                step.setStreamFolder(s(c, "mediaUrlPostfix"));
                step.setStreamName(s(c, "mediaFileName"));
                step.setSaved(i(c, "isStepSaved") == 1);
                step.setEnabled(i(c, "isEnabled") == 1);
                step.setQuestions(getQuestions(step.getSku()));
                // File names are derived only after every field, including the stream fields, is
                // set.
                step.createFileNames();
                list.add(step);
            }
        }
        return list;
    }

    private List<QuizData> getQuestions(String quizSku) {
        List<QuizData> list = new ArrayList<>();
        try (Cursor c = query("SELECT * FROM QuizQuestion WHERE quizSku = ? ORDER BY position", quizSku)) {
            while (c.moveToNext()) {
                List<String> options = new ArrayList<>();
                // Each question runs its own query for its options, in position order.
                try (Cursor o = query("SELECT option FROM QuizOptions WHERE quizSku = ? AND questionId = ? ORDER BY position",
                        quizSku, s(c, "questionId"))) {
                    while (o.moveToNext()) {
                        options.add(o.getString(0));
                    }
                }
                // The position and the right answer index are read as longs.
                list.add(new QuizData(s(c, "questionId"), s(c, "title"), c.getLong(c.getColumnIndexOrThrow("position")),
                        c.getLong(c.getColumnIndexOrThrow("rightAnswerIndex")), options));
            }
        }
        return list;
    }

    public int getStepsCount(String courseSku) {
        return count("SELECT COUNT(*) FROM Steps WHERE courseSku = ?", courseSku);
    }

    public void deleteCourseSteps(String courseSku) {
        // Quiz options and questions are found through the Steps subquery, so they are deleted
        // before the steps themselves. Deleting Steps first would leave those quiz rows
        // unreachable by this course sku.
        String steps = " WHERE quizSku IN (SELECT stepSku FROM Steps WHERE courseSku = ?)";
        exec("DELETE FROM QuizOptions" + steps, courseSku);
        exec("DELETE FROM QuizQuestion" + steps, courseSku);
        exec("DELETE FROM Steps WHERE courseSku = ?", courseSku);
    }

    /**
     * Stores the step (and the questions of a quiz) under the course's sku and nid.
     */
    public void insertIntoStepsTable(StepData step, CourseData course) {
        // The course's sku and nid are written into the step object, so the caller's step changes
        // too.
        step.setCourseSku(course.getSku());
        step.setCoursenid(course.getKey());
        // The step, its questions and their options commit or roll back together.
        transaction(() -> {
            insertRow(step);
            for (QuizData question : step.getQuestions()) {
                db.execSQL("INSERT OR REPLACE INTO QuizQuestion (quizSku, questionId, title, position, rightAnswerIndex) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{step.getSku(), question.getId(), question.getQuestion(), question.getPosition(), question.getCorrectAnswerNumber()});
                // A question's old options are removed before the new ones go in, so a question
                // that now has fewer options keeps no stale ones. Positions start at 0, and
                // isCorrect marks the option whose index equals the correct answer number: with
                // answer 2, the third option gets 1.
                db.execSQL("DELETE FROM QuizOptions WHERE quizSku = ? AND questionId = ?", new Object[]{step.getSku(), question.getId()});
                for (int p = 0; p < question.getOptions().size(); p++) {
                    db.execSQL("INSERT INTO QuizOptions (quizSku, questionId, option, position, isCorrect) VALUES (?, ?, ?, ?, ?)",
                            new Object[]{step.getSku(), question.getId(), question.getOptions().get(p), p, p == question.getCorrectAnswerNumber() ? 1 : 0});
                }
            }
        });
    }

    // ---- course gifts (CourseGift.giftType = CourseType value; sender/receiver in GiftSentReceived)

    private void insertCourseGift(CourseData course, CourseType giftType, boolean hidden) {
        // Writes one CourseGift row. insertOrThrow makes a failure throw, so the surrounding
        // transaction rolls back.
        ContentValues values = new ContentValues();
        values.put("skuId", course.getSku());
        values.put("title", course.getTitle());
        values.put("publishFree", course.isPublishedFree());
        values.put("releaseDate", course.getReleaseDate());
        values.put("nid", course.getKey());
        values.put("acquiredDate", course.getAcquiredDate());
        values.put("contentPrice", course.getProductPrice());
        values.put("isPurchased", course.isPurchased());
        values.put("description", course.getDescription());
        values.put("imageBucketName", course.getImageBucket());
        values.put("imageFileName", course.getImageName());
        values.put("imageUrlPostfix", course.getImageFolder());
        values.put("isRedeemAbleByTokens", course.getIsRedeemable());
        values.put("completed", course.getCompletedDate());
        values.put("isCourseGiftSaved", course.isSaved());
        values.put("quantity", course.getQuantity());
        values.put("credits", course.getCreditsToredeem());
        values.put("isHidden", hidden);
        values.put("giftType", giftType.getValue());
        values.put("displayMode", course.getDisplayMode());
        values.put("isSequenceOn", course.getIsSequenceOn());
        db.insertOrThrow("CourseGift", null, values);
    }

    private void insertCourseLink(String sku, String type, String senderFirstName, String senderLastName, String receivingDate,
                                  String receiverId, String receiverFirstName, String receiverLastName) {
        // execSQL throws on failure, so a bad link also rolls back its batch.
        db.execSQL("INSERT INTO GiftSentReceived (sku, type, senderFirstName, senderLastName, receivingDate, receiverId, receiverFirstName, receiverLastName) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{sku, type, senderFirstName, senderLastName, receivingDate, receiverId, receiverFirstName, receiverLastName});
    }

    private void clearCourseGifts(CourseType giftType, String linkType) {
        // Removes the gift rows of one gift type and the link rows of one link type. An empty link
        // type deletes only links whose type is empty.
        db.execSQL("DELETE FROM CourseGift WHERE giftType = ?", new Object[]{giftType.getValue()});
        db.execSQL("DELETE FROM GiftSentReceived WHERE type = ?", new Object[]{linkType});
    }

    private List<CourseData> getCourseGifts(CourseType giftType, String condition, Object... args) {
        // The gift type number is concatenated into the SQL, and condition is appended verbatim,
        // so condition must start with a space and a clause such as AND.
        return readCourses(true, "SELECT * FROM CourseGift WHERE giftType = " + giftType.getValue() + condition, args);
    }

    public List<CourseData> getReceivedCourses() {
        List<CourseData> courses = getCourseGifts(CourseType.RECEIVED, "");
        for (CourseData course : courses) {
            // The link row supplies the sender and the receiving date. A course without a link
            // keeps those fields unset.
            try (Cursor c = query("SELECT * FROM GiftSentReceived WHERE type = 'CourseReceived' AND sku = ?", course.getSku())) {
                if (c.moveToFirst()) {
                    course.setSenderFirstName(s(c, "senderFirstName"));
                    course.setSenderLastName(s(c, "senderLastName"));
                    course.setReceivingDate(s(c, "receivingDate"));
                }
            }
        }
        return courses;
    }

    public void insertReceivedCourses(List<CourseData> courses) {
        transaction(() -> {
            // Replaces all received courses, and their links, with the given list.
            clearCourseGifts(CourseType.RECEIVED, "CourseReceived");
            for (CourseData course : courses) {
                insertCourseGift(course, CourseType.RECEIVED, false);
                // The link of each received course records the current user as the receiver.
                insertCourseLink(course.getSku(), "CourseReceived", course.getSenderFirstName(), course.getSenderLastName(),
                        course.getReceivingDate(), userId(), null, null);
            }
        });
    }

    /**
     * Stores the whole list; courses whose publishing has ended are hidden.
     */
    public void insertGiftCourses(List<PurchasableGiftCourse> courses) {
        transaction(() -> {
            clearCourseGifts(CourseType.UNPURCHASED_GIFT, "");
            for (PurchasableGiftCourse course : courses) {
                // Every course is stored, and the hidden flag only affects what
                // getPurchasableGiftCourses returns.
                insertCourseGift(course, CourseType.UNPURCHASED_GIFT, course.isPublishDateEnded());
            }
        });
    }

    public List<CourseData> getPurchasableGiftCourses() {
        // Hidden rows stay stored but are filtered out here.
        return getCourseGifts(CourseType.UNPURCHASED_GIFT, " AND isHidden = 0");
    }

    public void deleteGiftCourses() {
        exec("DELETE FROM CourseGift");
        // Course links are found by types that begin with Course; LIKE in SQLite ignores ASCII
        // case.
        exec("DELETE FROM GiftSentReceived WHERE type LIKE 'Course%'");
    }

    public List<CourseData> getPurchasedCourses() {
        return getCourseGifts(CourseType.TO_SEND, "");
    }

    /**
     * The stored details of each purchased sku, with the purchased quantity.
     */
    public List<CourseData> getPurchasedCourseDetails(List<String> skus, List<PurchasedCourse> purchases) {
        // Stored details come from the purchasable gift rows. The result follows the order of the
        // purchases, and a purchase whose sku is not stored is left out.
        List<CourseData> stored = getCourseGifts(CourseType.UNPURCHASED_GIFT, " AND skuId" + in(skus.size()), skus.toArray());
        List<CourseData> list = new ArrayList<>();
        for (PurchasedCourse purchase : purchases) {
            for (CourseData course : stored) {
                if (course.getSku().equals(purchase.getSku())) {
                    // Each result is a copy, so the stored course keeps its own quantity and
                    // purchase flag.
                    CourseData purchased = new CourseData(course);
                    purchased.setQuantity(purchase.getQuantity());
                    purchased.setPurchased(true);
                    list.add(purchased);
                    // Only the first stored match is used for each purchase.
                    break;
                }
            }
        }
        return list;
    }

    public void updatePurchasedCourseData(List<CourseData> courses) {
        transaction(() -> {
            // Replaces every to-send gift with the given list in one transaction.
            clearCourseGifts(CourseType.TO_SEND, "");
            for (CourseData course : courses) {
                insertCourseGift(course, CourseType.TO_SEND, false);
            }
        });
    }

    public void updateQuantityForGiftCourse(CourseData course) {
        // Only the to-send copy of the sku gets the new quantity.
        exec("UPDATE CourseGift SET quantity = ? WHERE skuId = ? AND giftType = ?", course.getQuantity(), course.getSku(), CourseType.TO_SEND.getValue());
    }

    public List<CourseReceiver> getCourseGiftsGiven() {
        List<CourseReceiver> list = new ArrayList<>();
        // Builds one entry per distinct combination of receiver id and name. Each entry then loads
        // its given courses with its own query.
        try (Cursor c = query("SELECT DISTINCT receiverId, receiverFirstName, receiverLastName FROM GiftSentReceived WHERE type = 'CourseGiven'")) {
            while (c.moveToNext()) {
                list.add(new CourseReceiver(c.getString(0), c.getString(1), c.getString(2), getCourseGiftsGiven(c.getString(0))));
            }
        }
        return list;
    }

    public List<CourseData> getCourseGiftsGiven(String iboId) {
        // GROUP BY skuId keeps one course per sku even when several given rows share it.
        return getCourseGifts(CourseType.GIVEN, " AND skuId IN (SELECT sku FROM GiftSentReceived WHERE type = 'CourseGiven' AND receiverId = ?) GROUP BY skuId", iboId);
    }

    public void insertCoursesGiven(List<CourseReceiver> receivers) {
        transaction(() -> {
            // A course given to several receivers is inserted once for each receiver, with a link
            // row for each.
            clearCourseGifts(CourseType.GIVEN, "CourseGiven");
            for (CourseReceiver receiver : receivers) {
                for (CourseData course : receiver.getCourseGifts()) {
                    insertCourseGift(course, CourseType.GIVEN, false);
                    insertCourseLink(course.getSku(), "CourseGiven", null, null, null,
                            receiver.getReceiverId(), receiver.getReceiverFirstName(), receiver.getReceiverLastName());
                }
            }
        });
    }

    /**
     * CoursesProspectGift is gone since schema 25: gift courses to send are CourseGift rows.
     */
    public void deleteLocalCourseGifts() {
        // Only to-send course gifts are removed; received, given and purchasable rows stay.
        exec("DELETE FROM CourseGift WHERE giftType = ?", CourseType.TO_SEND.getValue());
    }

    public void insertIntoCoursesProspectGiftTable(CourseProspectGiftData course) {
        // The prospect course is stored as a to-send gift inside its own transaction.
        transaction(() -> insertCourseGift(course, CourseType.TO_SEND, false));
    }

    // ---- audio and video gifts

    public boolean deleteGiftAudioTable() {
        return exec("DELETE FROM GiftAudio");
    }

    public void insertInGiftAudioTable(List<AppCommonData> gifts) {
        // insertRow throws, so one bad gift rolls back the whole batch.
        transaction(() -> {
            for (AppCommonData gift : gifts) {
                insertRow(gift);
            }
        });
    }

    /**
     * Purchasable gifts, a sendable copy of each gift with a quantity, and a copy of each sent or
     * received gift.
     */
    public List<AppCommonData> getAllGiftData() {
        // The gift rows are read first and serve as templates for the copies built below.
        List<AppCommonData> gifts = readContent("GiftAudio", "SELECT * FROM GiftAudio");
        List<AppCommonData> all = new ArrayList<>(gifts);
        // Only quantities above 0 give a sendable copy, which is marked purchased.
        try (Cursor c = query("SELECT sku, quantity FROM GiftQuantity WHERE quantity > 0")) {
            while (c.moveToNext()) {
                // A sku that is not among the gifts still yields a bare gift with only its sku
                // set.
                GiftAudioData gift = giftCopy(gifts, c.getString(0));
                gift.setQuantity(c.getInt(1));
                gift.setCanSendGift(true);
                gift.setPurchased(true);
                all.add(gift);
            }
        }
        String user = userId();
        try (Cursor c = query("SELECT * FROM GiftSentReceived WHERE type NOT LIKE 'Course%'")) {
            while (c.moveToNext()) {
                GiftAudioData gift = giftCopy(gifts, s(c, "sku"));
                // When the copy has no key, it takes its type from the link row.
                if (gift.getKey() == null) {
                    gift.setContentCategoryTypeName(s(c, "type"));
                }
                gift.setSenderId(s(c, "senderId"));
                gift.setSenderFirstName(s(c, "senderFirstName"));
                gift.setSenderLastName(s(c, "senderLastName"));
                gift.setReceiverId(s(c, "receiverId"));
                gift.setReceiverFirstName(s(c, "receiverFirstName"));
                gift.setReceiverLastName(s(c, "receiverLastName"));
                gift.setSendingDate(s(c, "sendingDate"));
                gift.setSendingDateTime(s(c, "sendingDateTime"));
                gift.setReceivingDate(s(c, "receivingDate"));
                gift.setReceivingDateTime(s(c, "receivingDateTime"));
                gift.setIsGift(true);
                gift.setPurchasable(false);
                // Sent and received are decided by comparing the ids with the current user, and a
                // received gift counts as purchased.
                gift.setSent(user.equals(gift.getSenderId()));
                gift.setReceived(user.equals(gift.getReceiverId()));
                gift.setPurchased(gift.isReceived());
                all.add(gift);
            }
        }
        return all;
    }

    /**
     * Matches the exact sku and returns a copy, so changes to the result leave the listed gift as
     * it is. The list must hold only GiftAudioData, or the cast fails.
     */
    private static GiftAudioData giftCopy(List<AppCommonData> gifts, String sku) {
        for (AppCommonData gift : gifts) {
            if (gift.getSku().equals(sku)) {
                return new GiftAudioData((GiftAudioData) gift);
            }
        }
        GiftAudioData gift = new GiftAudioData();
        gift.setSku(sku);
        return gift;
    }

    public boolean isGiftPresent(String sku) {
        return count("SELECT COUNT(*) FROM GiftAudio WHERE sku = ?", sku) > 0;
    }

    public String getGiftType(String sku) {
        try (Cursor c = query("SELECT type FROM GiftAudio WHERE sku = ?", sku)) {
            // Returns the type of the first matching row, or null when the sku is absent.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void deleteGiftsFromMultipleUrlTable() {
        exec("DELETE FROM MultipleUrl WHERE type = 'GiftAudio'");
    }

    public void insertInMultipleUrlTable(List<MediaData> media) {
        // insertRow throws, so the media rows commit or roll back together.
        transaction(() -> {
            for (MediaData item : media) {
                insertRow(item);
            }
        });
    }

    public boolean deleteGiftQuantityTable() {
        return exec("DELETE FROM GiftQuantity");
    }

    public void insertPurchasedGiftAudioTable(List<AppCommonData> gifts) {
        transaction(() -> {
            for (AppCommonData gift : gifts) {
                // Each gift must be a GiftContentData so that its quantity can be read. An insert
                // error throws and rolls the batch back.
                db.execSQL("INSERT INTO GiftQuantity (sku, type, quantity) VALUES (?, ?, ?)",
                        new Object[]{gift.getSku(), gift.getContentCategoryTypeName(), ((GiftContentData) gift).getQuantity()});
            }
        });
    }

    public boolean updateGiftQuantityOnPurchaseInLocalDB(GiftAudioData gift, int quantity) {
        return transaction(() -> {
            // The update adds to an existing row, and the insert adds a row only when none exists
            // for the sku. Buying 2 of a sku that holds 3 gives 5, and a new sku starts at 2.
            db.execSQL("UPDATE GiftQuantity SET quantity = quantity + ? WHERE sku = ?", new Object[]{quantity, gift.getSku()});
            db.execSQL("INSERT INTO GiftQuantity (sku, type, quantity) SELECT ?, ?, ? WHERE NOT EXISTS (SELECT 1 FROM GiftQuantity WHERE sku = ?)",
                    new Object[]{gift.getSku(), gift.getContentCategoryTypeName(), quantity, gift.getSku()});
        });
    }

    public void updateGiftQuantityOnSendInLocalDB(List<AppCommonData> gifts) {
        for (AppCommonData gift : gifts) {
            // Each sent gift takes one from its sku and never goes below 0. A sku listed twice is
            // reduced twice, one statement at a time.
            exec("UPDATE GiftQuantity SET quantity = quantity - 1 WHERE sku = ? AND quantity > 0", gift.getSku());
        }
    }

    public boolean insertSentReceivedGiftAudioTable(List<AppCommonData> gifts) {
        // A null list returns false without touching the database; otherwise all rows commit
        // together.
        return gifts != null && transaction(() -> {
            for (AppCommonData gift : gifts) {
                db.execSQL("INSERT INTO GiftSentReceived (sku, type, senderId, senderFirstName, senderLastName, receiverId, receiverFirstName, "
                                + "receiverLastName, sendingDate, sendingDateTime, receivingDate, receivingDateTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{gift.getSku(), gift.getContentCategoryTypeName(), gift.getSenderId(), gift.getSenderFirstName(),
                                gift.getSenderLastName(), gift.getReceiverId(), gift.getReceiverFirstName(), gift.getReceiverLastName(),
                                gift.getSendingDate(), gift.getSendingDateTime(), gift.getReceivingDate(), gift.getReceivingDateTime()});
            }
        });
    }

    public boolean deleteGiftAudiosReceived() {
        // Removes only the audio gift links the current user received, keeping prospect and course
        // links.
        return exec("DELETE FROM GiftSentReceived WHERE receiverId = ? AND type NOT LIKE 'GiftPros%' AND type NOT LIKE 'Course%'", userId());
    }

    public boolean deleteGiftAudiosSent() {
        // Prospect links the user sent are removed as well, which the received delete does not do.
        return exec("DELETE FROM GiftSentReceived WHERE senderId = ? AND type NOT LIKE 'Course%'", userId());
    }

    public boolean deleteGiftProspectReceived() {
        // Removes the prospect links of every user.
        return exec("DELETE FROM GiftSentReceived WHERE type LIKE 'GiftPros%'");
    }

    public void deleteGiftProspectAudioTable() {
        exec("DELETE FROM GiftProspectAudio");
    }

    public void deleteAcquiredGiftTable() {
        exec("DELETE FROM AcquiredGift");
    }

    // ---- attributes, recommendations, download queue

    public List<AttributesData> getAudioAttributes() {
        return getAttributes("audio");
    }

    public List<AttributesData> getVideoAttributes() {
        return getAttributes("video");
    }

    /**
     * Rows grouped per nid; null when none is stored.
     */
    private List<AttributesData> getAttributes(String contentType) {
        // LinkedHashMap keeps the nids in the order they first appear in the query.
        Map<Integer, AttributesData> map = new LinkedHashMap<>();
        try (Cursor c = query("SELECT nid, name FROM Attribute WHERE contentType = ?", contentType)) {
            while (c.moveToNext()) {
                AttributesData data = map.get(c.getInt(0));
                if (data == null) {
                    data = new AttributesData(c.getInt(0), new ArrayList<>());
                    data.setContentType(contentType);
                    map.put(c.getInt(0), data);
                }
                data.addAttribute(Attribute.valueOf(c.getString(1)));
            }
        }
        return map.isEmpty() ? null : new ArrayList<>(map.values());
    }

    public void deleteAttributesTable() {
        exec("DELETE FROM Attribute");
    }

    public List<Recommendation> getRecommendations(String contentType) {
        List<Recommendation> list = new ArrayList<>();
        // Rows come in rank order, and batchId is read as a long.
        try (Cursor c = query("SELECT * FROM Recommendation WHERE contentType = ? ORDER BY rank", contentType)) {
            while (c.moveToNext()) {
                list.add(new Recommendation(i(c, "id"), i(c, "nid"), s(c, "sku"), s(c, "subSku"), i(c, "rank"), contentType,
                        c.getLong(c.getColumnIndexOrThrow("batchId"))));
            }
        }
        return list;
    }

    /**
     * The audios with the given nids, in the order of the list.
     */
    public List<AppCommonData> getRecommendedAudios(List<Integer> nids) {
        // Queries by nid, then reorders in memory. For nids 7 and 3, the audio keyed 7 comes
        // first, and an nid with no audio is skipped.
        List<AppCommonData> audios = readContent("Audios", "SELECT * FROM Audios WHERE _id" + in(nids.size()), nids.toArray());
        List<AppCommonData> list = new ArrayList<>();
        for (Integer nid : nids) {
            for (AppCommonData audio : audios) {
                if (String.valueOf(nid).equals(audio.getKey())) {
                    list.add(audio);
                }
            }
        }
        return list;
    }

    public void deleteRecommendationsTable() {
        exec("DELETE FROM Recommendation");
    }

    public boolean isItemAvilableForDownload(String userId) {
        // True when the user has any row queued.
        return count("SELECT COUNT(*) FROM DownloadQueue WHERE user_id = ?", userId) > 0;
    }

    public void removeBundlesFromDownloadQueue() {
        // The type column holds ObjectType ordinals, so reordering that enum would change which
        // rows match.
        exec("DELETE FROM DownloadQueue WHERE type IN (?, ?)", ObjectType.AUDIO_BUNDLE.ordinal(), ObjectType.GIFT_BUNDLE.ordinal());
    }

    public void updateStepEnableState(StepData step) {
        // A step is matched on both its course sku and its own sku.
        exec("UPDATE Steps SET isEnabled = ? WHERE courseSku = ? AND stepSku = ?", step.isEnabled() ? 1 : 0, step.getCourseSku(), step.getSku());
    }
}
