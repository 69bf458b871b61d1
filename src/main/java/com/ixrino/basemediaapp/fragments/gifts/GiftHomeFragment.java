/*
 * Builds the gift hub. It shows options according to the gifting flags, routes their clicks to
 * activities, and lists everyone the member has given gifts to. The given list merges course
 * receivers from GiftsGivenUsersViewModel with receivers of sent audio or video gifts from
 * SharedGiftAudioData. Tapping a receiver loads that person's courses through a per-receiver
 * GiftGivenViewModel and shows them with the matching sent gifts in a dialog. usersViewModel stays
 * null until the given option is first tapped, and refreshes and data changes touch the given list
 * only after that.
 */
package com.ixrino.basemediaapp.fragments.gifts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.activities.gifts.GiftReceived;
import com.ixrino.basemediaapp.activities.gifts.PurchaseNewGift;
import com.ixrino.basemediaapp.activities.gifts.SendGift;
import com.ixrino.basemediaapp.adapters.gifts.GiftGivenUsersListAdapter;
import com.ixrino.basemediaapp.adapters.gifts.GiftListAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.utilities.DataUtility;
import com.ixrino.basemediaapp.config.GiftConstants;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.gifts.CourseReceiver;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.viewmodels.GiftGivenViewModel;
import com.ixrino.basemediaapp.viewmodels.GiftsGivenUsersViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift hub (Gifts tab, and GiftHomeActivity from More): buy gifts (also for prospects), send,
 * received, and the gifts given, listed by receiver; a receiver's gifts open in a dialog. A
 * REFRESH of the gift type reloads the gift lists.
 */
public class GiftHomeFragment extends AppFragment implements View.OnClickListener, ChangeObserver {

