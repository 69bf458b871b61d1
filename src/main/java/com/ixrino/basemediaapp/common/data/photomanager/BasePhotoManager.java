/*
 * Gives a default implementation of DataManager for photo data. Its methods do no work and return
 * null, false, zero or an empty list. The one piece of live state is mErrorHandler, whose current
 * error drives isErrorFound and getError. onListErrorOccured passes a null list to onDataRecived,
 * so any override of onDataRecived must accept null.
 */
package com.ixrino.basemediaapp.common.data.photomanager;

import android.content.Context;
import android.os.Handler;

import com.ixrino.basemediaapp.common.data.DataManager;
import com.ixrino.basemediaapp.common.data.DataMangerErrors;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.model.photos.AppCommanPhotoData;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BasePhotoManager implements DataManager<AppCommanPhotoData> {

    /**
     * Public and also returned by getmErrorHandler, so other code can set the error that
     * isErrorFound and getError report.
     */
    public DataMangerErrors mErrorHandler = new DataMangerErrors();

    @Override
    public JSONObject getDataFromServer(Context context) throws RuntimeException {

        // No server call is made; callers get null and must handle a missing response object.
        return null;
    }

    @Override
    public long getListTimeOut() {
        return 0;
    }

    @Override
    public void destroyData() {

    }

    @Override
    public List<AppCommanPhotoData> parseData(JSONObject resp) {

        // Collections.emptyList is immutable, so adding to this or any other list returned here
        // throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public void onDataRecived(List<AppCommanPhotoData> responseList) {

    }

    @Override
    public Errors getFreshData(Context context, boolean invalidateCurrent, Handler handler) {

        // Returns null rather than an Errors constant, so a caller that switches on the result
        // gets a NullPointerException.
        return null;
    }

    @Override
    public String getTableName() {

        return null;
    }

    @Override
    public void onListErrorOccured() {

        // Errors go through the normal delivery path with a null list; here onDataRecived does
        // nothing, so nothing visible happens.
        onDataRecived(null);
    }

    @Override
    public JSONObject getDataFromServer(Context context, Handler mHandler) throws RuntimeException {

        return null;
    }

    @Override
    public boolean updateStatusOf(String id, AppCommanPhotoData data) {

        return false;
    }

    @Override
    public boolean saveDataToDatabase(Context context, List<AppCommanPhotoData> dataList) {

        return false;
    }

    @Override
    public List<AppCommanPhotoData> getDataFromDatabase(Context context) {

        return Collections.emptyList();
    }

    @Override
    public boolean updateListExpiry(Context context) {

        return false;
    }

    @Override
    public boolean isErrorFound() {

        // Any value other than NO_ERROR counts as an error, and so does a null current error,
        // since null never equals NO_ERROR.
        return mErrorHandler.getCurrentError() != Errors.NO_ERROR;
    }

    @Override
    public boolean isDataAvilable() {

        return false;
    }

    @Override
    public List<AppCommanPhotoData> getAllDataList() {

        return Collections.emptyList();
    }

    @Override
    public List<AppCommanPhotoData> getSavedDataList() {

        return Collections.emptyList();
    }

    @Override
    public List<AppCommanPhotoData> getPurchasedDataList() {

        return Collections.emptyList();
    }

    @Override
    public List<AppCommanPhotoData> getFavoriteDataList() {

        return Collections.emptyList();
    }

    public DataMangerErrors getmErrorHandler() {

        return mErrorHandler;
    }

    @Override
    public Errors getError() {

        return mErrorHandler.getCurrentError();
    }

    @Override
    public boolean isListTimeExpired(Context context) {

        // Reports the list as never expired, and needToRefreshList is false too, so nothing here
        // starts a reload.
        return false;
    }

    @Override
    public String getListExpiryTimePrefName() {

        return null;
    }

    @Override
    public void showRefreshData() {

    }

    @Override
    public boolean needToRefreshList() {

        return false;
    }

    @Override
    public List<AppCommanPhotoData> getSearchResult(String criteria, int type) {

        return Collections.emptyList();
    }

}
