/*
 * Declares the contract of a list source of items of type T. A source fetches JSON from the
 * server, parses it, saves it to and reads it from the database, and offers filtered views such as
 * saved, purchased, favorite and search results. getFreshData takes a progress Handler and returns
 * an Errors value. The expiry methods let a caller decide when a stored list needs refreshing.
 */
package com.ixrino.basemediaapp.common.data;

import android.content.Context;
import android.os.Handler;

import com.ixrino.basemediaapp.common.enums.Errors;

import org.json.JSONObject;

import java.util.List;

/**
 * A list source cached in the database and refreshed from the server.
 */
public interface DataManager<T> {

    Errors getFreshData(Context context, boolean forceRefresh, Handler progressHandler);

    void showRefreshData();

    String getTableName();

    List<T> getAllDataList();

    List<T> getSavedDataList();

    List<T> getPurchasedDataList();

    List<T> getFavoriteDataList();

    List<T> getSearchResult(String criteria, int type);

    List<T> getDataFromDatabase(Context context);

    JSONObject getDataFromServer(Context context);

    JSONObject getDataFromServer(Context context, Handler handler);

    List<T> parseData(JSONObject data);

    boolean saveDataToDatabase(Context context, List<T> dataList);

    void onDataRecived(List<T> dataList);

    void onListErrorOccured();

    void destroyData();

    Errors getError();

    boolean isErrorFound();

    boolean isDataAvilable();

    boolean updateStatusOf(String id, T data);

    boolean updateListExpiry(Context context);

    boolean needToRefreshList();

    boolean isListTimeExpired(Context context);

    long getListTimeOut();

    String getListExpiryTimePrefName();
}
