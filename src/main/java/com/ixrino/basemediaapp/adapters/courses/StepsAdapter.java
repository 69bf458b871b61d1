/*
 * Lists a course's steps and forwards each row's button taps to the handler as messages that carry
 * the step. A step is open only when the course is purchased or free and the step itself is
 * enabled. A closed step shows the lock, and its open button is disabled. The download button
 * appears only for open steps that are not quizzes. Its image shows saved, downloading or
 * downloadable, checked in that order.
 */
package com.ixrino.basemediaapp.adapters.courses;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.StepData;

import java.util.List;

/**
 * Step rows: title, type, an open button (a lock while the course is not the member's or the step
 * is not yet unlocked) and the download state. Taps go to the handler with the step under
 * "stepObj": what 1 opens it, what 0 downloads it.
 */
public class StepsAdapter extends AppCommonBaseAdapter {

    /**
     * Held as given; a null list reads as empty in getCount.
     */
    private final List<StepData> steps;
    private final CourseData course;
    private final Handler handler;

    public StepsAdapter(List<StepData> steps, CourseData course, Handler handler) {
        this.steps = steps;
        this.course = course;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return steps == null ? 0 : steps.size();
    }

    @Override
    public StepData getItem(int position) {
        return steps.get(position);
    }

    /**
     * Each tap gets a fresh Bundle with the step under "stepObj", which the receiving handler
     * reads back by that key.
     */
    private void send(int what, StepData step) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putSerializable("stepObj", step);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent, R.layout.ui_step_list_row);
        }
        StepData step = getItem(position);
        // Both conditions are needed: an enabled step of a course not yet bought stays locked, and
        // so does a disabled step of a bought course.
        boolean open = AppUtil.isPurchasedOrFree(course) && step.isEnabled();
        ((TextView) convertView.findViewById(R.id.ui_step_row_title)).setText(step.getTitle());
        ((TextView) convertView.findViewById(R.id.ui_step_row_type)).setText(step.getContentItemTypeName());
        ImageButton openButton = convertView.findViewById(R.id.ui_step_row_open);
        openButton.setImageResource(open ? R.drawable.ic_step_open : R.drawable.ic_step_locked);
        openButton.setEnabled(open);
        // The listener is set even on a locked row, but the button was just disabled, so taps on
        // it are not delivered.
        openButton.setOnClickListener(v -> send(1, step));
        ImageButton downloadButton = convertView.findViewById(R.id.ui_step_row_download);
        // The quiz check ignores case, so "quiz" and "QUIZ" also hide the button.
        downloadButton.setVisibility(open && !"Quiz".equalsIgnoreCase(step.getContentItemTypeName()) ? View.VISIBLE : View.GONE);
        // Saved is checked first, so a step that is both saved and marked downloading shows the
        // saved image.
        downloadButton.setImageResource(step.isSaved() ? R.drawable.ic_list_saved
                : step.isDownloading() ? R.drawable.ic_dl_progress : R.drawable.ic_download);
        downloadButton.setOnClickListener(v -> send(0, step));
        return convertView;
    }
}
