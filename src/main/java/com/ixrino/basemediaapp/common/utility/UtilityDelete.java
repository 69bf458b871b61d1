package com.ixrino.basemediaapp.common.utility;

import android.content.Context;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.listeners.CommonListeners;

import java.io.File;

/**
 * Deletes saved content.
 */
public abstract class UtilityDelete {

    /**
     * Removes the saved file, records the item as not saved and refreshes lists of the type.
     */
    public static void deleteContent(Context context, AppCommonData data, ObjectType type) {
        AppFolders.removeFile(new File(data.getLocalFilePath()));
        data.setSaved(false);
        data.setPartialDownloaded(false);
        DBAdapter.getInstance(context).updateFileExistanceStatusInDB(data);
        CommonListeners.getInstance().notifyListDataChanged(type);
    }
}
