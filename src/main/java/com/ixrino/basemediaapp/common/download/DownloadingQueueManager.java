/*
 * Runs the current user's download queue as a singleton: requests live in the shared DownloadQueue
 * list, are mirrored to rows of table DownloadQueue, and their requested items are serialized to
 * files under download_queue in app storage. addToQueue, resume and every finished download feed
 * startDownloads, which turns WAITING requests into DOWNLOADING ones and launches an
 * AsyncFileDownloaderForQueue for each until the limit is reached. The downloaders report back
 * through the BgDownloadQueue callbacks: completion removes the request, and failure marks it
 * FAILED until resume sets it waiting again. Progress and estimates are applied on the main thread
 * through the handler, and queue changes notify DOWNLOAD_QUEUE listeners.
 */
package com.ixrino.basemediaapp.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.DataUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.shareddata.SharedStepData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SmDatabaseHelper;

/**
 * The download queue of the logged-in user. Up to getMaxLimit items are queued and download at
 * once; the rest wait. The queue is kept in table DownloadQueue (the requested items in files
 * beside it), so it survives restarts; a failed item is retried by startDownloadQueue, which runs
 * when connectivity changes. Listeners of DOWNLOAD_QUEUE are told of every change.
 */
public class DownloadingQueueManager implements BgDownloadQueue {

    /**
     * Preference key of the concurrency limit; getMaxLimit falls back to 1 when it is unset.
     */
    private static final String LIMIT_PREF = "DOWNLOAD_QUEUE_MAX_LIMIT";
    /**
     * Created once by getInstance or startDownloadQueue and never cleared here; isMangerAlive
     * reports whether either has run.
     */
    private static DownloadingQueueManager instance;

    private final Context context;
    private final String userId;
    private final SQLiteDatabase db;
    /**
     * Main-looper handler; progress and estimate callbacks arrive on the download thread and are
     * applied through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The process-wide DownloadQueue list, so code reading DownloadQueue.getInstance sees the same
     * requests.
     */
    private final List<DownloadRequest> queue = DownloadQueue.getInstance();
    /**
     * Running downloaders by request key, so cancel can stop one and the finish callbacks can drop
     * theirs.
     */
    private final Map<String, AsyncFileDownloaderForQueue> tasks = new HashMap<>();

    private DownloadingQueueManager(Context context, String userId) {
        // The application context is kept, since the singleton outlives any activity.
        this.context = context.getApplicationContext();
        this.userId = userId;
        db = new SmDatabaseHelper(this.context).getWritableDatabase();
        // load runs synchronously, so the queue is filled before the first caller gets the
        // instance; startDownloads is posted and runs later on the main thread.
        load();
        handler.post(this::startDownloads);
    }

    /**
     * Creating the manager starts the stored queue.
     */
    public static synchronized DownloadingQueueManager getInstance(Context context) {
        if (instance == null) {
            // The user is read from preferences only on first creation; later calls return the
            // existing instance whatever user is stored.
            instance = new DownloadingQueueManager(context, UtilitySharedPreference.getInstance(context).getLTDUserId());
        }
        return instance;
    }

    public static boolean isMangerAlive() {
        return instance != null;
    }

    /**
     * Retries the user's failed downloads and starts waiting ones.
     */
    public static synchronized void startDownloadQueue(Context context, String userId) {
        if (instance == null) {
            // A new instance loads this userId's rows; an existing one keeps its own user and
            // ignores the argument.
            instance = new DownloadingQueueManager(context, userId);
        }
        // resume is posted, so it runs on the main thread after any startDownloads already posted
        // by the constructor.
        instance.handler.post(instance::resume);
    }

    public static int getMaxLimit(Context context) {
        return UtilitySharedPreference.getInstance(context).getSharedPreferences().getInt(LIMIT_PREF, 1);
    }

    public static void setMaxLimit(int limit, Context context) {
        UtilitySharedPreference.getInstance(context).savePerefferenceInt(LIMIT_PREF, limit);
    }

    public void addToQueue(DownloadRequest request, Context context) {
        // A key already queued is ignored, so the same item is never queued twice.
        if (getRequest(request.getKey()) != null) {
            return;
        }
        // Position continues from the last entry: with last position 4 the new one gets 5; an
        // empty queue starts at 0.
        request.position = queue.isEmpty() ? 0 : queue.get(queue.size() - 1).position + 1;
        queue.add(request);
        // The requested item goes to its file so load can rebuild it; a row without a readable
        // file is dropped on load.
        writeObject(request);
        save(request);
        notifyQueueChanged();
        startDownloads();
    }

    public boolean canAddItems() {
        // Counts every queued request, whatever its status, against the limit: with limit 1 and
        // one failed item, nothing more can be added.
        return queue.size() < getMaxLimit(context);
    }

