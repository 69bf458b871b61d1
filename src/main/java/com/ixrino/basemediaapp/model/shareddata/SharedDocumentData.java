/*
 * Supplies the document list: it is read from the database or fetched as a JSON index file from
 * S3, using the bucket and path held in shared preferences, then parsed with Gson. Every document
 * loaded either way passes through locate, which points it at the bucket and folder and names its
 * stream after its title. initializeDataLists then filters the base class's full list into
 * documentList and tells the list listeners. destroyData clears both lists, so initializeDataLists
 * has to run again before getDocumentList returns anything.
 */
package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.documents.DocumentsData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents of the index in the document bucket the login hands out (prefs KEY_DOCUMENT_BUCKET,
 * KEY_DOCUMENT_FILEPATH + KEY_DOCUMENT_FILENAME); each document's file lies beside the index, named
 * by its title.
 */
public class SharedDocumentData extends AppSharedData {

    /**
     * Created on first use; getInstance is synchronized so two threads calling it at once still
     * share one object.
     */
    private static SharedDocumentData instance;

    /**
     * Null until initializeDataLists has run, and null again after destroyData.
     */
    private List<AppCommonData> documentList;

    public static synchronized SharedDocumentData getInstance() {
        if (instance == null) {
            instance = new SharedDocumentData();
        }
        return instance;
    }

    @Override
    public void destroyData() {
        setAllDataList(null);
        documentList = null;
    }

    /**
     * Keeps the documents that are not profile-success ones, then tells the lists to redraw.
     */
    public void initializeDataLists() {
        List<AppCommonData> list = new ArrayList<>();
        // getAllDataList must already be filled, and each entry must be a DocumentsData, or the
        // cast on the next line throws.
        for (AppCommonData document : getAllDataList()) {
            if (!((DocumentsData) document).isProfileSuccess()) {
                list.add(document);
            }
        }
        // The new list is built in full before it replaces the old one, so getDocumentList never
        // hands out a half-filtered list.
        documentList = list;
        CommonListeners.getInstance().notifyListDataChanged(ObjectType.DOCUMENT);
    }

    public List<AppCommonData> getDocumentList() {
        return documentList;
    }

    private static SharedPreferences prefs(Context context) {
        return UtilitySharedPreference.getInstance(context).getSharedPreferences();
    }

    /**
     * Points the document at its file in the bucket and names its local copy.
     */
    private static List<AppCommonData> locate(Context context, List<AppCommonData> list) {
        SharedPreferences prefs = prefs(context);
        for (AppCommonData document : list) {
            // A missing preference gives an empty string for the bucket and the folder.
            document.setStreamBucket(prefs.getString("KEY_DOCUMENT_BUCKET", ""));
            document.setStreamFolder(prefs.getString("KEY_DOCUMENT_FILEPATH", ""));
            document.setStreamName(document.getTitle());
            document.createFileNames();
        }
        // The documents are changed in place and the same list is returned.
        return list;
    }

    @Override
    public List<AppCommonData> getDataFromDatabase(Context context) {
        return locate(context, DBAdapter.getInstance(context).getCommonData(new DocumentsData(), 0));
    }

    @Override
    public JSONObject getDataFromServer(Context context) {
        SharedPreferences prefs = prefs(context);
        // The object key is the file path and the file name joined with nothing between them, so
        // the path must end with its own separator: "docs/" plus "index.json" gives
        // "docs/index.json".
        return SMNetworkUtility.getFileFromAmazonS3(AppFolders.getS3ObjectForFile(context, prefs.getString("KEY_DOCUMENT_BUCKET", ""),
                prefs.getString("KEY_DOCUMENT_FILEPATH", "") + prefs.getString("KEY_DOCUMENT_FILENAME", "")), false);
    }

    @Override
    public JSONObject getDataFromServer(Context context, Handler handler) {
        // The handler is ignored; the fetch is the same as the one-argument form.
        return getDataFromServer(context);
    }

    /**
     * The index is a JSON array of {nid, title, description, is_profile_success}.
     */
    @Override
    public List<AppCommonData> parseData(JSONObject data) {
        // The "data" field must hold the JSON array as text.
        List<AppCommonData> list = new Gson().fromJson(data.optString("data"), new TypeToken<List<DocumentsData>>() {
        }.getType());
        // parseData gets no Context, so the application instance supplies the preferences.
        return locate(AppMediaApplication.getInstance(), list);
    }

    @Override
    public String getListExpiryTimePrefName() {
        return "DOCUMENTS_LIST_EXPIRY_TIME_PREF_NAME";
    }

    @Override
    public long getListTimeOut() {
        return AppUtil.DAY;
    }

    @Override
    public void onDataRecived(List<AppCommonData> dataList) {
        // Only the data-received listeners are told here; list listeners hear of changes when
        // initializeDataLists runs.
        CommonListeners.getInstance().notifyDataRecived(ObjectType.DOCUMENT);
    }

    @Override
    public String getTableName() {
        return "Documents";
    }
}
