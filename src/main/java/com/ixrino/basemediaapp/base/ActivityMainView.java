/*
 * Runs the app's main screen: a TabHost whose tabs each show a stack of fragments kept by a shared
 * Navigation object, along with menu, back-key, intent and agreement handling. onCreate inflates
 * the layout and routes the launch intent. setupTabs then builds indicator views from AppConfig
 * switches, wraps them in TabSpecs keyed by short names, and adds the five picked by
 * AppConfig.MAIN_TAB_1 to MAIN_TAB_5. A tab change goes through handleTabChange to selectTab,
 * which asks Navigation to open the tab or create its root fragment; placeFragment then swaps
 * Navigation's current fragment into the content container. Fragments push screens through
 * placeFragment, and the back key pops them until only the last remains, when an exit dialog
 * appears.
 */
package com.ixrino.basemediaapp.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.RecommendationsActivity;
import com.ixrino.basemediaapp.activities.agreements.AgreementsActivity;
import com.ixrino.basemediaapp.adapters.agreements.AgreementsFirebaseAdapter;
import com.ixrino.basemediaapp.analytics.FilterAnalyticsTracker;
import com.ixrino.basemediaapp.analytics.RecommendationSource;
import com.ixrino.basemediaapp.analytics.RecommendationsTracker;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVersionUpgradeTask;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.SharedSMData;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.agreements.UtilityAgreements;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.pushnotification.SNSPushManager;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.CourseDetailFragment;
import com.ixrino.basemediaapp.fragments.LanguagesFragment;
import com.ixrino.basemediaapp.fragments.PhotoCategoryActivity;
import com.ixrino.basemediaapp.fragments.andrea.AndreaFragment;
import com.ixrino.basemediaapp.fragments.audios.AudioChannelFragment;
import com.ixrino.basemediaapp.fragments.courses.AllCoursesFragment;
import com.ixrino.basemediaapp.fragments.courses.CoursesBaseFragment;
import com.ixrino.basemediaapp.fragments.courses.PurchasedCoursesFragment;
import com.ixrino.basemediaapp.fragments.courses.SavedCoursesFragment;
import com.ixrino.basemediaapp.fragments.documents.MainDocumentsFragment;
import com.ixrino.basemediaapp.fragments.favorites.FavoritesFragment;
import com.ixrino.basemediaapp.fragments.gifts.GiftHomeFragment;
import com.ixrino.basemediaapp.fragments.more.MoreFragment;
import com.ixrino.basemediaapp.fragments.playlist.PlayListFragment;
import com.ixrino.basemediaapp.fragments.sso.SsoLinksFragment;
import com.ixrino.basemediaapp.fragments.videos.VideosChannelFragment;
import com.ixrino.basemediaapp.fragments.webcast.EventsFragment;
import com.ixrino.basemediaapp.fragments.webcast.WebcastFragment;
import com.ixrino.basemediaapp.interfaces.LanguageToFragment;
import com.ixrino.basemediaapp.interfaces.MainActivityFragmentListener;
import com.ixrino.basemediaapp.interfaces.SupportsLanguage;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.listeners.LoginLogoutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.TabContentFactory;

/**
 * Main tabbed activity that also takes fragment navigation requests, login and logout results, and
 * language picks from the language fragment; other code reaches the live instance through the
 * static accessors.
 */
@SuppressLint("HandlerLeak")
public class ActivityMainView extends AppCompatActivity implements MainActivityFragmentListener, LoginLogoutListener, LanguagesFragment.OnFragmentInteractionListener {