    public List<DownloadRequest> getQueuedItemList() {
        return queue;
    }

    /**
     * The queued request for the item with this SKU, or null.
     */
    public DownloadRequest getItems(String sku) {
        for (DownloadRequest request : queue) {
            if (request.getRequestedObject().getSku().equals(sku)) {
                return request;
            }
        }
        return null;
    }

    public int countCurrentDownloading() {
        // Passing DOWNLOADING as both statuses makes count match that single status.
        return count(DownloadingStatus.DOWNLOADING, DownloadingStatus.DOWNLOADING);
    }

    public int countCurrentWatingOrFailed() {
        return count(DownloadingStatus.WAITING, DownloadingStatus.FAILED);
    }

    public void updateDownloadTotalSize(DownloadRequest request, Context context) {
        // Persists the sizes already set on the request by rewriting its whole row.
        save(request);
    }

    public void updateDownloadedSize(DownloadRequest request, Context context) {
        save(request);
    }

    /**
     * Stops and removes the request and deletes its partial file.
     */
    public void cancel(DownloadRequest request) {
        // The task leaves the map before it is told to stop, so a late onComplete or
        // onErrorOccurred for this key finds neither task nor request.
        AsyncFileDownloaderForQueue task = tasks.remove(request.getKey());
        if (task != null) {
            task.setStopDownloading(true);
            task.cancel(true);
        }
        remove(request);
        AppCommonData data = request.getRequestedObject();
        // The partial download lives beside the final file under the prefix temp_.
        AppFolders.removeFile(new File(data.getFileLocalFolderPath() + "temp_" + data.getFileNameLocal()));
        data.setDownloading(false);
        data.setPartialDownloaded(false);
        // Writes the cleared downloading and partial flags to the database so the item's stored
        // state matches them.
        DBAdapter.getInstance(context).updateFileExistanceStatusInDB(data);
        CommonListeners.getInstance().notifyListDataChanged(request.getType());
        // Frees a slot, so the next waiting request may start.
        startDownloads();
    }

    @Override
    public void onDownloadStart(String key) {
        // Both start callbacks only refresh listeners; the status was already set to DOWNLOADING
        // in startDownloads.
        notifyQueueChanged();
    }

    @Override
    public void onDownloadStart(String key, int totalSize) {
        notifyQueueChanged();
    }

    @Override
    public void updateProgress(String key, int percent) {
        // Posted to the main thread; listeners are notified only when the percent changes, so
        // repeated equal reports cause no refresh.
        handler.post(() -> {
            DownloadRequest request = getRequest(key);
            if (request != null && request.getProgress() != percent) {
                request.setProgress(percent);
                notifyQueueChanged();
            }
        });
    }

    @Override
    public void updateDownloadingEstimates(String key, String[] estimates) {
        handler.post(() -> {
            DownloadRequest request = getRequest(key);
            // A request cancelled meanwhile is gone, so late estimates are dropped.
            if (request != null) {
                request.setEstimations(estimates);
            }
        });
    }

    @Override
    public void onComplete(String key) {
        tasks.remove(key);
        DownloadRequest request = getRequest(key);
        if (request != null) {
            // The completed request leaves the list, its row and its object file.
            remove(request);
            markCourseSavedIfAllStepsSaved(request.getRequestedObject());
            CommonListeners.getInstance().notifyListDataChanged(request.getType());
        }
        // Runs even for an unknown key, so a freed slot is refilled.
        startDownloads();
    }

    /**
     * A saved step of the course on screen marks the course saved once every step is saved, as
     * read back from the database.
     */
    private void markCourseSavedIfAllStepsSaved(AppCommonData data) {
        SharedStepData steps = SharedStepData.getInstance();
        // Only a StepData of the course held by SharedStepData triggers the check; other items are
        // left as they are.
        if (data instanceof StepData && steps.getCourse() != null
                && steps.getCourse().getSku().equals(((StepData) data).getCourseSku())) {
            // Reloads the step list from the database so the step just finished counts.
            steps.setStepDataList(DBAdapter.getInstance(context).getSteps(steps.getCourse().getSku()));
            if (steps.allStepsDownloaded()) {
                steps.getCourse().setSaved(true);
                DataUtility.setSavedFlagForCourse(steps.getCourse());
            }
        }
    }

    @Override
    public void onErrorOccurred(String key, Errors error) {
        tasks.remove(key);
        DownloadRequest request = getRequest(key);
        if (request != null) {
            // The failed request stays queued with its status and error name stored, holding its
            // place until resume sets it back to waiting.
            request.setStatus(DownloadingStatus.FAILED);
            request.errorDescription = error.name();
            save(request);
            notifyQueueChanged();
        }
        startDownloads();
    }