    private ListView givenList;
    /**
     * Created on the first tap of the given option and cleared in onDestroyView; non-null means
     * the given list is in use.
     */
    private GiftsGivenUsersViewModel usersViewModel;
    /**
     * Last course receivers delivered by the view model; empty until then, so the first render
     * shows only audio or video receivers.
     */
    private List<CourseReceiver> courseReceivers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_gift_home, container, false);
        // Options are hidden by the gifting flags, but each one still gets this fragment as its
        // click listener.
        show(view, R.id.ui_gift_home_purchase, GiftConstants.IS_GIFT_ON);
        show(view, R.id.ui_gift_home_purchase_prospect, GiftConstants.IS_PROSPECT_GIFT_ON);
        show(view, R.id.ui_gift_home_send, GiftConstants.IS_GIFT_ON);
        show(view, R.id.ui_gift_home_received, GiftConstants.IS_GIFT_ON);
        show(view, R.id.ui_gift_home_given, GiftConstants.IS_GIFT_ON);
        givenList = view.findViewById(R.id.ui_gift_home_given_list);
        givenList.setOnItemClickListener(this);
        CommonListeners.getInstance().addListeners(this, ObjectType.GIFT_AUDIO);
        // The gifts sent and received take their titles and media from the published gifts.
        if (GiftConstants.IS_GIFT_ON && SharedGiftAudioData.getInstance().getPurchasableDataList().isEmpty()) {
            // Fetched only when gifting is on and no published gifts are cached, so returning to
            // the screen does not reload them.
            SMUtility.updateGifts(getActivity(), SMUtility.createApiUrl(getActivity(), "oauth/gifting-app/cmlm-get-all-published-gift-details"), false);
        }
        // The course gifts to send take their details from the course gifts to buy.
        DataUtility.fetchPurchasableGiftCourses();
        return view;
    }

    private void show(View root, int id, boolean on) {
        View option = root.findViewById(id);
        option.setVisibility(on ? View.VISIBLE : View.GONE);
        option.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.GIFT_AUDIO);
        // Cleared so the next tap creates and observes the view model again against the new view's
        // lifecycle.
        usersViewModel = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        Context context = getActivity();
        int id = view.getId();
        if (id == R.id.ui_gift_home_given) {
            showGiftsGiven();
        } else if (id == R.id.ui_gift_home_send) {
            startActivity(new Intent(context, SendGift.class));
        } else if (id == R.id.ui_gift_home_received) {
            startActivity(new Intent(context, GiftReceived.class));
        } else {
            // Both purchase options end here, and isprospect is true only for the prospect option.
            startActivity(new Intent(context, PurchaseNewGift.class).putExtra("isprospect", id == R.id.ui_gift_home_purchase_prospect));
        }
    }

    private void showGiftsGiven() {
        if (usersViewModel == null) {
            // The empty view and observer are set up only once per view.
            givenList.setEmptyView(getView().findViewById(R.id.ui_gift_home_given_empty));
            usersViewModel = ViewModelProviders.of(this).get(GiftsGivenUsersViewModel.class);
            usersViewModel.getCourseGiftsGiven().observe(getViewLifecycleOwner(), receivers -> {
                courseReceivers = receivers;
                showReceivers();
            });
        }
        // Draws at once from what is known, then asks for course receivers and refreshes the given
        // gifts; the observer redraws when courses arrive.
        showReceivers();
        usersViewModel.getCoursesGiven();
        SMUtility.updateGifts(getActivity(), SMUtility.createApiUrl(getActivity(), "oauth/gifting-app/mlm-get-gifts-given"), false);
    }

    /**
     * Everyone given a course or an audio or video gift, once each.
     */
    private void showReceivers() {
        // Keyed by receiver id in insertion order, course receivers first. Example: someone given
        // two courses and an audio gift appears once, where the course data placed them.
        Map<String, GsonUserLogin> receivers = new LinkedHashMap<>();
        for (CourseReceiver receiver : courseReceivers) {
            receivers.put(receiver.getReceiverId(), new GsonUserLogin(false, receiver.getReceiverId(), null, null,
                    receiver.getReceiverFirstName(), receiver.getReceiverLastName()));
        }
        for (AppCommonData gift : SharedGiftAudioData.getInstance().getSentDataList(getmContext())) {
            // Audio or video gift receivers are added only if no course already listed them.
            if (!receivers.containsKey(gift.getReceiverId())) {
                receivers.put(gift.getReceiverId(), new GsonUserLogin(false, gift.getReceiverId(), null, null,
                        gift.getReceiverFirstName(), gift.getReceiverLastName()));
            }
        }
        givenList.setAdapter(new GiftGivenUsersListAdapter(new ArrayList<>(receivers.values()), R.layout.ui_user_list_row));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GsonUserLogin receiver = (GsonUserLogin) parent.getItemAtPosition(position);
        // The view model is stored under the receiver's id, so each receiver has a separate
        // instance whose factory gets that id.
        GiftGivenViewModel viewModel = new ViewModelProvider(this, new GiftGivenViewModel.ViewModelFactory(receiver.getMemberId()))
                .get(receiver.getMemberId(), GiftGivenViewModel.class);
        viewModel.getGivenCourses().observe(getViewLifecycleOwner(), courses -> {
            // Observers are removed after the first value, so each tap opens one dialog and later
            // updates do not open more.
            viewModel.getGivenCourses().removeObservers(getViewLifecycleOwner());
            showGiftsGivenTo(receiver, courses);
        });
        viewModel.getCoursesGiven();
    }

    private void showGiftsGivenTo(GsonUserLogin receiver, List<CourseData> courses) {
        // The receiver's courses come first, followed by the sent audio or video gifts whose
        // receiver id matches.
        List<AppCommonData> gifts = new ArrayList<>(courses);
        for (AppCommonData gift : SharedGiftAudioData.getInstance().getSentDataList(getmContext())) {
            if (receiver.getMemberId().equals(gift.getReceiverId())) {
                gifts.add(gift);
            }
        }
        GiftListAdapter adapter = new GiftListAdapter(gifts, R.layout.ui_audio_list_cell_detail, "");
        adapter.setNextArrowVisibility(false);
        // The title is formatted with the receiver's first and last name.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.tv_gifts_given_to, receiver.getFirstName(), receiver.getLastName()))
                .setAdapter(adapter, (dialog, which) -> openGiftGiven(gifts.get(which)))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void openGiftGiven(AppCommonData gift) {
        // Only course gifts open course details as GIVEN; tapping any other gift just closes the
        // dialog.
        if (gift instanceof CourseData) {
            startActivity(new Intent(getActivity(), CourseDetails.class).putExtra("courseObj", gift)
                    .putExtra("giftType", CourseType.GIVEN));
        }
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
        // Only the event is checked, and nothing runs while the fragment has no activity.
        if (event == ChangeEvents.REFRESH && getActivity() != null) {
            Context context = getActivity();
            SMUtility.updateGifts(context, SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-gifts-sent-quantity"), false);
            SMUtility.updateGifts(context, SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-received-gifts"), false);
            SMUtility.updateGifts(context, SMUtility.createApiUrl(context, "oauth/gifting-app/mlm-get-gifts-given"), false);
            if (GiftConstants.IS_PROSPECT_RECEIVED_GIFTS_ON) {
                // The prospect received-gifts path is passed as it is, without createApiUrl.
                SMUtility.updateGifts(context, "prospect/receivedGifts/", false);
            }
            // Course receivers reload only when the given list has been opened.
            if (usersViewModel != null) {
                usersViewModel.getCoursesGiven();
            }
        }
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {
        // Redraws the receivers when the given list is in use, picking up changes to the sent
        // gifts.
        if (usersViewModel != null) {
            showReceivers();
        }
    }
}
