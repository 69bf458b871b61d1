/*
 * Holds one queued download: its key, object type and status, its position and byte counts as
 * stored, plus live progress, estimate texts and the requested item, which the constructor does
 * not take.
 */
package com.ixrino.basemediaapp.common.download;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;

/**
 * One entry of the download queue (a row of table DownloadQueue).
 */
public class DownloadRequest {

    private final String key;
    private final ObjectType type;
    private DownloadingStatus status;
    /**
     * Package-visible so the queue manager can set it on add, one past the last queued request's
     * position; positions order the rows when they are read back.
     */
    int position;
    private long totalSize;
    private long downloadedSize;
    /**
     * Set by the queue manager to the Errors name when the download fails.
     */
    String errorDescription;
    /**
     * -1 means no progress reported yet; the queue manager sets it back to -1 each time it starts
     * the download.
     */
    private int progress = -1;
    private String dataEstimations;
    private String timeEstimations;
    private AppCommonData requestedObject;

    public DownloadRequest(String key, int type, int status, int position, long totalSize, long downloadedSize,
                           String errorDescription) {
        this.key = key;
        // Stored integers are mapped back to enum values; the queue manager stores their ordinals.
        this.type = ObjectType.get(type);
        this.status = DownloadingStatus.get(status);
        this.position = position;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.errorDescription = errorDescription;
    }

    public String getKey() {
        return key;
    }

    public ObjectType getType() {
        return type;
    }

    public DownloadingStatus getStatus() {
        return status;
    }

    void setStatus(DownloadingStatus status) {
        this.status = status;
    }

    public AppCommonData getRequestedObject() {
        return requestedObject;
    }

    public void setRequestedObject(AppCommonData requestedObject) {
        this.requestedObject = requestedObject;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * The live progress of a running download; -1 until reported.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The stored progress, from the sizes; -1 while the total is unknown.
     */
    public int getProgressPercentage() {
        // Multiplies before dividing so the long arithmetic keeps precision: 30 of 120 bytes gives
        // 3000 / 120 = 25.
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : -1;
    }

    public String getDataEstimations() {
        return dataEstimations;
    }

    public String getTimeEstimations() {
        return timeEstimations;
    }

    /**
     * estimates[0] is the data text ("x MB of y"), estimates[1] the time left.
     */
    void setEstimations(String[] estimates) {
        // Needs an array of at least two elements; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        dataEstimations = estimates[0];
        timeEstimations = estimates[1];
    }
}
