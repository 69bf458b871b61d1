/*
 * Runs the purchase and redeem flow for the item shown by the parent detail screen, and opens and
 * tracks the steps of a course. showPurchaseDialog offers purchase or credit redemption; each path
 * either requests a quantity of one or opens a quantity dialog, then starts a background task that
 * reports back through the view model's call tracker, and handlePurchaseCallback records the
 * acquired gift. On the course side, openStep picks an action by content type, player events are
 * turned into numbered MessageEvents, and onMessageEvent logs analytics and may move to the
 * previous or next step. State shared across these paths is availableCredits, currentStep, the
 * quantity field and the singleton step data.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.DocumentDisplayActivity;
import com.ixrino.basemediaapp.activities.courses.QuizActivity;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.analytics.GiftCourseTracker;
import com.ixrino.basemediaapp.analytics.StepAnalyticsTracker;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.MessageEvent;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseConfirm;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseRequest;
import com.ixrino.basemediaapp.common.asynctasks.AsyncDecryptFile;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.factory.StepFactory;
import com.ixrino.basemediaapp.model.courses.CourseProspectGiftData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.gifts.prospects.GiftProspectAudioData;
import com.ixrino.basemediaapp.model.recommendations.Callback;
import com.ixrino.basemediaapp.model.response.AcquiredGift;
import com.ixrino.basemediaapp.model.shareddata.SharedStepData;
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity;
import com.ixrino.basemediaapp.player.AppPlayerUtility;
import com.ixrino.basemediaapp.player.PlayerEvent;
import com.ixrino.basemediaapp.player.VideoPlayActivity;
import com.ixrino.basemediaapp.services.StepProgressService;
import com.ixrino.basemediaapp.viewmodels.CommonPurchaseActivityViewModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonPurchaseActivity extends GiftSendDetailActivity {

    /**
     * Stays -1 until the credits worker's callback assigns it; onRedeemClicked treats any negative
     * value as not yet loaded and reloads instead of redeeming.
     */
    private int availableCredits=-1;
    /**
     * Singleton holding the current course, its step list and next/previous state; getStepManager
     * exposes the same object.
     */
    private SharedStepData sharedStepData=SharedStepData.getInstance();
    /**
     * Set by openStep for Video, PDF and Quiz steps before they open, and read later by
     * executeEncryptedFile, openQuizActivity and the tracking methods; MP3 steps do not set it.
     */
    private StepData currentStep;
    private CommonPurchaseActivityViewModel viewModel;
    /**
     * Rebuilt by each showQuantityDialog call and read back by processQuantityInput when the user
     * confirms.
     */
    private EditText quantityInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling create on the factory builds a new instance on every onCreate instead of taking
        // one from the activity's ViewModelStore.
        viewModel = new ViewModelProvider.NewInstanceFactory().create(CommonPurchaseActivityViewModel.class);
        // The same call tracker is handed to every purchase and redeem task, so their results come
        // back here while the activity is at least started.
        viewModel.getCallTracker().observe(this, this::handlePurchaseCallback);
    }

    private void handlePurchaseCallback(Callback callback) {
        // Only successes are handled; the timestamp is in seconds, e.g. 12345678 ms becomes 12345.
        if (callback.isSuccess()){
            viewModel.saveAcquiredDate(new AcquiredGift(getLtdCommonDataOfDetail().getSku(),
                    System.currentTimeMillis() / 1000L,getLtdCommonDataOfDetail().getContentCategoryTypeName()));
        }
    }

    /**
     * Empty body, so activity results delivered to this screen are not handled and the parent's
     * version is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDataSetChanged() {

    }

    /**
     * Shows the purchase/redeem dialog.
     * @param isPurchasingItem true to proceed with a quantity of one, false to ask for the quantity
     */
    public void showPurchaseDialog(boolean isPurchasingItem){
        // Offline, no dialog is built and only the network error message is shown.
        if (SMNetworkUtility.isNetworkAvailable(this)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ui_dialog_purchase_token);
            TextView title = dialog.findViewById(R.id.ui_dialog_purchase_token_title);
            Button buttonCredit=dialog.findViewById(R.id.ui_dialog_purchase_token_credit_btn);
            Button buttonPurchase = dialog.findViewById(R.id.ui_dialog_purchase_token_purchase_btn);
            Button buttonCancel = dialog.findViewById(R.id.ui_dialog_purchase_token_btn);
            LinearLayout llRoot = dialog.findViewById(R.id.ui_dialog_purchase_token_message_block_purchase);
            ProgressBar progressBar = dialog.findViewById(R.id.ui_dialog_purchase_token_progressBar_purchase);
            TextView progressTextView = dialog.findViewById(R.id.ui_dialog_purchase_token_credit_progress);

            buttonCredit.setText(getString(R.string.btn_credit));
            // A redeemable value of 0 hides both the credit button and the credits block, leaving
            // purchase as the only choice; otherwise credit loading starts right away so the count
            // is ready when the user taps.
            if (getLtdCommonDataOfDetail().getIsRedeemable()==0){
                buttonCredit.setVisibility(View.GONE);
                llRoot.setVisibility(View.GONE);
            }else {
                llRoot.setVisibility(View.VISIBLE);
                refreshCredits(llRoot, progressBar, progressTextView, buttonCredit);
            }
            title.setText(getString(R.string.dlg_title_purchase_media));
            buttonPurchase.setOnClickListener(v -> onPurchaseClicked(isPurchasingItem, dialog, v));
            buttonCredit.setOnClickListener(v -> onRedeemClicked(llRoot, progressBar, progressTextView, buttonCredit, isPurchasingItem, dialog, v));
            buttonCancel.setOnClickListener(v -> {
                dialog.dismiss();
                // dismiss and cancel are both called, here and in the other button handlers.
                dialog.cancel();

            });
            dialog.show();
            Window window = dialog.getWindow();
            // Width is set after show(), widening the dialog to the full screen width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            UtilityToastAndDialog.showDialogMessage(this, getString(R.string.error_msg_network_not_reachable));
        }
    }

    private void onRedeemClicked(LinearLayout llRoot, ProgressBar progressBar,
                                 TextView progressTextView, Button buttonCredit,
                                 boolean isPurchasingItem, Dialog dialog, View v) {
        // While credits are unknown, a tap only retries loading and the dialog stays open; once a
        // value is known the redeem goes ahead and the dialog closes. The credit count is not
        // compared with the quantity here.
        if (availableCredits<0){
            refreshCredits(llRoot, progressBar, progressTextView, buttonCredit);
        }else {
            if (isPurchasingItem){
                requestRedeem(1);
            }
            else {
                showQuantityDialog(true);
            }
            dialog.dismiss();
            dialog.cancel();
        }
    }

    private void onPurchaseClicked(boolean isPurchasingItem, Dialog dialog, View v) {
        // A single item is bought at once with quantity 1; otherwise the quantity dialog opens in
        // purchase mode.
        if (isPurchasingItem){
            requestPurchase(1);
        }
        else {
            showQuantityDialog(false);
        }
        dialog.dismiss();
        dialog.cancel();
    }

    @SuppressLint("NewApi")
    private void refreshCredits(LinearLayout llRoot, ProgressBar progressBar, TextView progressTextView, Button buttonCredit) {
        // Loading views are shown first; the worker's callback later replaces them through
        // AppUtil.
        showCreditsLoading(llRoot, progressBar, progressTextView);
        loadAvailableCredits(llRoot, progressBar, progressTextView, buttonCredit);
    }

    private void showQuantityDialog(boolean redeem) {
        // Resets the flag the dismiss listener reads, so this dialog keeps reappearing until a
        // valid quantity or Cancel sets it back to true.
        setDialogCancelled(Boolean.FALSE);
        quantityInput = new EditText(this);
        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        setAlertDialog(buildQuantityDialog(this,redeem));
        // AlertDialog buttons close the dialog after their handler runs, so this listener is what
        // reopens it after rejected input.
        getAlertDialog().setOnDismissListener(this::onQuantityDialogDismissed);
        getAlertDialog().show();
    }

    // Re-shows the quantity dialog until the user confirms a valid quantity or cancels
    private void onQuantityDialogDismissed(DialogInterface dialog) {
        if (!getDialogCancelled()) {
            getAlertDialog().show();
        }
    }

    private void loadAvailableCredits(LinearLayout llRoot, ProgressBar progressBar, TextView progressTextView, Button buttonCredit) {
        BGWorkerDefiner bgWorker = new BGWorkerDefiner() {
            @Override
            public void callback(Object result) {
                // Runs after the background call; AppUtil turns the raw result into the count and
                // also gets the dialog views to update.
                availableCredits =AppUtil.getAvailableCredits(result,llRoot, progressBar, progressTextView, buttonCredit);
            }

            @Override
            public Object performInBackground() {
                // Runs on a worker thread, so the network lookup stays off the main thread.
                return AppUtil.getCredits();
            }

            @Override
            public void finalResult() {
            }
        };

        BGWorkerExecutor bgWorkerExecutor = new BGWorkerExecutor(bgWorker, CommonPurchaseActivity.this, getString(R.string.at_msg_retrieving_credits), false);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        bgWorkerExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void executePurchaseRequest(AsyncCommonPurchaseRequest asyncCommonPurchaseRequest) {
        asyncCommonPurchaseRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean hasNextStep() {
        // Both navigation checks require course display mode 1, the same test openQuizActivity
        // sends as IS_WIZARD_ON, and use currentStep's index in the step list, which is -1 when it
        // is absent.
        return getStepManager().getStepList().indexOf(getStepToOpen()) < getStepManager().getStepList().size() && sharedStepData.getCourse()
                .getDisplayMode() == 1;
    }

    private boolean hasPreviousStep() {
        // True only when currentStep is past the first position; an absent step (-1) or the first
        // step (0) gives false.
        return getStepManager().getStepList().indexOf(getStepToOpen()) > 0  && sharedStepData.getCourse()
                .getDisplayMode() == 1;
    }

    protected void showCreditsLoading(LinearLayout llRoot, ProgressBar progressBar, TextView progressTextView) {
        // Each view is null-checked before use; the credit button is left as it is.
        if (llRoot != null) {
            llRoot.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (progressTextView != null) {
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText(R.string.at_msg_retrieving_credits);
            }
        }
    }

    private void openQuizActivity() {
        Bundle extras = new Bundle();
        // The quiz screen gets the step plus wizard and next/previous states computed from the
        // shared step data at launch time.
        extras.putSerializable("QUIZ_STEP", currentStep);
        extras.putBoolean("IS_WIZARD_ON", sharedStepData.getCourse()
                .getDisplayMode()==1);
        extras.putBoolean("NEXT_ENABLED", sharedStepData.getNextButtonState(this));
        extras.putBoolean("PREVIOUS_ENABLED", sharedStepData.getPreviousButtonState(this));
        Intent quizIntent = new Intent(this, QuizActivity.class);
        quizIntent.putExtras(extras);
        startActivity(quizIntent);
    }

    private void playAudioStep(StepData step) {
        // Titles are compared exactly; if this step's title is already playing, the running player
        // is brought forward instead of being restarted.
        if (!isCurrentlyAudioPlaying(step.getTitle())) {
            Bundle extras = new Bundle();
            AppCommonData appCommonData = StepFactory.getStep(step);
            UtilitySharedPreference.getInstance(this).saveLastPlayedStep(sharedStepData.getCourse().getSku(), appCommonData.getSku());
            extras.putBoolean("NEXT_ENABLED", sharedStepData.getNextButtonState(this));
            extras.putBoolean("PREVIOUS_ENABLED", sharedStepData.getPreviousButtonState(this));
            SMUtility.playAudioVideo(appCommonData, false, CommonPurchaseActivity.this, extras);
            appCommonData.updateRecentlyPlayedContentInfo(CommonPurchaseActivity.this, "audio");
            // Any running progress service is stopped before a new one starts for this step.
            AppUtil.stopPlayerProgressService();
            startStepProgressService(sharedStepData.getLastPlayedStep(CommonPurchaseActivity.this));
            trackStepPlayedEvents(step);
        } else {
            openAudioPlayer();
        }
    }

    private void startStepProgressService(StepData step) {
        Intent serviceProgressIntent = new Intent(CommonPurchaseActivity.this, StepProgressService.class);
        // The service receives the step under the AUDIO_DATA key.
        serviceProgressIntent.putExtra("AUDIO_DATA", step);
        startService(serviceProgressIntent);
    }

    @SuppressLint("NewApi")
    private void requestPurchase(int quantity) {
        AnalyticsTracker.getInstance().trackPurchaseRequestedEvent(CommonPurchaseActivity.this, getLtdCommonDataOfDetail());
        AsyncCommonPurchaseRequest asyncCommonPurchaseRequest;

        // Each of the three listed types is passed as a new object built by that type's own
        // constructor from the detail data; any other type is passed unchanged.
        if (getLtdCommonDataOfDetail() instanceof GiftAudioData) {
            asyncCommonPurchaseRequest = new AsyncCommonPurchaseRequest(new GiftAudioData((GiftAudioData) getLtdCommonDataOfDetail()), this, viewModel.getCallTracker(),quantity);
        } else if (getLtdCommonDataOfDetail() instanceof GiftProspectAudioData) {
            asyncCommonPurchaseRequest = new AsyncCommonPurchaseRequest(new GiftProspectAudioData((GiftProspectAudioData) getLtdCommonDataOfDetail()), this, viewModel.getCallTracker(),quantity);
        } else if (getLtdCommonDataOfDetail() instanceof CourseProspectGiftData) {
            asyncCommonPurchaseRequest = new AsyncCommonPurchaseRequest(new CourseProspectGiftData((CourseProspectGiftData) getLtdCommonDataOfDetail()), this, viewModel.getCallTracker(),quantity);
        }  else {
            asyncCommonPurchaseRequest = new AsyncCommonPurchaseRequest(getLtdCommonDataOfDetail(), this, viewModel.getCallTracker(),quantity);
        }
        executePurchaseRequest(asyncCommonPurchaseRequest);
    }

    @SuppressLint("NewApi")
    private void requestRedeem(int quantity) {
        AnalyticsTracker.getInstance().trackRedeemRequestedEvent(this, getLtdCommonDataOfDetail());
        AsyncCommonPurchaseConfirm redeemRequest;

        // Redemption goes through the confirm task with true and null as fixed arguments;
        // CourseProspectGiftData has no branch of its own and reaches the final else unchanged.
        if (getLtdCommonDataOfDetail() instanceof GiftAudioData) {
            redeemRequest = new AsyncCommonPurchaseConfirm(true, new GiftAudioData((GiftAudioData) getLtdCommonDataOfDetail()), this, viewModel.getCallTracker(),null,quantity);
        } else if (getLtdCommonDataOfDetail() instanceof GiftProspectAudioData) {
            redeemRequest = new AsyncCommonPurchaseConfirm(true, new GiftProspectAudioData((GiftProspectAudioData) getLtdCommonDataOfDetail()), this, viewModel.getCallTracker(),null,quantity);
        } else {
            redeemRequest = new AsyncCommonPurchaseConfirm(true, getLtdCommonDataOfDetail(), this, viewModel.getCallTracker(),null,quantity);
        }
        redeemRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void stopAllPlayers() {
        // The player activities are reached through static instances; null means that player is
        // not running.
        if (AppAudioPlayerActivity.getInstance() != null) {
            AppAudioPlayerActivity.getInstance().stopAudioPlayer();
        }
        if (VideoPlayActivity.getInstance() != null) {
            VideoPlayActivity.getInstance().finish();
        }
        // Posts a plain Integer, not a MessageEvent, so it goes to Integer subscribers and not to
        // this class's handlers.
        EventBus.getDefault().post(0);
    }

    private AlertDialog buildQuantityDialog(Context context,boolean redeem) {
        // Wraps the shared quantity field; Proceed validates and sends the request, Cancel only
        // sets the flag that stops the dialog from reopening.
        return new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.dlg_title_purchase_product))
                .setMessage(context.getString(R.string.msg_please_enter_product_quantity))
                .setView(quantityInput)
                .setPositiveButton(context.getResources().getString(R.string.dlg_button_proceed),((dialog, which) -> onQuantityConfirmed(redeem, dialog, which)))
                .setNegativeButton(context.getResources().getString(R.string.btn_cancel), (((dialog, which) -> onQuantityCancelled(dialog, which))))
                .create();
    }

    private void onQuantityConfirmed(boolean redeem, DialogInterface dialog, int which) {
        processQuantityInput(redeem);
    }

    private void onQuantityCancelled(DialogInterface dialog, int which) {
        // Setting the flag here stops onQuantityDialogDismissed from reopening the dialog.
        setDialogCancelled(Boolean.TRUE);
    }

    private void processQuantityInput(boolean redeem) {
        // An empty field shows a toast and leaves the flag false, so the dialog comes back; "0"
        // gives the whole-number toast; "3" sends a request for 3. The number-only input type has
        // no sign, and a value beyond int range makes parseInt throw, which nothing here catches.
        if (quantityInput!=null){
            if (quantityInput.getText()!=null){
                if (!quantityInput.getText().toString().equals("")){
                    int quantity = Integer.parseInt(quantityInput.getText().toString());
                    if (quantity > 0) {
                        // The flag is set before the request so that the dismiss which follows
                        // closes the dialog for good.
                        setDialogCancelled(Boolean.TRUE);
                        if (redeem){
                            requestRedeem(quantity);
                        }else {
                            requestPurchase(quantity);
                        }
                    }else {
                        Toast.makeText(this, getString(R.string.msg_purchage_enter_whole_number), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.dlg_msg_purchase_specify_quantity), Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(this, getString(R.string.dlg_msg_purchase_specify_quantity), Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(this, getString(R.string.dlg_msg_purchase_specify_quantity), Toast.LENGTH_LONG).show();
        }
    }

    private void trackStepPlayedEvents(StepData stepData) {
        // Own-course steps go to StepAnalyticsTracker and gifted ones to GiftCourseTracker; saved
        // steps log a played event and others a stream event, then a Firebase event and the
        // start-or-resume check follow.
        if (sharedStepData.isCourseSelf()) {
            if (stepData.isSaved()) {
                StepAnalyticsTracker.getInstance(this)
                        .trackCourseStepPlayedEvent(stepData);
            } else {
                StepAnalyticsTracker.getInstance(this)
                        .trackCourseStepstreamEvent(stepData);
            }
        } else {
            if (stepData.isSaved()) {
                GiftCourseTracker.trackCourseStepPlayed(stepData);
            } else {
                GiftCourseTracker.trackCourseStepLivestream(stepData);
            }
        }
        CoursesFirebaseTacker.getInstance().trackStepPlayed(this, stepData);
        trackStepStartedOrResumeEvent(stepData);
    }

    private void trackCurrentStepStarted() {
        // Opening a document counts as started, viewed and completed all at once, for own and
        // gifted courses alike.
        if (sharedStepData.isCourseSelf()) {
            StepAnalyticsTracker.getInstance(this)
                    .trackCourseStepStartedEvent(currentStep);
            StepAnalyticsTracker.getInstance(this)
                    .trackCourseStepDocumentViewedEvent(currentStep);
            // also track course step completed
            StepAnalyticsTracker.getInstance(this)
                    .trackCourseStepCompletedEvent(currentStep);
        } else {
            GiftCourseTracker.trackCourseStepStarted(currentStep);
            GiftCourseTracker.trackCourseStepDocumentViewed(currentStep);
            // also track course step completed
            GiftCourseTracker.trackCourseStepCompleted(currentStep);
        }
        CoursesFirebaseTacker.getInstance().trackStepPlayed(this,
                currentStep);
        CoursesFirebaseTacker.getInstance().trackDocumentViewed(this,
                currentStep);
    }

    /**
     * Same routing as trackStepPlayedEvents, but applied to currentStep.
     */
    private void trackCurrentStepPlayed() {
        if (sharedStepData.isCourseSelf()) {
            if (currentStep.isSaved()) {
                StepAnalyticsTracker.getInstance(this)
                        .trackCourseStepPlayedEvent(currentStep);
            } else {
                StepAnalyticsTracker.getInstance(this)
                        .trackCourseStepstreamEvent(currentStep);
            }
        } else {
            if (currentStep.isSaved()) {
                GiftCourseTracker.trackCourseStepPlayed(currentStep);
            } else {
                GiftCourseTracker.trackCourseStepLivestream(currentStep);
            }
        }
        CoursesFirebaseTacker.getInstance().trackStepPlayed(this,
                currentStep);
        trackStepStartedOrResumeEvent(currentStep);
    }

    public boolean isCurrentlyAudioPlaying(String stepTitle) {
        // Compares the stored title of the currently playing audio with the step title by exact
        // string match.
        String currentAudioTitle = UtilitySharedPreference.getInstance(this).getCurrentlyPlayingAudio();
        return currentAudioTitle.equals(stepTitle);
    }

    public SharedStepData getStepManager() {
        return sharedStepData;
    }

    public StepData getStepToOpen() {
        return currentStep;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    // Message keys: 0 previous step, 1 step completed, 2 next step, 3 progress, 4 pause, 5 course completed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        if (messageEvent!=null) {
            StepData nextStep=null;

            // Read before the key is checked; keys 1, 3 and 4 log events against this step.
            StepData stepData=sharedStepData.getLastPlayedStep(this);

            if (messageEvent.getMessageKey()==0) {
                nextStep = sharedStepData.getPreviousStep(this);
            } else if (messageEvent.getMessageKey()== 1){
               CoursesFirebaseTacker.getInstance().trackStepCompleted(this, stepData);
               if (sharedStepData.isCourseSelf()){
                   AnalyticsTracker.getInstance().trackCourseStepCompletedEvent(this, stepData);
               }else {
                   GiftCourseTracker.trackCourseStepCompleted(stepData);
               }
                // The next step is enabled first and then fetched again, so openStep's isEnabled
                // check lets it through.
                sharedStepData.enableStep(this,sharedStepData.getNextStep(this));
                nextStep=sharedStepData.getNextStep(this);
            } else  if (messageEvent.getMessageKey()==2) {
                nextStep = sharedStepData.getNextStep(this);
            }else  if (messageEvent.getMessageKey()==3) {
                CoursesFirebaseTacker.getInstance().trackStepProgress(this,stepData,messageEvent.getDataBundle());
            }else  if (messageEvent.getMessageKey()==4) {
                if (sharedStepData.isCourseSelf()){
                    AnalyticsTracker.getInstance().trackCourseStepPausedEvent(this,stepData);
                }else {
                    GiftCourseTracker.trackCourseStepPaused(stepData);
                }
            }else  if (messageEvent.getMessageKey()==5) {
                if (sharedStepData.isCourseSelf()){
                    AnalyticsTracker.getInstance().trackCourseCompletedEvent(this, sharedStepData.getCourse());
                }else {
                    GiftCourseTracker.trackCourseCompleted(sharedStepData.getCourse());
                }
            }


            // Only keys 0, 1 and 2 can set nextStep; navigation also needs sequencing turned on,
            // and players are stopped before the new step opens.
            if (nextStep != null && sharedStepData.getCourse().getIsSequenceOn()) {
                stopAllPlayers();
                openStep(nextStep);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent playerEvent) {

        MessageEvent messageEvent=null;

        // Checks run in order: PAUSE→4, NEXT→2, PREVIOUS→0, PROGRESS from non-audio players→3,
        // COMPLETE→1. Audio progress and any other event leave messageEvent null.
        if (playerEvent !=null){
           if (playerEvent.getPlayerEventType() == PlayerEvent.PlayerEventType.PAUSE){
               messageEvent= new MessageEvent();
               messageEvent.setMessageKey(4);
           }
           else if (playerEvent.getPlayerEventType() == PlayerEvent.PlayerEventType.NEXT){
               messageEvent= new MessageEvent();
               messageEvent.setMessageKey(2);
           }
           else if (playerEvent.getPlayerEventType() == PlayerEvent.PlayerEventType.PREVIOUS){
               messageEvent= new MessageEvent();
               messageEvent.setMessageKey(0);
           }
           else if (playerEvent.getPlayerType() != PlayerEvent.PlayerType.AUDIO
                   && playerEvent.getPlayerEventType() == PlayerEvent.PlayerEventType.PROGRESS) {
               messageEvent= new MessageEvent();
               messageEvent.setMessageKey(3);
               messageEvent.setDataBundle(playerEvent.getEventDataBundle());
           } else if (playerEvent.getPlayerEventType() == PlayerEvent.PlayerEventType.COMPLETE){
               messageEvent= new MessageEvent();
               messageEvent.setMessageKey(1);
           }

        }

        // Called directly rather than posted, and also called with null, which onMessageEvent
        // ignores.
        onMessageEvent(messageEvent);

    }

    @Override
    public void executeEncryptedFile() {
        // Matches the exact strings "PDF" and "Video", unlike openStep's case-insensitive PDF
        // test; any other type does nothing.
        String stepType=currentStep.getContentItemTypeName();
        if (stepType.equals("PDF")) {
            Intent intent = new Intent(CommonPurchaseActivity.this, DocumentDisplayActivity.class);
            intent.putExtra("filePath",
                    getStepToOpen().getHiddenFilePath());
            intent.putExtra("title",
                    getStepToOpen().getTitle());
            intent.putExtra("NEXT_ENABLED", hasNextStep());
            intent.putExtra("PREVIOUS_ENABLED", hasPreviousStep());
            startActivity(intent);
            trackCurrentStepStarted();
        } else if (stepType.equals("Video")) {
            UtilitySharedPreference.getInstance(CommonPurchaseActivity.this).saveLastPlayedStep(sharedStepData.getCourse().getSku(), currentStep.getSku());
            Bundle extras = new Bundle();
            extras.putBoolean("NEXT_ENABLED", sharedStepData.getNextButtonState(this));
            extras.putBoolean("PREVIOUS_ENABLED", sharedStepData.getPreviousButtonState(this));
            // The second argument is true when the step is not saved on the device.
            SMUtility.playAudioVideo(StepFactory.getStep(currentStep), !currentStep.isSaved(), CommonPurchaseActivity.this, extras);
            trackCurrentStepPlayed();
        }
    }

    public void openStep(StepData step) {
        // Disabled steps are ignored completely, including the last-played save at the end.
        if(step.isEnabled()) {
            final String stepType = step.getContentItemTypeName();
            if (stepType.equals("MP3")) {
                playAudioStep(step);
            } else if (stepType.equals("Video")) {
                // The hidden directory is created first (the result of mkdirs is not checked), and
                // currentStep is set before the decrypt task starts reading from the local path
                // into the hidden path.
                File decryptFile= new File(step.getHiddenPath(),"");
                decryptFile.mkdirs();
                currentStep=step;
                AsyncDecryptFile decryptVideo = new AsyncDecryptFile(null,CommonPurchaseActivity.this,step.getLocalFilePath(), step.getHiddenFilePath());
                decryptVideo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (step.getContentItemTypeName().equalsIgnoreCase("PDF")) {
                UtilityPlayer.openOrDownloadCourseDocument(step, CommonPurchaseActivity.this);
                currentStep = step;
            } else if (step.getContentItemTypeName().equalsIgnoreCase("Quiz")) {
                // A quiz needs the network; offline only an error message is shown, but the
                // last-played save below still runs.
                if (SMNetworkUtility.isNetworkAvailable(CommonPurchaseActivity.this)) {
                    currentStep = step;
                    openQuizActivity();
                    trackStepStartedOrResumeEvent(step);
                    if (sharedStepData.isCourseSelf()) {
                        AnalyticsTracker.getInstance().trackQuizOpenedEvent(this, step);
                    } else {
                        GiftCourseTracker.trackCourseStepQuizOpened(step);
                    }
                    CoursesFirebaseTacker.getInstance().trackQuizOpened(this, step);

                } else {
                    UtilityToastAndDialog.showDialogMessage(CommonPurchaseActivity.this,
                            getString(R.string.error_msg_network_not_reachable));
                }
            }
            // Runs for every enabled step of any type, even when nothing was opened, and repeats
            // the save already made for MP3 steps.
            UtilitySharedPreference.getInstance(CommonPurchaseActivity.this).saveLastPlayedStep(sharedStepData.getCourse().getSku(), step.getSku());
        }
    }

    public void trackStepStartedOrResumeEvent(StepData step){
        // For media, a played duration of null or "0" counts as started and "45" as resumed; a
        // non-numeric value makes parseInt throw.
        if (step.getContentItemTypeName().equalsIgnoreCase("MP3") || step.getContentItemTypeName().equalsIgnoreCase("Video")) {
            if (step.getDurationPlayed()!=null && Integer.parseInt(step.getDurationPlayed()) > 0) {
                if (sharedStepData.isCourseSelf()) {
                    AnalyticsTracker.getInstance().trackCourseStepResumedEvent(this, step);
                } else {
                    GiftCourseTracker.trackCourseStepResumed(step);
                }
            } else {
                if (sharedStepData.isCourseSelf()) {
                    AnalyticsTracker.getInstance().trackCourseStepStartedEvent(this, step);
                } else {
                    GiftCourseTracker.trackCourseStepStarted(step);
                }
            }
        } else if (step.getContentItemTypeName().equalsIgnoreCase("Quiz")) {
            // For a quiz with 3 correct and 1 wrong out of 10, attempts is 4, so it is logged as
            // resumed; 0 attempts is logged as started; 10 of 10 logs nothing. Other types such as
            // PDF log nothing here.
            long attempts=(step.getQuizResultAnalytics().getCorrectAnswers() + step.getQuizResultAnalytics().getWrongAnswers());
            if (attempts<step.getQuizResultAnalytics().getTotalQuestions()){
                if (attempts>0){
                    if (sharedStepData.isCourseSelf()) {
                        AnalyticsTracker.getInstance().trackCourseStepResumedEvent(this, step);
                    } else {
                        GiftCourseTracker.trackCourseStepResumed(step);
                    }
                }else {
                    if (sharedStepData.isCourseSelf()) {
                        AnalyticsTracker.getInstance().trackCourseStepStartedEvent(this, step);
                    } else {
                        GiftCourseTracker.trackCourseStepStarted(step);
                    }
                }
            }
        }
    }
    private void openAudioPlayer() {
        Intent audioPlayerIntent = new Intent(this, AppAudioPlayerActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running player activity, and the DO_NOTHING action
        // leaves its current playback untouched.
        audioPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        audioPlayerIntent.putExtra("action",
                AppPlayerUtility.PlayerActions.DO_NOTHING.ordinal());
        startActivity(audioPlayerIntent);
    }
}
