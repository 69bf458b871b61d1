/*
 * Callback contract for one download: the requester it serves, then its start, percent progress,
 * size and time estimate texts, and completion or an error.
 */
package com.ixrino.basemediaapp.common.download;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.enums.Errors;

/**
 * Receives the events of a single AsyncFileDownloader download.
 */
public interface BgDownload {

    AppCommonData getDownloadingRequester();

    void onDownloadStart();

    void updateProgress(int percent);

    void updateDownloadingEstimates(String[] sizeAndEstimate);

    void onComplete();

    void onErrorOccurred(Errors error);
}
