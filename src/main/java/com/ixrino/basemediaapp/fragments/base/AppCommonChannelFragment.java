/*
 * Base for channel list fragments that ties together a refresh cycle, filter attributes and redraw
 * signals. getRefreshDataListFromServer marks a refresh as running by setting the refresh button
 * state and disabling the language view. When onDataReceived fires, clearRefreshInProgress
 * restores both on the UI thread and removes this fragment's name from
 * ActivityMainView.CALLINPROGRESS. onDataSetChanged posts message 1 to dataHandler, which then
 * calls showData. Filter criteria come from the selected language only when filtering is enabled
 * and mAttributesData reports data; sendAttributesCall starts an AsyncCommonDataFetcher for
 * attribute data.
 */
package com.ixrino.basemediaapp.fragments.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonDataFetcher;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.FilterUtility;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.model.attributes.Attribute;
import com.ixrino.basemediaapp.model.shareddata.SharedAttributesData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *@description Class of integrating the common channel functionality
 */
public abstract class AppCommonChannelFragment extends AppFragment implements ChangeObserver {

    /**
     * Handler built without a Looper argument, so it binds to the Looper of the thread that
     * constructs the fragment. Only what == 1 is acted on, which turns data-change notifications
     * into a showData call on that thread.
     */
    public Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                showData();
            }
        }
    };
    public SharedAttributesData mAttributesData;

    /**
     * @param isAppRestarted
     * @description request for list from server
     */
    @SuppressLint("NewApi")
    public void getRefreshDataListFromServer(boolean loadAllData,
                                             boolean isAppRestarted) {
        // Starts the in-progress state that clearRefreshInProgress undoes. Both flags must be
        // reverted together, or the refresh button stays busy and language switching stays locked.
        setRefreshActionButtonState(true);
        setLanguageViewEnabled(false);
        AppUtil.clearExpiredPurchasedSkus();
    }

    /**
     * method to clear all the flags used in refresh process
     */
    private void clearRefreshInProgress() {
        setRefreshActionButtonState(false);
        setLanguageViewEnabled(true);
        // Removing the name from the shared in-progress collection lets a new refresh for this
        // fragment be registered.
        ActivityMainView.CALLINPROGRESS.remove(getCallingFragmentName());
    }


    @Override
    public void onDataReceived() {
        // The reset changes view state, so it is posted to the UI thread instead of running on the
        // calling thread.
        getActivity().runOnUiThread(this::clearRefreshInProgress);
    }

    @Override
    public void onDataSetChanged() {
        if (dataHandler != null) {
            // Sends what = 1, the only code dataHandler handles.
            dataHandler.sendEmptyMessage(1);
        }
    }


    /**
     * @description When changed the language the send attribute call and change
     * title and type lists
     */
    public void sendAttributesCall(SharedAttributesData attributesData, boolean languageChange) {
        if (AppConfig.SUPPORTS_FILTER) {
            // Favorite screens pass getmContext() and others pass the hosting activity. The thread
            // pool executor lets this fetch run alongside other AsyncTasks instead of waiting on
            // the serial default.
            AsyncCommonDataFetcher dataFetcher = new AsyncCommonDataFetcher(isFavorite() ? getmContext() : getActivity(), attributesData, languageChange, null, false, null);
            dataFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean attributesModelIsValid() {
        return mAttributesData.isDataAvilable();
    }

    public void openActivityInTab(AppFragment activity) {
        replaceFragment(activity, false);
    }

    /**
     * returns the selected language
     */
    public String getSelectedLanguage() {
        return null;
    }

    /**
     * returns the selected language, or the default language when none is selected
     */
    @Override
    public String getDisplayedLanguage() {
        String language = getSelectedLanguage();
        if (language.equals("")) {
            return getDefaultLanguage();
        }
        return language;
    }

    /**
     * returns the attributes used to filter the list
     */
    public List<Attribute> getFilterCriteria() {
        // Both conditions must hold. Otherwise the result is an immutable empty list; when they
        // hold, it is a list with at most one attribute mapped from the selected language.
        if (AppConfig.SUPPORTS_FILTER && attributesModelIsValid())
            return getMappedAttributeList();
        else
            return getEmptyAttributeList();
    }

    /**
     * returns an empty list of attributes
     */
    public final @NotNull
    List<Attribute> getEmptyAttributeList() {
        return Collections.emptyList();
    }

    /**
     * returns a list containing a mapped attribute to the selected language
     */
    public final @NotNull
    List<Attribute> getMappedAttributeList() {
        Attribute mappedAttribute = FilterUtility.Companion.getMappedAttribute(this.getSelectedLanguage());
        List<Attribute> list = new ArrayList<>();
        // A language with no mapped attribute yields an empty but mutable list.
        if (mappedAttribute != null) {
            list.add(mappedAttribute);
        }
        return list;
    }

    public void menuRefresh() {
        // Menu refresh asks for all data and flags the app as not restarted.
        getRefreshDataListFromServer(true, false);
    }

    @Override
    public void broadCastEvent(ObjectType type, ChangeEvents event, String hint) {

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }
}
