/*
 * Gives the gift tests shared steps on top of AppTest: sign in, reach the gift hub through the
 * More tab, open started activities, and read lists and dialogs. The field home holds the main
 * view, and opened collects each activity started through next. logOut relies on both to tear
 * every screen down before the login screen is shown. List helpers rebuild each row from the
 * adapter and flatten it to "|"-joined visible texts. The click and assertion helpers then match
 * on that flattened form.
 */
package com.ixrino.basemediaapp.gifts;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the gift tests: the gift hub reached from More, list rows, dialogs. */
abstract class GiftTest extends AppTest {

    /**
     * The main view after sign-in; more() switches its tabs and logOut() reads what it starts.
     */
    Activity home;
    /**
     * Every activity opened through next(), kept so logOut() can pause, stop and destroy them all.
     */
    final List<Activity> opened = new ArrayList<>();

    /** Signs in and opens More, then its Gifts row: the gift hub. */
    Activity hub(String user, String password) throws Exception {
        // Sign-in may land on an agreements screen instead of the main view.
        home = signIn(user, password);
        if (!(home instanceof ActivityMainView)) {
            // Sam has an agreement to sign first.
            home.findViewById(R.id.ui_agreements_activity_btn_skip).performClick();
            // After the skip, the main view is fetched through its static accessor, since this
            // test did not start it.
            home = ActivityMainView.getActivityMainViewContext();
        }
        more("Gifts");
        // The Gifts row starts the hub, which is opened and recorded like any other screen.
        return next(home);
    }

    /**
     * Selects the More tab by its tag, settles, and then taps the first More row whose texts
     * contain the given string.
     */
    void more(String row) throws Exception {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ActivityMainView.MORE_TAG_NAME);
        Device.settle();
        click(home.findViewById(R.id.more_item_list), row);
    }

    /** Logs out from More: the main view's restart clears the screens above it, then shows the login screen. */
    Activity logOut() throws Exception {
        more("Log out");
        // Confirms the log-out dialog, which makes the main view start its restart intent.
        press(BUTTON_POSITIVE);
        Intent restart = Device.nextStarted(home);
        // The main view joins the screens to destroy, since the restart replaces it.
        opened.add(home);
        // Dialogs still showing would outlive their destroyed activities, so they are dismissed
        // first.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Each screen gets pause, stop and destroy in that order, as a normal finish would.
        for (Activity activity : opened) {
            device.callActivityOnPause(activity);
            device.callActivityOnStop(activity);
            device.callActivityOnDestroy(activity);
        }
        // Clearing the list means a later sign-in starts recording from an empty set.
        opened.clear();
        // The restarted main view signs out and finishes in onCreate, so the device goes no further with it.
        return Device.follow(Device.nextStarted(Robolectric.buildActivity(ActivityMainView.class, restart).create().get()));
    }

    /**
     * Clicks the view with the given id and then opens whatever activity that click started.
     */
    Activity tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    /**
     * Opens the activity the given one started last and records it in opened for logOut.
     */
    Activity next(Activity activity) throws Exception {
        Activity next = Device.open(Device.nextStarted(activity));
        opened.add(next);
        return next;
    }

    /**
     * Selects an action-bar tab by position, 0 for the first, then settles three times so the
     * tab's content loads.
     */
    static void tab(Activity activity, int position) throws Exception {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        bar.selectTab(bar.getTabAt(position));
        wait(3);
    }

    /** Types into the first text field of the latest dialog. */
    static void type(String text) {
        // Starts at the decor view, so every field in the dialog's window is reached.
        type(dialog().getWindow().getDecorView(), text);
    }

    /**
     * Walks the view tree depth-first and sets the text on each EditText it reaches, not only the
     * first.
     */
    private static void type(View view, String text) {
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            type(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * Settles the device the given number of times; wait(0) does nothing.
     */
    static void wait(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Device.settle();
        }
    }

    /** The texts shown in each row of the list. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A missing adapter gives an empty list instead of failing; each row view is newly built
        // by getView with no view to recycle.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
        }
        return rows;
    }

    /**
     * Adds texts in depth-first pre-order, so a parent's text comes before its children's texts.
     */
    static List<String> texts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty texts are left out so that blank views add no empty fields between the "|"
            // separators.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Taps the first row showing the text. */
    static void click(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The match is a substring of the joined row, so "Sam" also matches a row reading "Sam
            // |Sponsor|1002".
            if (rows.get(i).contains(text)) {
                // The click is given a freshly built row view and an item id of 0.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return;
            }
        }
        // The failure lists every row, so a missing or renamed item shows what was on screen.
        throw new AssertionError(text + " not in " + rows);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message() {
        // String.valueOf turns a missing message into "null" instead of throwing; the cast fails
        // if the latest dialog is not an AlertDialog.
        return String.valueOf(shadowOf((AlertDialog) dialog()).getMessage());
    }

    static void press(int button) throws Exception {
        ((AlertDialog) dialog()).getButton(button).performClick();
        // Settles five times after the click, so work started by the button can finish before the
        // next check.
        wait(5);
    }
}
