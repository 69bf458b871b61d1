/*
 * Shows one course's detail screen: a header with title, SKU, dates, progress, description and
 * buy/download/delete/resume buttons, above a list of the course's steps. On each resume the
 * course and its steps are read from the local database into the shared mStepManager, drawn, and
 * then refreshed from the server if the step list is empty or the course's expiry preference says
 * so. Server results come back through onDataReceived and onDataSetChanged, which reload from the
 * database and redraw. The inProgress flag and the activity-wide call-in-progress set, keyed by
 * fragmentName, track a pending fetch even if the view is recreated. Step rows talk back through
 * messageHandler, and header buttons through onClick.
 */
package com.ixrino.basemediaapp.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.CommonListEmptyAdapter;
import com.ixrino.basemediaapp.adapters.courses.StepsAdapter;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilityDelete;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityCourses;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.courses.CourseStepCommonMediaFragment;
import com.ixrino.basemediaapp.fragments.courses.StepDetailFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.interfaces.DialogueActions;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.shareddata.SharedStepData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view fields below are filled by bindViews during onCreateView and must be bound before
 * onResume, setAndShowData or the button-state methods touch them.
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class CourseDetailFragment extends CourseStepCommonMediaFragment implements
        View.OnClickListener, ChangeObserver, SwipeRefreshLayout.OnRefreshListener {
    public ImageButton downloadButton;
    public ImageButton deleteButton;
    public Button buyButton;
    public TabWidget tabWidget;
    public Button resumeButton;
    public ProgressBar progressBar;
    public TextView percentageText,creditsText;
    public TextView releaseDateText, completedDateText,
            titleText, skuText, descText;
    public ImageView thumbnailImage;
    // Index into the course list returned by DBAdapter.getCourses(0), read from the "position"
    // argument and used on every database load.
    public int position;
    public SwipeRefreshLayout swipeRefresh;
    public StepsAdapter stepsAdapter;
    public ListView stepsList, emptyList;
    // True while a fetch started by fetchStepsFromServer has not yet been handled by reloadData;
    // restored in onActivityCreated from the shared call-in-progress set.
    public boolean inProgress;
    // Key added to and removed from ActivityMainView's call-in-progress collection, so a recreated
    // fragment of the same class can tell that a fetch is still pending.
    public String fragmentName = getClass().getName();
    public Button descToggleButton;

    // StepsAdapter is given this handler in setupStepsAdapter; each message carries the tapped
    // step in its Bundle under "stepObj".
    public Handler messageHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            final StepData step = (StepData) bundle.getSerializable("stepObj");

            // what 0 is a download tap: a null or already saved step is ignored, and a step that
            // is already downloading opens the queue instead of being queued again.
            if (msg.what == 0) // DOWNLOAD BUTTON PRESSED
            {
                if (step != null) {
                    if (!step.isSaved()) {
                        if (step.isDownloading()) {
                            openDownloadingQueue();
                        } else {
                            downloadStep(step);
                        }
                    }
                }
            } else if (msg.what == 1) // Open a step
            {
                // what 1 opens the step as received, which is null if the bundle held no
                // "stepObj".
                openStep(step);
            }

        }
    };

    // The server callback can arrive before setupStepsAdapter has created the adapter, hence the
    // null check.
    private void notifyStepsChanged() {
        if (stepsAdapter != null) {
            stepsAdapter.notifyDataSetChanged();
        }
    }

    // Runs on the UI thread after a data-set change: it clears the pending-fetch markers first,
    // reloads from the database and Firebase, and only when a fetch was pending subscribes and
    // records the course opening; inProgress is reset last so the checks above still see its old
    // value.
    private void reloadData() {
        setRefreshActionButtonState(false);
        ActivityMainView.getCallInProgress().remove(fragmentName);
        getDataFromDataBase();
        getDataFromFirebase(true, inProgress);
        if(inProgress){
            subscribeFirebase();
            CoursesFirebaseTacker.getInstance().trackCourseOpened(getmContext(),mStepManager.
                            getCourse().getSku(), mStepManager.getCourse().getTitle(), mStepManager.getCourse().getPurchasedState(),
                    false);
        }

        setAndShowData();
        inProgress = false;

    }

    // Switches between a three-line collapsed description and no line limit, with the button label
    // following the state.
    private void toggleDescription(View view) {
        if (TextViewCompat.getMaxLines(descText) == 3) {
            descText.setMaxLines(Integer.MAX_VALUE);
            descToggleButton.setText(getString(R.string.btn_less));
        } else {
            descText.setMaxLines(3);
            descToggleButton.setText(getString(R.string.btn_more));
        }
    }

    // The description button is hidden only when the text fits in three lines and the current cap
    // is above three; otherwise the text is collapsed to three lines and the button shows "more".
    private void updateDescToggle() {
        if (descText.getLineCount() <= 3 &&
                TextViewCompat.getMaxLines(descText) > 3) {
            // Show complete description only
            descToggleButton.setVisibility(View.GONE);
        } else {
            // Show more button to toggle description
            descToggleButton.setVisibility(View.VISIBLE);
            descText.setMaxLines(3);
            descToggleButton.setText(getString(R.string.btn_more));
        }
        // Setting the listener again on each call replaces the earlier one.
        descToggleButton.setOnClickListener(this::toggleDescription);
    }

    // Fetches from the server when there are no steps or the course preference has expired;
    // otherwise only Firebase data is read. The preference name is the fixed prefix followed by
    // the SKU, for example SKU "C12" gives the prefix plus "C12".
    public final void refreshIfExpired() {
        // The refresh indicator shows whether a fetch from before a view recreation is still
        // pending.
        setRefreshActionButtonState(inProgress);
        final String coursePrefName = "COURSES_EXPIRY_TIME_PREF_NAME" + mStepManager.getCourse().getSku();
        if (mStepManager.getStepList() == null
                || mStepManager.getStepList().size() == 0
                || UtilityCourses.courseNeedRefresh(getActivity(), coursePrefName)) {
            fetchStepsFromServer();
        } else {
            getDataFromFirebase(true, true);
        }
    }

    // After every step's content is deleted, markCourseUnsaved clears the course's saved flag once
    // not all steps are downloaded.
    public final void deleteAllSteps() {
        for (final StepData step : mStepManager.getStepList()) {
            deleteStepContent(step);
        }
        markCourseUnsaved();
    }

    public final void deleteStepContent(final StepData step) {
        UtilityDelete.deleteContent(getmContext(), step, ObjectType.STEP);
    }

    // Downloads every unsaved step in list order, with the given step moved to the front; if the
    // course is already downloading, the queue is shown instead.
    public final void downloadSteps(StepData step) {
        setCourseDownloadState();
        // A copy is sorted so that reordering does not change mStepManager's own list.
        List<StepData> stepSortedList = new ArrayList<>(mStepManager.getStepList());
        if (step != null) {
            // Removing and reinserting at index 0 moves the step to the front: for [A, B, C] and
            // step C the order becomes [C, A, B].
            stepSortedList.remove(step);
            stepSortedList.add(0, step);
        }

        if (!mStepManager.getCourse().isDownloading()) {

            for (final StepData stepData : stepSortedList) {
                if (!stepData.isSaved()) {
                    downloadStep(stepData);
                    // The course is marked downloading only if at least one step was unsaved; if
                    // all are saved it stays unmarked.
                    mStepManager.getCourse().setDownloading(true);
                }
            }

            setButtonStates();
        } else if (mStepManager.getCourse().isDownloading()) {
            openDownloadingQueue();
        }
    }

    public final void startCourseDownload() {
        // Purchased courses download only after the app-folder check passes, with its error
        // message; other courses go straight to downloadIfNotSaved.
        if (mStepManager.getCourse().isPurchased()) {
            if (AppFolders.checkForAppFolder(getmContext(), getmContext().getString(R.string.error_msg_no_media_permission_download)))
                downloadIfNotSaved();
        } else {
            downloadIfNotSaved();
        }
    }

    /**
     * Retrieve Course Steps's Data from Server
     */
    public final void fetchStepsFromServer() {
        // The pending-fetch markers are set before the request so reloadData and a recreated
        // fragment can see them.
        inProgress = true;
        setRefreshActionButtonState(true);
        ActivityMainView.getCallInProgress().add(fragmentName);
        // Build the preference name
        final String coursePrefName = "COURSES_EXPIRY_TIME_PREF_NAME" + mStepManager.getCourse().getSku();
        // The first-time flag comes from the same SKU-based preference name; the callback
        // refreshes the adapter and results are delivered through getHandler.
        UtilityCourses.getCourseStepsFromServer(getActivity(), UtilityCourses.isFirstTime(getmContext(), coursePrefName),
                mStepManager.getCourse(), () -> notifyStepsChanged(), getHandler());
    }

    // The header layout is inflated separately and becomes a non-selectable list header, so list
    // positions include it; onItemClick subtracts it.
    public final void bindViews(View view, final ViewGroup header) {
        // Course Detail Header Views
        this.titleText = (TextView) header.findViewById(R.id.ui_course_detail_fragment_title);
        this.skuText = (TextView) header.findViewById(R.id.ui_course_detail_fragment_sku);
        this.releaseDateText = (TextView) header.findViewById(R.id.ui_course_detail_fragment_release_date);
        this.completedDateText = header.findViewById(R.id.ui_course_detail_fragment_completed_date);
        this.descText = (TextView) header.findViewById(R.id.ui_course_detail_fragment_desc);
        this.thumbnailImage = header.findViewById(R.id.ui_course_detail_header_thumb);
        this.buyButton = (Button) header.findViewById(R.id.ui_course_detail_fragment_btn_buy);
        this.downloadButton = header.findViewById(R.id.ui_course_detail_fragment_btn_download);
        this.deleteButton = header.findViewById(R.id.ui_course_detail_fragment_btn_delete);
        this.stepsList = (ListView) view.findViewById(R.id.ui_course_detail_fragment_steps_list);
        this.emptyList = (ListView) view.findViewById(R.id.ui_course_detail_fragment_no_more_text_list);
        // The header is added here, before setupStepsAdapter sets the adapter, so it is present
        // before the list gets its adapter.
        this.stepsList.addHeaderView(header, null, false);
        this.resumeButton = (Button) header.findViewById(R.id.ui_course_detail_fragment_btn_resume);
        this.progressBar = (ProgressBar) header.findViewById(R.id.ui_course_detail_progress_bar);
        this.percentageText = (TextView) header.findViewById(R.id.ui_course_detail_percentage);
        this.creditsText = (TextView) header.findViewById(R.id.ui_course_detail_fragment_credits_to_redeem);
        this.descToggleButton = (Button) header.findViewById(R.id.ui_course_detail_fragment_desc_toggle_btn);
        //Setting up swipe to refresh
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        // Swipe spinner colours use the action bar colour.
        this.swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
    }

    /**
     * Loads the StepDetailFragment
     *
     * @param step - Step against which step detail is opened
     */
    public final void openStepDetail(StepData step) {
        // Only the step's index in mStepManager's list is passed; indexOf gives -1 if the step is
        // not in that list.
        Fragment fragment = new StepDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", mStepManager.getStepList().indexOf(step));
        fragment.setArguments(bundle);
        replaceFragment(fragment, false);
    }

    public final void showCompletedDate() {

        // The completed date is shown only for purchased or free courses with a non-empty date;
        // the value "0" is treated as no date.
        if (AppUtil.isPurchasedOrFree(mStepManager.getCourse())
                && mStepManager.getCourse().getCompletedDate() != null
                && !mStepManager.getCourse().getCompletedDate().isEmpty()
                && !mStepManager.getCourse().getCompletedDate().equalsIgnoreCase("0")) {
            completedDateText.setVisibility(View.VISIBLE);
            completedDateText.setText(getString(R.string.btn_completed) + ": " + AppUtil.convertDateToStringWithMonth(
                    UtilitySorting.convertStringToTimestamp(mStepManager.getCourse().getCompletedDate()))
            );
        } else {
            completedDateText.setVisibility(View.GONE);
        }
    }

    public final void showDescription() {
        this.descText.setText(mStepManager.getCourse().getDescription());
        // Deferred with post so the description has been laid out and its line count is known when
        // updateDescToggle runs.
        this.descText.post(this::updateDescToggle);
    }

    public final void getBundleData() {
        // Requires the fragment to have arguments; getInt returns 0 when "position" is missing.
        this.position = getArguments().getInt("position");
    }

    @Override
    public String getCallingFragmentName() {
        return fragmentName;
    }

    public void getDataFromDataBase() {
        // The course is chosen by position in that list, so an index outside the list throws; the
        // course type is set to PURCHASED_FOR_SELF on every load.
        mStepManager.setCourse(DBAdapter.getInstance(getActivity()).getCourses(0).get(position));
        mStepManager.setStepDataList(DBAdapter.getInstance(getActivity()).getSteps(mStepManager.getCourse().getSku()));
        mStepManager.setCourseType(CourseType.PURCHASED_FOR_SELF);
    }

    public SharedStepData getmStepManager() {
        return mStepManager;
    }

    public final void showCourseHeader() {
        this.titleText.setText(mStepManager.getCourse().getTitle());
        this.skuText.setText(mStepManager.getCourse().getSku());
        this.releaseDateText.setText(getString(R.string.btn_released)
                + ": "
                + AppUtil.convertDateToStringWithMonth(UtilitySorting
                .convertStringToTimestamp(mStepManager.getCourse()
                        .getReleaseDate())));
        // The same completion value drives the bar and the label, for example 40 gives "40% ".
        this.progressBar.setProgress(mStepManager.getCourse().getPercentageCompleted());
        this.percentageText.setText(mStepManager.getCourse().
                getPercentageCompleted().toString() + "% ");
        showCompletedDate();
        showDescription();
        setButtonStates();
        loadThumbnail();
    }

    public final void loadThumbnail(){
        // Image parameters are initialised before the thumbnail URL is read.
        mStepManager.getCourse().initImageParams();
        BindingUtilityKt.loadCourseImage(this.thumbnailImage, mStepManager.getCourse().getThumbnailURL());
    }

    @Override
    public boolean isContentRedeemable() {
        // Whether redemption is offered comes only from app configuration.
        return AppConfig.SUPPORTS_COURSE_REDEMPTION;
    }

    /**
     * Display Dialog With Yes and Cancel Button To Delete the current Course  content .
     */
    public final void showDeleteDialog() {
        UtilityToastAndDialog.showDialogMessage(getmContext(),
                getString(R.string.msg_delete_course_description),
                getString(R.string.msg_delete_course_title),
                false,
                getString(R.string.btn_yes),
                getString(R.string.btn_cancel),
                new DialogueActions() {
                    @Override
                    public void doAction() {
                        // Content is deleted only on the positive button; cancel does nothing.
                        deleteAllSteps();
                    }

                    @Override
                    public void doCancel() {
                    }
                });
    }

    public final void setupStepsAdapter() {
        // The empty-list view is hidden when steps exist and shown when the list is null; an empty
        // but non-null list leaves its visibility unchanged.
        if (mStepManager.getStepList() != null
                && mStepManager.getStepList().size() > 0) {
            emptyList.setVisibility(View.GONE);
        } else if (mStepManager.getStepList() == null) {
            emptyList.setVisibility(View.VISIBLE);
        }
        // A new adapter is created on each call, so setAndShowData always rebinds the current step
        // list.
        stepsAdapter = new StepsAdapter(mStepManager.getStepList(),
                    mStepManager.getCourse(), messageHandler);
        stepsList.setAdapter(stepsAdapter);
    }

    public final void downloadIfNotSaved() {
        // Nothing happens for a missing course or one already saved.
        if (mStepManager.getCourse() != null
                && !mStepManager.getCourse().isSaved()) {
            downloadSteps(null);
        }
    }

    public final void markCourseUnsaved() {
        // The saved flag is cleared and written to the database only when at least one step is not
        // downloaded, and STEP listeners are then told the list changed.
        if (!mStepManager.allStepsDownloaded()) {
            mStepManager.getCourse().setSaved(false);
            DBAdapter.getInstance(getmContext()).updateFileExistanceStatusInDB(mStepManager.getCourse());
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.STEP);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the pending-fetch state from the shared set before the superclass runs.
        inProgress = ActivityMainView.getCallInProgress().contains(fragmentName);
        CommonListeners.getInstance().addListeners(this, ObjectType.STEP);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Routes header button taps; download, delete, buy and resume are told apart by which view
        // was tapped.
        if (view.equals(downloadButton)) {
            startCourseDownload();
        } else if (view.equals(deleteButton)) {
            showDeleteDialog();
        } else if (view.equals(buyButton)) {
            // Common detail data for the course is set before the purchase dialog opens, with this
            // fragment as its callback.
            setLtdCommonDataOfDetail(mStepManager.getCourse());
            showPurchaseDialog(getmContext(), this);
        } else if (view.equals(resumeButton)) {
            // Resume opens the step the shared step data reports as last played.
            openStep(getmStepManager().getLastPlayedStep(getmContext()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the options menu so onCreateOptionsMenu is called.
        this.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by the activity or earlier fragments out of this menu.
        menu.clear();
        inflater.inflate(R.menu.synchronize_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The activity's tab strip is hidden only when the main courses tab is off; tabWidget
        // stays null otherwise, and onResume reads it only under the same condition.
        if (!AppConfig.MAIN_COURSES_TAB_ON) {
            tabWidget = (TabWidget) getActivity().findViewById(android.R.id.tabs);
            tabWidget.setVisibility(View.GONE);
        }
        View rootView = inflater.inflate(
                R.layout.ui_course_detail_fragment, container, false);
        // Header Views
        final ViewGroup headerLayout = (ViewGroup) inflater.inflate(R.layout.ui_course_detail_header, null, false);

        // Context and the position argument are set before the views are bound and before any
        // database load in onResume.
        setmContext(getActivity());
        getBundleData();
        bindViews(rootView, headerLayout);
        return rootView;
    }

    @Override
    public void onDataReceived() {
        // After server data arrives, the course is reloaded from the database and redrawn, and its
        // purchased state is pushed to the tracker.
        getDataFromDataBase();
        setAndShowData();
        CoursesFirebaseTacker.getInstance().updateCoursePurchasedState(getmContext(), mStepManager.
                getCourse().getSku(), mStepManager.getCourse().getPurchasedState());
    }

    @Override
    public void onDataSetChanged() {
        // The change notice may arrive off the main thread, so the reload is posted to the UI
        // thread.
        getActivity().runOnUiThread(() -> reloadData());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the EventBus registration done in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CoursesFirebaseTacker.getInstance().
                unSubscribeToCourseAnalytics(getmContext(), mStepManager.getCourse().getSku());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header rows are subtracted so the list position maps to an adapter index: with one
        // header, list row 3 is step 2. Disabled steps do not open.
        position -= stepsList.getHeaderViewsCount();
        StepData stp = stepsAdapter.getItem(position);
        if (stp.isEnabled()) {
            openStepDetail(stp);
            CoursesFirebaseTacker.getInstance().trackStepOpened(getmContext(), stp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item starts a server fetch; false is always returned, so the selection
        // is not marked as consumed.
        if(item.getItemId()==R.id.refresh)
        {
            fetchStepsFromServer();
        }
        return false;
    }

    @Override
    public boolean onBackButtonPressed() {
        // Back presses are never consumed here.
        return false;
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the fetch then sets the refresh action button
        // state instead.
        swipeRefresh.setRefreshing(false);
        fetchStepsFromServer();
    }


    @Override
    public void onResume() {

        // Keeps the tab strip hidden again on resume when the courses tab is off.
        if (!AppConfig.MAIN_COURSES_TAB_ON) {
            tabWidget.setVisibility(View.GONE);
        }
        // Order matters: data is loaded first because setListeners and the header read the course,
        // then the adapter is built, then the refresh check and Firebase subscription run.
        getDataFromDataBase();
        setListeners();
        showCourseHeader();
        setActionBarOptions();
        setupStepsAdapter();
        refreshIfExpired();
        subscribeFirebase();
        super.onResume();
    }

    @Override
    public void onStart() {
        // STEP change listeners are added, and EventBus registration happens only if this fragment
        // is not already registered.
        CommonListeners.getInstance().addListeners(this, ObjectType.STEP);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Removes every STEP listener, not only this fragment's.
        CommonListeners.getInstance().removeAllListeners(ObjectType.STEP);
        super.onStop();
    }

    public final void setActionBarOptions() {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        // Replaces all display options with title only before the title and up arrow are set.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(mStepManager.getCourse().getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setAndShowData() {

        // Redraws the header and the step list from what mStepManager currently holds.
        showCourseHeader();
        setupStepsAdapter();
    }



    @Override
    public void setBtnBuyState() {

        // Purchased or free courses get download, resume and progress controls; other courses get
        // the buy button with the price.
        if (AppUtil.isPurchasedOrFree(mStepManager.getCourse())) {
            //Show download button and Delete/Download Button
            buyButton.setVisibility(View.GONE);
            creditsText.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            //Show the resume button only in display mode 1
            if(mStepManager.getCourse().getDisplayMode()==1) {
                resumeButton.setVisibility(View.VISIBLE);
            }else {
                resumeButton.setVisibility(View.GONE);
            }
            // The label is "start" when no last played step is stored and "resume" otherwise; a
            // completed course overrides both with "completed".
            if( UtilitySharedPreference.getInstance(getmContext()).getLastPlayedStep(mStepManager.getCourse().getSku()).isEmpty()) {
                resumeButton.setText(getString(R.string.btn_start));
            }else {
                resumeButton.setText(getString(R.string.btn_resume));
            }
            if (mStepManager.isCourseCompleted()) {
                resumeButton.setText(getString(R.string.btn_completed));
            }
            setCourseProgressBarVisiblity();
            //Show the download or delete button
            setBtnDownloadState();

        } else {
            buyButton.setVisibility(View.VISIBLE);
            // The credits line appears only when getIsRedeemable is 1.
            if(mStepManager.getCourse().getIsRedeemable() == 1){
                creditsText.setVisibility(View.VISIBLE);
                creditsText.setText(getString(R.string.tv_credit)
                        + ": " + mStepManager.getCourse().getCreditsToredeem());
            }else {
                creditsText.setVisibility(View.GONE);
            }
            //course is not purchased, show the buy button instead of download button
            downloadButton.setVisibility(View.GONE);
            // The buy button shows the formatted product price.
            buyButton.setText(AppUtil.formatPrice(mStepManager.getCourse().getProductPrice()));
            // Resume Button
            resumeButton.setVisibility(View.GONE);
            // Progress Bar
            progressBar.setVisibility(View.GONE);
            percentageText.setVisibility(View.GONE);
        }


    }

    public void setBtnDownloadState(){
        // Download is offered while the course is not saved and not all steps are downloaded, with
        // a progress icon while downloading; otherwise only delete is shown.
        if (!mStepManager.getCourse().isSaved()
                && !mStepManager.allStepsDownloaded()) {
            //If download is in progress, show download progress icon
            if( mStepManager.getCourse().isDownloading()) {
                    downloadButton.setBackgroundResource(R.drawable.ic_dl_progress);
                    downloadButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
            }else {
                    downloadButton.setBackgroundResource(R.drawable.ic_download);
                    downloadButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    //Only show Course progress bar
    public void setCourseProgressBarVisiblity(){
        progressBar.setVisibility(View.VISIBLE);
        percentageText.setVisibility(View.VISIBLE);
    }

    // Row clicks are attached in display mode 0, or for any course that is not purchased or free,
    // so purchased courses in other modes have no row click. Header buttons and swipe refresh
    // always route to this fragment.
    public final void setListeners() {
        // Item clicks are enabled only in display mode 0 or for courses not purchased or free
        if(mStepManager.getCourse().getDisplayMode()==0) {
            this.stepsList.setOnItemClickListener(this);
        }else if(!AppUtil.isPurchasedOrFree(mStepManager.getCourse())){
            this.stepsList.setOnItemClickListener(this);
        }
        // The empty-list view gets its own fixed adapter here, on each resume.
        this.emptyList.setAdapter(new CommonListEmptyAdapter());
        this.buyButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.resumeButton.setOnClickListener(this);
        this.swipeRefresh.setOnRefreshListener(this);
    }
}
