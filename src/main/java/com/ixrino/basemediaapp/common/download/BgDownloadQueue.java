package com.ixrino.basemediaapp.common.download;

import com.ixrino.basemediaapp.common.enums.Errors;

/**
 * Receives the events of queued downloads, by request key. Progress and estimates arrive on the
 * download thread.
 */
public interface BgDownloadQueue {

    void onDownloadStart(String key);

    void onDownloadStart(String key, int totalSize);

    void updateProgress(String key, int percent);

    void updateDownloadingEstimates(String key, String[] estimates);

    void onComplete(String key);

    void onErrorOccurred(String key, Errors error);
}
