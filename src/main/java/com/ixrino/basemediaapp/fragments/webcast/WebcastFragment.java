/*
 * Shows one webcast's state and lets an authorized user open its stream. The WebcastData comes
 * from the "webcastData" argument. refreshEventState computes a remaining-time value and picks one
 * of four displays: event not active, user not authorized, started with password and stream
 * button, or a countdown. The fragment registers with CommonListeners for WEBCAST changes in
 * onCreateView and unregisters in onDestroy, and each such broadcast reruns the refresh. The
 * stream button opens CustomWebViewActivity with either a secure API URL or the plain webcast URL.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.CustomWebViewActivity;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.MyCountDownTimer;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.webcast.WebcastData;

import org.jetbrains.annotations.NotNull;

public class WebcastFragment extends AppFragment implements View.OnClickListener, ChangeObserver {


    public TextView titleView;
    public TextView userMessageView;
    public TextView statusView;
    public TextView countDownView;
    public TextView passwordView;
    public Button liveStreamButton;
    public WebcastData webcastData;
    /**
     * Copied from webcastData once in getBundleData; later refreshes reuse this value.
     */
    public Boolean userAuthorized;
    /**
     * Set from getElapsedTime on each refresh; showEventStatus treats 1 and 0 as special cases and
     * passes other values, negated, to the countdown.
     */
    public Long remainingTime;

    /**
     * At most one timer runs, because startCountDown cancels the old one before creating a new
     * one.
     */
    private MyCountDownTimer countDownTimer;


    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents changeEvent, String data) {
        // Other object types are ignored; refreshData does nothing while webcastData is null.
        if (objectType == ObjectType.WEBCAST) {
            this.refreshData();
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {

    }

    public final void showEventStarted() {

        userMessageView.setText(getString(R.string.tv_webcast_authorized));
        statusView.setText(getString(R.string.tv_webcast_event_started));
        // The password is appended to the label string after a single space.
        passwordView.setText(getString(R.string.tv_webcast_event_password) + " " + webcastData.getWebcastPassword());
        passwordView.setTextSize(20);
        liveStreamButton.setVisibility(View.VISIBLE);

    }

    public final void getBundleData() {
        Bundle bundle = getArguments();
        // Requires arguments holding a WebcastData under "webcastData"; otherwise the next line
        // has nothing to read.
        webcastData = (WebcastData) bundle.getSerializable("webcastData");
        userAuthorized = webcastData.getUserAuthorized();
    }

    public final String getEncryptedAccessToken() {
        // Reads the stored access token through the encrypted-preference lookup under this key.
        return UtilitySharedPreference.getInstance(getmContext()).getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
    }

    public final String getLtdUserId() {
        return UtilitySharedPreference.getInstance(getmContext()).getLTDUserId();
    }

    public final void initViews(View view) {
        liveStreamButton = (Button) view.findViewById(R.id.ui_webcast_livestream_button);
        titleView = (TextView) view.findViewById(R.id.ui_webcast_event_title);
        userMessageView = (TextView) view.findViewById(R.id.ui_webcast_user_message);
        statusView = (TextView) view.findViewById(R.id.ui_webcast_event_status);
        countDownView = (TextView) view.findViewById(R.id.ui_webcast_count_down);
        passwordView = (TextView) view.findViewById(R.id.ui_webcast_password);
    }

    public final long getElapsedTime() {
        // Delegates to the shared utility with the event's start and end dates; showEventStatus
        // interprets the result.
        return UtilityEventRegistrationAndWebcast.getInstance(getmContext()).getTimeElapsed(webcastData.getStartDate(), webcastData.getEndDate());
    }


    /**
     * With secure webcasts enabled, the URL is built from the folder name, with the member id and
     * the encrypted access token as query values; otherwise the stored webcast URL is used as is.
     */
    public final String getStreamUrl() {

        // set the url on the basis of authentication required or not
        if (AppConfig.SUPPORTS_SECURE_WEBCASTS)
            return SMUtility.createApiUrl(getmContext(),
                    String.format("webcast/view/%s?member_id=%s&access_token=%s", webcastData.getFolderName(), getLtdUserId(), getEncryptedAccessToken()));

        return webcastData.getWebcastUrl();

    }

    public final void hideLiveStream() {
        // Hides the title, message and countdown views as well as the button, while statusView
        // stays visible to carry the message.
        setViewsVisibility(View.INVISIBLE);
        liveStreamButton.setVisibility(View.INVISIBLE);
    }

    public final void showMessage(String message) {
        hideLiveStream();
        statusView.setText(message);
    }

    public final void openStream() {
        if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
            Intent intent = new Intent(getmContext(), CustomWebViewActivity.class);
            intent.putExtra("uri", getStreamUrl());
            intent.putExtra("title", webcastData.getDescription());
            // The tab title string itself serves as an extra key, with the value true.
            intent.putExtra(getString(R.string.tab_webcast), true);
            startActivity(intent);
        } else {
            // When offline, a dialog is shown and no activity starts.
            UtilityToastAndDialog.showDialogMessage(getmContext(), getmContext().getString(R.string.error_msg_network_not_reachable));
        }
    }

    public final void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // remainingTime is negated before it reaches the timer; example: -5000 is passed as 5000.
        countDownTimer = new MyCountDownTimer(countDownView, -1 * remainingTime, 1000);
        countDownTimer.start();
        userMessageView.setText(getString(R.string.tv_webcast_authorized));
        statusView.setText(getString(R.string.tv_webcast_event_about_to_start));
        liveStreamButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        openStream();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ui_webcast, container, false);
        setmContext(getActivity());

        CommonListeners.getInstance().addListeners(this, ObjectType.WEBCAST);
        setActionBarOptions();
        initViews(view);
        setListeners();
        // initViews must run before this refresh and getBundleData must run after it, because
        // refreshData writes to the views using webcastData.
        getBundleData();
        refreshData();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the timer writing to countDownView after the view is gone; nulling
        // it lets startCountDown skip a second cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Pairs with the addListeners call in onCreateView, so broadcasts stop reaching this
        // fragment.
        CommonListeners.getInstance().removeListeners(this, ObjectType.WEBCAST);
        super.onDestroy();
    }

    public final void setViewsVisibility(int visibility) {
        titleView.setVisibility(visibility);
        userMessageView.setVisibility(visibility);
        countDownView.setVisibility(visibility);
    }

    public final void showEventInfo() {
        setViewsVisibility(View.VISIBLE);
        titleView.setText(webcastData.getDescription());
    }

    public final void showEventStatus() {
        // remainingTime is a Long, so these comparisons unbox it. Example: 1 shows the started
        // state, 0 shows the no-event message, and any other value such as -5000 starts the
        // countdown.
        if (remainingTime == 1) {
            showEventStarted();
        } else if (remainingTime == 0) {
            showMessage(getmContext().getResources().getString(R.string.tv_webcast_no_event));
        } else {
            startCountDown();
        }
    }

    public final void refreshData() {
        // webcastData stays null until getBundleData runs, so earlier calls do nothing.
        if (webcastData != null) {
            refreshEventState();
        }
    }

    public final void setActionBarOptions() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        // Set properties of ActionBar
        actionBar.setHomeButtonEnabled(false); // disable the button
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(getString(R.string.tab_webcast));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public final void setListeners() {
        liveStreamButton.setOnClickListener(this);
    }

    public final void refreshEventState() {

        // Recomputed on every refresh, so the display follows the current time.
        remainingTime = getElapsedTime();
        //if event is not active , i.e., it has been stop
        if (!webcastData.getIsActive()) {
            showMessage(getmContext().getString(R.string.tv_webcast_no_event));
        } else if (!userAuthorized) {
            showMessage(getmContext().getString(R.string.tv_webcast_not_authorized));
        }
        //event is active and user is authorized
        else {
            showEventInfo();
            showEventStatus();
        }
    }

}