    /**
     * Boolean extra key; an intent carrying it as true makes handleIntent unsubscribe from push
     * notifications.
     */
    public static final String EXIT = "EXIT";
    /**
     * Tab tags are fragment class names; they key tagObjectTypes, Navigation tabs and
     * TabContentFactory.createContent.
     */
    public static final String VIDEO_TAG_NAME = VideosChannelFragment.class.getName();
    public static final String AUDIO_TAG_NAME = AudioChannelFragment.class.getName();
    public static final String PHOTO_TAG_NAME = PhotoCategoryActivity.class.getName();
    public static final String GIFT_TAG_NAME = GiftHomeFragment.class.getName();
    public static final String DOCUMENT_TAG_NAME = MainDocumentsFragment.class.getName();
    public static final String MORE_TAG_NAME = MoreFragment.class.getName();
    public static final String FAVORITES_TAG_NAME = FavoritesFragment.class.getName();
    public static final String ANDREA_TAG_NAME = AndreaFragment.class.getName();
    public static final String PLAYLIST_TAG_NAME = PlayListFragment.class.getName();
    public static final String EVENT_REGISTRATION_TAG_NAME = EventsFragment.class.getName();
    public static final String SSO_TAG_NAME = SsoLinksFragment.class.getName();
    public static final String WEBCAST_TAG_NAME = WebcastFragment.class.getName();
    public static final String COURSES_TAG_NAME = AllCoursesFragment.class.getName();
    /**
     * Tag shared by every disabled tab; selecting one shows a coming-soon toast instead of
     * content.
     */
    public static final String GRAYED_TAG_NAME = "GRAYED";
    /**
     * Tab used when a grayed tab is tapped, and when launch extras are absent or belong to another
     * user.
     */
    public static final String defaultTabTag = AppConfig.DEFAULT_TAB;
    /**
     * Static, so the per-tab fragment stacks are held at class level rather than per activity
     * instance; onSuccessfulLogout clears them.
     */
    public final static Navigation navigation = new Navigation();
    /**
     * Class names of fragments for which menuRefresh sent a refresh broadcast.
     */
    public static final List<String> CALLINPROGRESS = new ArrayList<>();
    /**
     * Set in onCreate and read by getActivityMainViewContext; createTabView and the agreement
     * checks go through it.
     */
    public static ActivityMainView instance;
    /**
     * Set true in onStart and false in onDestroy; reported by isActive.
     */
    public static boolean running;
    public TabHost tabHost;
    public int contentViewId;
    /**
     * Maps tab tags to the ObjectType sent with a refresh broadcast; the More tag and
     * GRAYED_TAG_NAME have no entry.
     */
    public Map<String, ObjectType> tagObjectTypes;
    /**
     * Last coming-soon toast, kept so a repeated tap cancels it before showing another.
     */
    public Toast comingSoonToast;
    public FragmentManager fragmentManager;
    /**
     * Indicator views built by createTabs; a view left null means that tab is switched off, and
     * buildTabSpecs skips it.
     */
    public View videosTab;
    public View audiosTab;
    public View photosTab;
    public View documentsTab;
    public View moreTab;
    public View giftsTab;
    public View favoritesTab;
    public View playlistTab;
    public View eventRegistrationTab;
    public View ssoLinksTab;
    public View webcastTab;
    public View coursesTab;
    public View andreaTab;


    /**
     * Attached to the TabHost in setupTabs only after all tabs have been added.
     */
    public TabHost.OnTabChangeListener tabChangeListener = this::handleTabChange;
    /**
     * Extras of a messaging launch, stored only when its member id matches the stored user id;
     * read by openTabFromLaunchExtras.
     */
    public Bundle launchExtras;

    public static ActivityMainView getActivityMainViewContext() {
        return instance;
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public static List<String> getCallInProgress() {
        return CALLINPROGRESS;
    }


    public static boolean isActive() {
        return running;
    }

    /**
     * Callback for fetchAgreementsIboList; opens the agreements screen only if they are still due
     * and a user is logged in.
     */
    private void showAgreementsIfNeeded() {
        if (UtilityAgreements.needToShowAgreements() && AppUtil.isUserLoggedIn(getActivityMainViewContext())) openAgreements();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.ui_main_view_tabs);


        getWindow().setBackgroundDrawable(null);
        // Must be set before setupTabs, because createTabView reads its strings through the static
        // instance.
        instance = this;
        // The launch intent is checked before the tabs exist; opening recommendations starts a
        // separate activity, so the tabs are still built afterwards.
        if (null != getIntent()) {
            handleIntent(getIntent());
        }
        setupTabs();
        AppUtil.fetchSmugmugKeys(this, null, false);
    }

    /**
     * Acts on at most one extra, tested in order: EXIT, then broadcastResult, then contentType.
     * For example, an intent carrying both broadcastResult and contentType shows only the SKU
     * dialog. Called for the launch intent and from onNewIntent.
     */
    public final void handleIntent(@NonNull Intent intent) {
        if (isExitRequested(intent)) {
            SNSPushManager.getInstance().unsubscribeFromPushNotifications(this);
        } else if (hasBroadcastResult(intent)) {
            // The SKU shown in the dialog comes from the sku extra, which is null when the sender
            // did not include it.
            String sku = intent.getStringExtra("sku");
            UtilityToastAndDialog.showDialog(this, getString(R.string.sku_not_found, sku));
        } else if (hasContentType(intent)) {
            String contentType = intent.getStringExtra("contentType");
            routeToRecommendations(contentType);
        }
    }

