/*
 * Shows one course's detail screen. It reads the course and its CourseType from the launching
 * Intent, builds a header above a step list, and asks CourseDetailsViewModel for the steps; its
 * LiveData drives onCourseLoaded and, when progress comes from Firebase, onCourseUpdated. The
 * course type decides which header controls appear: a buy or send button for courses not yet
 * acquired, and download, delete, resume and progress controls for acquired ones. Step rows and
 * the member picker report back through courseHandler using message codes 0, 1 and 3, and gift
 * sending goes through a confirm dialog to an AsyncVerifyGiftAudioLocalQuantity task. onCreate
 * must load the intent before initUIComponents and setListeners, because both read courseType.
 */
package com.ixrino.basemediaapp.activities.courses;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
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
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.activities.gifts.CommonPurchaseActivity;
import com.ixrino.basemediaapp.activities.gifts.prospects.StepDetailActivity;
import com.ixrino.basemediaapp.adapters.CommonListEmptyAdapter;
import com.ixrino.basemediaapp.adapters.courses.StepsAdapter;
import com.ixrino.basemediaapp.analytics.CourseAnalyticsTracker;
import com.ixrino.basemediaapp.analytics.GiftCourseTracker;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVerifyGiftAudioLocalQuantity;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilityDelete;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.DataUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.interfaces.DialogueActions;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.viewmodels.CourseDetailsViewModel;
import com.ixrino.basemediaapp.views.MemberSelectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * getStepManager, showPurchaseDialog, openStep, setRefreshActionButtonState and the gift-data
 * setters are inherited, not declared in this class; the class also serves as the pull-to-refresh
 * listener.
 */
