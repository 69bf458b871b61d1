/*
 * Shows a course listing whose filter comes from the subclass's getCoursesType, with three buttons
 * that swap in the fragment for another type. A CourseListingViewModel built for that type feeds
 * showCourses through LiveData. Each list that is not yet from gifts triggers a gift fetch, and
 * the refresh spinner stops only when the gift-merged list arrives. Change notifications from
 * CommonListeners, active between onStart and onStop, make the view model reload from the
 * database.
 */
package com.ixrino.basemediaapp.fragments.courses;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.adapters.courses.CourseAdapter;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.ExtensionsKt;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.viewmodels.CourseListingViewModel;

import java.util.List;

/**
 * A list of the member's courses (CourseListingViewModel type), with the received gift courses
 * merged in; buttons switch between all, purchased and saved courses. Handles its own refresh.
 */
public abstract class CoursesBaseFragment extends AppFragment implements ChangeObserver {

    /**
     * Created in onViewCreated through a factory that receives the course type, so each subclass
     * gets its own filtered list.
     */
    private CourseListingViewModel viewModel;
    private CourseAdapter adapter;
    private ListView listView;
    private View noItems;

    /** 0 all, 1 free or purchased, 2 saved. */
    public abstract int getCoursesType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the refresh menu from onCreateOptionsMenu is shown.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_courses_list, container, false);
        listView = root.findViewById(R.id.ui_courses_list);
        noItems = root.findViewById(R.id.ui_courses_no_items);
        listView.setOnItemClickListener(this);
        // The array index is the course type, so the order must stay all, purchased, saved to
        // match 0, 1 and 2.
        int[] buttons = {R.id.ui_courses_all, R.id.ui_courses_purchased, R.id.ui_courses_saved};
        for (int type = 0; type < buttons.length; type++) {
            View button = root.findViewById(buttons[type]);
            button.setSelected(type == getCoursesType());
            // Copies the loop index into an effectively final local for the click lambda.
            int selected = type;
            button.setOnClickListener(v -> openList(selected));
        }
        return root;
    }

    private void openList(int type) {
        // Tapping the button of the list already shown does nothing; any other button replaces
        // this fragment with the matching subclass.
        if (type != getCoursesType()) {
            replaceFragment(type == 0 ? new AllCoursesFragment() : type == 1 ? new PurchasedCoursesFragment() : new SavedCoursesFragment(), false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this, new CourseListingViewModel.ViewModelFactory(getCoursesType()))
                .get(CourseListingViewModel.class);
        // Observed with the view lifecycle so updates stop when the view is destroyed.
        viewModel.getCourses().observe(getViewLifecycleOwner(), this::showCourses);
        setRefreshActionButtonState(true);
        // false asks for a normal load, while the refresh menu passes true.
        viewModel.fetchCourses(false);
    }

    /**
     * The first list of each fetch is followed by the received gift courses.
     */
    private void showCourses(List<CourseData> courses) {
        // Example: a fetch delivers list A, not from gifts, so gift courses are requested; list B
        // then comes from gifts and turns the spinner off. Both lists are shown as they arrive.
        if (!viewModel.isFromGifts()) {
            viewModel.fetchGiftCourses();
        } else {
            setRefreshActionButtonState(false);
        }
        // A new adapter is built for each emission, and onItemClick reads from this one.
        adapter = new CourseAdapter(courses);
        listView.setAdapter(adapter);
        noItems.setVisibility(viewModel.getHasNoCourses() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are held only while started, so data changes update the list only while it is
        // visible.
        CommonListeners.getInstance().addListeners(this, ObjectType.COURSE);
    }

    @Override
    public void onStop() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.COURSE);
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseData course = adapter.getItem(position);
        // Received courses open as RECEIVED; otherwise a free course counts as owned
        // (PURCHASED_FOR_SELF), and anything else opens as UNPURCHASED_FOR_SELF.
        CourseType type = course.isReceived() ? CourseType.RECEIVED
                : ExtensionsKt.isFree(course) ? CourseType.PURCHASED_FOR_SELF : CourseType.UNPURCHASED_FOR_SELF;
        startActivity(new Intent(getmContext(), CourseDetails.class).putExtra("courseObj", course).putExtra("giftType", type));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items from the hosting activity or an earlier inflate are not
        // duplicated.
        menu.clear();
        inflater.inflate(R.menu.activity_refresh_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            setRefreshActionButtonState(true);
            // true asks the view model for a forced reload; returning false leaves the item to
            // other handlers too.
            viewModel.fetchCourses(true);
        }
        return false;
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {
        // Reloads from the local database instead of the network when shared course data changes.
        viewModel.updateFromDB();
    }
}