    /**
     * Chooses the first tab to show. A messaging launch whose member_id equals the stored user id
     * opens the tab for its attachment type. A mismatched user gets the default tab plus a dialog
     * naming the received id. Any other launch gets the default tab. Called last in setupTabs.
     */
    public final void handleLaunchExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("fromMessaging") && extras.getBoolean("fromMessaging")) {
            String userId = extras.getString("member_id");
            UtilitySharedPreference prefs = UtilitySharedPreference.getInstance(this);
            if (prefs.getLTDUserId().equals(userId)) {
                launchExtras = extras;
                openTabFromLaunchExtras();
            } else {
                showDefaultTab();
                UtilityToastAndDialog.showDialog(this, getString(R.string.msg_different_user) + userId + getString(R.string.msg_different_user_second_part));
            }
        } else {
            showDefaultTab();
        }
    }

    /**
     * A missing extra reads as false.
     */
    public final boolean isExitRequested(Intent intent) {
        return intent.getBooleanExtra(EXIT, false);
    }

    /**
     * True only for a non-null string extra; a boolean or number stored under the same key does
     * not count.
     */
    public final boolean hasBroadcastResult(@NonNull Intent intent) {
        return hasExtra(intent, "broadcastResult");
    }

    /**
     * Attachment types routed to the audio tab; matching is exact and case-sensitive, and null
     * matches nothing.
     */
    public final boolean isAudioType(String attachmentType) {
        return "MP3".equals(attachmentType) || "GiftAudio".equals(attachmentType) || "GiftMP3".equals(attachmentType) ||
                "GiftProsMP3".equals(attachmentType);
    }

    /**
     * Attachment types routed to the video tab, with the same exact matching as isAudioType.
     */
    public final boolean isVideoType(String attachmentType) {
        return "Video".equals(attachmentType) || "GiftVideo".equals(attachmentType) ||
                "GiftProsVideo".equals(attachmentType);
    }

    public final boolean hasExtra(@NonNull Intent intent, String extraKey) {
        return intent.getStringExtra(extraKey) != null;
    }

    public final boolean hasContentType(@NonNull Intent intent) {
        return hasExtra(intent, "contentType");
    }

    /**
     * Sets the tracker's source to notification, then starts RecommendationsActivity with the
     * content type passed on under the same extra key.
     */
    public final void openRecommendations(String contentType) {
        RecommendationsTracker.INSTANCE.setSource(RecommendationSource.getNOTIFICATION());
        Intent intent = new Intent(this, RecommendationsActivity.class);
        intent.putExtra("contentType", contentType);
        startActivity(intent);
    }

    public final void routeToRecommendations(String contentType) {
        openRecommendations(contentType);
    }

    /**
     * tabHost.setup must run before any tab is added. The change listener is attached only after
     * the tabs are in place. handleLaunchExtras runs last and places the first fragment.
     */
    public final void setupTabs() {
        contentViewId = R.id.ui_main_view_tab_content;

        fragmentManager = getSupportFragmentManager();
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();

        initTagObjectTypes();

        createTabs();
        buildTabSpecs();
        tabHost.setOnTabChangedListener(tabChangeListener);
        // Checks for pending downloads on every creation, before the first fragment is shown.
        checkForAvailableItemsToDownload();
        handleLaunchExtras();
    }

    public final void initTagObjectTypes() {
        tagObjectTypes = new HashMap<>();
        tagObjectTypes.put(AUDIO_TAG_NAME, ObjectType.AUDIO);
        tagObjectTypes.put(VIDEO_TAG_NAME, ObjectType.VIDEO);
        tagObjectTypes.put(PHOTO_TAG_NAME, ObjectType.PHOTO_CATEGORY);
        // The gift tab maps to GIFT_AUDIO, so a refresh on it is broadcast as that type.
        tagObjectTypes.put(GIFT_TAG_NAME, ObjectType.GIFT_AUDIO);
        tagObjectTypes.put(DOCUMENT_TAG_NAME, ObjectType.DOCUMENT);
        tagObjectTypes.put(FAVORITES_TAG_NAME, ObjectType.FAVORITES);
        tagObjectTypes.put(PLAYLIST_TAG_NAME, ObjectType.PLAYLIST);
        tagObjectTypes.put(SSO_TAG_NAME, ObjectType.SSO_LINKS);
        tagObjectTypes.put(WEBCAST_TAG_NAME, ObjectType.WEBCAST);
        tagObjectTypes.put(COURSES_TAG_NAME, ObjectType.COURSE);
        tagObjectTypes.put(EVENT_REGISTRATION_TAG_NAME, ObjectType.EVENTS);
        tagObjectTypes.put(ANDREA_TAG_NAME, ObjectType.ANDREA);
    }

    /**
     * Builds the indicator views. Audio, video and More are always built; the others depend on
     * AppConfig ON flags. The order of the calls here does not set the tab order, which comes from
     * addTabsToHost.
     */
    public final void createTabs() {
        audiosTab = createTabView(R.string.tab_audios, R.drawable.ic_tab_audios);

        videosTab = createTabView(R.string.tab_videos, R.drawable.ic_tab_videos);

        // When switched on, the photo and gift tabs are built either active or grayed, according
        // to their ACTIVE flags.
        if(AppConfig.PHOTO_TAB_ON) createPhotosTab();

        if(AppConfig.GIFT_TAB_ON) createGiftsTab();

        if(AppConfig.MAIN_SHARING_TAB_ON) {
            createTabView(R.string.tab_sharing 	  ,R.drawable.ic_tab_gift);
        }

        if(AppConfig.MAIN_PLAYLIST_TAB_ON) {
            playlistTab = createTabView(R.string.tab_playlist, R.drawable.ic_tab_playlist);
        }

        if(AppConfig.MAIN_EVENT_REGISTRATION_TAB_ON) {
            eventRegistrationTab = createTabView(R.string.tab_event, R.drawable.ic_tab_events);
        }

        if(AppConfig.MAIN_SSO_LINKS_TAB_ON) {
            ssoLinksTab = createTabView(R.string.tab_sso_links, R.drawable.ic_tab_sso_links);
        }

        createCoursesTab();

        createFavoritesTab();

        createDocumentsTabIfOn();

        createAndreaTab();

        createWebcastTab();

        createMoreTab();
    }

    /**
     * An inactive gift tab still gets a view, with the grayed icon; addGiftsSpec then tags it
     * GRAYED_TAG_NAME.
     */
    public final void createGiftsTab() {
        if(AppConfig.GIFT_TAB_ACTIVE) giftsTab = createTabView(R.string.tab_gifts, R.drawable.ic_tab_gift);
        else giftsTab = createTabView(R.string.tab_gifts, R.drawable.ic_tab_gift_grayed);
    }

    /**
     * Same active or grayed split as gifts, for documents; addDocumentsSpec sets the matching tag.
     */
    public final void createDocumentsTab() {
        if(AppConfig.DOCUMENT_TAB_ACTIVE) documentsTab = createTabView(R.string.tab_documents, R.drawable.ic_tab_document);
        else documentsTab = createTabView(R.string.tab_documents, R.drawable.ic_tab_document_grayed);
    }

    public final void createWebcastTab() {
        if(AppConfig.MAIN_WEBCAST_TAB_ON) webcastTab = createTabView(R.string.tab_webcast, R.drawable.ico_webcast);
    }

    /**
     * DOCUMENT_TAB_ON decides whether the tab exists at all; DOCUMENT_TAB_ACTIVE inside
     * createDocumentsTab decides whether it is grayed.
     */
    public final void createDocumentsTabIfOn() {
        if(AppConfig.DOCUMENT_TAB_ON) createDocumentsTab();
    }

    public final void createAndreaTab() {
        if(AppConfig.MAIN_ANDREA_TAB_ON) andreaTab = createTabView(R.string.tab_Andrea, R.drawable.ic_tab_andrea);
    }

    public final void createCoursesTab() {
        if(AppConfig.MAIN_COURSES_TAB_ON) coursesTab = createTabView(R.string.tab_courses, R.drawable.ic_tab_courses);

    }

    public final void createFavoritesTab() {
        if(AppConfig.MAIN_FAVORITES_TAB_ON) {
            favoritesTab = createTabView(R.string.tab_favorites, R.drawable.ic_tab_fav);
        }
    }

    public final void createPhotosTab() {
        if(AppConfig.PHOTO_TAB_ACTIVE) photosTab = createTabView(R.string.tab_photos, R.drawable.ic_tab_photos);
        else photosTab = createTabView(R.string.tab_photos, R.drawable.ic_tab_photos_grayed);
    }

    public final void createMoreTab() {
        moreTab = createTabView(R.string.tab_more, R.drawable.ic_tab_more);
    }

    /**
     * Grayed tags stop here, so selectTab never receives GRAYED_TAG_NAME.
     */
    private void handleTabChange(String tabId) {
        if (handleGrayedTab(tabId)) return;
        selectTab(tabId);
    }

    /**
     * Collects one spec for each built indicator view, under a short key such as AUDIOS or PHOTOS.
     * The map is only a pool, since addTabsToHost takes just the five configured keys. Each spec
     * gets its own TabContentFactory bound to this activity.
     */
    public final void buildTabSpecs() {
        Map<String, TabHost.TabSpec> hostSpec = new HashMap<>();

        if (audiosTab != null) {
            hostSpec.put("AUDIOS", tabHost.newTabSpec(AUDIO_TAG_NAME)
            .setContent(new TabContentFactory(this))
            .setIndicator(audiosTab));
        }

        if (videosTab != null) {
            hostSpec.put("VIDEOS", tabHost.newTabSpec(VIDEO_TAG_NAME)
            .setContent(new TabContentFactory(this))
            .setIndicator(videosTab));
        }

        addCoursesSpec(hostSpec);

        addPhotosSpec(hostSpec);

        addGiftsSpec(hostSpec);

        if (playlistTab != null) {
            addPlaylistSpec(hostSpec);
        }

        if (eventRegistrationTab != null) {
            hostSpec.put("EVENT_REGISTRATION", tabHost.newTabSpec(EVENT_REGISTRATION_TAG_NAME)
            .setContent(new TabContentFactory(this))
            .setIndicator(eventRegistrationTab));
        }

        if (documentsTab != null) {
            addDocumentsSpec(hostSpec);
        }

        if (andreaTab != null) {
            hostSpec.put("ANDREA", tabHost.newTabSpec(ANDREA_TAG_NAME)
            .setContent(new TabContentFactory(this))
            .setIndicator(andreaTab));
        }

        if (ssoLinksTab != null) {
            hostSpec.put("SSO", tabHost.newTabSpec(SSO_TAG_NAME)
                    .setContent(new TabContentFactory(this))
                    .setIndicator(ssoLinksTab));
        }

        if (favoritesTab != null) {
            hostSpec.put("FAVORITE", tabHost.newTabSpec(FAVORITES_TAG_NAME)
                    .setContent(new TabContentFactory(this))
                    .setIndicator(favoritesTab));
        }

        if (webcastTab != null) {
            hostSpec.put("WEBCAST", tabHost.newTabSpec(WEBCAST_TAG_NAME)
                    .setContent(new TabContentFactory(this))
                    .setIndicator(webcastTab));
        }

        if (moreTab != null) {
            hostSpec.put("MORE", tabHost.newTabSpec(MORE_TAG_NAME)
            .setContent(new TabContentFactory(this))
            .setIndicator(moreTab));
        }
        addTabsToHost(hostSpec);
    }

    public final void addCoursesSpec(Map<String, TabHost.TabSpec> hostSpec) {
        if (coursesTab != null) {
            hostSpec.put("COURSES", tabHost.newTabSpec(COURSES_TAG_NAME)
                    .setContent(new TabContentFactory(this))
                    .setIndicator(coursesTab));
        }
    }

    /**
     * Called only with a non-null documentsTab. An inactive tab is tagged GRAYED_TAG_NAME so that
     * handleGrayedTab intercepts it.
     */
    public final void addDocumentsSpec(Map<String, TabHost.TabSpec> hostSpec) {

        if(AppConfig.DOCUMENT_TAB_ACTIVE)
        {
            hostSpec.put("DOCUMENTS", tabHost.newTabSpec(DOCUMENT_TAG_NAME)
                    .setContent(new TabContentFactory(this))
                    .setIndicator(documentsTab));
        }else
        {
            hostSpec.put("DOCUMENTS", tabHost.newTabSpec(GRAYED_TAG_NAME)
                    .setContent(new TabContentFactory(this))
                    .setIndicator(documentsTab));
        }
    }

    /**
     * A null photosTab adds nothing. An inactive tab keeps its grayed view but gets
     * GRAYED_TAG_NAME as its tag.
     */
    public final void addPhotosSpec(Map<String, TabHost.TabSpec> hostSpec) {

        if (photosTab != null) {
            if(AppConfig.PHOTO_TAB_ACTIVE)
            {
                hostSpec.put("PHOTOS", tabHost.newTabSpec(PHOTO_TAG_NAME)
                .setContent(new TabContentFactory(this))
                .setIndicator(photosTab));
            }else
            {

                hostSpec.put("PHOTOS", tabHost.newTabSpec(GRAYED_TAG_NAME)
                .setContent(new TabContentFactory(this))
                .setIndicator(photosTab));
            }
        }
    }

    public final void addGiftsSpec(Map<String, TabHost.TabSpec> hostSpec) {

        if (giftsTab != null) {
            if(AppConfig.GIFT_TAB_ACTIVE)
            {
                hostSpec.put("GIFTS", tabHost.newTabSpec(GIFT_TAG_NAME)
                .setContent(new TabContentFactory(this))
                .setIndicator(giftsTab));
            }else
            {
                hostSpec.put("GIFTS", tabHost.newTabSpec(GRAYED_TAG_NAME)
                .setContent(new TabContentFactory(this))
                .setIndicator(giftsTab));
            }
        }
    }

    /**
     * The caller has already checked playlistTab for null.
     */
    public final void addPlaylistSpec(Map<String, TabHost.TabSpec> hostSpec) {
        hostSpec.put("PLAYLIST", tabHost.newTabSpec(PLAYLIST_TAG_NAME)
        .setContent(new TabContentFactory(this))
        .setIndicator(playlistTab));

    }


    /**
     * Starts the download queue only when the network is up and the database reports items for the
     * stored user id.
     */
    public void checkForAvailableItemsToDownload() {
        UtilitySharedPreference sharedPreference = UtilitySharedPreference.getInstance(ActivityMainView.this);
        String ltdUserId = sharedPreference.getLTDUserId();
        if(SMNetworkUtility.isNetworkAvailable(this)) {
            DBAdapter adapter = DBAdapter.getInstance(this);
            if(adapter.isItemAvilableForDownload(ltdUserId)) {
                // Obtaining the instance starts the download queue
                DownloadingQueueManager.getInstance(this);
            }
        }
    }

    /**
     * Returns true when the tab was grayed and has been handled. The previous toast is cancelled
     * so taps do not stack, and the host moves back to defaultTabTag, which fires the change
     * listener for that tag. For example, tapping a grayed Photos tab shows one toast and then
     * reselects the default tab.
     */
    public final boolean handleGrayedTab(String tag) {
        if(tag.equals(GRAYED_TAG_NAME)) {
            if (null != comingSoonToast) {
                comingSoonToast.cancel();
            }
            comingSoonToast = UtilityToastAndDialog.showShortToast(this, getString(R.string.msg_coming_soon));
            tabHost.setCurrentTabByTag(defaultTabTag);
            return true;
        }
        return false;
    }

    /**
     * Opens an existing Navigation tab and shows its current fragment. If Navigation has no such
     * tab yet, addTabIfMissing creates its root fragment.
     */
    public final void selectTab(String tag) {
        try {
            navigation.openTab(tag);
            placeFragment(null, false);
        } catch (Navigation.TabNotFoundException exception) {
            addTabIfMissing(tag);
        }
    }

    /**
     * Creates the root fragment through TabContentFactory.createContent and shows it. If the tab
     * was already added, the exception is swallowed and nothing is placed.
     */
    public final void addTabIfMissing(String tag) {
        try {
            navigation.addTab(tag, TabContentFactory.createContent(tag));
            placeFragment(null, false);
        } catch (Navigation.TabAlreadyAddedException ignored) {}
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options come entirely from the current fragment, so Navigation must already hold
        // one. placeFragment calls invalidateOptionsMenu, so this runs again after each swap.
        getCurrentFragment().onCreateOptionsMenu(menu, getMenuInflater());
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout returns early and the fragment never sees the item. Refresh, about, update and
        // home fall through and are also passed to the current fragment.
        if(item.getItemId() == R.id.logout) {
            confirmLogout();
            return true;
        } else if (item.getItemId() == R.id.refresh) {
            if(null != getCurrentFragmentClassName()) {
                menuRefresh();
            }
        } else if (item.getItemId() == R.id.about) {
            showAboutDialog();
        } else if (item.getItemId() == R.id.update) {
            // Runs the upgrade task on the thread-pool executor rather than the serial default, so
            // it can run alongside other AsyncTasks.
            new AsyncVersionUpgradeTask(this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if(item.getItemId() == android.R.id.home) {
            onBackKeyPressed();
        }
        getCurrentFragment().onOptionsItemSelected(item);
        return true;
    }

    /**
     * Broadcasts REFRESH with the ObjectType mapped from the current tab tag and the current
     * fragment's class name, then records that name in CALLINPROGRESS. Course fragments are
     * skipped. A tab without a tagObjectTypes entry, such as More, broadcasts a null type.
     */
    public void menuRefresh(){
        if(isNotCoursesFragment()){
            CommonListeners.getInstance().broadCastEvent(tagObjectTypes.get(navigation.getCurrentTab()), ChangeEvents.REFRESH, getCurrentFragmentClassName());
            CALLINPROGRESS.add(getCurrentFragmentClassName());
        }
    }

    /**
     * isAssignableFrom is called on the fragment's own class. The result is therefore false when
     * that class equals one of the listed course classes or is a supertype of one. A subclass of
     * them still counts as not a course fragment.
     */
    public final boolean isNotCoursesFragment() {
        Fragment fragment = getCurrentFragment();
        return !(fragment.getClass().isAssignableFrom(CoursesBaseFragment.class) || fragment.getClass().isAssignableFrom(AllCoursesFragment.class) ||
                fragment.getClass().isAssignableFrom(PurchasedCoursesFragment.class) || fragment.getClass().isAssignableFrom(SavedCoursesFragment.class) ||
                fragment.getClass().isAssignableFrom(CourseDetailFragment.class));
    }

    /**
     * Builds the About dialog from a custom layout that shows the app name, version and icon.
     */
    public final void showAboutDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.ui_dialog_about_ltdmedida, (ViewGroup) findViewById(R.id.ui_dialog_about_layout_root));

        final TextView versionText = (TextView)layout.findViewById(R.id.ui_dialog_about_version_name);
        final TextView headerText = (TextView) layout.findViewById(R.id.ui_dialog_about_title);
        final ImageView appIcon = (ImageView) layout.findViewById(R.id.ui_dialog_about_image);
        final Button okButton = (Button) layout.findViewById(R.id.ui_dialog_about_ok_btn);
        // The OK button finds its dialog through its view tag, which is set after the dialog is
        // created below; while the tag is unset, a click does nothing.
        okButton.setOnClickListener(v -> {
            AlertDialog dialog = (AlertDialog) v.getTag();
            if (dialog != null)
                dialog.dismiss();
        });

        headerText.setText(instance.getString(R.string.menu_about) + " "+getString(R.string.app_name));
        String versionStr = null;
        try {
            versionStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if(null != versionStr && versionStr.length() > 0) {
                // Example: versionName 2.4.0 splits into 2, 4 and 0 and is shown as is, while
                // 2.4.3 ends in 3 and gets the beta suffix. A name with no dots is its own last
                // part, so a name such as 5 also gets the suffix.
                String[] verAry = versionStr.split("\\.");
                // A last version part other than "0" marks a beta build
                if (null != verAry[verAry.length - 1] && !"0".equalsIgnoreCase(verAry[verAry.length - 1])) {
                    versionStr += instance.getString(R.string.msg_beta);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version shows the not-available text and the
            // exception is tracked.
            versionStr = instance.getString(R.string.msg_not_available);
            DebugHelper.printAndTrackException (e);
        }
        versionText.setText("   " + instance.getString(R.string.msg_setting_app_version) + versionStr);
        appIcon.setImageResource(R.drawable.icon);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final AlertDialog aboutDialog = builder.create();
        // Links the button to the dialog for the click handler above.
        okButton.setTag(aboutDialog);
        aboutDialog.show();
    }

    public final void confirmLogout() {
        UtilityToastAndDialog.askForConfirmationOfLogout(ActivityMainView.this, null);
    }

    @Override
    public void onBackPressed() {
        onBackKeyPressed();
    }

    /**
     * Pops the current tab's top fragment and shows the one below. When only one fragment remains,
     * Navigation throws LastFragmentException and the exit dialog is shown instead. Also used for
     * the action-bar home item.
     */
    public void onBackKeyPressed() {
        try {
            navigation.removeFragment();
            placeFragment(null, false);
        } catch (Navigation.LastFragmentException exception) {
            showExitDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            handleIntent(intent);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; OK finishes the activity, and Cancel
     * only closes the dialog.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.st_tab_exit))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_ok), (dialog, id) -> onExitConfirmed(dialog, id))
                .setNegativeButton(getString(R.string.btn_cancel), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onExitConfirmed(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * This method is called from other tabs fragment and it is received via its listener
     */
    @Override
    public void placeFragment(@Nullable Fragment fragment, boolean addToBackStack) {
        // With a fragment, pushes it onto Navigation and shows it; addToBackStack goes to
        // Navigation, not to the FragmentManager. With null, shows Navigation's current fragment
        // again. replace leaves one fragment in the container, and the menu is rebuilt afterwards.
        if (null != fragment) {
            navigation.addFragment(fragment, addToBackStack);
        } else {
            fragment = getCurrentFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(contentViewId, fragment);
        // commit is asynchronous, and it throws if called after the activity has saved its state.
        transaction.commit();
        invalidateOptionsMenu();
    }

    /**
     * Only the five specs named by MAIN_TAB_1 to MAIN_TAB_5 become tabs, in that order. get
     * returns null for a key whose view was never built, so each configured key must name a tab
     * enabled by the AppConfig switches.
     */
    public final void addTabsToHost(Map<String, TabHost.TabSpec> hostSpec) {
        tabHost.addTab(hostSpec.get(AppConfig.MAIN_TAB_1));
        tabHost.addTab(hostSpec.get(AppConfig.MAIN_TAB_2));
        tabHost.addTab(hostSpec.get(AppConfig.MAIN_TAB_3));
        tabHost.addTab(hostSpec.get(AppConfig.MAIN_TAB_4));
        tabHost.addTab(hostSpec.get(AppConfig.MAIN_TAB_5));
    }

    /**
     * Inflates one indicator, using the tab widget as parent only for layout parameters, since it
     * is not attached. The icon is set as the view's background.
     */
    public final View createTabView(int tabName, int image) {
        View view = LayoutInflater.from(this).inflate(R.layout.ui_custom_fragment_tab_general, tabHost.getTabWidget(), false);
        view.findViewById(R.id.ui_tab_icon).setBackgroundResource(image);
        TextView tv =  (TextView) view.findViewById(R.id.ui_tab_name_tv);
        tv.setText(getActivityMainViewContext().getString(tabName));
        return view;
    }

    public final Fragment getCurrentFragment() {
        return navigation.getCurrentFragment();
    }

    /**
     * Used as the id in the refresh broadcast and as the CALLINPROGRESS entry.
     */
    public final String getCurrentFragmentClassName() {
        return getCurrentFragment().getClass().getName();
    }

    @Override
    public void onStart() {
        super.onStart();
        running = true;
    }

    @Override
    public void onResume() {
        // Version and agreement checks run on each resume, before super.onResume.
        AppMediaApplication.checkForVersionUpdate(this, false);
        checkAgreements();
        super.onResume();
    }

    /**
     * Only starts the fetch; the agreements screen opens later from the fetch callback, and only
     * if still needed.
     */
    public final void checkAgreements() {
        if (UtilityAgreements.needToShowAgreements(getActivityMainViewContext())) fetchAgreements();
    }

    @Override
    public void onDestroy() {
        // Deletes the hidden folder and shared data, then clears running.
        AppFolders.deleteHiddenFolder();
        AppMediaApplication.destroySharedDatra();
        SharedSMData.onDestroy();
        running = false;
        super.onDestroy();
    }

    @Override
    public void onSuccessfulLogin() {

    }

    @Override
    public void onSuccessfulLogout() {
        // The tab stacks are cleared before the user data reset, so no fragment from the old
        // session is shown again.
        navigation.clear();
        SMUtility.logoutUserAndResetData(this);
    }

    @Override
    public void onUnSuccessfulLogout() {
        UtilityToastAndDialog.showDialog(this, getString(R.string.error_msg_network_not_reachable));
    }

    /**
     * Does nothing unless agreements are enabled. Otherwise it updates the expiry time,
     * initialises the agreements client, then fetches the list with showAgreementsIfNeeded as the
     * callback.
     */
    public final void fetchAgreements() {
        if(AppConfig.IS_AGREEMENT_ON) {
            UtilityAgreements.updateAgreementsExpiryTime(getActivityMainViewContext());
            AgreementsFirebaseAdapter.getInstance().initializeClient(this);
            UtilityAgreements.fetchAgreementsIboList(ActivityMainView.this, this::showAgreementsIfNeeded, false);
        }
    }

    public final void openAgreements() {
        Intent intent = new Intent(this, AgreementsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(int position) {
        // position indexes both the languages_short and languages_full arrays, so the two must
        // line up. The filter is applied only when the current fragment implements
        // LanguageToFragment.
        saveLanguagePreference(position);
        updateLanguageText(position);
        if (getCurrentFragment() instanceof LanguageToFragment) {
            applyLanguageFilter(position);
        }
    }

    /**
     * Saves under the current fragment's preference name; a fragment without SupportsLanguage gets
     * the fallback from getLanguagePreferenceName.
     */
    public final void saveLanguagePreference(int position) {
        UtilitySharedPreference
                .getInstance(ActivityMainView.this)
                .savePerefference(getLanguagePreferenceName(), getArrayItem(position, R.array.languages_short));
    }

    public final void updateLanguageText(int position) {
        String lang = getArrayItem(position, R.array.languages_short);
        ((TextView) findViewById(R.id.language_text_view)).setText(lang);
    }

    /**
     * A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    public final String getArrayItem(int position, int textArrayResId) {
        return getResources().getStringArray(textArrayResId)[position];
    }

    public final void applyLanguageFilter(int position) {
        String language = getArrayItem(position, R.array.languages_full);
        onFilterLanguageChanged(position, language);
        ((LanguageToFragment) getCurrentFragment()).updateFilter(language);
    }

    /**
     * Example: which 0 tracks a removed filter; which 2 tracks an added filter with the entry at
     * index 2 of languages_full.
     */
    public final void onFilterLanguageChanged(int which, String language) {
        if(which == 0) {
            trackFilterRemoved();
        } else {
            trackFilterAdded(language);
        }
    }

    public final void trackFilterRemoved() {
        FilterAnalyticsTracker.Companion.getInstance(this)
                .setCategory(getFilterCategory())
                .trackRemovedEvent();
    }

    public final void trackFilterAdded(String language) {
        FilterAnalyticsTracker.Companion.getInstance(this)
                .setCategory(getFilterCategory())
                .trackAddedEvent(language);
    }

    @NonNull
    public final String getFilterCategory() {
        // Any fragment other than AudioChannelFragment is reported as Videos.
        if (getCurrentFragment() instanceof AudioChannelFragment) {
            return "Audios";
        } else {
            return "Videos";
        }
    }

    /**
     * @return Preference name for this fragment implementation
     */
    @NotNull
    public final String getLanguagePreferenceName() {
        if (getCurrentFragment() instanceof SupportsLanguage) {
            return ((SupportsLanguage) getCurrentFragment()).getPreferenceName();
        } else {
            return "";
        }
    }

    /**
     * Shows the default tab's fragment without moving the TabHost's selected tab.
     */
    public final void showDefaultTab() {
        selectTab(defaultTabTag);
        placeFragment(null, false);
    }

    public final void openTabFromLaunchExtras() {
        // Audio attachment types open the audio tab and video types the video tab. Anything else,
        // including a missing attachment_type, opens the default tab. Moving the TabHost fires the
        // change listener, and selectTab is also called directly.
        String tag = defaultTabTag;
        String attachmentType = launchExtras.getString("attachment_type");
        if (isAudioType(attachmentType)) {
            tag = AUDIO_TAG_NAME;
        } else if (isVideoType(attachmentType)) {
            tag = VIDEO_TAG_NAME;
        }
        tabHost.setCurrentTabByTag(tag);
        selectTab(tag);
    }

}
