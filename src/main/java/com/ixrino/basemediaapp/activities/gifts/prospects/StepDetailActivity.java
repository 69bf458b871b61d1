/*
 * Shows one course step and lets the member open or download it, using the step manager and
 * helpers inherited from CommonPurchaseActivity. setButtonText keeps both buttons in line with
 * whether the step can be opened, is saved or is downloading. The download button starts a
 * download, or opens the download queue while one is running.
 */
package com.ixrino.basemediaapp.activities.gifts.prospects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.DownloadingQueueActivity;
import com.ixrino.basemediaapp.activities.gifts.CommonPurchaseActivity;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer;
import com.ixrino.basemediaapp.model.courses.StepData;

import org.greenrobot.eventbus.EventBus;

/**
 * One step of the open course ("stepObj"): title, type, description, open and download. While in
 * front it follows the step sequence events in place of the course screen.
 */
public class StepDetailActivity extends CommonPurchaseActivity {

    private StepData step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_step_detail);
        setmContext(this);
        step = (StepData) getIntent().getSerializableExtra("stepObj");
        // When the manager holds an equal step, that object is used, so this screen reads and
        // changes the same step as the step list.
        if (getStepManager().getStepList() != null && getStepManager().getStepList().contains(step)) {
            step = getStepManager().getStepList().get(getStepManager().getStepList().indexOf(step));
        }
        setLtdCommonDataOfDetail(step);
        ((TextView) findViewById(R.id.ui_step_detail_title)).setText(step.getTitle());
        ((TextView) findViewById(R.id.ui_step_detail_type)).setText(step.getContentItemTypeName());
        ((TextView) findViewById(R.id.ui_step_detail_desc)).setText(step.getDescription());
        step.initImageParams();
        BindingUtilityKt.loadCourseImage(findViewById(R.id.ui_step_detail_thumb), step.getThumbnailURL());
        findViewById(R.id.ui_step_detail_btn_open).setOnClickListener(v -> openStep(step));
        // Pressing download while a download runs opens the queue instead of starting it again.
        findViewById(R.id.ui_step_detail_btn_download).setOnClickListener(v -> {
            if (step.isDownloading()) {
                startActivity(new Intent(this, DownloadingQueueActivity.class));
            } else {
                UtilityPlayer.downloadStep(step, this);
                // The buttons are refreshed right after the download starts, so the label turns to
                // downloading.
                setButtonText();
            }
        });
    }

    /**
     * Open only for an unlocked step of the member's course; download until the step is saved.
     */
    @Override
    public void setButtonText() {
        boolean open = getStepManager().isStepOpenable(step);
        findViewById(R.id.ui_step_detail_btn_open).setEnabled(open);
        Button download = findViewById(R.id.ui_step_detail_btn_download);
        // Quiz steps never get a download button, and saved steps no longer need one.
        download.setVisibility(open && !step.isSaved() && !"Quiz".equalsIgnoreCase(step.getContentItemTypeName()) ? View.VISIBLE : View.GONE);
        download.setText(step.isDownloading() ? R.string.btn_downloading : R.string.btn_download);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the screen returns, and EventBus rejects a second registration
        // of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
