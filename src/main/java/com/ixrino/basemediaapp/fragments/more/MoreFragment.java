/*
 * Shows the More tab as a list of MoreData entries from MoreTabConfig and routes each tap, by the
 * item's tab id, to an activity, a fragment shown in a display activity, an external link or a
 * dialog. onCreateView finds the list and onViewCreated loads, sorts and binds moreItems, so taps
 * can only be resolved after the view exists. The partner entry runs a chain: openPartnerFeature
 * checks two shared-preference flags, may load partners once and retry through
 * retryPartnerFeature, then refreshSessionToken refreshes the access token in the background and,
 * on a non-null result, openRemoteLoginPage opens a browser URL built from the stored token and
 * partner name.
 */
package com.ixrino.basemediaapp.fragments.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.CreditsReportsActivity;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.activities.FeedbackActivity;
import com.ixrino.basemediaapp.activities.MembershipActivity;
import com.ixrino.basemediaapp.activities.SettingActivity;
import com.ixrino.basemediaapp.activities.gifts.GiftHomeActivity;
import com.ixrino.basemediaapp.adapters.MoreListAdapter;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.config.MoreTabConfig;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.fragments.AppInfoFragment;
import com.ixrino.basemediaapp.fragments.PhotoCategoryActivity;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.fragments.courses.AllCoursesFragment;
import com.ixrino.basemediaapp.fragments.documents.MainDocumentsFragment;
import com.ixrino.basemediaapp.fragments.favorites.FavoritesFragment;
import com.ixrino.basemediaapp.fragments.playlist.PlayListFragment;
import com.ixrino.basemediaapp.fragments.profilesuccess.ProfileSuccessFragment;
import com.ixrino.basemediaapp.fragments.webcast.EventsFragment;
import com.ixrino.basemediaapp.fragments.webcast.MyEventRegistrationsFragment;
import com.ixrino.basemediaapp.fragments.webcast.WebcastListFragment;
import com.ixrino.basemediaapp.model.MoreData;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class MoreFragment extends AppFragment implements AdapterView.OnItemClickListener {
    /**
     * Assigned in onCreateView; both onAttach and onCreate check it for null because it is still
     * unset before the first view exists.
     */
    public ListView listView;
    /**
     * Sorted copy order must match the adapter's rows, because onItemClick looks items up by list
     * position.
     */
    public List<MoreData> moreItems;

    /**
     * Passes null as the second argument, so the confirmation is shown without any extra callback
     * from this fragment.
     */
    public final void confirmLogout() {
        UtilityToastAndDialog.askForConfirmationOfLogout(getmContext(), null);
    }

    /**
     * Open feedback screen
     */
    public final void openFeedback() {
        startActivity(new Intent(getmContext(), FeedbackActivity.class));
    }

    public final void openDownloadingQueue() {
        startActivity(new Intent(getmContext(), DownloadingQueueActivity.class));
    }

    /**
     * Open favorites fragment
     */
    public final void openFavorites() {
        startActivity(SMUtility.createIntentForDisplayActivity(FavoritesFragment.class.getName(), getmContext(), null, 0));
    }

    /**
     * Open playlist fragment
     */
    public final void openPlayList() {
        startActivity(SMUtility.createIntentForDisplayActivity(PlayListFragment.class.getName(), getmContext(), null, 0));
    }

    /**
     * Open profile success fragment
     */
    public final void openProfileSuccess() {
        startActivity(SMUtility.createIntentForDisplayActivity(ProfileSuccessFragment.class.getName(), getmContext(), null, 0));
    }

    /**
     * Open settings activity for change setting of application
     */
    public final void openSettings() {
        startActivity(new Intent(getmContext(), SettingActivity.class));
    }

    /**
     * This method opens Shopping Link with user member id
     */
    public final void openShoppingLink() {
        // Builds the shopping URL in two pieces that are passed separately to openExternalLink:
        // the base path gets "/?" appended, and the member id goes in a query fragment starting
        // with "&". For a stored user id 42 the pieces are ".../oauth/shopping/?" and
        // "&member_id=42"; with no stored id the fragment is "&member_id=" with an empty value.
        String apiUrlPath = SMUtility.createApiUrl(getmContext(),"oauth/shopping");
        String additionalQueryParameter = "&member_id=" +
                UtilitySharedPreference.getInstance(getmContext()).getSharedPreferences()
                        .getString("CLOUD_MLM_USER_ID", "");

        apiUrlPath += "/?";//&member_id
        SMNetworkUtility.openExternalLink(getmContext(),apiUrlPath,additionalQueryParameter,true);

    }

    /**
     * Opens AppInfoFragment
     */
    public final void openAppInfo() {
        startActivity(SMUtility.createIntentForDisplayActivity(AppInfoFragment.class.getName(), getmContext(), null, 0));
    }

    public final void openWebcastList() {
        startActivity(SMUtility.createIntentForDisplayActivity(WebcastListFragment.class.getName(), getmContext(), null, 0));
    }

    /**
     * Needs an AppCompatActivity host with a support action bar, since both the cast and the
     * action bar are used without checks. setDisplayOptions with only DISPLAY_SHOW_TITLE replaces
     * every other display flag, so the home/up affordance and logo are turned off.
     */
    public final void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.show();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(getString(R.string.header_more));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a first attach the view has not been created yet, so this does nothing; it only acts
        // when the field still holds a list from an earlier view.
        if (listView != null) {
            listView.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An InflateException from super.onCreate makes the app exit through TabController, and in
        // that case the context is never set.
        try {
            super.onCreate(savedInstanceState);
            setmContext(getActivity());
        } catch (InflateException e) {
            TabController.exitApplicationDueToErrorOccur();
            DebugHelper.printException(e);
        }
        if (listView != null) {
            listView.requestFocus();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_activity_menu, menu);
    }

    /**
     * Inflates the layout of this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The third argument is false, so the inflated layout is not added to container here; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.ui_more_ui_sync, container, false);
        listView = (ListView) view.findViewById(R.id.more_item_list);
        if (null != listView) {
            listView.setFocusable(true);
            listView.setOnItemClickListener(this);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the item's tab id, not its position, so reordering the sorted list does not change
        // what an entry opens. Ids with no case do nothing. For example an item with tab id 10
        // calls openPartnerFeature(true), allowing one partner load before the feature is judged
        // unavailable.
        switch (moreItems.get(position).getTabId()) {
            case 1:
                openFavorites();
                break;
            case 2:
                openPlayList();
                break;
            case 3:
                openDownloadingQueue();
                break;
            case 4:
                openSettings();
                break;
            case 5:
                openFeedback();
                break;
            case 9:
                openAppInfo();
                break;
            case 13:
                requestLogout();
                break;
            case 14:
                openWebcastList();
                break;
            case 19:
                openCourses();
                break;
            case 16:
                openShoppingLink();
                break;
            case 17:
                openCalendarApp();
                break;
            case 15:
                openEvents();
                break;
            case 8:
                openDocuments();
                break;
            case 10:
                openPartnerFeature(true);
                break;
            case 6:
                openMembership();
                break;
            case 11:
                openCreditsReports();
                break;
            case 7:
                openGifts();
                break;
            case 18:
                openVgOptions();
                break;
            case 12:
                openPhotoCategories();
                break;
            case 20:
                openProfileSuccess();
                break;
        }
    }

    /**
     * Opens the fixed calendar URL from AppConfig in an external browser instead of an in-app
     * screen.
     */
    public final void openCalendarApp() {
        SMNetworkUtility.openLinkInExternalBrowser(getmContext(),AppConfig.CALENDER_APP_URL);
    }

    public final void openCourses() {
        // Unlike most entries this swaps the fragment in place through replaceFragment instead of
        // starting a new activity.
        replaceFragment(new AllCoursesFragment(), false);
    }

    public final void openCreditsReports() {
        startActivity(new Intent(getmContext(), CreditsReportsActivity.class));
    }

    public final void openDocuments() {
        Intent intent = SMUtility.createIntentForDisplayActivity(MainDocumentsFragment.class.getName(), getmContext(),
                null, 0);
        startActivity(intent);
    }

    public final void openEvents() {
        // The config flag decides which fragment the event entry shows: the full events list when
        // the main event tab is enabled, otherwise only the user's registrations.
        if (AppConfig.IS_MAIN_EVENT_TAB_ENABLED) {
            startActivity(SMUtility.createIntentForDisplayActivity(EventsFragment.class.getName(),
                    getmContext(), null, 0));
        } else {
            startActivity(SMUtility.createIntentForDisplayActivity(MyEventRegistrationsFragment.class.getName(),
                    getmContext(), null, 0));
        }
    }

    public final void openGifts() {
        startActivity(new Intent(getmContext(), GiftHomeActivity.class));
    }

    public final void openMembership() {
        startActivity(new Intent(getmContext(), MembershipActivity.class));
    }

    public final void openVgOptions() {
        // Uses the remote-login endpoint with a fixed path suffix; the last argument is false
        // here, whereas the shopping link passes true.
        String apiUrlPath = SMUtility.createApiUrl(getmContext(),"sso/remote-login");
        String additionalQueryParameter = "/vg-options/VG";
        SMNetworkUtility.openExternalLink(getmContext(),apiUrlPath,additionalQueryParameter,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading, sorting and binding happen here, so moreItems is null until the view is created
        // and onItemClick must not run earlier. Collections.sort uses MoreData's natural ordering,
        // so the adapter shows entries in that order.
        MoreTabConfig moreTabConfig = new MoreTabConfig(getActivity());
        moreItems = moreTabConfig.getMoreTabConfig();
        Collections.sort(moreItems);
        MoreListAdapter adapter = new MoreListAdapter(moreItems);
        setupActionBar();
        listView.setAdapter(adapter);
    }

    /**
     * load partner screen.
     *
     * @param isLoadWorkerRequired whether partners should be loaded first when they are not loaded yet
     */
    public final void openPartnerFeature(boolean isLoadWorkerRequired) {
        boolean isLoaded = UtilitySharedPreference.getInstance(getmContext()).getSharedPreferences().getBoolean("partner_loaded", false);
        boolean isActivated = UtilitySharedPreference.getInstance(getmContext()).getSharedPreferences().getBoolean("partner_available", false);
        if (!isLoaded) {
            if (isLoadWorkerRequired) loadPartners();
            else
                UtilityToastAndDialog.showDialogMessage(getmContext(), getmContext().getString(R.string.msg_feature_not_available));
        } else if (!isActivated)
            UtilityToastAndDialog.showDialogMessage(getmContext(), getmContext().getString(R.string.msg_feature_not_available));
        else {
            refreshSessionToken();
        }
    }

    public final void loadPartners() {
        // retryPartnerFeature is handed over as the completion callback, which re-checks the flags
        // without allowing another load.
        SMUtility.loadPartners(getmContext(), true, this::retryPartnerFeature);
    }

    public final void requestLogout() {
        confirmLogout();
    }

    public final void retryPartnerFeature() {
        openPartnerFeature(false);
    }

    /**
     * The background step returns null when there is no network, and otherwise returns whatever
     * forceRefreshAccessToken returns. callback opens the remote login page only for a non-null
     * result. finalResult always asks AppUtil to log the user out if the session has expired.
     */
    public final void refreshSessionToken() {
        BGWorkerDefiner workerDefiner = new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {
                if (result != null) {
                    openRemoteLoginPage();
                }
            }

            @Override
            public void finalResult() {
                AppUtil.logoutUserIfSessionExpired(getmContext());
            }

            @Override
            public Object performInBackground() {
                if (!SMNetworkUtility.isNetworkAvailable(getmContext())) {
                    return null; //If network is not available
                }
                return SMNetworkUtility.forceRefreshAccessToken(getmContext());
            }
        };
        AsyncTask<BGWorkerDefiner, Context, Void> workerExecutor = new BGWorkerExecutor(workerDefiner, getmContext(), true);
        // Runs on the shared thread pool executor, so it can run in parallel with other tasks
        // instead of waiting behind the serial default executor.
        workerExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void openPhotoCategories() {
        Intent intent = SMUtility.createIntentForDisplayActivity(PhotoCategoryActivity.class.getName(), getmContext(),
                null, 0);
        startActivity(intent);
    }

    public final void openRemoteLoginPage() {
        // The URL is the remote-login endpoint followed by the encrypted-preference token value, a
        // fixed literal segment and the partner name, each joined by "/". If no partner is stored
        // the last segment is empty and the URL ends in "/".
        String partnerName = UtilitySharedPreference.getInstance(getmContext()).getSharedPreferences().getString("partner", "");
        String url = SMUtility.createApiUrl(getmContext(),"sso/remote-login");
        url += "/" + UtilitySharedPreference.getInstance(getmContext()).getEncryptedPreference
                ("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME") + "/N21_PHYSICAL_CEP/" + partnerName;
        // ACTION_VIEW with the URL as data hands the page to whatever app handles that URI,
        // usually a browser.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returns true unconditionally, with no state checks before handing back to AppFragment.
        return true;
    }
}
