/*
 * Shows the settings screen and saves each change as soon as it is made. onCreate inflates the
 * layout, fills the delete-option labels, finds the views and seeds the checkboxes and queue
 * button from stored values, then attaches this activity as the single click and checked-change
 * listener. onClick and onCheckedChanged send each event to a helper that writes a preference,
 * opens a dialog or starts a background task. Deleting incomplete files and clearing the cache run
 * off the UI thread. Deletion results come back through deleteResultHandler, and the cache clear
 * reports back with a toast.
 */
package com.ixrino.basemediaapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVersionUpgradeTask;
import com.ixrino.basemediaapp.common.asynctasks.DeleteIncompleteFiles;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.VersionUtility;
import com.ixrino.basemediaapp.common.utility.utilities.DataUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.controllers.TabController;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedDocumentData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.player.OutsideCommunicator;

import java.util.List;

/**
 * This class is used to display setting of app
 */
public class SettingActivity extends AppCommonActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Set to this activity in onCreate before initViews, because initViews and every preference
	 * helper read stored values through it.
	 */
	public Context appContext;
	public TextView deleteIncompleteFilesLabel;
	public ImageButton deleteIncompleteFilesIcon;

	public TextView userLtdIdText;
	public TextView userNameText;
	public TextView appVersionText;
	public TextView buildDateText;
	public TextView whatsNewText;
	public ImageButton versionUpgradeButton;
	public CheckBox externalAudioCheck;
	public CheckBox externalVideoCheck;
	public CheckBox loopPlaylistCheck;
	public Button downloadQueueLimitButton;
	public LinearLayout clearCacheLayout;
	public ImageView buildNotesIcon;
	public String buildNotesUrl;
	public LinearLayout externalAudioLayout;
	public LinearLayout externalVideoLayout;

	/**
	 * Holds two labels, filled in initDeleteOptions as videos first and audios second; the
	 * matching selected flags are sent to DeleteIncompleteFiles by index, so this order must stay
	 * the same.
	 */
	public CharSequence[] deleteOptionLabels = new String[2];
	/**
	 * Sized to match the labels. The multi-choice dialog writes each check into this array, and
	 * because it is a field, the choices stay in place the next time the dialog opens.
	 */
	public boolean[] deleteOptionSelected = new boolean[deleteOptionLabels.length];
	/**
	 * Indexed by the position chosen in showQueueLimitDialog, so it must stay the same length and
	 * order as that dialog's labels.
	 */
	public int[] queueLimitOptions = {1, 2, 3};

	/**
	 * Created along with the activity, so it handles messages on the thread that built the
	 * activity; it turns the "space" and "count" strings from the deletion task's bundle into a
	 * result dialog.
	 */
	public Handler deleteResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle fetchedBundle = msg.getData();
			String space = fetchedBundle.getString("space");
			String count = fetchedBundle.getString("count");
			showDeleteResultDialog(space, count);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Steps run in this order because initViews needs appContext, hideExternalPlayerOptions
		// needs the layouts found by initViews, and listeners are attached only after the
		// checkboxes are seeded, so seeding does not trigger onCheckedChanged.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ui_setting_view);

			updateTitle();
			initDeleteOptions();
			appContext = this;

			initViews();
			hideExternalPlayerOptions();
			setListeners();
			showUserInfo();
		} catch (InflateException e) {
			DebugHelper.printAndTrackException(e);
			TabController.exitApplicationDueToErrorOccur();
		}
		// Fills the version, build-notes URL and what's-new label once the views exist.
		loadSettingsInfo();
	}

	/**
	 * When external players are not supported, it hides both rows and also stores false for both,
	 * so a value saved earlier cannot stay on.
	 */
	public final void hideExternalPlayerOptions() {
		if (!AppConfig.IS_SUPPORT_EXTERNAL_PLAYERS) {
			externalAudioLayout.setVisibility(View.GONE);
			externalVideoLayout.setVisibility(View.GONE);
			setExternalAudioAllowed(false);
			setExternalVideoAllowed(false);
		}
	}

	public final void updateTitle()
	{
		// The title reads as more/settings, for example "More/Settings" if the strings are those
		// words.
		getSupportActionBar().setTitle(getString(R.string.tab_more)+"/"+getString(R.string.tab_settings));
	}

	/**
	 * The counter gives consecutive slots 0 and 1, matching the two-element arrays.
	 */
	public final void initDeleteOptions(){
		int count=0;
		deleteOptionLabels[count++] = getString(R.string.tab_videos);
		deleteOptionLabels[count++] = getString(R.string.tab_audios);
	}

	/**
	 * The build-notes URL gets the plain app version as its version query parameter and uses one
	 * of two server formats, chosen by AppConfig.USE_TEAMAPPS_SERVER; the version shown on screen
	 * comes from a different call that includes the environment.
	 */
	public final void loadBuildInfo() throws PackageManager.NameNotFoundException {
		buildDateText.setText(AppUtil.getAppBuildDate(appContext));
		String appVersion = VersionUtility.getAppVersion(this);

		if(AppConfig.USE_TEAMAPPS_SERVER){
			buildNotesUrl = BuildConfigrations.getInstance().getTeamAppsBaseUrl()+"versioned_applications/show_build_notes?name=ltdmedia&platform=android&version=" + appVersion;
		}else
			buildNotesUrl = SMUtility.createApiUrl(appContext, "media-service/show-build-notes")+"?app_name=media" +"&platform=android" + "&version=" + appVersion;
	}

	/**
	 * The label is the localized prefix, then a single space, then the version with its
	 * environment, so a prefix "Version" and version V give "Version V".
	 */
	public final void showAppVersion() throws PackageManager.NameNotFoundException
	{
		String appVersion = VersionUtility.getAppVersionWithEnvironment(this);
		String versionPrefix = appContext.getString(R.string.msg_setting_app_version);

		appVersionText.setText(versionPrefix + " " + appVersion);
	}

	/**
	 * When space contains "no", a no-files-found message is shown; otherwise both values are shown
	 * on two lines, for example space "5 MB" and count "3" give the freed-space line and then the
	 * deleted-files line.
	 */
	public final void showDeleteResultDialog(String space, String count){
		if(space != null && space.contains("no")){
			UtilityToastAndDialog.showDialogMessage(appContext, appContext.getString(R.string.dlg_title_done), appContext.getString(R.string.msg_no_incomplete_file_found_to_delete));
		}else
			UtilityToastAndDialog.showDialogMessage(appContext, getString(R.string.dlg_title_done), getString(R.string.msg_space_freed)+" = "+space+"\n"+getString(R.string.msg_files_deleted)+" = "+count);
	}

	/**
	 * Only hides the user-info block; showUserInfo still fills its text views.
	 */
	public final void hideUserInfoIfDisabled(){
		if(!AppConfig.DSIPLAY_USER_INFO){
			View uiUserInfo = findViewById(R.id.ui_setting_user_info_ll);
			uiUserInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * The label is hidden right after its text is set, so its click listener only fires if
	 * something makes it visible again.
	 */
	public final void setupWhatsNew(){
		whatsNewText.setText(appContext.getString(R.string.msg_setting_whats_new));
		whatsNewText.setVisibility(View.GONE);
		whatsNewText.setOnClickListener(view -> onWhatsNewClicked(view));
	}

	public final void setExternalAudioAllowed(boolean status) {
		OutsideCommunicator.setIsExternalAudioPlayerAllowed(status, appContext);
	}

	public final void setExternalVideoAllowed(boolean status) {
		OutsideCommunicator.setIsExternalVideoPlayerAllowed(status, appContext);
	}

	/**
	 * Writes under the same preference key that getLoopPlaylistStatus is read from when initViews
	 * seeds the checkbox.
	 */
	public final void saveLoopPlaylist(boolean checked){
		UtilitySharedPreference.getInstance(appContext).savePerefferenceBoolean(
				"PREFERENCE_LOOP_PLAYLIST", checked);
	}


	@Override
	public void initViews() {
		// Each checkbox is set from its stored value here, before setListeners runs.
		userLtdIdText = findViewById(R.id.ui_settings_user_profile_ltdID);
		userNameText = findViewById(R.id.ui_settings_user_profile_name);
		clearCacheLayout = findViewById(R.id.ui_settings_ll_clear_cache);
		appVersionText = findViewById(R.id.ui_setting_app_version);
		buildDateText = findViewById(R.id.ui_setting_build_date);
		whatsNewText = findViewById(R.id.ui_setting_whats_new);
		versionUpgradeButton = findViewById(R.id.ui_setting_login_version_updagrade_button);
		externalAudioCheck = findViewById(R.id.ui_setting_audio_player_external_allow_check);
		externalAudioCheck.setChecked(OutsideCommunicator.getIsExternalAudioPlayerAllowed(appContext));
		externalVideoCheck = findViewById(R.id.ui_setting_video_player_external_allow_check);
		externalVideoCheck.setChecked(OutsideCommunicator.getIsExternalVideoPlayerAllowed(appContext));
		loopPlaylistCheck = findViewById(R.id.ui_setting_loop_playlist_allow_button);
		loopPlaylistCheck.setChecked(UtilitySharedPreference.getInstance(appContext).getLoopPlaylistStatus());
        deleteIncompleteFilesLabel = (TextView) findViewById(R.id.ui_settings_btn_delete_incomplete_files);
        deleteIncompleteFilesIcon = findViewById(R.id.ui_settings_btn_delete_incomplete_files_icon);
        downloadQueueLimitButton = (Button) findViewById(R.id.ui_setting_downloading_queue_miltiple_limits);
        // The button label is the stored queue limit, for example "2".
        int currentQueueLimit = DownloadingQueueManager.getMaxLimit(appContext);
        downloadQueueLimitButton.setText("" + Integer.toString(currentQueueLimit));
        buildNotesIcon = findViewById(R.id.ui_setting_icon_build_notes);
		externalAudioLayout = findViewById(R.id.ui_setting_external_audio_layout);
		externalVideoLayout = findViewById(R.id.ui_setting_external_video_layout);

		// Runs last so the layout is fully in place before the user-info block is hidden.
		hideUserInfoIfDisabled();
	}

	public final void showUserInfo(){
		// A name or ID is written only when it is non-empty and not the literal text "null" in any
		// letter case; otherwise the view keeps its layout text.
		GsonUserLogin model =UtilitySharedPreference.getInstance(appContext).getSavedUserData();
		String userName = model.getUserName();
		if (userName!=null && userName.length()>0 && !userName.equalsIgnoreCase("null"))
			userNameText.setText(""+userName);
        String  ltdId = model.getMemberId();
        if (ltdId!=null&&ltdId.length()>0&&!ltdId.equalsIgnoreCase("null"))
        	userLtdIdText.setText(""+ltdId);
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

        // Views are matched against the stored fields; the delete label and the delete icon both
        // open the same dialog.
        if (v.equals(deleteIncompleteFilesLabel)||v.equals(deleteIncompleteFilesIcon)) {
            showDeleteIncompleteDialog();
        }else if (v.equals(versionUpgradeButton)){
	       // The upgrade check runs on the shared thread pool so that it can run alongside other
	       // AsyncTasks.
	       AsyncVersionUpgradeTask upgradeTask = new AsyncVersionUpgradeTask(this, true);
		   upgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else if(v.equals(downloadQueueLimitButton)){
			showQueueLimitDialog();
		}else if(v.equals(clearCacheLayout)){
            onClearCacheClicked();
        }else if(v.equals(buildNotesIcon)){
			openBuildNotesPage();
		}
	}

	public final void onClearCacheClicked(){
		// The cache is cleared only when the download queue is empty; with even one item queued,
		// the user sees a message instead.
		int queueSize = DownloadingQueueManager.getInstance(appContext).getQueuedItemList().size();
		if(queueSize > 0){
			UtilityToastAndDialog.showDialogMessage(appContext, appContext.getString(R.string.dlg_msg_delete_or_clear_queue), appContext.getString(R.string.msg_setting_head_clear_chche), appContext.getResources().getString(R.string.btn_ok));
		}else{
			showClearCachePrompt();
		}
	}

	public final void showClearCachePrompt(){
        // The cache is cleared only after the user confirms this prompt.
        UtilityToastAndDialog.showDialogMessage(appContext, appContext.getString(R.string.msg_setting_head_clear_chche_prompt), () -> onClearCacheConfirmed());
    }

	private void onClearCacheConfirmed(){
        clearCacheInBackground();
    }

	public final void clearCacheInBackground() {
        // performInBackground runs the media cleanup, then the document cleanup, then removes
        // ticket files and the Glide cache; callback shows the success toast after that.
        BGWorkerDefiner deleteFilesWorker = new BGWorkerDefiner() {

            @Override
            public Object performInBackground() {
                cleanInvalidMediaFiles();
                cleanInvalidDocumentFiles();

                AppFolders.removeTicketFiles();
                DataUtility.clearGlideCache();
                return null;
            }

            @Override
            public void finalResult() {

            }

            @Override
            public void callback(Object data) {
                UtilityToastAndDialog.showLongToast(appContext, appContext.getResources().getString(R.string.msg_setting_cache_data_cleared));
            }
        };
        // The executor is given the processing message and starts the worker on the thread pool.
        BGWorkerExecutor executor = new BGWorkerExecutor(deleteFilesWorker, appContext, appContext.getString(R.string.at_msg_processing), true);
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	public final void cleanInvalidMediaFiles(){
		// Video records are added to the audio list, so both go through a single cleanup call with
		// checkImages set to true.
		List<AppCommonData> localData = SharedAudioData.getInstance().getDataFromDatabase(appContext);
		List<AppCommonData> videosData = SharedVideoData.getInstance().getDataFromDatabase(appContext);
		if(videosData!=null && videosData.size()>0)
			localData.addAll(videosData);

		removeInvalidFiles(localData, true);
	}

	public final void cleanInvalidDocumentFiles(){
		List<AppCommonData> localData = SharedDocumentData.getInstance().getDataFromDatabase(appContext);
		removeInvalidFiles(localData, false);
	}

	/**
	 * The second and third flags are checkImages and its opposite, so media calls pass (true,
	 * false, true) and documents pass (false, true, true); a null or empty list skips the call.
	 */
	public final void removeInvalidFiles(List<AppCommonData> localData, boolean checkImages) {

		if(localData!=null && localData.size()>0 ){
			AppFolders.removeInvalidFilesAndUpdateExistanceStatus(localData, checkImages,!checkImages, true);
		}
	}

	public final void openBuildNotesPage(){
		Intent intent = new Intent(appContext, CustomWebViewActivity.class);
		// CustomWebViewActivity receives the URL built in loadBuildInfo under "uri" and the title
		// under "title".
		intent.putExtra("uri", buildNotesUrl);
		intent.putExtra("title", appContext.getString(R.string.st_build_notes));
		startActivity(intent);
	}

	public final void loadSettingsInfo(){
		// If the package lookup fails, the exception is logged and any later steps in the try are
		// skipped, so setupWhatsNew does not run.
		try {
			showAppVersion();
			loadBuildInfo();
			setupWhatsNew();
		} catch (PackageManager.NameNotFoundException e) {
			DebugHelper.printAndTrackException(e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Each checkbox writes its new value to storage at once; there is no separate save step.
		if(v.equals(externalAudioCheck)){
			setExternalAudioAllowed(checked);
		}else if(v.equals(externalVideoCheck)){
			setExternalVideoAllowed(checked);
		}else if(v.equals(loopPlaylistCheck)){
			saveLoopPlaylist(checked);
		}
	}

	@Override
	public void setListeners() {
		buildNotesIcon.setOnClickListener(this);
        versionUpgradeButton.setOnClickListener(this);
        externalAudioCheck.setOnCheckedChangeListener(this);
        externalVideoCheck.setOnCheckedChangeListener(this);
        loopPlaylistCheck.setOnCheckedChangeListener(this);
        downloadQueueLimitButton.setOnClickListener(this);
        deleteIncompleteFilesIcon.setOnClickListener(this);
        deleteIncompleteFilesLabel.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
	}

    /**
     * Positive and negative buttons plus multi-choice items; OK goes through onDeleteConfirmed,
     * and Cancel just closes the dialog, leaving any toggled checks in deleteOptionSelected.
     */
    public final void showDeleteIncompleteDialog() {
        new AlertDialog.Builder(SettingActivity.this)
        .setTitle(getString(R.string.dlg_title_delete_incomplete_downloads))
        .setMultiChoiceItems(deleteOptionLabels, deleteOptionSelected, (dialog, which, isChecked) -> onDeleteOptionToggled(dialog, which, isChecked) )
        .setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> onDeleteConfirmed(dialog, which) )
        .setNegativeButton(getString(R.string.btn_cancel), null)
        .create()
        .show();
    }

    public final void showQueueLimitDialog(){
        // The labels have the same positions as queueLimitOptions, so choosing "3" gives which 2,
        // and queueLimitOptions[2] is 3.
        final String[] limitLabels = {"1","2","3"};
        new AlertDialog.Builder(SettingActivity.this)
                .setTitle(getString(R.string.dlg_title_queue_max_limit))
                .setItems(limitLabels, (dialog, which) -> onQueueLimitSelected(dialog, which))
                .setNegativeButton(getString(R.string.btn_cancel), null)
                .create()
                .show();
    }

    @SuppressLint("NewApi")
    public final void startDeleteIncompleteFiles(){

        // Deletion starts only if at least one category is checked; with none checked, an error
        // dialog is shown.
        boolean deletionAllowed = false;

        for (boolean element : deleteOptionSelected) {
            if (element) {
                deletionAllowed = true;
                break;
            }
        }
        if(!deletionAllowed){

			UtilityToastAndDialog.showDialogMessage(appContext,
					getString(R.string.dlg_title_no_option_selected),
					getString(R.string.error_msg_category_not_chosen));
		}else{
			// The task receives the selected flags and reports back through deleteResultHandler,
			// which then shows showDeleteResultDialog.
			new DeleteIncompleteFiles(this, deleteOptionSelected, deleteResultHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    }

	private void onDeleteOptionToggled(DialogInterface dialog, int which, boolean isChecked){
		// Only logs the toggle; the dialog itself records the value in deleteOptionSelected.
		DebugHelper.printData("ME", deleteOptionLabels[which]+" selected: "+isChecked);
	}
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            startDeleteIncompleteFiles();
        }

    }
    public final void confirmLogout() {
		UtilityToastAndDialog.askForConfirmationOfLogout(appContext, null);

    }
    private void onQueueLimitSelected(DialogInterface dialog, int which){
        // Saves the new limit and updates the button label, so the stored value and the displayed
        // value stay the same.
        int selectedLimit = queueLimitOptions[which];
        DownloadingQueueManager.setMaxLimit(selectedLimit, appContext);
        downloadQueueLimitButton.setText(""+Integer.toString(selectedLimit));
    }
    private void onWhatsNewClicked(View view){
        openBuildNotesPage();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_log_out, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Logout asks for confirmation first; home acts as back; other items return false so the
		// framework can handle them.
		if(item.getItemId() == R.id.logout){
			confirmLogout();
			return true;
		}
		else if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		
		return false;
	}
}