public class CourseDetails extends CommonPurchaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public TextView titleView;
    public TextView courseSkuView;
    public TextView courseReleaseDateView;
    public TextView courseDescriptionView;
    public ImageView thumbnailView;
    public Button buyButton;
    public ListView noMoreTextList;
    public ListView stepsList;
    public StepsAdapter stepsAdapter;
    /**
     * Comes from the "courseObj" intent extra and is also handed to the step manager and the
     * gift/purchase base class. sendGiftCourse writes receiver and sender fields directly onto
     * this object.
     */
    public CourseData courseData;
    /**
     * Comes from the "giftType" extra. broadCastEvent can later switch it from
     * UNPURCHASED_FOR_SELF to PURCHASED_FOR_SELF.
     */
    public CourseType courseType;
    public Button descToggleButton; // Toggle button
    /**
     * onCourseLoaded can run again after every refresh, so this flag keeps the Firebase open and
     * purchased-state events to one per activity instance.
     */
    public boolean courseOpenTracked = false;
    public TextView creditsView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Button resumeButton;
    public ImageButton deleteButton;
    public ImageButton downloadButton;
    public ProgressBar progressBar;
    public TextView percentageView;
    public TextView completedDateView;

    @SuppressLint("HandlerLeak")
    public final Handler courseHandler = new Handler() {

        // The picked userId is compared with the logged-in member id. A match shows the
        // cannot-gift-yourself dialog; otherwise the confirm dialog opens. onActivityResult
        // applies the same check.
        public final void handleGiftRecipient(Message msg) {
            Bundle bundle = msg.getData();
            String firstName = bundle.getString("firstName");
            String lastName = bundle.getString("lastName");
            String userId = bundle.getString("userId");
            String memberId = UtilitySharedPreference.getInstance(CourseDetails.this).getSavedUserData().getMemberId();
            if (memberId.equals(userId)) {
                UtilityToastAndDialog.showDialogMessage(CourseDetails.this,
                        getResources().getString(R.string.dlg_msg_cannot_send_gift_to_yourself));
            } else {
                showGiftConfirmFor(CourseDetails.this, firstName, lastName, userId);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 3 is handled before "stepObj" is read, because member messages carry names and
            // an id rather than a step.
            if (msg.what == 3) {
                handleGiftRecipient(msg);
            } else {
                Bundle bundle = msg.getData();
                StepData stepObj = (StepData) bundle.getSerializable("stepObj");

                if (msg.what == 1) {
                    openStepFrom(CourseDetails.this, stepObj);
                } else if (msg.what == 0) {
                    //download clicked
                    if (stepObj.isDownloading()) {
                        // A step that is already downloading sends the user to the download queue
                        // instead of queuing it again. Otherwise UtilityPlayer starts the
                        // download.
                        CourseDetails.this.startActivity(
                                new Intent(CourseDetails.this.getmContext(), DownloadingQueueActivity.class));

                    } else {
                        UtilityPlayer.downloadStep(stepObj, CourseDetails.this);
                    }
                }
            }
        }
    };

    /**
     * This static forwarder and the one below give the anonymous Handler an explicit activity
     * instance on which to call the instance methods.
     */
    public static void openStepFrom(CourseDetails courseDetails, StepData stepObj) {
        courseDetails.openStep(stepObj);
    }

    public static void showGiftConfirmFor(CourseDetails courseDetails, String firstName,
                                          String lastName, String userId) {
        courseDetails.confirmGiftSend(firstName, lastName, userId);
    }

    /**
     * Assigned in setupViewModel and null before it; onCourseLoaded, refreshSteps and
     * broadCastEvent all depend on it.
     */
    public CourseDetailsViewModel courseViewModel;

    /**
     * Observer for the Firebase progress LiveData. It does not read its argument; it redraws from
     * courseData, the step manager's download state and the adapter's existing rows.
     */
    private void onCourseUpdated(CourseData data) {
        updateCourseInfo();
        setBtnDownloadState();
        stepsAdapter.notifyDataSetChanged();
    }

    /**
     * Observer for the steps LiveData, and the point where the refresh spinner stops. With an
     * empty step list only the placeholder list is shown and no adapter is created. stepsAdapter
     * then stays null until a non-empty load, so onDataSetChanged does nothing meanwhile.
     */
    private void onCourseLoaded(CourseData data) {
        setRefreshActionButtonState(false);
        if (data.getSteps().isEmpty()) {
            noMoreTextList.setVisibility(View.VISIBLE);
        } else {
            noMoreTextList.setVisibility(View.GONE);
            // Only acquired courses hand their steps to the step manager, which the download,
            // delete and resume logic reads from.
            if (courseType.isAcquired()) {
                getStepManager().setStepDataList(data.getSteps());
            }
            setBtnDownloadState();

            // A new adapter is built on each load. courseForAdapter may pass a copy marked
            // unpurchased instead of courseData.
            stepsAdapter = new StepsAdapter(data.getSteps(),
                    courseForAdapter(data), courseHandler);
            stepsList.setAdapter(stepsAdapter);

            // Progress is fetched from Firebase only when the step manager asks for it, and only
            // when online. Offline, a dialog is shown and the list keeps the steps already loaded.
            if (getStepManager().shouldLogOnFirebase()) {
                if (SMNetworkUtility.isNetworkAvailable(this)) {
                    courseViewModel.getDataFromFirebase();
                    courseViewModel.getCourseWithProgress().observe(this, this::onCourseUpdated);
                } else {
                    UtilityToastAndDialog.showDialogMessage(this,
                            getString(R.string.error_msg_network_not_reachable_course));
                }
            }
        }

        // Runs whether or not the course has steps, so the header is always filled in after a
        // load.
        updateCourseInfo();

        if (!courseOpenTracked && getStepManager().shouldLogOnFirebase()) {
            courseOpenTracked = true;
            CoursesFirebaseTacker.getInstance().trackCourseOpened(
                    this,
                    courseData.getSku(),
                    courseData.getTitle(),
                    courseData.getPurchasedState(),
                    courseData.isGift());

            CoursesFirebaseTacker.getInstance().updateCoursePurchasedState(this,
                    courseData.getSku(), courseData.getPurchasedState());
        }
    }

    /**
     * Runs on the UI thread through onDataSetChanged, after step data has changed elsewhere.
     */
    private void refreshFromDb() {
        courseViewModel.updateFromDB();
    }

    /**
     * The current max-lines value serves as the toggle state. Exactly 3 counts as collapsed and
     * expands to Integer.MAX_VALUE with "Less"; any other value collapses back to 3 with "More".
     */
    private void toggleDescription(View view) {
        int currentMaxLines = TextViewCompat.getMaxLines(courseDescriptionView);

        if (currentMaxLines == 3) {
            // Expand the description
            courseDescriptionView.setMaxLines(Integer.MAX_VALUE);
            descToggleButton.setText(getString(R.string.btn_less)); // Change button text to "Less"
        } else {
            // Collapse the description
            courseDescriptionView.setMaxLines(3);
            descToggleButton.setText(getString(R.string.btn_more)); // Change button text to "More"
        }
    }

    /**
     * Does nothing when courseData is null. Receiver and sender details are written onto
     * courseData itself, which is then sent as a one-item list. For example, "Ann" and "Lee"
     * become receiver name "Ann Lee". The task runs on AsyncTask.THREAD_POOL_EXECUTOR rather than
     * the default serial executor.
     */
    private void sendGiftCourse(String userId, String firstName, String lastName) {
        if (courseData != null) {
            GsonUserLogin savedUserData = UtilitySharedPreference.getInstance(this).getSavedUserData();
            String senderId = savedUserData.getMemberId();
            String senderFirstName = savedUserData.getFirstName();
            String senderLastName = savedUserData.getLastName();

            List<AppCommonData> giftsToSend = new ArrayList<>();
            courseData.setReceiverId(userId);
            courseData.setReceiverName(firstName + " " + lastName);
            courseData.setReceiverFirstName(firstName);
            courseData.setReceiverLastName(lastName);

            // Set Sender information
            courseData.setSenderId(senderId);
            courseData.setSenderFirstName(senderFirstName);
            courseData.setSenderLastName(senderLastName);

            giftsToSend.add(courseData);

            new AsyncVerifyGiftAudioLocalQuantity(this, giftsToSend)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The message resource is a format string that takes the first and last name, in that order,
     * and is rendered as HTML. The dialog cannot be cancelled by back or an outside tap, so the
     * user must pick OK or Cancel; OK goes to onGiftConfirmed.
     */
    private void confirmGiftSend(String firstName, String lastName, String userId) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setTitle(R.string.dlg_title_warning);

        String message = getResources().getString(R.string.dlg_msg_confirm_send_gift_course_to_user);
        dlgAlert.setMessage(Html.fromHtml(String.format(message, firstName, lastName)));
        dlgAlert.setCancelable(false).setPositiveButton(getResources().getString(R.string.btn_ok),
                (dialog, which) -> onGiftConfirmed(userId, firstName, lastName, dialog, which)
        );

        dlgAlert.setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> dialog.cancel());
        AlertDialog alert = dlgAlert.create();
        alert.show();
    }

    /**
     * Runs through post() from updateDescription, so getLineCount reflects laid-out text rather
     * than 0. The button shows when the text exceeds three lines, or whenever the view is already
     * limited to three or fewer lines. For example, a five-line description is cut to 3 lines with
     * "More". Each call replaces the click listener.
     */
    private void setupDescriptionToggle() {
        // Check if the description needs the toggle button
        if (courseDescriptionView.getLineCount() > 3 || TextViewCompat.getMaxLines(courseDescriptionView) <= 3) {
            // Show the toggle button and set the initial state to "More"
            descToggleButton.setVisibility(View.VISIBLE);
            courseDescriptionView.setMaxLines(3); // Limit to 3 lines
            descToggleButton.setText(getString(R.string.btn_more)); // Set button text to "More"
        } else {
            // Hide the button if the full text fits in 3 lines
            descToggleButton.setVisibility(View.GONE);
        }
        // Set click listener to toggle between "More" and "Less"
        descToggleButton.setOnClickListener(this::toggleDescription);
    }

    /**
     * Connectivity is checked when OK is pressed, not when the dialog was built. Offline, the
     * no-internet dialog replaces the send.
     */
    private void onGiftConfirmed(String userId, String firstName, String lastName, DialogInterface dialog, int which) {
        if (SMNetworkUtility.isNetworkAvailable(this)) {
            sendGiftCourse(userId, firstName, lastName);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Opens the system Settings screen; the dialog and id arguments are not used.
     */
    private void openSettings(final DialogInterface dialog, int id) {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Unregisters from EventBus before leaving for the step detail screen; onResume registers
     * again when the user returns.
     */
    public final void openStepDetail(StepData stepData) {
        CoursesFirebaseTacker.getInstance().trackStepOpened(CourseDetails.this, stepData);

        EventBus.getDefault().unregister(this);
        Intent detailIntent = new Intent().setClass(this, StepDetailActivity.class);
        detailIntent.putExtra("stepObj", stepData);
        startActivity(detailIntent);
    }

    /**
     * The refresh spinner stays on until onCourseLoaded receives the new steps. Here
     * getCourseSteps gets true, where the first load in setupViewModel passes false.
     */
    public final void refreshSteps() {
        setRefreshActionButtonState(true);
        courseViewModel.getCourseSteps(true);
    }

    /**
     * The date is hidden unless the course is purchased or free and has a completed date that is
     * non-null, non-empty and not "0". Otherwise it shows the btn_completed label, ": ", then the
     * string converted to a timestamp and formatted with the month.
     */
    public final void updateCompletedDate() {
        if (!AppUtil.isPurchasedOrFree(courseData) || courseData.getCompletedDate() == null
                || courseData.getCompletedDate().isEmpty() || courseData.getCompletedDate()
                .equalsIgnoreCase("0")) {
            completedDateView.setVisibility(View.GONE);
        } else {
            completedDateView.setVisibility(View.VISIBLE);
            completedDateView.setText(
                    getString(R.string.btn_completed) + ": "
                            + AppUtil.convertDateToStringWithMonth(
                            UtilitySorting.convertStringToTimestamp(courseData.getCompletedDate())));
        }
    }

    /**
     * Setting the text and then posting setupDescriptionToggle means the toggle check runs after
     * the new text is measured.
     */
    public final void updateDescription() {
        courseDescriptionView.setText(courseData.getDescription());
        // Ensure toggle is set after the layout is drawn
        courseDescriptionView.post(this::setupDescriptionToggle);
    }

    /**
     * Called after every load and Firebase update. setButtonText runs last so it can hide
     * creditsView again for send and acquired courses after the redeemable check
     * (getIsRedeemable() == 1) has shown it. The bar takes intValue(), which truncates: a value of
     * 42.5 sets the bar to 42 but the text to "42.5% ".
     */
    public final void updateCourseInfo() {
        titleView.setText(courseData.getTitle());
        courseSkuView.setText(courseData.getSku());
        creditsView.setText(getString(R.string.tv_credit) + ": " + courseData.getCreditsToredeem());
        if (courseData.getIsRedeemable() == 1) {
            creditsView.setVisibility(View.VISIBLE);
        } else {
            creditsView.setVisibility(View.GONE);
        }

        courseReleaseDateView.setText(AppUtil.convertDateToStringWithMonth(
                UtilitySorting.convertStringToTimestamp(courseData.getReleaseDate())));

        progressBar.setProgress(courseData.getPercentageCompleted().intValue());
        percentageView.setText(courseData.getPercentageCompleted().toString() + "% ");
        updateCompletedDate();
        updateDescription();
        loadThumbnail();
        setButtonText();
    }

    public final void loadThumbnail() {
        courseData.initImageParams();
        BindingUtilityKt.loadCourseImage(thumbnailView, courseData.getThumbnailURL());
    }

    /**
     * This method only ever sets the downloading flag; it never clears it.
     */
    public final void updateDownloadingFlag() {
        if (getStepManager().areAllRemainingStepsDownloading()) {
            courseData.setDownloading(true);
        }
    }

    /**
     * The button is visible only in display mode 1. Its text is Start when no last-played step is
     * stored for the course SKU, and Resume otherwise. Completed overrides both when the step
     * manager reports the course finished.
     */
    public final void updateResumeButton() {
        if (courseData.getDisplayMode() == 1) {
            resumeButton.setVisibility(View.VISIBLE);
        } else {
            resumeButton.setVisibility(View.GONE);
        }
        if (UtilitySharedPreference.getInstance(getmContext()).getLastPlayedStep(courseData.getSku()).isEmpty()) {
            resumeButton.setText(getString(R.string.btn_start));
        } else {
            resumeButton.setText(getString(R.string.btn_resume));
        }
        if (getStepManager().isCourseCompleted()) {
            resumeButton.setText(getString(R.string.btn_completed));
        }
    }

    /**
     * Yes deletes every step through deleteCourseFor; Cancel does nothing.
     */
    public final void confirmDeleteCourse() {
        UtilityToastAndDialog
                .showDialogMessage(CourseDetails.this,
                        getString(R.string.msg_delete_course_description),
                        getString(R.string.msg_delete_course_title), false,
                        getString(R.string.btn_yes),
                        getString(R.string.btn_cancel),
                        new DialogueActions() {

                            @Override
                            public void doAction() {
                                deleteCourseFor(CourseDetails.this);
                            }

                            @Override
                            public void doCancel() {

                            }
                        });
    }

    /**
     * Connect opens system settings. Cancel, back and an outside tap all just dismiss the dialog.
     */
    public final void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(R.string.dlg_msg_info_view_users_list_connect_to_internet);
        builder.setTitle(R.string.dlg_title_not_connected_to_internet);

        builder.setPositiveButton(R.string.btn_connect, (dialog, id) -> openSettings(dialog, id));
        builder.setNegativeButton(R.string.btn_cancel, (dialog, id) -> {
        });
        builder.setOnCancelListener(dialog -> {
        });
        builder.show();
    }

    /**
     * Sends the analytics open event to one of two trackers depending on whether the course is a
     * gift. It runs on every onCreate, separately from the once-per-instance Firebase event in
     * onCourseLoaded.
     */
    public final void trackCourseOpened() {
        if (courseType.isNotGift()) {
            CourseAnalyticsTracker.getInstance(this).trackCourseOpenedEvent(courseData);
        } else {
            GiftCourseTracker.trackCourseOpened(courseData);
        }
    }

    /**
     * After deletion, the course's saved flag is cleared and persisted only if the step manager no
     * longer reports all steps downloaded; otherwise the flag is left alone.
     */
    public final void markCourseUnsaved() {
        if (!getStepManager().allStepsDownloaded()) {
            getStepManager().getCourse().setSaved(false);
            DataUtility.setSavedFlagForCourse(courseData);
        }
    }

    public static void deleteCourseFor(CourseDetails courseDetails) {
        courseDetails.deleteAllSteps();
    }

    /**
     * The arguments are not read. Only while the type is UNPURCHASED_FOR_SELF does an event switch
     * the screen to purchased: the view model is told and the progress views are shown. Later
     * events change nothing.
     */
    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents changeEvent, String objectId) {
        if (courseType == CourseType.UNPURCHASED_FOR_SELF) {
            courseType = CourseType.PURCHASED_FOR_SELF;
            courseViewModel.setPurchased();
            progressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each step in the step manager's list is deleted as ObjectType.STEP, and then the course's
     * saved flag is reconsidered.
     */
    public final void deleteAllSteps() {
        for (StepData step : getStepManager().getStepList()) {
            UtilityDelete.deleteContent(this, step, ObjectType.STEP);
        }
        markCourseUnsaved();
    }

    /**
     * A course already marked downloading, including one marked so by updateDownloadingFlag just
     * above, opens the download queue. Otherwise every unsaved step is queued and the course
     * marked downloading. If all steps are already saved, nothing is queued and only the button is
     * redrawn. Iterating over a copy keeps the loop safe if the manager's list changes during
     * downloads.
     */
    public final void downloadAllSteps() {
        updateDownloadingFlag();
        List<StepData> stepList = new ArrayList<>(getStepManager().getStepList());

        if (!getStepManager().getCourse().isDownloading()) {
            for (StepData stepObj : stepList) {
                if (!stepObj.isSaved()) {
                    UtilityPlayer.downloadStep(stepObj, CourseDetails.this);
                    getStepManager().getCourse().setDownloading(true);
                }
            }
            setBtnDownloadState();
        } else if (getStepManager().getCourse().isDownloading()) {
            startActivity(
                    new Intent(CourseDetails.this, DownloadingQueueActivity.class));
        }
    }

    /**
     * Header widgets are looked up in header and the lists in rootView. The header is added to
     * stepsList as a non-selectable header row, which is why onItemClick subtracts the header
     * count. courseType must already be set.
     */
    public void initUIComponents(View rootView, ViewGroup header) {
        titleView = header.findViewById(R.id.ui_course_detail_fragment_title);
        courseSkuView = header.findViewById(R.id.ui_course_detail_fragment_sku);
        courseReleaseDateView =
                header.findViewById(R.id.ui_course_detail_fragment_release_date);
        if (courseType == CourseType.RECEIVED) {
            courseReleaseDateView.setVisibility(View.GONE);
        }

        courseDescriptionView = header.findViewById(R.id.ui_course_detail_fragment_desc);

        thumbnailView = header.findViewById(R.id.ui_course_detail_header_thumb);
        buyButton = header.findViewById(R.id.ui_course_detail_fragment_btn_buy);
        resumeButton = header.findViewById(R.id.ui_course_detail_fragment_btn_resume);
        noMoreTextList =
                rootView.findViewById(R.id.ui_course_detail_fragment_no_more_text_list);
        stepsList = rootView.findViewById(R.id.ui_course_detail_fragment_steps_list);
        descToggleButton = header.findViewById(R.id.ui_course_detail_fragment_desc_toggle_btn);
        creditsView = header.findViewById(R.id.ui_course_detail_fragment_credits_to_redeem);
        stepsList.addHeaderView(header, stepsList, false);
        swipeRefreshLayout = rootView.findViewById(R.id.pullToRefresh);
        downloadButton = header.findViewById(R.id.ui_course_detail_fragment_btn_download);
        deleteButton = header.findViewById(R.id.ui_course_detail_fragment_btn_delete);

        progressBar = header.findViewById(R.id.ui_course_detail_progress_bar);
        percentageView = header.findViewById(R.id.ui_course_detail_percentage);
        completedDateView = header.findViewById(R.id.ui_course_detail_fragment_completed_date);

        if (courseType.isAcquired()) {
            progressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For UNPURCHASED_GIFT and TO_SEND, the adapter gets a copy flagged unpurchased and not
     * publish-free, while courseData keeps its own flags for purchase and gift logic.
     */
    public final CourseData courseForAdapter(CourseData courseData) {
        if (courseType == CourseType.UNPURCHASED_GIFT || courseType == CourseType.TO_SEND) {
            courseData = new CourseData(courseData);
            courseData.setPurchased(false);
            courseData.setPublishFree(String.valueOf(false));
        }
        return courseData;
    }

    /**
     * Reads the "courseObj" and "giftType" extras and hands the same course to the gift/purchase
     * base class and to the step manager. It must run before any code reads courseType or the step
     * manager's course.
     */
    public final void loadCourseFromIntent() {
        Intent intent = getIntent();
        courseData = (CourseData) intent.getSerializableExtra("courseObj");
        courseType = (CourseType) intent.getSerializableExtra("giftType");
        setLtdCommonDataOfDetail(courseData);
        setmGiftAudioData(getLtdCommonDataOfDetail());
        getStepManager().setCourse(courseData);
        getStepManager().setCourseType(courseType);

        trackCourseOpened();
    }

    /**
     * The factory's create is called directly rather than through a ViewModelProvider, so each
     * onCreate builds a new view model. The spinner turned on here is turned off in
     * onCourseLoaded.
     */
    public final void setupViewModel() {
        courseViewModel = new CourseDetailsViewModel.ViewModelFactory(courseData, courseType)
                .create(CourseDetailsViewModel.class);
        courseViewModel.getCourseSteps(false);
        setRefreshActionButtonState(true);
        courseViewModel.getCourseWithSteps().observe(this, this::onCourseLoaded);
    }

    /**
     * Only request code 1 with RESULT_OK is handled. An "error" extra of true shows the
     * No_user_exists_in_your_LOS message. Otherwise the returned member goes through the same
     * self-gift check as courseHandler code 3 before the confirm dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                boolean error = data.getBooleanExtra("error", false);
                if (!error) {
                    String firstName = data.getStringExtra("firstName");
                    String lastName = data.getStringExtra("lastName");
                    String userId = data.getStringExtra("userId");

                    String memberId =
                            UtilitySharedPreference
                                    .getInstance(this)
                                    .getSavedUserData()
                                    .getMemberId();
                    if (memberId.equals(userId)) {
                        UtilityToastAndDialog.showDialogMessage(this,
                                getResources().getString(R.string.dlg_msg_cannot_send_gift_to_yourself));
                    } else {
                        confirmGiftSend(firstName, lastName, userId);
                    }
                } else {
                    UtilityToastAndDialog.showDialogMessage(this,
                            getString(R.string.No_user_exists_in_your_LOS));
                }
            }
        }//end req code == 1
    }

    /**
     * For other course types, the buy button opens the purchase dialog with true only for
     * UNPURCHASED_FOR_SELF, and false otherwise. Resume opens the step manager's last played step.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(buyButton)) {
            // Courses to send open the member picker, which reports back through courseHandler with
            // what 3.
            if (CourseType.TO_SEND.equals(courseType)) {
                //send button pressed
                new MemberSelectView(CourseDetails.this, courseHandler).show();

            } else if (CourseType.UNPURCHASED_FOR_SELF.equals(courseType)){
                showPurchaseDialog(true);
            } else {
                showPurchaseDialog(false);
            }
        } else if (v.equals(resumeButton)) {
            openStep(getStepManager().getLastPlayedStep(this));
        } else if (v.equals(downloadButton)) {
            downloadAllSteps();
        } else if (v.equals(deleteButton)) {
            confirmDeleteCourse();
        }
    }


    /**
     * Order matters: the intent is loaded before initUIComponents and setListeners read
     * courseType, and the view model is created last, once the views its observers update exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();

        View mainView = inflater.inflate(R.layout.ui_course_detail_fragment, null, false);
        // The header is inflated without a parent because initUIComponents attaches it to
        // stepsList as a list header.
        ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.ui_course_detail_header, null, false);

        setContentView(mainView);
        setmContext(this);
        loadCourseFromIntent();

        initUIComponents(mainView, headerView);
        setListeners();

        setupViewModel();
    }

    /**
     * Keeps the menu so the refresh item can show its busy state, and starts it busy because a
     * steps load may already be running.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_refresh_menu, menu);
        setOptionsMenu(menu);
        setRefreshActionButtonState(true);
        return true;
    }

    /**
     * The step listener registered in setListeners may call this off the main thread, hence
     * runOnUiThread. It is skipped until the first non-empty load has created the adapter.
     */
    @Override
    public void onDataSetChanged() {
        if (stepsAdapter != null) {
            runOnUiThread(this::refreshFromDb);
        }
    }

    /**
     * Undoes the STEP listener added in setListeners and the EventBus registration made in
     * onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonListeners.getInstance().removeListeners(this, ObjectType.STEP);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The position counts the header row. With one header, a tap at position 3 becomes adapter
     * index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = stepsList.getHeaderViewsCount();
        position = position - headerCount;
        StepData stepData = stepsAdapter.getItem(position);
        openStepDetail(stepData);
    }

    /**
     * Returns false even after handling the refresh item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            refreshSteps();
        } else {
            super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Hides the swipe indicator at once; refreshSteps shows progress on the menu's refresh item
     * instead.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        refreshSteps();
    }

    /**
     * The isRegistered check is needed because EventBus throws if an already registered subscriber
     * registers again, and this runs on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only RECEIVED and PURCHASED_FOR_SELF courses show download or delete. A saved or fully
     * downloaded course shows only delete; a course still downloading shows the download button
     * with the progress icon; otherwise it shows the plain download icon. Every other type hides
     * both buttons.
     */
    public void setBtnDownloadState() {

        updateDownloadingFlag();
        //noinspection ConstantConditions
        if (courseType == CourseType.RECEIVED ||
                courseType == CourseType.PURCHASED_FOR_SELF) {
            if (getStepManager().getCourse().isSaved() || getStepManager().allStepsDownloaded()) {
                downloadButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                if (getStepManager().getCourse().isDownloading()) {
                    downloadButton
                            .setBackgroundResource(R.drawable.ic_dl_progress);
                    downloadButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setBackgroundResource(R.drawable.ic_download);
                    downloadButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
        if (courseType.isAcquired()) {
            updateResumeButton();
        }
    }

    /**
     * The button shows the formatted price, or the send label for TO_SEND courses, which also hide
     * the credits. Acquired courses hide both the button and the credits.
     */
    @Override
    public void setButtonText() {
        String buttonText = AppUtil.formatPrice(courseData.getProductPrice());
        if (CourseType.TO_SEND.equals(courseType)) {
            buttonText = getString(R.string.btn_send);
            creditsView.setVisibility(View.GONE);
        }

        buyButton.setText(buttonText);
        buyButton.setVisibility(View.VISIBLE);
        if (courseType.isAcquired()) {
            buyButton.setVisibility(View.GONE);
            creditsView.setVisibility(View.GONE);
        }
    }

    /**
     * Step rows get a click listener only for courses not yet acquired, or for acquired ones in
     * display mode 0. The STEP listener registered here is removed in onDestroy.
     */
    @Override
    public void setListeners() {
        if (!courseType.isAcquired() || courseData.getDisplayMode() == 0) {
            stepsList.setOnItemClickListener(this);
        }
        noMoreTextList.setAdapter(new CommonListEmptyAdapter());
        buyButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        //Add listeners on step data
        CommonListeners.getInstance().addListeners(this, ObjectType.STEP);
    }
}
