package com.ixrino.basemediaapp.common.download;

import java.util.ArrayList;

/**
 * The queued download requests, in queue order.
 */
public class DownloadQueue extends ArrayList<DownloadRequest> {

    private static final DownloadQueue INSTANCE = new DownloadQueue();

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }
}
