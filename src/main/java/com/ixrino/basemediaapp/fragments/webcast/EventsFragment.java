/*
 * Shows the event tab image with two buttons, one opening the registrations list and one opening
 * the webcast list in the display activity. On creation it registers for image-download-complete
 * and EVENTS broadcasts, then requests the image. An EVENTS broadcast requests the image again,
 * and every other broadcast loads the downloaded file into the image view. The listeners stay
 * registered until onDestroy.
 */
package com.ixrino.basemediaapp.fragments.webcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.ImageViewUtil;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilityEventRegistrationAndWebcast;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;

/**
 * Events tab: the event image from S3 above the member's registrations and the webcasts. A refresh
 * (EVENTS) loads the image again.
 */
public class EventsFragment extends AppFragment implements View.OnClickListener, ChangeObserver {

    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_events, container, false);
        setmContext(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.tab_event);
        imageView = view.findViewById(R.id.ui_events_image);
        view.findViewById(R.id.ui_events_registrations).setOnClickListener(this);
        view.findViewById(R.id.ui_events_webcasts).setOnClickListener(this);
        // The fragment registers before it requests the image, so the completion broadcast for
        // that request finds it registered.
        CommonListeners.getInstance().addListeners(this, ObjectType.IMAGE_DOWNLOADING_COMPLETED);
        CommonListeners.getInstance().addListeners(this, ObjectType.EVENTS);
        UtilityEventRegistrationAndWebcast.getInstance(getmContext()).loadEventTabImage();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Any click that is not on the webcasts button opens the registrations screen.
        Class<?> screen = view.getId() == R.id.ui_events_webcasts ? WebcastListFragment.class : MyEventRegistrationsFragment.class;
        startActivity(SMUtility.createIntentForDisplayActivity(screen.getName(), getmContext(), null, 0));
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
        if (objectType == ObjectType.EVENTS) {
            UtilityEventRegistrationAndWebcast.getInstance(getmContext()).loadEventTabImage();
        } else {
            // Every broadcast that is not EVENTS is treated as a finished download, and the image
            // is read from event_background.png in the temp image folder.
            ImageViewUtil.loadImage(getActivity(), imageView, AppFolders.getTempImageFolder() + "event_background.png");
        }
    }

    /**
     * Left empty, because this screen reacts only through broadCastEvent.
     */
    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.IMAGE_DOWNLOADING_COMPLETED);
        CommonListeners.getInstance().removeListeners(this, ObjectType.EVENTS);
        super.onDestroy();
    }
}
