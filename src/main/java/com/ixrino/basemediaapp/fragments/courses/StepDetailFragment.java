/*
 * Shows one step of the open course, found by its "position" argument in the shared step list,
 * with open and download buttons. setAndShowData fills the texts and thumbnail and ends in
 * setBtnBuyState, which the base class also calls when Firebase progress redraws the screen.
 * Opening and downloading go through the inherited openStep and downloadStep.
 */
package com.ixrino.basemediaapp.fragments.courses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.model.courses.StepData;

/**
 * One step of the open course (argument "position" in its step list): title, type, description,
 * open and download.
 */
public class StepDetailFragment extends CourseStepCommonMediaFragment {

    private StepData step;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.ui_step_detail, container, false);
        // Resolved once per view; later redraws reuse this object, so state such as isSaved comes
        // from the shared instance.
        step = mStepManager.getStepList().get(getArguments().getInt("position"));
        root.findViewById(R.id.ui_step_detail_btn_open).setOnClickListener(v -> openStep(step));
        root.findViewById(R.id.ui_step_detail_btn_download).setOnClickListener(v -> {
            // A step that is already downloading sends the user to the queue instead of starting a
            // second download.
            if (step.isDownloading()) {
                openDownloadingQueue();
            } else {
                downloadStep(step);
                // Redrawn right away so the label switches to downloading.
                setBtnBuyState();
            }
        });
        setAndShowData();
        return root;
    }

    @Override
    public void setAndShowData() {
        ((TextView) root.findViewById(R.id.ui_step_detail_title)).setText(step.getTitle());
        ((TextView) root.findViewById(R.id.ui_step_detail_type)).setText(step.getContentItemTypeName());
        ((TextView) root.findViewById(R.id.ui_step_detail_desc)).setText(step.getDescription());
        // Image parameters are set up before the thumbnail URL is read.
        step.initImageParams();
        BindingUtilityKt.loadCourseImage(root.findViewById(R.id.ui_step_detail_thumb), step.getThumbnailURL());
        setBtnBuyState();
    }

    /**
     * Open only for an unlocked step of the member's course; download until the step is saved.
     */
    @Override
    public void setBtnBuyState() {
        // Example: a free course with a locked step disables Open and hides Download; once
        // unlocked and not yet saved, Download shows unless the step is a quiz.
        boolean open = AppUtil.isPurchasedOrFree(mStepManager.getCourse()) && step.isEnabled();
        root.findViewById(R.id.ui_step_detail_btn_open).setEnabled(open);
        Button download = root.findViewById(R.id.ui_step_detail_btn_download);
        download.setVisibility(open && !step.isSaved() && !"Quiz".equalsIgnoreCase(step.getContentItemTypeName()) ? View.VISIBLE : View.GONE);
        download.setText(step.isDownloading() ? R.string.btn_downloading : R.string.btn_download);
    }
}
