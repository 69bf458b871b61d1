/*
 * The gift is looked up by the "sku" extra, and only GiftAudioData or CourseProspectGiftData is
 * kept in giftData. Tapping the send button opens a member picker. processSelectedUser refuses the
 * user's own member id, then a confirmation dialog checks the network on OK. sendGiftToUser then
 * builds a new GiftAudioData carrying the receiver and sender fields. The context field is set
 * first in onCreate, because view setup and the dialogs read it.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonDetailActivity;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVerifyGiftAudioLocalQuantity;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.UtilityAnimations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.courses.CourseProspectGiftData;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.views.MemberSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a gift the user can send. The recipient comes from MemberSelectView through
 * recipientHandler, or from an activity result. After confirmation the gift is passed to
 * AsyncVerifyGiftAudioLocalQuantity.
 */
public class GiftSendDetailActivity extends AppCommonDetailActivity implements View.OnClickListener,
        ChangeObserver {

    /**
     * Set in onCreate by setmContext. initView, setButtonText and the dialog builders dereference
     * it, so it must be set before they run.
     */
    public Context context;
    public TextView releaseDateView;
    public TextView skuView, descriptionView;
    public ImageView mediaIcon;

    public Button btnSendGift;
    public Button mBtnDownload;
    public Button mBtnDelete;
    public Button mBtnWatchInstantly;
    public AlertDialog alertDialog;

    public Boolean dialogCancelled;

    /**
     * Static bridge from recipientHandler to processSelectedUser on the given activity.
     */
    public static void dispatchHandlerMessage(GiftSendDetailActivity gift, Message msg) {
        gift.processSelectedUser(msg);
    }

    /**
     * Runs on OK in the confirmation dialog. The network is checked at that moment, not when the
     * dialog opened, and offline the user gets a dialog that offers the system settings.
     */
    private void onSendConfirmed(String userId, String firstName, String lastName,
                                 DialogInterface arg0, int arg1) {
        if (SMNetworkUtility.isNetworkAvailable(this)) {
            sendGiftToUser(userId, firstName, lastName);
        } else {
            showNoInternetDialog(this);
        }
    }

    private void openSettings(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity. Only
     * what == 3, a picked member, is acted on.
     */
    public Handler recipientHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                dispatchHandlerMessage(GiftSendDetailActivity.this, msg);
            }
        }
    };

    /**
     * Stays null unless the detail item is a GiftAudioData or CourseProspectGiftData. While it is
     * null, no sku or date is shown, no image is loaded and sendGiftToUser does nothing.
     */
    public AppCommonData giftData;

    @Override
    public void broadCastEvent(ObjectType dataObject, ChangeEvents eventType,
                               String objectId) {

    }

    /**
     * The shared detail item is cleared before the screen closes.
     */
    @Override
    public void finishThis() {
        setLtdCommonDataOfDetail(null);
        finish();
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public Button getBtnSendGift() {
        return btnSendGift;
    }

    public Boolean getDialogCancelled() {
        return dialogCancelled;
    }

    public TextView getReleaseDate() {
        return releaseDateView;
    }

    public Context getmContext() {
        return context;
    }

    public TextView getmTxtSku() {
        return skuView;
    }

    /**
     * Only the warning title is set here; callers add the message and buttons.
     */
    @NonNull
    public final AlertDialog.Builder createWarningDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String string = context.getString(R.string.dlg_title_warning);
        builder.setTitle(string);
        return builder;
    }

    public void initView() {
        mediaIcon = findViewById(R.id.ui_audio_details_mediaIcon);

        btnSendGift = findViewById(R.id.ui_audio_details_downloadBtn);
        btnSendGift.setVisibility(View.VISIBLE);

        descriptionView = findViewById(R.id.ui_audio_details_desc);
        skuView = findViewById(R.id.ui_audio_details_common_sku_title);
        releaseDateView = findViewById(R.id.ui_audio_details_common_release_date);

        // The release date string is parsed into a timestamp and then formatted with the full
        // month name.
        if (giftData != null) {
            skuView.setText(giftData.getSku());
            releaseDateView.setText(AppUtil.convertDateToStringWithFullMonth(UtilitySorting
                    .convertStringToTimestamp(giftData.getReleaseDate())));
        }

        TextView credit = findViewById(R.id.ui_audio_details_tv_credits_to_redeem);

        // Credits are shown only for an unpurchased item whose redeemable flag is exactly 1, as
        // "<credit label>: <credits>".
        if (getLtdCommonDataOfDetail() != null &&
                !getLtdCommonDataOfDetail().isPurchased() &&
                getLtdCommonDataOfDetail().getIsRedeemable() == 1
        )
        {
            credit.setText(context.getString(R.string.tv_credit) + ": " +
                    getLtdCommonDataOfDetail().getCreditsToredeem());
            credit.setVisibility(View.VISIBLE);
        } else {
            credit.setVisibility(View.GONE);
        }


        mBtnDelete = findViewById(R.id.ui_audio_details_btn_promo_delete);
        mBtnDelete.setVisibility(View.INVISIBLE);

        mBtnWatchInstantly = findViewById(R.id.ui_audio_details_btn_watch_instantly);
        mBtnWatchInstantly.setVisibility(View.GONE);

        ImageButton mBtnViewPagerFavorites = findViewById(R.id.ui_detail_page_top_header_button_favorite);
        mBtnViewPagerFavorites.setVisibility(View.INVISIBLE);

        // hide playlist add button
        Button playlistBtn = findViewById(R.id.ui_audio_details_audio_playlist_add_btn);
        playlistBtn.setVisibility(View.INVISIBLE);

        // Same view id as btnSendGift, so both fields refer to one button.
        mBtnDownload = findViewById(R.id.ui_audio_details_downloadBtn);

    }

    /**
     * The bundle carries "firstName", "lastName" and "userId". A match with the saved member id
     * shows a message instead of the confirmation.
     */
    public final void processSelectedUser(Message msg) {
        Bundle b = msg.getData();
        String firstName = b.getString("firstName");
        String lastName = b.getString("lastName");
        String userId = b.getString("userId");

        GsonUserLogin userInfo = UtilitySharedPreference.getInstance(context).getSavedUserData();
        if (userInfo.getMemberId().equals(userId)) {
            UtilityToastAndDialog.showDialogMessage(
                    this,
                    getResources().getString(
                            R.string.dlg_msg_cannot_send_gift_to_yourself));
        } else {
            confirmSendGift(firstName, lastName, userId);
        }
    }

    /**
     * The resource string is formatted with first name then last name, e.g. "A", "B", and parsed
     * as HTML so markup in the resource is rendered.
     */
    public final Spanned buildConfirmMessage(String firstName, String lastName) {

        int messageResId = getConfirmMessageResId();

        Resources resources = getResources();
        String message = resources.getString(messageResId);
        message = String.format(message, firstName, lastName);

        return Html.fromHtml(message);
    }

    public final int getConfirmMessageResId() {

        int messageResId = R.string.dlg_msg_confirm_send_gift_audio_to_user;

        // Without giftData, or for any category other than "GiftVideo", the audio wording is
        // used.
        if (giftData != null && giftData.getContentCategoryTypeName().equals("GiftVideo")) {
            messageResId = R.string.dlg_msg_confirm_send_gift_video_to_user;
        }

        return messageResId;
    }

    /**
     * Only request code 1 with RESULT_OK is handled. An "error" extra of true shows the no-user
     * message; otherwise the returned user goes to confirmation, without the self check that
     * processSelectedUser does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (!data.getBooleanExtra("error", false)) {

                    String userId = data.getStringExtra("userId");
                    String firstName = data.getStringExtra("firstName");
                    String lastName = data.getStringExtra("lastName");

                    confirmSendGift(firstName, lastName, userId);
                } else {
                    UtilityToastAndDialog.showDialogMessage(context,
                            getString(R.string.NoUserExistsInYourLos));
                }

            }

        }
    }

    @Override
    public void onClick(View view) {

        // Only the send button reacts; other clicks are ignored.
        if (view.equals(btnSendGift)) {

            showMemberSelector();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.ui_audios_details);

            setmContext(GiftSendDetailActivity.this);

            // get passed data
            Bundle b = getIntent().getExtras();
            String sku = b.getString("sku");
            // The detail item comes from the shared gift store by sku, and it may be null, which
            // onResume handles.
            setLtdCommonDataOfDetail(SharedGiftAudioData.getInstance().getCanSendGift(sku));

            if (getLtdCommonDataOfDetail() instanceof GiftAudioData ||
                    getLtdCommonDataOfDetail() instanceof CourseProspectGiftData) {
                giftData = getLtdCommonDataOfDetail();
            }

            initView();
            setListeneres();

            trackOpenEvent();

        } catch (InflateException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {
        if (getmHandler() != null) {
            // Posts message 1 to the base handler; this class's recipientHandler would ignore it.
            getmHandler().sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added leaves the options menu empty.
        return true;
    }

    @Override
    public void onDestroy() {
        // The hidden folder is deleted before the base class tears down.
        AppFolders.deleteHiddenFolder();
        super.onDestroy();
    }

    /**
     * With no detail item, an error dialog is shown instead. initImageParams runs before the
     * thumbnail URL is read, and the image loads only when giftData is set and the URL is
     * non-null.
     */
    @Override
    public void onResume() {
        if (getLtdCommonDataOfDetail() != null) {
            getSupportActionBar().setTitle(getLtdCommonDataOfDetail().getTitle());

            setButtonText();

            if (giftData != null) {
                getLtdCommonDataOfDetail().initImageParams();
                if (getLtdCommonDataOfDetail().getThumbnailURL() != null) {
                    BindingUtilityKt.loadAudioImage(mediaIcon,getLtdCommonDataOfDetail().getThumbnailURL());
                }
            }
            if (descriptionView != null) {
                descriptionView.setText(getLtdCommonDataOfDetail().getDescription());
            }
            UtilityAnimations.bottomToUp(this, descriptionView);

        } else {
            UtilityToastAndDialog.showDialogMessage(this,
                    getString(R.string.error_msg_no_data_available));
        }
        super.onResume();
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void setButtonText() {
        btnSendGift
                .setText(context.getString(R.string.btn_send_gift));

    }

    public void setDialogCancelled(Boolean dialogCancelled) {
        this.dialogCancelled = dialogCancelled;
    }

    public void setListeneres() {

        btnSendGift.setOnClickListener(this);
    }

    public void setmContext(Context context) {
        this.context = context;
    }

    public void setmGiftAudioData(AppCommonData giftData) {
        this.giftData = giftData;
    }

    /**
     * A new GiftAudioData is built from giftData, and all receiver and sender fields are set on
     * that new object, never on giftData. The receiver name joins first and last with a space. The
     * one-item list is checked by AsyncVerifyGiftAudioLocalQuantity on the thread pool.
     */
    public final void sendGiftToUser(String userId, String firstName, String lastName) {

        if (giftData != null) {
            GsonUserLogin userInfo = UtilitySharedPreference
                    .getInstance(context).getSavedUserData();
            String senderId = userInfo.getMemberId();
            String senderFirstName = userInfo.getFirstName();
            String senderLastName = userInfo.getLastName();

            List<AppCommonData> dataList = new ArrayList<>();

            AppCommonData toBeSendGift = new GiftAudioData((GiftAudioData) giftData);
            toBeSendGift.setReceiverId(userId);
            toBeSendGift.setReceiverName(firstName + " " + lastName);
            toBeSendGift.setReceiverFirstName(firstName);
            toBeSendGift.setReceiverLastName(lastName);

            toBeSendGift.setSenderId(senderId);
            toBeSendGift.setSenderFirstName(senderFirstName);
            toBeSendGift.setSenderLastName(senderLastName);

            dataList.add(toBeSendGift);

            AsyncVerifyGiftAudioLocalQuantity task = new AsyncVerifyGiftAudioLocalQuantity(this,
                    dataList);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. OK goes through onSendConfirmed,
     * and Cancel only closes it.
     */
    public final void confirmSendGift(final String firstName, final String lastName,
                                 final String userId) {

        AlertDialog.Builder builder = createWarningDialogBuilder();
        builder.setMessage(buildConfirmMessage(firstName, lastName))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.btn_ok),
                        (dialog, id) -> onSendConfirmed(userId, firstName, lastName, dialog, id))
                .setNegativeButton(context.getString(R.string.btn_cancel), (dialog, id) -> {
                    dialog.cancel();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Connect opens the system settings. Cancel, back and tapping outside only close the dialog.
     */
    public final void showNoInternetDialog(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        builder.setCancelable(true);
        builder.setMessage(R.string.dlg_msg_info_view_users_list_connect_to_internet);
        builder.setTitle(R.string.dlg_title_not_connected_to_internet);
        builder.setPositiveButton(R.string.btn_connect,
                (dialog, which) -> openSettings(dialog, which));

        builder.setNegativeButton(R.string.btn_cancel,
                (dialog, which) -> {
                });

        builder.setOnCancelListener(dialogInterface -> {

        });

        builder.show();
    }

    /**
     * The selected member arrives later as a what == 3 message on recipientHandler.
     */
    public final void showMemberSelector() {
        MemberSelectView view = new MemberSelectView(this, recipientHandler);
        view.show();
    }

}
