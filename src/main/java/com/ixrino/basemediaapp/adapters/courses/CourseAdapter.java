/*
 * Lists courses and, in selection mode, lets the user tick some of them. showCheckBox and
 * hideCheckBox turn the check boxes on and off and redraw the list. Ticked courses collect in
 * selectedCourses, which hideCheckBox clears. Each tick change and each hide sends an empty
 * message 0 to the optional handler, so its owner can read getSelectedCourses again. The info line
 * shows the quantity in send mode, nothing for a course that is owned or free, and the formatted
 * price otherwise.
 */
package com.ixrino.basemediaapp.adapters.courses;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.model.courses.CourseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Course rows: thumbnail, title, then progress for the member's courses or the price (or the
 * quantity to send). With check boxes shown, a change is posted to the handler as what 0.
 */
public class CourseAdapter extends AppCommonBaseAdapter {

    /**
     * A copy of the list given, so later changes to the caller's list do not reach the adapter.
     * getItem casts its entries to CourseData.
     */
    private final List<AppCommonData> mCourseList;
    /**
     * Holds the ticked course objects; contains and remove match them through CourseData's equals.
     */
    private final List<CourseData> selectedCourses = new ArrayList<>();
    private final boolean sendMode;
    private final Handler handler;
    private boolean checkBoxShown;

    public CourseAdapter(List<? extends AppCommonData> courses) {
        // No send mode and no handler, so selection changes notify no one.
        this(courses, false, null);
    }

    public CourseAdapter(List<? extends AppCommonData> courses, boolean sendMode, Handler handler) {
        mCourseList = new ArrayList<>(courses);
        this.sendMode = sendMode;
        this.handler = handler;
    }

    /**
     * Returns the adapter's own list itself, not a copy.
     */
    public List<AppCommonData> getmCourseList() {
        return mCourseList;
    }

    public List<CourseData> getSelectedCourses() {
        return selectedCourses;
    }

    public void showCheckBox() {
        checkBoxShown = true;
        notifyDataSetChanged();
    }

    public void hideCheckBox() {
        checkBoxShown = false;
        // Cleared before notifyHandler, so the handler sees an empty selection.
        selectedCourses.clear();
        notifyDataSetChanged();
        notifyHandler();
    }

    private void notifyHandler() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public int getCount() {
        return mCourseList.size();
    }

    @Override
    public CourseData getItem(int position) {
        return (CourseData) mCourseList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent, R.layout.ui_course_list_row);
        }
        CourseData course = getItem(position);
        course.initImageParams();
        BindingUtilityKt.loadCourseImage(convertView.findViewById(R.id.ui_course_list_row_thumb), course.getThumbnailURL());
        ((TextView) convertView.findViewById(R.id.ui_course_list_row_title)).setText(course.getTitle());
        TextView info = convertView.findViewById(R.id.ui_course_list_row_info);
        if (sendMode) {
            info.setText(parent.getContext().getString(R.string.tv_course_quantity, course.getQuantity()));
        } else if (AppUtil.isPurchasedOrFree(course)) {
            // Progress is kept per course in its progress record, which only the detail reads.
            info.setText("");
        } else {
            info.setText(AppUtil.formatPrice(course.getProductPrice()));
        }
        CheckBox checkBox = convertView.findViewById(R.id.ui_course_list_row_checkbox);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire the listener of the course the row showed before and change the selection.
        checkBox.setOnCheckedChangeListener(null);
        // The tick comes from selectedCourses rather than the view, because a recycled row still
        // holds the tick of its previous course.
        checkBox.setChecked(selectedCourses.contains(course));
        checkBox.setVisibility(checkBoxShown ? View.VISIBLE : View.GONE);
        // Set anew on every bind, so the lambda captures the course this row shows now.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selectedCourses.add(course);
            } else {
                selectedCourses.remove(course);
            }
            notifyHandler();
        });
        return convertView;
    }
}
