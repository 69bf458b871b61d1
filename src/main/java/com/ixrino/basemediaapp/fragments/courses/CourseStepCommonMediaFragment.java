/*
 * Opens course steps and drives step-to-step navigation for the course screens. openStep records
 * the step and then chooses by content type. A quiz starts QuizActivity, and MP3 or an unsaved
 * video goes to the player. Any other saved step is decrypted first, after which
 * executeEncryptedFile shows it from currentStep, and any other unsaved step is downloaded. Player
 * events are turned into MessageEvent keys and handed to onMessageEvent, which tracks progress or
 * completion and, when the course runs in sequence, calls openStep again with the previous or next
 * step. Firebase progress is kept in courseAnalytics and merged into the shared step manager
 * before the subclass redraws through setAndShowData.
 */
package com.ixrino.basemediaapp.fragments.courses;

import android.content.Intent;
import android.os.Bundle;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.activities.courses.DocumentDisplayActivity;
import com.ixrino.basemediaapp.activities.courses.QuizActivity;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.MessageEvent;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.factory.StepFactory;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalyticsListener;
import com.ixrino.basemediaapp.model.shareddata.SharedStepData;
import com.ixrino.basemediaapp.player.PlayerEvent;
import com.ixrino.basemediaapp.services.StepProgressService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Course screens inside the tabs: opens steps (audio, video, PDF, quiz), downloads them, follows
 * the step sequence from player and step events, and merges the Firebase progress.
 */
public abstract class CourseStepCommonMediaFragment extends AppCommonDetailFragment {

    /**
     * Shared singleton holding the open course and its step list; subclasses and every navigation
     * decision here read from it.
     */
    protected SharedStepData mStepManager = SharedStepData.getInstance();
    /**
     * Step last accepted by openStep; executeEncryptedFile reads it, so it must be set before
     * decryption is started.
     */
    private StepData currentStep;
    /**
     * Last progress snapshot delivered by Firebase; null until the first listener callback, and
     * reused by getDataFromFirebase when no new fetch is asked for.
     */
    private CourseAnalytics courseAnalytics;
    /**
     * Guards against subscribing twice and tells onDestroyView whether there is a subscription to
     * cancel.
     */
    private boolean subscribed;

    public abstract void setAndShowData();

    public abstract void setBtnBuyState();

    /**
     * Default button refresh only delegates to the subclass's buy-button state.
     */
    public void setButtonStates() {
        setBtnBuyState();
    }

    /**
     * Sets the course-level downloading flag only when every remaining step is already
     * downloading; this method never clears it.
     */
    public void setCourseDownloadState() {
        if (mStepManager.areAllRemainingStepsDownloading()) {
            mStepManager.getCourse().setDownloading(true);
        }
    }

    public void downloadStep(StepData step) {
        UtilityPlayer.downloadStep(step, getActivity());
    }

    public void openDownloadingQueue() {
        startActivity(new Intent(getmContext(), DownloadingQueueActivity.class));
    }

    /**
     * Computed at call time from the step manager, so each opened screen enables Next and Previous
     * for the step's current position.
     */
    private Bundle navigationExtras() {
        Bundle extras = new Bundle();
        extras.putBoolean("NEXT_ENABLED", mStepManager.getNextButtonState(getmContext()));
        extras.putBoolean("PREVIOUS_ENABLED", mStepManager.getPreviousButtonState(getmContext()));
        return extras;
    }

