/*
 * Resolves paths against the app-specific folder from getExternalFilesDir(null) and reports that
 * folder's free space, reaching it through the application singleton so callers pass no Context.
 */
package com.ixrino.basemediaapp.common.storage;

import com.ixrino.basemediaapp.base.AppMediaApplication;

import java.io.File;

/**
 * The app's folder on external storage (its external files dir).
 */
public abstract class ExternalStorageHandler {

    public static File getFile(String path) {
        return new File(AppMediaApplication.getInstance().getExternalFilesDir(null), path);
    }

    public static long getExternalStorageAvailableSpace() {
        return AppMediaApplication.getInstance().getExternalFilesDir(null).getUsableSpace();
    }
}