    private void resume() {
        for (DownloadRequest request : queue) {
            if (request.getStatus() == DownloadingStatus.FAILED) {
                // Each failed request goes back to WAITING and is saved before startDownloads
                // picks it up.
                request.setStatus(DownloadingStatus.WAITING);
                save(request);
            }
        }
        startDownloads();
    }

    /**
     * Starts waiting requests while fewer than the limit are downloading.
     */
    private void startDownloads() {
        // Starts from the requests already downloading, so a new pass never goes over the limit.
        int running = countCurrentDownloading();
        for (DownloadRequest request : queue) {
            // The limit is read on each pass, so a changed preference applies at the next call;
            // with limit 2 and one running, only the first waiting request in queue order starts.
            if (running >= getMaxLimit(context)) {
                break;
            }
            if (request.getStatus() == DownloadingStatus.WAITING) {
                request.setStatus(DownloadingStatus.DOWNLOADING);
                // Live progress is cleared so unknown progress shows until the new task reports.
                request.setProgress(-1);
                save(request);
                AsyncFileDownloaderForQueue task = new AsyncFileDownloaderForQueue(context, request, this);
                tasks.put(request.getKey(), task);
                // The thread-pool executor lets several downloads run at the same time.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                running++;
            }
        }
        notifyQueueChanged();
    }

    private DownloadRequest getRequest(String key) {
        for (DownloadRequest request : queue) {
            if (request.getKey().equals(key)) {
                return request;
            }
        }
        return null;
    }

    private int count(DownloadingStatus first, DownloadingStatus second) {
        int count = 0;
        for (DownloadRequest request : queue) {
            if (request.getStatus() == first || request.getStatus() == second) {
                count++;
            }
        }
        return count;
    }

    private void notifyQueueChanged() {
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.DOWNLOAD_QUEUE);
    }

    private void remove(DownloadRequest request) {
        queue.remove(request);
        // Deletes by key only, whatever user the row belongs to.
        db.delete("DownloadQueue", "key = ?", new String[]{request.getKey()});
        objectFile(request.getKey()).delete();
        notifyQueueChanged();
    }

    private void save(DownloadRequest request) {
        ContentValues values = new ContentValues();
        values.put("key", request.getKey());
        values.put("type", request.getType().ordinal());
        values.put("status", request.getStatus().ordinal());
        values.put("position", request.position);
        values.put("total_size", request.getTotalSize());
        values.put("downloaded_size", request.getDownloadedSize());
        values.put("user_id", userId);
        values.put("error_description", request.errorDescription);
        // With CONFLICT_REPLACE a row conflicting on a unique column is replaced, so save serves
        // for both insert and update.
        db.insertWithOnConflict("DownloadQueue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads the user's stored queue; an interrupted download waits again.
     */
    private void load() {
        // Only this user's rows are read, in position order, so the in-memory queue keeps its
        // order.
        try (Cursor c = db.query("DownloadQueue", null, "user_id = ?", new String[]{userId}, null, null, "position")) {
            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndexOrThrow("key"));
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                // A row left DOWNLOADING by a stopped process is loaded as WAITING so
                // startDownloads restarts it.
                DownloadRequest request = new DownloadRequest(key, c.getInt(c.getColumnIndexOrThrow("type")),
                        status == DownloadingStatus.DOWNLOADING.ordinal() ? DownloadingStatus.WAITING.ordinal() : status,
                        c.getInt(c.getColumnIndexOrThrow("position")), c.getLong(c.getColumnIndexOrThrow("total_size")),
                        c.getLong(c.getColumnIndexOrThrow("downloaded_size")),
                        c.getString(c.getColumnIndexOrThrow("error_description")));
                request.setRequestedObject(readObject(key));
                // A row whose item file is missing or unreadable is deleted, so load never queues
                // a request without its object.
                if (request.getRequestedObject() == null) {
                    db.delete("DownloadQueue", "key = ?", new String[]{key});
                } else {
                    queue.add(request);
                }
            }
        }
    }

    private File objectFile(String key) {
        // The file name is the key's hashCode in hex: a hash of 255 gives the file ff.
        return new File(context.getFilesDir(), "download_queue/" + Integer.toHexString(key.hashCode()));
    }

    private void writeObject(DownloadRequest request) {
        File file = objectFile(request.getKey());
        // Creates the download_queue folder on first use.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(request.getRequestedObject());
        } catch (IOException e) {
            // A failed write is only logged; the request stays queued for now, but its row is
            // dropped on the next load.
            DebugHelper.printAndTrackException(e);
        }
    }

    private AppCommonData readObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(objectFile(key)))) {
            return (AppCommonData) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Any read or class failure returns null, which load treats as a stale row.
            return null;
        }
    }
}
