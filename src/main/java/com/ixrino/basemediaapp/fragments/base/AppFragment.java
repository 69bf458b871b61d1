/*
 * Base class for the app's fragments. It holds per-fragment state that subclasses read and set: a
 * context override, the options menu used for the refresh spinner, the favourite and messaging
 * flags with the launch bundle, and the sort bar. Subclasses hand over their sort bar views
 * through setters. An option click then goes through sortAndShow, which stores the type, updates
 * all four options' highlight, sorts the list in place and calls the setAdapter hook. showData,
 * setAdapter, attributesModelIsValid, getFilterErrorString and getDisplayedLanguage are default
 * hooks for subclasses to override. Navigation casts the host activity to
 * MainActivityFragmentListener, so the host must implement it.
 */
package com.ixrino.basemediaapp.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.UtilitySorting;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.fragments.LanguagesFragment;
import com.ixrino.basemediaapp.interfaces.MainActivityFragmentListener;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the app's fragments: context, tab navigation, refresh spinner, favourite and messaging
 * flags, the sort bar ("az", "release", "acquired", "played") and the action-bar language chip.
 */
public class AppFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * When left null, getmContext falls back to the activity.
     */
    private Context mContext;
    private Menu optionsMenu;
    private boolean favorite;
    private boolean fromMessagingApp;
    private Bundle bundle;
    /**
     * Starts at the configured default. Only "az", "release", "acquired" and "played" sort; any
     * other value leaves lists in their current order.
     */
    private String sortType = AppConfig.DEAFULT_SORTING_TYPE;
    /**
     * The sort bar views are null until a subclass sets them.
     */
    private RelativeLayout rLaZ, rLAcquiredDate, rLReleaseDate, rLPlayedDate;
    private ImageView imAz, imAcquiredDate, imReleaseDate, imPlayedDate;
    private TextView tvAz, tvAcquiredDate, tvReleaseDate, tvPlayedDate;

    /**
     * In the main view, the messaging link it was opened with (launchExtras) is the fragment's
     * bundle, and marks it as opened from the messaging app until the link is handled (the stored
     * messaging flag is cleared then).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside the main view the bundle stays null and the messaging flag false.
        if (getActivity() instanceof ActivityMainView) {
            setBundle(((ActivityMainView) getActivity()).launchExtras);
            // The flag is true only when both a launch bundle exists and the stored preference is
            // set. A null bundle gives false whatever the preference says.
            setIsfromMessaginApp(getBundle() != null && UtilitySharedPreference.getInstance(getActivity()).getIsFromMessaginApp());
        }
    }

    public Context getmContext() {
        // Returns the explicitly set context when there is one, and otherwise the activity, which
        // is null while detached.
        return mContext != null ? mContext : getActivity();
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    /**
     * Shows the fragment in the current tab of the main view.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        ((MainActivityFragmentListener) getActivity()).placeFragment(fragment, addToBackStack);
    }

    public boolean onBackButtonPressed() {
        return false;
    }

    /**
     * Returns null here, so callers must handle a null handler unless the subclass overrides this.
     */
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so setRefreshActionButtonState can find the refresh item later.
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    public Menu getOptionsMenu() {
        return optionsMenu;
    }

    /**
     * Does nothing before the menu is created or when it has no refresh item. true swaps the item
     * for the progress layout, and false restores the plain item.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        if (optionsMenu != null) {
            MenuItem refreshItem = optionsMenu.findItem(R.id.refresh);
            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem.setActionView(R.layout.ui_actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    public String getCallingFragmentName() {
        // Uses the runtime class, so each subclass reports its own name.
        return getClass().getName();
    }

    /**
     * Empty default, so subclasses can pass this as a click listener and override it only if they
     * need taps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setIsFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isfromMessaginApp() {
        return fromMessagingApp;
    }

    public void setIsfromMessaginApp(boolean fromMessagingApp) {
        this.fromMessagingApp = fromMessagingApp;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Sorts the list in place by the current sort type.
     */
    public void sortResultantData(List<AppCommonData> list) {
        // A null list is ignored.
        if (list == null) return;
        if ("az".equals(sortType)) {
            UtilitySorting.sortItemsByTitle(list);
        } else if ("release".equals(sortType)) {
            UtilitySorting.reverseSortItemsByReleaseDate(list);
        } else if ("acquired".equals(sortType)) {
            // Acquired and played sorts go through wrapper helpers called with false.
            UtilitySorting.sortItemsByAcquiredDateWrapper(list, false);
        } else if ("played".equals(sortType)) {
            UtilitySorting.sortItemsByPlayedDateWrapper(list, false);
        }
    }

    /**
     * Example: a click on A-Z sets sortType to "az", selects the A-Z heading and shows its icon,
     * deselects the other three headings and makes their icons INVISIBLE, sorts the list by title
     * and calls setAdapter(list).
     */
    public void setAzAndSort(List<AppCommonData> list) {
        sortAndShow("az", list);
    }

    public void setAcquiredDateAndSort(List<AppCommonData> list) {
        sortAndShow("acquired", list);
    }

    public void setReleaseDateAndSort(List<AppCommonData> list) {
        sortAndShow("release", list);
    }

    public void setPlayedDateAndSort(List<AppCommonData> list) {
        sortAndShow("played", list);
    }

    private void sortAndShow(String type, List<AppCommonData> list) {
        // Assigned before marking, so each markSortOption compares against the new type.
        sortType = type;
        markSortOption(tvAz, imAz, "az");
        markSortOption(tvAcquiredDate, imAcquiredDate, "acquired");
        markSortOption(tvReleaseDate, imReleaseDate, "release");
        markSortOption(tvPlayedDate, imPlayedDate, "played");
        sortResultantData(list);
        setAdapter(list);
    }

    private void markSortOption(TextView text, ImageView image, String type) {
        text.setSelected(type.equals(sortType));
        // INVISIBLE, not GONE, keeps each icon's space, so the bar's layout does not shift between
        // selections.
        image.setVisibility(type.equals(sortType) ? View.VISIBLE : View.INVISIBLE);
    }

    public RelativeLayout getrLaZ() {
        return rLaZ;
    }

    public void setrLaZ(RelativeLayout rLaZ) {
        this.rLaZ = rLaZ;
    }

    public RelativeLayout getrLAcquiredDate() {
        return rLAcquiredDate;
    }

    public void setrLAcquiredDate(RelativeLayout rLAcquiredDate) {
        this.rLAcquiredDate = rLAcquiredDate;
    }

    public RelativeLayout getrLReleaseDate() {
        return rLReleaseDate;
    }

    public void setrLReleaseDate(RelativeLayout rLReleaseDate) {
        this.rLReleaseDate = rLReleaseDate;
    }

    public RelativeLayout getrLPlayedDate() {
        return rLPlayedDate;
    }

    public void setrLPlayedDate(RelativeLayout rLPlayedDate) {
        this.rLPlayedDate = rLPlayedDate;
    }

    public void setImAz(ImageView imAz) {
        this.imAz = imAz;
    }

    public void setImAcquiredDate(ImageView imAcquiredDate) {
        this.imAcquiredDate = imAcquiredDate;
    }

    public void setImReleaseDate(ImageView imReleaseDate) {
        this.imReleaseDate = imReleaseDate;
    }

    public void setImPlayedDate(ImageView imPlayedDate) {
        this.imPlayedDate = imPlayedDate;
    }

    public void setTvAz(TextView tvAz) {
        this.tvAz = tvAz;
    }

    public void setTvAcquiredDate(TextView tvAcquiredDate) {
        this.tvAcquiredDate = tvAcquiredDate;
    }

    public void setTvReleaseDate(TextView tvReleaseDate) {
        this.tvReleaseDate = tvReleaseDate;
    }

    public void setTvPlayedDate(TextView tvPlayedDate) {
        this.tvPlayedDate = tvPlayedDate;
    }

    /**
     * Shows the displayed language on the action-bar chip; a tap opens the language picker, or
     * tells why filtering is not available yet.
     */
    public void setupActionBarTitle() {
        // Looks up the chip among the activity's views, with no null check. By default the shown
        // text is the first entry of languages_short.
        TextView chip = getActivity().findViewById(R.id.language_text_view);
        chip.setText(getDisplayedLanguage());
        chip.setOnClickListener(v -> {
            // The base attributesModelIsValid returns false, so without an override a tap shows a
            // toast with an empty message.
            if (attributesModelIsValid()) {
                // The picker gets the displayed language's index in languages_short, or -1 if it
                // is not in that array.
                LanguagesFragment.newInstance(Arrays.asList(getResources().getStringArray(R.array.languages_short))
                        .indexOf(getDisplayedLanguage())).show(getActivity().getSupportFragmentManager(), null);
            } else {
                UtilityToastAndDialog.showShortToast(getmContext(), getFilterErrorString());
            }
        });
    }

    public void setLanguageViewEnabled(boolean enabled) {
        View chip = getActivity().findViewById(R.id.language_text_view);
        // Unlike setupActionBarTitle, this tolerates an activity without the chip.
        if (chip != null) chip.setEnabled(enabled);
    }

    public String getDefaultLanguage() {
        // The first entry of languages_short is the default language.
        return getResources().getStringArray(R.array.languages_short)[0];
    }

    public String getDisplayedLanguage() {
        // Returns the default until a subclass overrides it.
        return getDefaultLanguage();
    }

    public boolean attributesModelIsValid() {
        return false;
    }

    public String getFilterErrorString() {
        return "";
    }

    public void showData() {
    }

    public void showData(List<AppCommonData> data) {
    }

    public void showData(int tab) {
    }

    /**
     * Empty hook called by sortAndShow, so a subclass that does not override it sorts its list but
     * does not redraw.
     */
    public void setAdapter(List<AppCommonData> data) {
    }
}