    /**
     * Audio plays (streamed when not saved) with its progress reported; saved videos and PDFs are
     * decrypted first, an unsaved PDF is downloaded; a quiz needs the network.
     */
    public void openStep(StepData step) {
        // Null or locked steps are ignored silently, leaving currentStep and the last played step
        // unchanged.
        if (step == null || !step.isEnabled()) {
            return;
        }
        currentStep = step;
        // Saved per course SKU before the type dispatch, so a quiz blocked by no network or a step
        // sent to download still counts as last played.
        UtilitySharedPreference.getInstance(getmContext()).saveLastPlayedStep(mStepManager.getCourse().getSku(), step.getSku());
        String type = step.getContentItemTypeName();
        // Quiz is matched case-insensitively, while MP3 and Video below need the exact spelling.
        if ("Quiz".equalsIgnoreCase(type)) {
            if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
                Intent quiz = new Intent(getmContext(), QuizActivity.class).putExtras(navigationExtras())
                        .putExtra("QUIZ_STEP", step).putExtra("IS_WIZARD_ON", mStepManager.getCourse().getDisplayMode() == 1);
                startActivity(quiz);
                CoursesFirebaseTacker.getInstance().trackQuizOpened(getmContext(), step);
            } else {
                UtilityToastAndDialog.showDialogMessage(getmContext(), getString(R.string.error_msg_network_not_reachable));
            }
        } else if ("MP3".equals(type) || "Video".equals(type) && !step.isSaved()) {
            SMUtility.playAudioVideo(StepFactory.getStep(step), !step.isSaved(), getmContext(), navigationExtras());
            if ("MP3".equals(type)) {
                // Stops any running progress service before starting it again with this audio step
                // as AUDIO_DATA.
                AppUtil.stopPlayerProgressService();
                getmContext().startService(new Intent(getmContext(), StepProgressService.class).putExtra("AUDIO_DATA", step));
            }
            CoursesFirebaseTacker.getInstance().trackStepPlayed(getmContext(), step);
        } else if (step.isSaved()) {
            // Any saved step other than MP3 or quiz (for example a saved Video or PDF) becomes the
            // detail item and is marked not decrypted, so decryption runs afresh.
            setLtdCommonDataOfDetail(step);
            setIsDecrypted(false);
            decrypteFile();
        } else {
            // An unsaved step that cannot be streamed, such as a PDF, is only downloaded here; the
            // user has to open it again once it is saved.
            downloadStep(step);
        }
    }

    @Override
    public void executeEncryptedFile() {
        // Works on currentStep set by openStep: a PDF opens in the document viewer with the
        // navigation extras, and anything else is played locally without streaming.
        if ("PDF".equalsIgnoreCase(currentStep.getContentItemTypeName())) {
            startActivity(new Intent(getmContext(), DocumentDisplayActivity.class).putExtras(navigationExtras())
                    .putExtra("filePath", currentStep.getHiddenFilePath()).putExtra("title", currentStep.getTitle()));
            CoursesFirebaseTacker.getInstance().trackDocumentViewed(getmContext(), currentStep);
        } else {
            SMUtility.playAudioVideo(StepFactory.getStep(currentStep), false, getmContext(), navigationExtras());
            CoursesFirebaseTacker.getInstance().trackStepPlayed(getmContext(), currentStep);
        }
    }

    /**
     * The listener captures showData; errors are ignored, so courseAnalytics keeps its previous
     * value.
     */
    private CourseAnalyticsListener analyticsListener(boolean showData) {
        return new CourseAnalyticsListener() {
            @Override
            public void onCourseRetrieved(CourseAnalytics analytics) {
                // Stored before it is applied, so a later getDataFromFirebase with fetch false can
                // merge it again without a network read.
                courseAnalytics = analytics;
                applyAnalytics(showData);
            }

            @Override
            public void onError(String error) {
            }
        };
    }

    private void applyAnalytics(boolean showData) {
        // The merge needs both the snapshot and a loaded step list; without the list nothing
        // happens, but the snapshot stays stored for the next call.
        if (courseAnalytics != null && mStepManager.getStepList() != null) {
            mStepManager.updateCourseDataAccordingToFirebaseAnalytics(getmContext(), courseAnalytics);
            // Skipped once the view is gone; otherwise posted to the UI thread because
            // setAndShowData writes to views.
            if (showData && getView() != null) {
                getActivity().runOnUiThread(this::setAndShowData);
            }
        }
    }

    /**
     * Merges the course progress into the steps, read again from Firebase when fetch is set (or
     * not read yet), else the progress read last.
     */
    public void getDataFromFirebase(boolean showData, boolean fetch) {
        // Example: the first call with fetch false still reads from Firebase because
        // courseAnalytics is null; later calls with fetch false only re-merge the stored snapshot.
        if (fetch || courseAnalytics == null) {
            CoursesFirebaseTacker.getInstance().getCourseAnalytics(getmContext(), mStepManager.getCourse().getSku(), analyticsListener(showData));
        } else {
            applyAnalytics(showData);
        }
    }

    public void subscribeFirebase() {
        if (!subscribed) {
            subscribed = true;
            // The subscription listener always redraws, so each pushed progress update refreshes
            // the screen.
            CoursesFirebaseTacker.getInstance().subscribeToCourseAnalytics(getmContext(), mStepManager.getCourse().getSku(), analyticsListener(true));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus register throws if the subscriber is already registered, hence the check on
        // each onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is reset after unsubscribing so that subscribeFirebase works again when the
        // view is recreated.
        if (subscribed) {
            CoursesFirebaseTacker.getInstance().unSubscribeToCourseAnalytics(getmContext(), mStepManager.getCourse().getSku());
        }
        subscribed = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Keys: 0 previous step, 1 step completed, 2 next step, 3 progress. With sequence on, the
     * chosen step opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Read once before dispatch; completion and progress tracking are reported against this
        // step.
        StepData last = mStepManager.getLastPlayedStep(getmContext());
        StepData next = null;
        if (event.getMessageKey() == 0) {
            next = mStepManager.getPreviousStep(getmContext());
        } else if (event.getMessageKey() == 1) {
            // The next step is enabled before it is fetched, so the step opened below passes
            // openStep's enabled check.
            CoursesFirebaseTacker.getInstance().trackStepCompleted(getmContext(), last);
            mStepManager.enableStep(getmContext(), mStepManager.getNextStep(getmContext()));
            next = mStepManager.getNextStep(getmContext());
        } else if (event.getMessageKey() == 2) {
            next = mStepManager.getNextStep(getmContext());
        } else if (event.getMessageKey() == 3) {
            // Progress is only tracked; next stays null, so no step opens.
            CoursesFirebaseTacker.getInstance().trackStepProgress(getmContext(), last, event.getDataBundle());
        }
        // With sequence off, navigation events only track and unlock, and the user opens steps by
        // hand.
        if (next != null && mStepManager.getCourse().getIsSequenceOn()) {
            openStep(next);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        PlayerEvent.PlayerEventType type = event.getPlayerEventType();
        // PREVIOUS maps to 0, COMPLETE to 1, NEXT to 2, and every other type to 3 (progress).
        MessageEvent message = new MessageEvent(type == PlayerEvent.PlayerEventType.PREVIOUS ? 0
                : type == PlayerEvent.PlayerEventType.COMPLETE ? 1 : type == PlayerEvent.PlayerEventType.NEXT ? 2 : 3);
        message.setDataBundle(event.getEventDataBundle());
        // PAUSE is dropped, and so is PROGRESS from the audio player. Example: PROGRESS from a
        // video becomes key 3 and reaches trackStepProgress.
        if (type != PlayerEvent.PlayerEventType.PAUSE
                && !(type == PlayerEvent.PlayerEventType.PROGRESS && event.getPlayerType() == PlayerEvent.PlayerType.AUDIO)) {
            onMessageEvent(message);
        }
    }
}
