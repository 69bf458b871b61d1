/*
 * Defines download states, each with a status name and, for four of them, a button label from app
 * resources.
 */
package com.ixrino.basemediaapp.common.download;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;

/**
 * Enum for downloading status. Status defined such as downloading, paused, waiting etc.
 */

public enum DownloadingStatus {
    /**
     * Labels load when the class initializes, so the application instance must already exist.
     */
    DOWNLOADING("Downloading", AppMediaApplication.getInstance().getResources().getString(R.string.btn_downloading)),
    PAUSED("Paused", AppMediaApplication.getInstance().getResources().getString(R.string.btn_paused)),
    WAITING("Waiting", AppMediaApplication.getInstance().getResources().getString(R.string.btn_queued)),
    /**
     * Reuses the paused label.
     */
    FAILED("Failed", AppMediaApplication.getInstance().getResources().getString(R.string.btn_paused)),
    PAUSED_REQUEST("Paused_request"),
    DOWNLOAD_REQUEST("Download_request"),
    DELETE_REQUEST("Delete_request"),
    DELETED("Deleted"),
    COMPLETED("Completed");

    public String statusName;
    /**
     * Null for constants built with one argument, so message returns null for them.
     */
    public String displayText;

    private DownloadingStatus(String statusName) {
        this.statusName = statusName;
    }

    private DownloadingStatus(String statusName, String displayText) {
        this.statusName = statusName;
        this.displayText = displayText;
    }

    /**
     * Depends on declaration order: ordinal 2 gives WAITING, and out-of-range values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static DownloadingStatus get(int ordinal) {
        return values()[ordinal];
    }

    public String message() {
        return displayText;
    }

    public String value() {
        return statusName;
    }
}
