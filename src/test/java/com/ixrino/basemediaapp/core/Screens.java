/*
 * Shared helpers for the core screen tests: they poll for dialogs, read and press dialog buttons,
 * fill and submit the login form, switch tabs, and read or tap the More list. Steps that can start
 * background work settle the device afterwards, while logIn leaves the wait to the caller's next
 * dialog or started activity.
 */
package com.ixrino.basemediaapp.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;

/** Taps and waits of the core app tests. */
abstract class Screens extends AppTest {

    /** Waits for an AlertDialog to show. */
    static AlertDialog dialog() throws Exception {
        // Polls up to 60 times, settling between tries; only a dialog still showing counts, so an
        // earlier dismissed one is passed over.
        for (int i = 0; i < 60; i++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Device.settle();
        }
        throw new AssertionError("no dialog");
    }

    static String message() throws Exception {
        // The message can be a CharSequence; valueOf gives its text.
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    static void press(int button) throws Exception {
        dialog().getButton(button).performClick();
        Device.settle();
    }

    static void logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.ui_login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.ui_login_password)).setText(password);
        login.findViewById(R.id.ui_login_btn).performClick();
    }

    static void tab(ActivityMainView home, int index) throws Exception {
        home.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        Device.settle();
    }

    /** Opens the More tab and returns its rows. */
    static List<String> moreRows(ActivityMainView home) throws Exception {
        // Index 4 is the More tab, the last of the five.
        tab(home, 4);
        ListView list = home.findViewById(R.id.more_item_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built from the adapter rather than read from the list's children,
            // so rows not laid out on screen are read too.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ui_more_list_row_text)).getText().toString());
        }
        return rows;
    }

    static void more(ActivityMainView home, String row) throws Exception {
        int i = moreRows(home).indexOf(row);
        ((ListView) home.findViewById(R.id.more_item_list)).performItemClick(null, i, i);
        Device.settle();
    }
}
