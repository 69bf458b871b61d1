/*
 * Shows one event registration: the event title and dates, up to two registered members with their
 * name, id, product, price, SKU and message, a membership card, a member photo and ticket buttons.
 * onCreateView finds the views, registers for TICKET, IMAGE_DOWNLOADING_COMPLETED and
 * IMAGE_ACTION_FAILED broadcasts and reads the EventData argument. onActivityCreated must come
 * after it, because it takes the first two entries of userDataList as primaryUser and
 * secondaryUser and binds them. Ticket and photo checks run on background workers, and their
 * results come back through handleValidationResult, handleCheckResult, broadCastEvent or
 * messageHandler. The photo flow goes through camera or gallery, then crop, then upload, and
 * validationPassed decides whether cancelling that flow closes the host activity.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.AsyncEventTicketDownloader;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.consts.CMConstants;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.EventRegistration;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.ImageViewUtil;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.permissions.PermissionModel;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.listeners.NetworkCallCompleteListener;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.EventUserData;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Acts as its own click listener and change observer. It is also the action listener for network
 * error dialogs, where doAction finishes the activity, and the network listener passed to
 * AppUtil.fetchSmugmugKeys.
 */
public class MyEventDetailFramgent extends AppFragment implements View.OnClickListener, ChangeObserver,
        PerformActionListner, NetworkCallCompleteListener {
    /**
     * Request codes dispatched in onActivityResult, where any other code finishes the activity:
     * camera 0, gallery 1, crop 2.
     */
    public static final int REQUEST_CODE_CAMERA = 0;
    public static final int REQUEST_CODE_CROP = 2;
    public static final int REQUEST_CODE_GALLERY = 1;
    /**
     * Storage permission request code; the camera permission request uses the literal 201 instead.
     */
    public static final int STORAGE = 202;
    public TextView userHeaderText;
    public TextView userNameText;
    public TextView userIdText;
    public TextView productHeaderText;
    public TextView productNameText;
    public TextView productSkuText;
    public TextView amountHeaderText;
    public TextView amountValueText;
    public TextView registrationDateText;
    public LinearLayout userDetail2Layout;
    public TextView user2HeaderText;
    public TextView user2NameText;
    public TextView user2IdText;
    public TextView product2HeaderText;
    public TextView product2NameText;
    public TextView product2SkuText;
    public TextView amount2HeaderText;
    public TextView amount2ValueText;
    public TextView registrationDate2Text;
    public TextView userIdValue;
    public TextView userNameHeader;
    public ImageView userImage;
    public ImageView vipStamp;
    public TextView addImageText;
    public TextView messageText;
    public TextView spouseName;
    public Button ticketDownloadButton;
    public Button ticketDownloadButton2;
    public TextView policyText;
    public ImageView membershipCardView;
    /**
     * Comes from EventData; it is passed to the ticket downloader and used by
     * computeTicketFileName to derive ticketFileName.
     */
    public String eventFileName;
    public String eventName;
    public String eventStartDate;
    public String eventEndDate;
    /**
     * Only index 0, the primary member, and index 1, the secondary member, are ever read.
     */
    public List<EventUserData> userDataList;
    public EventUserData primaryUser;
    public EventUserData secondaryUser;
    public ImageView logoGifView;
    /**
     * Derived from eventFileName in onCreateView and combined with a user id to build ticket paths
     * and remote ticket names.
     */
    public String ticketFileName;
    public ProgressAlert progressAlert;
    /**
     * Remembers which user's ticket was tapped while the asynchronous TICKET_OPEN image check
     * runs, so onTicketImageChecked opens the right ticket.
     */
    private String pendingTicketUserId;
    /**
     * Last result of checkFileExistance: true means the primary user's photo exists remotely.
     * While it is false, cancelling the photo dialog, the camera, the gallery or camera permission
     * finishes the activity.
     */
    public boolean validationPassed;
    public EventData eventData;
    public TextView eventText;
    public TextView eventTitleText;
    public TextView eventDateText;

    // message 0 carries the membership card bitmap
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Code 1 shows the no-connection dialog and code 2 shows the ticket message; other
            // codes are ignored. The handler is given to getMemberShipCard and
            // AsyncEventTicketDownloader, which post to it.
            switch (message.what) {
                case 0:
                    final Bitmap bitmap = (Bitmap) message.obj;
                    setMembershipCard(bitmap);
                    break;

                case 1:
                    showNoConnection();
                    break;

                case 2:
                    showTicketMessage();
                    break;
            }
        }
    };

    /**
     * Matches the tapped label against the same string resources showImageOptions uses to build
     * the list, so the two must keep using identical strings.
     */
    private void handleImageOption(final CharSequence[] items, DialogInterface dialog, int item) {
        if (items[item].equals(getString(R.string.dlg_take_photo)))
            openCamera();
        else if (items[item].equals(getString(R.string.dlg_choose_from_gallery)))
            openGallery();
        else if (items[item].equals(getString(R.string.dlg_cancel)))
            cancelDialog(dialog);
    }

    /**
     * Passes this fragment as the action listener, so its doAction finishes the host activity.
     */
    private void showNetworkError() {
        UtilityToastAndDialog.showDialogMessage(getActivity(), getString(R.string.error_msg_network_not_reachable), this);
    }

    /**
     * Lowercases the value so an upper or lower case separator both match, splits on "t" and keeps
     * the first piece; for example "yyyy-mm-ddThh:mm" gives "yyyy-mm-dd".
     */
    public final String extractDatePart(String dateWithT) {
        String lowerCaseDate = dateWithT.toLowerCase();
        String[] dateParts = AppUtil.splitString(lowerCaseDate, "t");
        return dateParts[0];
    }

    /**
     * Needs primaryUser to be set, so getUserData must have found at least one entry.
     */
    public final void bindPrimaryUser() {
        setUserName(userNameText, primaryUser);
        setUserName(userNameHeader, primaryUser);
        setUserIdText(userIdText, primaryUser);
        userIdValue.setText(primaryUser.getUserId());
        setProductName(productNameText, primaryUser);
        setAmount(amountValueText, primaryUser);
        setProductSku(productSkuText, primaryUser);
        setMessage(primaryUser);

        // Asks for the remote last-modified time of this user's ticket; handleValidationResult
        // compares it with the local copy and may relabel the first ticket button.
        validateTicket(EventRegistration.TICKET_VALIDATION.getCode(), primaryUser.getUserId(),
                CMConstants.S3_EVENTS_BUCKET_NAME, UtilityEventRegistrationAndWebcast.getInstance(getmContext())
                        .getEventFileName(ticketFileName, primaryUser.getUserId()));
    }

    /**
     * Each row layout reuses the same three ids, event, title and registration date, for different
     * roles; in the product row, for example, they hold the label, the product name and the SKU.
     */
    public final View findRegistrationDateView(View view) {
        return view.findViewById(R.id.ui_event_registration_date);
    }

    /**
     * messageText is shared with the primary user, so when a secondary member exists, that
     * member's message, or the lack of one, decides what is finally shown. Without a secondary
     * member the whole second block is hidden.
     */
    public final void bindSecondaryUser() {
        if (secondaryUser != null) {
            setUserName(user2NameText, secondaryUser);
            setUserName(spouseName, secondaryUser);
            setUserIdText(user2IdText, secondaryUser);
            setProductName(product2NameText, secondaryUser);
            setAmount(amount2ValueText, secondaryUser);
            setProductSku(product2SkuText, secondaryUser);
            setMessage(secondaryUser);

            validateTicket(EventRegistration.TICKET_VALIDATION.getCode(), secondaryUser.getUserId(),
                    CMConstants.S3_EVENTS_BUCKET_NAME, UtilityEventRegistrationAndWebcast.getInstance(getmContext())
                            .getEventFileName(ticketFileName, secondaryUser.getUserId()));
        } else
            hideViews(userDetail2Layout);
    }

    public final View findTitleView(View view) {
        return view.findViewById(R.id.ui_event_registration_title);
    }

    public final void setTicketButtonText(Button button) {
        button.setText(R.string.btn_event_ticket);
    }

    public final View findEventView(View view) {
        return view.findViewById(R.id.ui_event_registration_event);
    }

    /**
     * With registration images enabled, the ticket opens only after a background check confirms
     * the primary user's photo exists remotely. The check returns through handleCheckResult to
     * onTicketImageChecked.
     */
    public final void openTicket(String ticketPath, String primaryUserId) {
        pendingTicketUserId = primaryUserId;
        if (AppConfig.SUPPORTS_EVENT_REGISTRATION_IMAGE)
            checkFileExistance(EventRegistration.TICKET_OPEN.getCode(), Boolean.TRUE);
        else
            openTicketOrDownload(ticketPath, primaryUserId);
    }

    public final void fetchSmugmugKeysForImage() {
        AppUtil.fetchSmugmugKeys(getmContext(), this, true);
    }

    /**
     * Recomputes the path from pendingTicketUserId, because the check was started from a different
     * call.
     */
    public final void onTicketImageChecked(Boolean validationPassed) {
        if (validationPassed) {
            final String ticketPath = getTicketPath(pendingTicketUserId);
            openTicketOrDownload(ticketPath, pendingTicketUserId);
        } else
            UtilityToastAndDialog.showDialog(getActivity(), getString(R.string.error_msg_upload_image));
    }

    public final void hideAddImageText() {
        addImageText.setVisibility(View.GONE);
    }

    /**
     * The registration date view taken from the amount row is always hidden later by
     * hideExtraViews.
     */
    public final void initAmountViews(View view) {
        amountHeaderText = (TextView) findEventView(view);
        amountValueText = (TextView) findTitleView(view);
        registrationDateText = (TextView) findRegistrationDateView(view);
    }

    /**
     * When PDF download is disabled, the whole first ticket row is hidden and ticketDownloadButton
     * is left unassigned.
     */
    public final void initTicketButton(View view) {
        if (!AppConfig.SUPPORTS_EVENT_TICKET_PDF_DOWNLOAD) {
            view.setVisibility(View.GONE);
        } else {
            ticketDownloadButton = (Button) view.findViewById(R.id.ui_event_registration_download);
            ticketDownloadButton.setOnClickListener(this);
        }
    }

    /**
     * Not gated by configuration; its click listener is attached in setListeners.
     */
    public final void initTicketButton2(View view) {
        ticketDownloadButton2 = (Button) view.findViewById(R.id.ui_event_registration_download);
    }

    /**
     * Without registration images, the name row gets weight 1 to fill the freed space; its parent
     * must be a LinearLayout for this cast to work.
     */
    public final void initNameViews(View view) {
        eventText = (TextView) findEventView(view);
        eventTitleText = (TextView) findTitleView(view);
        eventDateText = (TextView) findRegistrationDateView(view);
        if (!AppConfig.SUPPORTS_EVENT_REGISTRATION_IMAGE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.weight = 1.0F;
            view.setLayoutParams(layoutParams);
        }
    }

    public final void initProductViews(View view) {
        productHeaderText = (TextView) findEventView(view);
        productNameText = (TextView) findTitleView(view);
        productSkuText = (TextView) findRegistrationDateView(view);
    }

    public final void initAmount2Views(View view) {
        amount2HeaderText = (TextView) findEventView(view);
        amount2ValueText = (TextView) findTitleView(view);
        registrationDate2Text = (TextView) findRegistrationDateView(view);
    }

    public final void initUser2Views(View view) {
        user2HeaderText = (TextView) findEventView(view);
        user2NameText = (TextView) findTitleView(view);
        user2IdText = (TextView) findRegistrationDateView(view);
    }

    public final void initProduct2Views(View view) {
        product2HeaderText = (TextView) findEventView(view);
        product2NameText = (TextView) findTitleView(view);
        product2SkuText = (TextView) findRegistrationDateView(view);
    }

    public final void initUserViews(View view) {
        userHeaderText = (TextView) findEventView(view);
        userNameText = (TextView) findTitleView(view);
        userIdText = (TextView) findRegistrationDateView(view);
    }

    /**
     * Only the first result is read, because each request here asks for a single permission.
     */
    public final boolean isPermissionGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Image changes are allowed only when registration images are enabled and the stored
     * preference equals "1".
     */
    public final boolean isImageModificationAllowed() {
        return AppConfig.SUPPORTS_EVENT_REGISTRATION_IMAGE &&
                UtilitySharedPreference.getInstance(getActivity()).isEventImageModificationAllowed().equals("1");
    }

    /**
     * Delegates to the utility, which compares the remote timestamp with the local image for this
     * user.
     */
    public final boolean isImageValid(String userId, final long imageTimeStamp) {
        UtilityEventRegistrationAndWebcast u = UtilityEventRegistrationAndWebcast.getInstance(getmContext());
        return u.isValidImage(imageTimeStamp, userId);
    }

    /**
     * Same comparison as isImageValid, but for this user's ticket file named from ticketFileName.
     */
    public final boolean isTicketValid(String userId, final long ticketTimeStamp) {
        UtilityEventRegistrationAndWebcast u = UtilityEventRegistrationAndWebcast.getInstance(getmContext());
        return u.isValidTicket(ticketTimeStamp, ticketFileName, userId);
    }

    /**
     * If storage permission is missing, the picker opens later from onRequestPermissionsResult
     * under the STORAGE code.
     */
    public final void openGallery() {
        if (PermissionModel.checkStoragePermission(getActivity()))
            launchGalleryPicker();
        else
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE);
    }

    /**
     * A photo is required while none exists remotely, so cancelling in that state leaves the
     * screen.
     */
    public final void cancelDialog(DialogInterface dialog) {
        dialog.dismiss();
        if (!validationPassed)
            getActivity().finish();
    }

    /**
     * Does nothing for an empty member list. An existing local PDF is opened; otherwise a download
     * starts and reports back through messageHandler.
     */
    public final void openTicketOrDownload(String ticketPath, String userId) {
        if (userDataList.size() > 0) {
            if (ticketFileExists(userId))
                openTicketPdf(ticketPath);
            else
                downloadTicket(userId);
        }
    }

    public final void openTicketPdf(String ticketPath) {
        SMUtility.getInstance(getmContext()).openPdfFile(ticketPath);
    }

    /**
     * Requires an "eventData" Serializable in the arguments; it is read before setEventData copies
     * its fields.
     */
    public void getBundleData() {
        Bundle bundle = getArguments();
        eventData = (EventData) bundle.getSerializable("eventData");
    }

    public TextView getEvent() {
        return eventText;
    }

    public TextView getEventDate() {
        return eventDateText;
    }

    public TextView getEventName() {
        return eventTitleText;
    }

    public TextView getHeaderSpouseName() {
        return spouseName;
    }

    public TextView getUser() {
        return userHeaderText;
    }

    /**
     * Entries past the second are ignored, and an empty list leaves both users null.
     */
    public void getUserData() {
        if (userDataList.size() > 0) {
            primaryUser = userDataList.get(0);
            if (userDataList.size() > 1) {
                secondaryUser = userDataList.get(1);
            }
        }
    }

    /**
     * A null message hides the view; otherwise the text is shown in the event message color.
     */
    public final void setMessage(EventUserData userData) {
        if (userData.getMessage() != null) {
            messageText.setText(userData.getMessage());
            Resources resources = getResources();
            int color = resources.getColor(R.color.event_message_color);
            messageText.setTextColor(color);
        } else
            messageText.setVisibility(View.GONE);
    }

    /**
     * Both registration date views are always hidden; without registration images, the photo, the
     * logo animation and the add-image hint are hidden too.
     */
    public void hideExtraViews() {
        hideViews(registrationDateText);
        hideViews(registrationDate2Text);
        if (!AppConfig.SUPPORTS_EVENT_REGISTRATION_IMAGE) {
            userImage.setVisibility(View.GONE);
            logoGifView.setVisibility(View.GONE);
            hideAddImageText();
        }
    }

    /**
     * Skips null views, so callers can pass views that may not have been found.
     */
    public void hideViews(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * A SKU ending in "-VIP" (case-sensitive, so "ABC-VIP" matches but "ABC-vip" does not) gives
     * the logo a rounded VIP background and shows the VIP stamp. Before API 16 the older
     * setBackgroundDrawable call is used, because setBackground does not exist there.
     */
    public final void setProductSku(TextView view, EventUserData userData) {
        String sku = userData.getSku();
        view.setText(getmContext().getString(R.string.tv_event_sku) + sku);

        if (sku.endsWith("-VIP")) {
            if (Build.VERSION.SDK_INT < 16)
                logoGifView.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner_shape_for_vip));
            else
                logoGifView.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_for_vip));
            vipStamp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before setListeners, which attaches listeners to policyText, ticketDownloadButton2
     * and userImage found here.
     */
    public final void initViews(View rootView) {
        userDetail2Layout = (LinearLayout) rootView.findViewById(R.id.ui_event_registration_user_detail2);
        membershipCardView = (ImageView) rootView.findViewById(R.id.ui_event_registration_membership_card);
        userNameHeader = (TextView) rootView.findViewById(R.id.ui_event_registration_user_name);
        spouseName = (TextView) rootView.findViewById(R.id.ui_event_registration_spous_name);
        userIdValue = (TextView) rootView.findViewById(R.id.ui_event_registration_user_id);
        policyText = (TextView) rootView.findViewById(R.id.ui_event_registration_policy);
        userImage = (ImageView) rootView.findViewById(R.id.ui_event_registration_user_image);
        vipStamp = (ImageView) rootView.findViewById(R.id.ui_vip_stamp);
        logoGifView = (ImageView) rootView.findViewById(R.id.ui_event_registration_logo_gif);
        addImageText = (TextView) rootView.findViewById(R.id.ui_event_registration_add_image);
        messageText = (TextView) rootView.findViewById(R.id.ui_event_registration_message);

        initNameViews(rootView.findViewById(R.id.ui_event_registration_name));
        initUserViews(rootView.findViewById(R.id.ui_event_registration_user));
        initProductViews(rootView.findViewById(R.id.ui_event_registration_product));
        initAmountViews(rootView.findViewById(R.id.ui_event_registration_amount));
        initTicketButton(rootView.findViewById(R.id.ui_event_registration_ticket));
        initUser2Views(rootView.findViewById(R.id.ui_event_registration_user2));
        initAmount2Views(rootView.findViewById(R.id.ui_event_registration_amount2));
        initProduct2Views(rootView.findViewById(R.id.ui_event_registration_product2));
        initTicketButton2(rootView.findViewById(R.id.ui_event_registration_ticket2));
    }

    public final void setProductLabel(TextView view) {
        view.setText(R.string.tv_event_product);
    }

    /**
     * Static labels for both members; it needs the row views that initViews assigned.
     */
    public final void setLabels() {
        userHeaderText.setText(R.string.tv_event_member1);
        user2HeaderText.setText(R.string.tv_event_member2);
        setProductLabel(productHeaderText);
        setProductLabel(product2HeaderText);
        setAmountLabel(amountHeaderText);
        setAmountLabel(amount2HeaderText);
    }

    public final void setUserIdText(TextView view, EventUserData userData) {
        view.setText(getmContext().getString(R.string.tv_event_user_id) + userData.getUserId());
    }

    /**
     * Stores the result first, so later dialog, camera and gallery cancel paths read it.
     * TICKET_OPEN goes on to open the ticket, CHANGE_IMAGE fetches keys whatever the result, and
     * IMAGE_DOWNLOADING with an existing photo checks the photo's timestamp. Every other case,
     * including IMAGE_DOWNLOADING without a photo, clears the photo, shows the add-image hint,
     * creates an empty temp file and prompts for a photo.
     */
    public final void handleCheckResult(Boolean validationPassed, int requestCode) {
        this.validationPassed = validationPassed;
        if (requestCode == EventRegistration.TICKET_OPEN.getCode()) {
            onTicketImageChecked(validationPassed);
        } else if (requestCode == EventRegistration.CHANGE_IMAGE.getCode()) {
            fetchSmugmugKeysForImage();
        } else if (requestCode == EventRegistration.IMAGE_DOWNLOADING.getCode() && validationPassed) {
            validateTicket(EventRegistration.IMAGE_VALIDATION.getCode(), primaryUser.getUserId(),
                    CMConstants.S3_EVENTS_BUCKET_NAME, UtilityEventRegistrationAndWebcast.getInstance(getmContext())
                            .getImageFileS3Path(primaryUser.getUserId()));
        } else {
            userImage.setImageResource(0);
            addImageText.setVisibility(View.VISIBLE);
            createTempImageFile();
            showImageOptions(getString(R.string.error_msg_upload_image));
        }
    }

    public final void setUserName(TextView view, EventUserData userData) {
        view.setText(userData.getFirstName() + " " + userData.getLastName());
    }

    /**
     * The timestamp comes from the background call in validateTicket; request codes other than the
     * two handled here are ignored.
     */
    public final void handleValidationResult(final long lastModified, int requestCode, String userId) {
        if (requestCode == EventRegistration.TICKET_VALIDATION.getCode()) {
            boolean validTicket = isTicketValid(userId, lastModified);
            updateDownloadButton(validTicket, userId);
        } else if (requestCode == EventRegistration.IMAGE_VALIDATION.getCode()) {
            boolean validImage = isImageValid(userId, lastModified);
            downloadImageIfMissing(validImage, userId);
        }
    }

    public final void setProductName(TextView view, EventUserData userData) {
        view.setText(userData.getProductName());
    }

    /**
     * Reads the local file named after the primary user's id. It runs at startup and on
     * IMAGE_DOWNLOADING_COMPLETED, and it dismisses the progress alert that downloadImageIfMissing
     * opened.
     */
    public final void loadTicketImage() {
        if (AppConfig.SUPPORTS_EVENT_REGISTRATION_IMAGE) {
            if (progressAlert != null)
                progressAlert.dismiss();

            String path = AppFolders.getTempImageFolder() + primaryUser.getUserId() + ".jpg";

            userImage.setImageResource(0);
            if (path != null && !path.isEmpty()) {
                ImageViewUtil.loadImage(getActivity(), userImage, path);
                hideAddImageText();
            }
        }
    }

    /**
     * Shows the cropped file and uploads it under the primary user's id. A cancelled or failed
     * crop finishes the activity, whatever validationPassed is.
     */
    public final void handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final Uri imageUri = UCrop.getOutput(data);
            userImage.setImageResource(0);
            ImageViewUtil.loadImage(getActivity(), userImage, imageUri);
            hideAddImageText();

            String path = imageUri.getPath();
            File imageFile = new File(path);

            UtilityEventRegistrationAndWebcast u = UtilityEventRegistrationAndWebcast.getInstance(getActivity());
            u.uploadFileToS3(primaryUser.getUserId(), imageFile);
        } else
            getActivity().finish();
    }

    /**
     * getUserData must run before binding, before the membership card and before the image load,
     * because all of them read primaryUser.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarOptions();
        getUserData();
        bindEventInfo();
        setButtonText();
        loadMembershipCard();
        loadTicketImage();
        loadLogoGif();
    }

    /**
     * Requests are told apart only by code, so any request code other than 0, 1 or 2 finishes the
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                handleCameraResult(resultCode);
                break;
            case REQUEST_CODE_GALLERY:
                handleGalleryResult(resultCode, data);
                break;
            case REQUEST_CODE_CROP:
                handleCropResult(resultCode, data);
                break;
            default:
                getActivity().finish();
                break;
        }
    }

    /**
     * A tap on the photo starts the CHANGE_IMAGE check, and the two ticket buttons open their
     * member's ticket. Any other registered view, which leaves policyText, opens the disclosure
     * page.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(userImage))
            checkFileExistance(EventRegistration.CHANGE_IMAGE.getCode(), Boolean.TRUE);
        else if (view.equals(ticketDownloadButton)) {
            String ticketPath = getTicketPath(primaryUser.getUserId());
            openTicket(ticketPath, primaryUser.getUserId());
        } else if (view.equals(ticketDownloadButton2)) {
            String ticketPath = getTicketPath(secondaryUser.getUserId());
            openTicket(ticketPath, secondaryUser.getUserId());
        } else
            SMUtility.getInstance(getmContext()).openWebView(getmContext(), AppConfig.EVENT_REGISTRATION_DISCLOSURE,
                    getmContext().getString(R.string.tab_event_disclosure),
                    getmContext().getString(R.string.error_msg_network_not_reachable));
    }

    /**
     * Order matters: the context must be set before any utility call, the bundle must be read
     * before setEventData, and eventFileName must exist before computeTicketFileName runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ui_event_registrations_detail_screen, container, false);
        setmContext(getActivity());
        initViews(rootView);
        setListeners();
        getBundleData();
        setEventData();
        computeTicketFileName();
        setLabels();
        hideExtraViews();
        return rootView;
    }

    /**
     * Removes exactly the three listener types added in setListeners, so no broadcast reaches a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.TICKET);
        CommonListeners.getInstance().removeListeners(this, ObjectType.IMAGE_DOWNLOADING_COMPLETED);
        CommonListeners.getInstance().removeListeners(this, ObjectType.IMAGE_ACTION_FAILED);
        super.onDestroy();
    }

    /**
     * When a photo exists but modification is not allowed, an explanation is shown instead of the
     * options. Otherwise the option dialog is titled "add photo" if a photo exists, or with the
     * upload-required message if none does.
     */
    @Override
    public void onRequestComplete() {
        String msg = getString(R.string.error_msg_upload_image);
        if (validationPassed)
            msg = getString(R.string.dlg_add_photo);

        if (validationPassed && !isImageModificationAllowed())
            UtilityToastAndDialog.showDialog(getActivity(), getString(R.string.error_msg_image_modification_not_allowed));
        else
            showImageOptions(msg);
    }

    /**
     * A storage denial only shows a toast. A camera denial (code 201) shows a dialog and also
     * finishes the activity when no remote photo exists yet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE:
                if (isPermissionGranted(grantResults))
                    launchGalleryPicker();
                else
                    UtilityToastAndDialog.showShortToast(getmContext(), getString(R.string.error_msg_no_storage_permission));
                break;

            case 201:
                if (isPermissionGranted(grantResults))
                    openCamera();
                else {
                    UtilityToastAndDialog.showDialogMessage(getActivity(), getString(R.string.error_msg_no_camera_permission));
                    if (!validationPassed)
                        getActivity().finish();
                }
                break;
        }
    }

    /**
     * Offline, the local ticket file's existence stands in for validity. Online, the worker
     * fetches the remote last-modified time in the background, and callback casts it to long, so
     * the result must be a Long. finalResult then logs the user out if the session expired.
     */
    public final void validateTicket(final int requestCode, final String userId, final String bucketName, final String fileName) {
        if (SMNetworkUtility.isNetworkAvailable(getActivity())) {
            BGWorkerDefiner worker = new BGWorkerDefiner() {
                @Override
                public void callback(Object result) {
                    handleValidationResult((long) result, requestCode, userId);
                }

                @Override
                public void finalResult() {
                    AppUtil.logoutUserIfSessionExpired(getmContext());
                }

                @Override
                public Object performInBackground() throws RuntimeException {
                    return SMNetworkUtility.getTicketLastModifiedDate(bucketName, fileName, getmContext());
                }
            };

            String message = getmContext().getString(R.string.at_msg_validating_ticket);
            new BGWorkerExecutor(worker, getmContext(), message, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            updateDownloadButton(ticketFileExists(userId), userId);
    }

    /**
     * Glide loads the bundled animated drawable into the logo view.
     */
    public final void loadLogoGif() {
        Glide.with(this).load(R.drawable.ic_event_gif).into(logoGifView);
    }

    /**
     * Deletes the local temp photo, so a partial or stale file is not shown on the next load.
     */
    public final void onImageActionFailed() {
        if (progressAlert != null)
            progressAlert.dismiss();
        UtilityToastAndDialog.showDialog(getActivity(), getString(R.string.error_msg_network_not_reachable));
        userImage.setImageResource(0);
        addImageText.setVisibility(View.VISIBLE);
        final File f = new File(AppFolders.getTempImageFolder(), primaryUser.getUserId() + ".jpg");
        AppFolders.removeFile(f);
    }

    /**
     * Waits 1500 ms before showing the network dialog, on a Handler bound to the calling thread's
     * looper.
     */
    public final void showNoNetworkDelayed() {
        new Handler().postDelayed(() -> showNetworkError(), 1500L);
    }

    /**
     * Makes sure the temp folder and an empty target file exist before the camera or cropper
     * writes to them; an IOException is only logged.
     */
    public final void createTempImageFile() {
        try {
            final File f = new File(AppFolders.getTempImageFolder(), primaryUser.getUserId() + ".jpg");
            f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (IOException e) {
            DebugHelper.printException(e);
        }
    }

    /**
     * The camera writes straight into the primary user's temp jpg through a URI from
     * AppFolders.getFileUri; that same file is later cropped and overwritten.
     */
    public final void openCamera() {
        if (PermissionModel.checkCameraPermission(getActivity())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final File f = new File(AppFolders.getTempImageFolder(), primaryUser.getUserId() + ".jpg");
            Uri photoURI = AppFolders.getFileUri(getActivity(), f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 201);
    }

    /**
     * Starts cropping from the file the camera just wrote.
     */
    public final void handleCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            final File f = new File(AppFolders.getTempImageFolder(), primaryUser.getUserId() + ".jpg");
            Uri sourceUri = Uri.fromFile(f);
            startCrop(sourceUri);
        } else if (!validationPassed)
            getActivity().finish();
    }

    /**
     * Checks only the local file system at the path built by getTicketPath.
     */
    public final boolean ticketFileExists(String userId) {
        String ticketFilepath = getTicketPath(userId);
        File file = new File(ticketFilepath);
        if (file.exists())
            return true;
        return false;
    }

    /**
     * Assumes the host is an AppCompatActivity that has a support action bar.
     */
    public final void setActionBarOptions() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.show();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(getString(R.string.tab_event_registrations));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The start and end strings are later cut at their "T" by setEventTitleAndDate.
     */
    public void setEventData() {
        eventFileName = eventData.getEventFileName();
        eventName = eventData.getEventName();
        eventStartDate = eventData.getEventStartDateAndTime();
        eventEndDate = eventData.getEventEndDateAndTime();
        setEventUserData(eventData.getEventUserData());
    }

    public void setEventUserData(List<EventUserData> userDataList) {
        this.userDataList = userDataList;
    }

    /**
     * Listener registration must mirror the removals in onDestroy.
     */
    public final void setListeners() {
        CommonListeners.getInstance().addListeners(this, ObjectType.TICKET);
        CommonListeners.getInstance().addListeners(this, ObjectType.IMAGE_DOWNLOADING_COMPLETED);
        CommonListeners.getInstance().addListeners(this, ObjectType.IMAGE_ACTION_FAILED);
        policyText.setOnClickListener(this);
        ticketDownloadButton2.setOnClickListener(this);
        userImage.setOnClickListener(this);
    }

    /**
     * The picked image's content URI is passed straight to the cropper.
     */
    public final void handleGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            startCrop(data.getData());
        else if (!validationPassed)
            getActivity().finish();
    }

    /**
     * Runs on TICKET broadcasts and relabels a button only when its PDF is on disk. The secondary
     * user is checked only when the list has more than one entry, which keeps secondaryUser from
     * being read while null.
     */
    public final void updateDownloadButtons() {
        if (ticketFileExists(primaryUser.getUserId()))
            setTicketButtonText(ticketDownloadButton);
        if (userDataList.size() > 1 && ticketFileExists(secondaryUser.getUserId()))
            setTicketButtonText(ticketDownloadButton2);
    }

    /**
     * The downloader posts to messageHandler, using codes 1 and 2 for no connection and the ticket
     * message.
     */
    public final void downloadTicket(String userId) {
        new AsyncEventTicketDownloader(getmContext(), userId, eventFileName, messageHandler)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Finds the button by comparing ids; an id equal to both members' ids updates both buttons.
     */
    public final void updateDownloadButton(boolean validTicket, String userId) {
        if (primaryUser.getUserId().equals(userId)) {
            if (validTicket)
                setTicketButtonText(ticketDownloadButton);
        }
        if (userDataList.size() > 1) {
            if (secondaryUser.getUserId().equals(userId)) {
                if (validTicket)
                    setTicketButtonText(ticketDownloadButton2);
            }
        }
    }

    /**
     * Returns the activity when asked and the application context otherwise; a null Boolean would
     * fail on unboxing.
     */
    public final Context getCheckContext(Boolean useActivity) {
        Context applicationcontext = AppMediaApplication.getInstance().getApplicationContext();
        Context context = applicationcontext;
        if (useActivity)
            context = getActivity();
        return context;
    }

    /**
     * Shows "start to end" after trimming each timestamp to its date part and formatting it.
     */
    public final void setEventTitleAndDate() {
        eventTitleText.setText(eventName);
        String startDate = AppUtil.convertStringToDate(extractDatePart(eventStartDate));
        String endDate = AppUtil.convertStringToDate(extractDatePart(eventEndDate));
        eventDateText.setText(startDate + " to " + endDate);
    }

    public final void computeTicketFileName() {
        SMUtility u = SMUtility.getInstance(getmContext());
        ticketFileName = u.getFileName(eventFileName);
    }

    public final void bindEventInfo() {
        setEventTitleAndDate();
        bindPrimaryUser();
        bindSecondaryUser();
    }

    public final String getTicketPath(String userId) {
        return UtilityEventRegistrationAndWebcast.getInstance(getmContext()).getEventTicketPath(userId, ticketFileName);
    }

    /**
     * When the local photo is outdated, a progress alert is shown and the download starts.
     * loadTicketImage or onImageActionFailed dismisses the alert when the
     * IMAGE_DOWNLOADING_COMPLETED or IMAGE_ACTION_FAILED broadcast arrives.
     */
    public final void downloadImageIfMissing(boolean validImage, String userId) {
        if (!validImage) {
            String message = getString(R.string.dlg_downloading_photo);
            FragmentActivity activity = getActivity();
            progressAlert = new ProgressAlert(activity, null, message).show();
            UtilityEventRegistrationAndWebcast u = UtilityEventRegistrationAndWebcast.getInstance(activity);
            u.downloadImageFromS3(userId);
        }
    }

    /**
     * Not cancelable, so the user must pick one of the three items; the cancel item goes through
     * cancelDialog.
     */
    public final void showImageOptions(String msg) {
        final CharSequence[] items = {getString(R.string.dlg_take_photo), getString(R.string.dlg_choose_from_gallery), getString(R.string.dlg_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(msg);
        builder.setItems(items, (dialog, item) -> handleImageOption(items, dialog, item));
        builder.setCancelable(false);
        builder.show();
    }

    public final void showNoConnection() {
        UtilityToastAndDialog utilityToastAndDialog = UtilityToastAndDialog.getInstance(getmContext());
        utilityToastAndDialog.showNoConnectionDialog(getActivity());
    }

    /**
     * The loaded card bitmap returns as message 0 on messageHandler.
     */
    public final void loadMembershipCard() {
        SMUtility.getInstance(getmContext()).getMemberShipCard(getmContext(), messageHandler, primaryUser.getUserId());
    }

    public final void showTicketMessage() {
        String message = getmContext().getString(R.string.msg_event_ticket);
        UtilityToastAndDialog.showDialog(getmContext(), message);
    }

    public final void setAmountLabel(TextView view) {
        view.setText(R.string.tv_event_amount);
    }

    /**
     * Forces a 1:1 crop and writes the output to the primary user's temp jpg; the result returns
     * under REQUEST_CODE_CROP.
     */
    public final void startCrop(Uri sourceUri) {
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
        options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
        options.setToolbarTitle(getString(R.string.tab_crop_image));
        options.setShowCropGrid(false);

        Uri destinationUri = Uri.fromFile(new File(AppFolders.getTempImageFolder(), primaryUser.getUserId() + ".jpg"));
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1.0F, 1.0F)
                .withOptions(options)
                .start(getActivity(), this, REQUEST_CODE_CROP);
    }

    /**
     * Prefixes the price with a dollar sign, so a price of 25 is shown as "$25".
     */
    public final void setAmount(TextView view, EventUserData userData) {
        String amount = "$" + userData.getProductPrice();
        view.setText(amount);
    }

    /**
     * setBackground requires API 16, which the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void setMembershipCard(final Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getmContext().getResources(), bitmap);
        membershipCardView.setBackground(drawable);
    }

    /**
     * Routes each registered broadcast type to its handler; other types are ignored.
     */
    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String parameters) {
        if (objectType == ObjectType.TICKET)
            updateDownloadButtons();
        else if (objectType == ObjectType.IMAGE_DOWNLOADING_COMPLETED)
            loadTicketImage();
        else if (objectType == ObjectType.IMAGE_ACTION_FAILED)
            onImageActionFailed();
    }

    /**
     * Always checks the primary user's jpg key, whatever the request code. Offline, it shows the
     * delayed network dialog, whose action finishes the activity. Online, the Boolean result
     * returns through handleCheckResult.
     */
    public void checkFileExistance(final int requestCode, final Boolean useActivity) {
        final Context context = getCheckContext(useActivity);
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            BGWorkerDefiner worker = new BGWorkerDefiner() {
                @Override
                public void callback(Object result) {
                    handleCheckResult((Boolean) result, requestCode);
                }

                @Override
                public void finalResult() {
                }

                @Override
                public Object performInBackground() throws RuntimeException {
                    // Queries the S3 client for whether the object exists in the image bucket
                    // path.
                    com.amazonaws.services.s3.AmazonS3 u = SMUtility.getAWSInstance(getActivity());
                    String bucketPath = UtilityEventRegistrationAndWebcast.getImageBucketPath();
                    String fileName = primaryUser.getUserId() + ".jpg";
                    boolean result = u.doesObjectExist(bucketPath, fileName);
                    return result;
                }
            };

            String message = context.getString(R.string.at_msg_validating_image);
            new BGWorkerExecutor(worker, context, message, useActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            showNoNetworkDelayed();
    }

    /**
     * Picks from external image storage; the result returns under REQUEST_CODE_GALLERY.
     */
    public final void launchGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Called from network error dialogs; it closes the host activity.
     */
    @Override
    public void doAction() {
        getActivity().finish();
    }

    /**
     * Only stores the value; onCreateView replaces it with the argument through getBundleData.
     */
    public void setEventData(EventData eventData) {
        this.eventData = eventData;
    }

    @Override
    public void onDataReceived() {

    }

    @Override
    public void onDataSetChanged() {

    }

    public final void setButtonText() {

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }
}
