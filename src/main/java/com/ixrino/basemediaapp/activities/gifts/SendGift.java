/*
 * Shows the signed-in user's purchased audio, video or course gifts in action-bar tabs and guides
 * the user through picking gifts and a receiver before a background task verifies and sends them.
 * Gift tabs read their lists from the shared SharedGiftAudioData store and refresh it through a
 * fetch task. The course tab observes LiveData from SendMemberGiftsViewModel. Steps talk through
 * handler message codes: 0 redraws the send bar, 1 reloads gift data, 3 carries a chosen receiver
 * and 5 resets the view. Sending runs in order: checkboxes in multiple mode, the send button,
 * MemberSelectView, a self-check, a confirm dialog, then AsyncVerifyGiftAudioLocalQuantity.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.adapters.courses.CourseAdapter;
import com.ixrino.basemediaapp.adapters.gifts.GiftListAdapter;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonGiftFetcher;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVerifyGiftAudioLocalQuantity;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.viewmodels.SendMemberGiftsViewModel;
import com.ixrino.basemediaapp.views.MemberSelectView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Registered as a ChangeObserver for GIFT_AUDIO and COURSE in onCreate and removed in onDestroy.
 * It also listens to list item clicks, the send button and swipe-to-refresh.
 */
public class SendGift extends AppCommonActivity implements ChangeObserver, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	public CourseAdapter courseAdapter;
	public SendMemberGiftsViewModel viewModel;

	/**
	 * Position of the selected action-bar tab. The code treats 2 as courses, 1 as video and any
	 * other value as audio, and most methods branch on it.
	 */
	public int selectedTab = 0;
	public ListView listView;
	public Context activityContext;
	public GiftListAdapter giftListAdapter;

	/**
	 * Gift rows for the current gift tab, taken from the shared store. Selection flags live on
	 * these items, so counting and unchecking read this list directly.
	 */
	public List<AppCommonData> giftList;
	public TextView emptyText;
	public SharedGiftAudioData sharedGiftAudioData;
	public Button sendButton;
	public LinearLayout bottomLayout;

	/**
	 * True while checkboxes are shown. List item clicks are switched off in that mode so a tap
	 * does not open a detail screen.
	 */
	public boolean multipleMode;
	public MenuItem multipleMenuItem;
	/**
	 * Last gift fetch started by performRefreshAction. It is kept so back navigation can cancel it
	 * and updateRefreshButtonStatus can tell whether it is still pending or running.
	 */
	public AsyncCommonGiftFetcher giftFetcher;

	public SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_send_gift_ui);
		getSupportActionBar().setTitle(getString(R.string.msg_send_gifts));
		activityContext = this;

		viewModel = ViewModelProviders.of(this).get(SendMemberGiftsViewModel.class);

		// Both registrations must match the removals in onDestroy. COURSE events still reach
		// broadCastEvent, but only GIFT_AUDIO refreshes act there.
		CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_AUDIO);
		CommonListeners.getInstance().addListeners(this, ObjectType.COURSE);
		sharedGiftAudioData = SharedGiftAudioData.getInstance();
		// initViews must run before setListeners and showData, which use the views it finds.
		// showData(false) shows whatever the shared store already holds before the fetch below
		// replaces it.
		initViews();
		setListeners();
		showData(false);

		performRefreshAction();
		// Adding the first tab selects it, which calls the tab listener and so runs showData(true)
		// again once the tabs exist.
		setActionBarOptions();

	}


	/**
	 * Tabs are added only for enabled gift kinds, in audio, video, course order, and all of them
	 * share tabListener.
	 */
	public void setActionBarOptions() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(getString(R.string.tv_send_gifts));
		if(AppConfig.AUDIO_GIFTING_ON) {
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.tab_audios)).setTabListener(tabListener));
		}
		if(AppConfig.VIDEO_GIFTING_ON) {
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.tab_videos)).setTabListener(tabListener));
		}
		if(AppConfig.COURSE_GIFTING_ON) {
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.tab_courses)).setTabListener(tabListener));
		}
	}

	@Override
	public void initViews() {
		listView = this.findViewById(R.id.ui_send_gift_list);
		bottomLayout = this.findViewById(R.id.ui_send_gift_linear_layout);
		sendButton = this.findViewById(R.id.ui_send_gift_button);
		emptyText = this.findViewById(R.id.ui_no_more_text);
		emptyText.setText(activityContext.getString(R.string.tv_you_have_no_purchased_gifts));
		this.swipeRefreshLayout = this.findViewById(R.id.pullToRefresh);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.actionbar_color));
	}

	@Override
	public void setListeners() {
		listView.setOnItemClickListener(this);
		sendButton.setOnClickListener(this);
		this.swipeRefreshLayout.setOnRefreshListener(this);
	}


	/**
	 * Method to populate ListViews
	 */
	public void showData(boolean fromCallBacks)
	{
		// Course tab: the list is cleared and the refresh state turned on. The view model's course
		// LiveData fills the list later through onCoursesLoaded.
		if(selectedTab == 2) {
			listView.setAdapter(null);
			setRefreshActionButtonState(true);
			viewModel.getPurchasedCourses(false);
			// Each call adds another observer for this activity. setAdapter removes them all when
			// a gift tab is shown, so course updates stop replacing the gift adapter.
			viewModel.getCourses().observe(this, viewModels -> onCoursesLoaded(viewModels));
		} else {
			setSendGiftListData();
			setAdapter(fromCallBacks);
			updateRefreshButtonStatus();
		}
	}

	public final void setListClickListener() {
		listView.setOnItemClickListener(this);
	}
	public void removeListClickListener() {
		listView.setOnItemClickListener(null);
	}

	/**
	 * Gets data for adapter.
	 */
	public void setSendGiftListData() {
		// Tab 0 reads audio gifts, and every other gift tab reads video gifts from the shared
		// store.
		if(selectedTab ==0) {
			giftList = sharedGiftAudioData.getPurchasedAudioGiftsData();
		} else {
			giftList = sharedGiftAudioData.getPurchasedVideoGiftsData();
		}
	}

	/**
	 * Replaces the list without touching the adapter; the next setAdapter call shows it.
	 */
	public void setSendGiftData(List<AppCommonData> giftList) {
		this.giftList = giftList;
	}

	public SharedGiftAudioData getmGiftAudioDataManager() {
		return sharedGiftAudioData;
	}

	/**
	 * Sets adapter.
	 */
	public void setAdapter(boolean fromCallBacks)
	{
		viewModel.getCourses().removeObservers(this);
		// A non-empty list gets a fresh adapter on each call, with quantities shown and this
		// activity's handler passed in.
		if (giftList != null && giftList.size() > 0)
		{
			setRefreshActionButtonState(false);
			SMUtility.hideTextView(emptyText);
			giftListAdapter = new GiftListAdapter(giftList, R.layout.ui_audio_list_cell_detail,"");
			giftListAdapter.setHandler(handler);
            giftListAdapter.setQuantityVisibility(true);
			listView.setAdapter(giftListAdapter);

		}
		else if(fromCallBacks)
		{
			SMUtility.showTextView(emptyText);
			listView.setAdapter(null);
			// The old adapter, if there is one, is detached from the list view but still handed
			// the empty data.
			if(giftListAdapter!=null)
			{
				giftListAdapter.setUpdatedData(giftList,"");
				giftListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int arg2, long arg3)
	{
		if(selectedTab == 2) {
			Intent intent = new Intent().setClass(this, CourseDetails.class);
			// The course adapter's item at the tapped position goes in as courseObj, with TO_SEND
			// marking it as a course to give.
			intent.putExtra("courseObj", courseAdapter.getItem(arg2));
			intent.putExtra("giftType", CourseType.TO_SEND);
			startActivity(intent);
		} else {
			// Without an adapter there are no rows to open.
			if(giftListAdapter==null) return;
			Intent intent = new Intent(this, GiftSendDetailActivity.class);
			// Only the tapped gift's SKU is passed to the detail screen.
			intent.putExtra("sku", giftListAdapter.getGiftsData().get(arg2).getSku());
			startActivity(intent);
		}
	}


	public final int getSelectedCourseCount() {
		if(courseAdapter !=null) return courseAdapter.getSelectedCourses().size();
		return 0;
	}


	/**
	 * Counts the items flagged selected; a null or empty list gives 0. For example, three gifts
	 * with the first and third checked give 2.
	 */
	public final int getSelectedGiftCount() {
		int sentGiftCount = 0;
		if (giftList != null) {
			if (giftList.size() > 0) {
				for (int i = 0; i < giftList.size(); i++) {
					if (giftList.get(i).isSelected()) {
						sentGiftCount ++;
					}
				}
			}
		}
		return sentGiftCount;
	}

	public final int getSelectedCount() {
		if(selectedTab == 2) {
			return getSelectedCourseCount();
		}
		return getSelectedGiftCount();
	}

	/**
	 * Handles enable multi checkbox action.
	 *
	 * @param item the item clicked
	 */
	public final void onMultipleToggle(MenuItem item) {
		// && binds tighter than ||, so this returns when the current tab's own adapter is missing,
		// and the toggle then does nothing.
		if (selectedTab == 2 && courseAdapter == null || selectedTab != 2 && giftListAdapter == null) return;
		if (multipleMode) {
			multipleMode = false;
			item.setTitle(activityContext.getString(R.string.btn_gift_multiple));
			hideCheckBoxes();
		} else {
			multipleMode = true;
			item.setTitle(activityContext.getString(R.string.btn_cancel));
			showCheckBoxes();
		}
	}

	public void updateCheckbox() {
		// For example, with two selected the button reads the send-gifts text, a space, then
		// msg_selected formatted with 2, and the bottom bar appears. With none selected the bar is
		// hidden.
		StringBuilder text = new StringBuilder(activityContext.getString(R.string.msg_send_gifts));
		int sentGiftCount =  getSelectedCount();
		if (sentGiftCount > 0) {
			text.append(" ").append(String.format(getString(R.string.msg_selected), sentGiftCount));
			sendButton.setText(text);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	public final void showCheckBoxes() {
		// Item clicks are removed so taps in multiple mode do not open details.
		removeListClickListener();
		if(selectedTab == 2 && courseAdapter != null) {
			courseAdapter.showCheckBox();
		} else if (giftListAdapter != null) {
			giftListAdapter.setCheckBoxVisibility(true);
			giftListAdapter.notifyDataSetChanged();
		}
	}

	public final void hideCheckBoxes() {
		// The course tab only hides the adapter's checkboxes. On gift tabs, selections are cleared
		// before updateCheckbox, so the count is 0 and the send bar hides. Message 5 then rebuilds
		// the view through resetView.
		setListClickListener();
		if (selectedTab == 2 && courseAdapter != null) {
			courseAdapter.hideCheckBox();
			return;
		}
		if(giftListAdapter == null) return;
		giftListAdapter.setCheckBoxVisibility(false);
		uncheckAllList();
		updateCheckbox();
		giftListAdapter.notifyDataSetChanged();
		// reset the view
		handler.sendEmptyMessage(5);
	}

	/**
	 * Uncheck all list.
	 */
	public void uncheckAllList() {
		// On the course tab, unchecking is left to the adapter's hideCheckBox. On gift tabs,
		// giftList must be non-null here.
		if(selectedTab == 2) {
			if (courseAdapter != null) {
				courseAdapter.hideCheckBox();
			}
			return;
		}
		for (int i = 0; i < giftList.size(); i++) {
			giftList.get(i).setSelected(false);
		}
	}

	public final int getConfirmMessageRes() {
		// 2 picks the course wording, 1 the video wording, and any other tab the audio wording.
		if(selectedTab == 2) return R.string.dlg_msg_confirm_send_gift_course_to_user;
		if(selectedTab == 1) return  R.string.dlg_msg_confirm_send_gift_video_to_user;
		else return R.string.dlg_msg_confirm_send_gift_audio_to_user;
	}

	/**
	 * @param receiverFirstName  first name
	 * @param receiverLastName last name
	 * @param receiverId         user id
	 */
	public final void showSendConfirmDialog(final String receiverFirstName, final String receiverLastName, final String receiverId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(activityContext.getString(R.string.dlg_title_warning));
		// The chosen message resource is formatted with the first and last name and read as HTML.
		// The dialog cannot be dismissed with back, so OK or Cancel must be chosen.
		builder.setMessage(Html.fromHtml((String.format(getResources().getString(getConfirmMessageRes()),
			receiverFirstName, receiverLastName))))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.btn_ok), (dialog, id) -> onConfirmSendClicked(receiverId, receiverFirstName, receiverLastName, dialog, id))
			.setNegativeButton(activityContext.getString(R.string.btn_cancel), this::onCancelSendClicked);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void onConfirmSendClicked(String receiverId, String receiverFirstName, String receiverLastName, DialogInterface dialog, int id) {
		// The dialog arguments are unused; sending goes through the network check in
		// verifyAndSendGift.
		verifyAndSendGift(receiverId, receiverFirstName, receiverLastName);
	}

	private void onCancelSendClicked(DialogInterface dialog, int which){
		// Message 5 resets the view. On gift tabs this rebuilds the full list after onSendClicked
		// had narrowed it.
		dialog.cancel();
		// reset the view
		handler.sendEmptyMessage(5);
	}

	/**
	 * Starts verifying the gifts to send, or asks to connect when offline.
	 *
	 * @param userId    user id
	 * @param firstName first name
	 * @param lastName  last name
	 */
	@SuppressLint("NewApi")
	public final void verifyAndSendGift(String userId, String firstName, String lastName) {
		// Offline, nothing is built and the user is offered the system settings instead.
		if (SMNetworkUtility.isNetworkAvailable(this)) {
			final List<AppCommonData> giftsToSend = buildGiftsToSend(userId, firstName, lastName);
			// The verify task gets this activity and the prepared list, and runs on the shared
			// thread pool, so it can run alongside other AsyncTasks.
			new AsyncVerifyGiftAudioLocalQuantity(SendGift.this, giftsToSend).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			showNotConnectedDialog(this);
		}
	}

	@NotNull
	public final List<AppCommonData> buildGiftsToSend(String userId, String firstName, String lastName) {
		final List<AppCommonData> giftsToSend = new ArrayList<>();
		// Course tab: the selected course objects themselves get receiver and sender set, then go
		// into the list.
		if (selectedTab == 2) {
			for(CourseData course:courseAdapter.getSelectedCourses()) {
				setReceiverAndSender(userId, firstName, lastName, course);
				giftsToSend.add(course);
			}
		} else {
			// Gift tabs take every row the adapter holds, which after onSendClicked are only the
			// checked ones. Each row is copied with the GiftAudioData copy constructor first, so
			// the setters act on new objects rather than the adapter's rows.
			for (int i = 0; i < giftListAdapter.getGiftsData().size(); i++) {
				GiftAudioData data = new GiftAudioData((GiftAudioData) giftListAdapter.getGiftsData().get(i));
				data.setReceiverId(userId);
				data.setReceiverFirstName(firstName);
				data.setReceiverLastName(lastName);
				data.setReceiverName(firstName + " " + lastName);
				setReceiverAndSender(userId, firstName, lastName, data);
				giftsToSend.add(data);
			}
		}
		return giftsToSend;
	}

	/**
	 * The receiver comes from the arguments and the sender from the saved login data. The display
	 * name joins both parts with one space, so Jo and Ray give "Jo Ray".
	 */
	public final void setReceiverAndSender(String userId, String firstName, String lastName, AppCommonData data) {
		GsonUserLogin gsonUserLogin = UtilitySharedPreference.getInstance(activityContext).getSavedUserData();
		String buyerId = gsonUserLogin.getMemberId();
		String buyerFirstName = gsonUserLogin.getFirstName();
		String buyerLastName = gsonUserLogin.getLastName();
		data.setReceiverId(userId);
		data.setReceiverFirstName(firstName);
		data.setReceiverLastName(lastName);
		data.setReceiverName(firstName + " " + lastName);
		data.setSenderId(buyerId);
		data.setSenderFirstName(buyerFirstName);
		data.setSenderLastName(buyerLastName);
	}

	/**
	 * Shows an alert dialog, when user is not connected to internet while sending a gift
	 */
	public final void showNotConnectedDialog(Context context) {
		// Connect opens the system settings screen. Cancel, back and outside taps close the dialog
		// with no other action.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setMessage(R.string.dlg_msg_info_view_users_list_connect_to_internet);
		alertDialogBuilder.setTitle(R.string.dlg_title_not_connected_to_internet);
		alertDialogBuilder.setPositiveButton(R.string.btn_connect, (dialog, which) -> onOpenSettingsClicked(dialog, which));
		alertDialogBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> { });
		alertDialogBuilder.setOnCancelListener(dialog -> { });
		alertDialogBuilder.show();
	}

	private void onOpenSettingsClicked(DialogInterface dialog, int which) {
		startActivity(new Intent("android.settings.SETTINGS"));
	}

	@Override
	public void broadCastEvent(ObjectType objectType, ChangeEvents event, String obj)
	{
		// Only a GIFT_AUDIO REFRESH acts; other events, COURSE ones included, are ignored here.
		if (objectType == ObjectType.GIFT_AUDIO && event == ChangeEvents.REFRESH){
			onDataSetChanged();
		}
	}


	public final void onSendClicked() {
		// With nothing selected, only a toast is shown. Otherwise the gift adapter is narrowed to
		// the checked rows with checkboxes hidden, which buildGiftsToSend relies on.
		// MemberSelectView then gets the handler, whose case 3 handles a chosen receiver.
		if(getSelectedCount()>0) {
			if (giftListAdapter != null) {
				giftListAdapter.setCheckBoxVisibility(false);
				giftListAdapter.setQuantityVisibility(true);
				giftListAdapter.filterSelectedItemsOnly();
			}
			MemberSelectView memberSelectView = new MemberSelectView(this, handler);
			memberSelectView.show();
		} else {
			UtilityToastAndDialog.showLongToast(this, getString(R.string.error_msg_no_gift_chosen));
		}
	}

	public final void sendHandlerMessage(int handlerKey) {
		// A message is sent only when the handler exists.
		if(handler != null) handler.sendEmptyMessage(handlerKey);
	}

	public void resetView() {
		// Unchecks and reloads the current tab. When a gift adapter exists, it also leaves
		// multiple mode: the bar is hidden, checkboxes are off and the menu title is reset.
		// multipleMenuItem must already be set by onCreateOptionsMenu.
		uncheckAllList();
		showData(true);
		if (giftListAdapter != null) {
			bottomLayout.setVisibility(View.GONE);
            giftListAdapter.setQuantityVisibility(true);
			giftListAdapter.setCheckBoxVisibility(false);
			multipleMenuItem.setTitle(activityContext.getString(R.string.btn_gift_multiple));
			applySmallTitle(multipleMenuItem);
			multipleMode = false;
			giftListAdapter.notifyDataSetChanged();
		}
		// Item clicks are restored in every case, undoing the removal in showCheckBoxes.
		listView.setOnItemClickListener(this);
	}

	/**
	 * After a refused send: the whole tab list again (onSendClicked narrowed it to the checked
	 * gifts), with the checkboxes and selections kept, so the user can change the choice.
	 */
	public void resetListToMultipleGifts() {
		if (selectedTab != 2 && giftListAdapter != null) {
			// Re-reads the full list for the current gift tab from the shared store.
			setSendGiftListData();
			giftListAdapter.setUpdatedData(giftList, "");
			giftListAdapter.setCheckBoxVisibility(true);
			giftListAdapter.notifyDataSetChanged();
		}
		updateCheckbox();
	}

	public final void applySmallTitle(MenuItem item)
	{
		SpannableString s = new SpannableString(item.getTitle());
		// The span sets the whole title to 90% size; a 12-character title is spanned from 0 to 12.
		s.setSpan(new RelativeSizeSpan(0.9f), 0, s.length(), 0);
		item.setTitle(s);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try {
			// If inflation fails, the exception is logged and returning false keeps the menu
			// hidden. multipleMenuItem can then stay unset.
			setOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_refresh_menu, menu);
			inflater.inflate(R.menu.gift_multiple, menu);
			multipleMenuItem = menu.findItem(R.id.gift_multiple);
			applySmallTitle(multipleMenuItem);
            // The refresh button state is restored from the base class flag, because the menu is
            // rebuilt on each invalidate.
            setRefreshActionButtonState(isRefresh());
		} catch (InflateException ex)
		{ DebugHelper.printException(ex); return false;}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.refresh)
		{
			performRefreshAction();
		}
		if (item.getItemId() == R.id.gift_multiple)
		{
			onMultipleToggle(item);
		}
		// Both handled items still fall through to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// Cancel the running gift fetch //
		if (giftFetcher != null && (giftFetcher.getStatus() == AsyncTask.Status.RUNNING || giftFetcher.getStatus() == AsyncTask.Status.PENDING))
		{
			// cancel(true) may interrupt the fetch's thread so it stops after the screen is left.
			giftFetcher.cancel(true);
		}

		super.onBackPressed();
	}

	public final void performRefreshAction()
	{
		boolean isRefreshStarted = false;

		if(selectedTab == 2) {
			// Course refresh needs the network. Offline, it shows a dialog whose retry runs this
			// method again and whose other button does nothing, and the refresh flags stay false.
			if (!SMNetworkUtility.isNetworkAvailable(this)) {
				UtilityToastAndDialog.showNoInternetDialog(this, (dialog, which) -> onRefreshRetryClicked(dialog, which), (dialog, which) -> {
				}, true);
			} else {
				viewModel.getPurchasedCourses(true);
				isRefreshStarted = true;
			}
		} else {
			// Gift tabs start a fetch on every call, with no network check here, and keep the task
			// for cancelling and status checks.
			String fullApiUrl = SMUtility.createApiUrl(activityContext, "oauth/gifting-app/mlm-get-gifts-sent-quantity");
			giftFetcher  = SMUtility.updateGifts(this, fullApiUrl, false);
			isRefreshStarted = true;
		}

		// The same flag drives both the base class refresh state and the action-bar button.
		setRefresh(isRefreshStarted);
		setRefreshActionButtonState(isRefreshStarted);
	}

	private void onRefreshRetryClicked(DialogInterface dialog, int which) {
		this.performRefreshAction();
	}

	private void onCoursesLoaded(List list) {
		// The refresh state ends only when the view model reports that the list did not come from
		// the database. A cached list shown first leaves it running.
		if(!viewModel.isFromDB()) setRefreshState(false);
		if (list != null && !list.isEmpty()) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
		// A new adapter is built even for an empty or null list. The menu is then invalidated,
		// which also leaves multiple mode.
		courseAdapter = new CourseAdapter(list, true, handler);
		listView.setAdapter(courseAdapter);
		invalidateOptionsMenu();
	}

	@Override
	public void invalidateOptionsMenu(){
		// Besides rebuilding the menu, every invalidate leaves multiple mode, restores item clicks
		// and hides the send bar.
		super.invalidateOptionsMenu();
		this.multipleMode = false;
		setListClickListener();
		this.bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Stops the refresh state when no gift fetch is running.
	 */
	public void updateRefreshButtonStatus()
	{
		// Proceeds when no fetch exists or its status is FINISHED, the only AsyncTask status
		// besides PENDING and RUNNING.
		if (giftFetcher == null || (giftFetcher != null && giftFetcher.getStatus() != AsyncTask.Status.RUNNING && giftFetcher.getStatus() != AsyncTask.Status.PENDING)) {
			setRefresh(false);
			setRefreshActionButtonState(false);
		}
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity. The first
	 * switch acts only off the course tab; the second acts on every tab.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (selectedTab) {
				case 2:
					break;
				default:
					switch (msg.what) {
						// gifts downloaded
						case 1:
							// Message 1 on gift tabs reloads the lists from the shared store.
							showData(true);
							break;
						// reset the view
						case 5:
							// Message 5 falls through to the default break, so it only resets the
							// view.
							resetView();
						default:
							break;
					}
			}

			switch (msg.what) {
				// update the checkbox state
				case 0:
					// Message 0 recounts selections for the send bar.
					updateCheckbox();
					break;

				// receiver chosen
				case 3:
					Bundle bundle = msg.getData();
					String selectionFirstName = bundle.getString("firstName");
					String selectionLastName = bundle.getString("lastName");
					String selectionUserId = bundle.getString("userId");
					// Choosing yourself shows an error dialog instead of the confirmation.
					if (UtilitySharedPreference.getInstance(activityContext).getSavedUserData().getMemberId().equals(selectionUserId)) {
						UtilityToastAndDialog.showDialogMessage(SendGift.this, getResources().getString(R.string.dlg_msg_cannot_send_gift_to_yourself));
					} else {
						showSendConfirmDialog(selectionFirstName, selectionLastName, selectionUserId);
					}
					break;

				default:
					break;
			}
		}
	};

	public ActionBar.TabListener tabListener = new ActionBar.TabListener() {

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // The position is read from the action bar rather than the tab argument. Menu
            // invalidation leaves multiple mode before the new tab's data is shown.
            selectedTab = getSupportActionBar().getSelectedTab().getPosition();
            invalidateOptionsMenu();
            bottomLayout.setVisibility(View.GONE);
            showData(true);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

    };

	@Override
	public void onRefresh() {
		// The swipe spinner stops at once; refresh progress is left to the action-bar button state
		// set by performRefreshAction.
		this.swipeRefreshLayout.setRefreshing(false);
		this.performRefreshAction();
	}

	@Override
	public void onClick(View view) {
		// The send button is the only view registered with this listener.
		onSendClicked();
	}

	/**
	 * Arriving data resets the view through message 5, which the handler ignores on the course
	 * tab.
	 */
	@Override
	public void onDataReceived() {
		// reset the view
		sendHandlerMessage(5);
	}

	@Override
	public void onDataSetChanged() {
		// The view model reloads from the database, while message 1 reloads the gift tabs from the
		// shared store. On the course tab, the handler ignores message 1.
		viewModel.updateFromDB();
		// gifts downloaded
		sendHandlerMessage(1);
	}



	@Override
	public void onDestroy() {
		// Removes the same two registrations made in onCreate.
		CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_AUDIO);
		CommonListeners.getInstance().removeListeners(this, ObjectType.COURSE);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 1 with RESULT_OK is handled. A true error extra shows the
		// No_user_exists_in_your_LOS message; otherwise the same self-check as message 3 runs
		// before the confirm dialog.
		if(requestCode==1 && resultCode==RESULT_OK) {
			if(!data.getBooleanExtra("error", false)) {
				String selectionFirstName = data
						.getStringExtra("firstName");
				String selectionLastName = data.getStringExtra("lastName");
				String selectionUserId = data.getStringExtra("userId");
				if (UtilitySharedPreference.getInstance(activityContext)
						.getSavedUserData().getMemberId()
						.equals(selectionUserId)){
					UtilityToastAndDialog
							.showDialogMessage(
									SendGift.this,
									getResources()
											.getString(
													R.string.dlg_msg_cannot_send_gift_to_yourself));
				} else {
					showSendConfirmDialog(selectionFirstName,
							selectionLastName, selectionUserId);
				}
			}
			else {
				UtilityToastAndDialog.showDialogMessage(this,getString(R.string.No_user_exists_in_your_LOS));
			}
		}
	}

}
